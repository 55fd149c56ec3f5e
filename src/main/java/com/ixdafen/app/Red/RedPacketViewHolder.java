/*
 * Binds a red-packet dialog view: finds the avatar, name, message and open button, fills them from
 * a RedPacketEntity, and forwards close and open taps to one listener. Pressing open starts an
 * endless flip of the button that lasts until stopAnim cancels it and resets the rotation.
 */
package com.ixdafen.app.Red;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdafen.app.R;

/**
 * 红包弹窗 dialog_red_packet 的控件：头像、名字、祝福语，关闭和“开”按钮
 */
public class RedPacketViewHolder {
    private Context mContext;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvMsg;
    private TextView mTvOpen;
    private ObjectAnimator mAnimator;
    /**
     * Must be set through setOnRedPacketDialogClickListener before either button is tapped, or the
     * click handlers dereference null.
     */
    private OnRedPacketDialogClickListener mListener;

    public RedPacketViewHolder(Context context, View view) {
        mContext = context;
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        mTvName = view.findViewById(R.id.tv_name);
        mTvMsg = view.findViewById(R.id.tv_msg);
        mTvOpen = view.findViewById(R.id.tv_open);
        // “开”按钮转动，直到 stopAnim
        mAnimator = ObjectAnimator.ofFloat(mTvOpen, "rotationY", 0, 360);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCloseClick();
            }
        });
        mTvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spin starts before the listener runs, so the button is already turning
                // during onOpenClick; the caller ends it with stopAnim.
                mAnimator.start();
                mListener.onOpenClick();
            }
        });
    }

    public void setData(RedPacketEntity entity) {
        Glide.with(mContext).load(entity.logoSrc).into(mIvAvatar);
        mTvName.setText(entity.title);
        mTvMsg.setText(entity.content);
    }

    public void setOnRedPacketDialogClickListener(OnRedPacketDialogClickListener listener) {
        mListener = listener;
    }

    public void stopAnim() {
        mAnimator.cancel();
        // cancel leaves the view at whatever angle it reached, so the rotation is put back to 0
        // here.
        mTvOpen.setRotationY(0);
    }
}
