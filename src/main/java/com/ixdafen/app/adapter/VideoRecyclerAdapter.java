/*
 * Feeds a RecyclerView from a list of VideoEntity objects, one row per entry, all built from the
 * same row layout. The list is held by reference. The add and remove methods change the list
 * first, then send the matching notify call, so only the affected row is refreshed.
 * onCreateViewHolder inflates a row and ItemViewHolder finds its widgets once. onBindViewHolder
 * then fills those widgets each time a holder is reused for a position.
 */
package com.ixdafen.app.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdafen.app.R;
import com.ixdafen.app.bean.VideoEntity;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;

/**
 * 视频播放列表适配器
 *
 */
public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.ItemViewHolder> {
    /**
     * This is the list object the caller passed in, not a copy. Edits the caller makes to it
     * directly appear on screen only after a notify call.
     */
    ArrayList<VideoEntity> items;
    Activity activity;
    private static final int TYPE_FOOTER = 200000;//底部view types
    private ImageView btn_pop_close;
    private OnRecyclerViewItemClickListener listener;
    public PopupWindow popupWindow;
    LayoutInflater inflater = null;

    public VideoRecyclerAdapter(Activity activity, ArrayList<VideoEntity> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    //接口
    interface OnRecyclerViewItemClickListener {

        void onClick(View view, int position);
    }

    /**
     * position must lie in 0..size or ArrayList throws IndexOutOfBoundsException. 0 puts the entry
     * on top and size puts it at the end.
     */
    public void add(VideoEntity info, int position) {
        items.add(position, info);
        notifyItemInserted(position);
    }

    /**
     * Same as add at position 0, so the newest entry shows first.
     */
    public void addDatanew(VideoEntity info) {
        items.add(0, info);
        notifyItemInserted(0);
    }

    /**
     * position must lie in 0..size-1. Later rows shift up by one, and notifyItemRemoved reports
     * that without redrawing the whole list.
     */
    public void removeData(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    //添加数据
    public void addData(VideoEntity info, int position) {
        // Behaves exactly like add, with the same 0..size range for position.
        items.add(position, info);
        notifyItemInserted(position);
    }

    public void addDataLast(VideoEntity view) {
        // The entry goes in after the current last item.
        items.add(view);
        // getItemCount already counts the new entry, so size minus one is its index. For example,
        // 4 items become 5 and index 4 is notified.
        notifyItemInserted(getItemCount() - 1);
    }

    public VideoEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so every adapter position is also a list index.
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every row uses one layout. attachToRoot is false because
        // RecyclerView adds the view itself, while the parent still supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_videoview, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder mHolder, int position) {
        final VideoEntity news = getItem(position);
        // Each row is set to the same video address. Only the title differs, built from the
        // position, so position 2 gets 标题2.
        mHolder.jcVideoPlayer.setUp("http://192.168.0.101/Public/video/video.mp4",
                0, "标题" + position);

        // Picasso loads the thumbnail off the main thread and drops any earlier request aimed at
        // the same ImageView, which matters because holders are recycled.
        Picasso.with(activity)
                .load("http://b.hiphotos.baidu.com/zhidao/pic/item/d833c895d143ad4bf8d5b2d980025aafa40f062b.jpg")
                .into(mHolder.jcVideoPlayer.thumbImageView);

        // This is a static library setting, so it applies to every player, not just this row.
        // Fullscreen playback turns to landscape.
        JCVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        mHolder.tv_video_userName.setText(news.getUsername());

        mHolder.tv_video_comment.setText("评论" + position);
        // Listeners are set on every bind and replace the ones left from the row this holder
        // showed before.
        mHolder.tv_video_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("点击", "##点击");
            }
        });

        mHolder.img_video_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("######点击#######", "###点击###");
            }
        });

    }

    class ViewHolder {
        JCVideoPlayerStandard jcVideoPlayer;
    }

    /**
     * Created only in onCreateViewHolder. The widget lookups below run once per holder and are
     * reused on every bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder viewHolder;
        JCVideoPlayerStandard jcVideoPlayer;

        public TextView tv_video_userName, tv_video_comment;
        public ImageView img_video_icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            //查找控件 得到实例
            jcVideoPlayer = itemView.findViewById(R.id.videoplayer);
            tv_video_userName = itemView.findViewById(R.id.tv_video_userName);
            tv_video_comment = itemView.findViewById(R.id.tv_video_comment);
            img_video_icon = itemView.findViewById(R.id.img_video_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

}
