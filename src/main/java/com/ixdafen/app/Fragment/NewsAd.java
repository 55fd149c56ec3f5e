/*
 * Binds NewsEntity items to list_item rows. A picture layout is chosen from how many image URLs an
 * item has, and the abstract, location and comment views are shown or hidden by whether their text
 * is empty. Tapping a row's popup icon opens a FitPopupUtil popup anchored to that icon. The
 * adapter also maps between list positions and date sections, where a section starts wherever an
 * item's publish time differs from the one before. initDateHead rebuilds that table from items on
 * each lookup.
 */
package com.ixdafen.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixdafen.app.R;
import com.ixdafen.app.bean.NewsEntity;
import com.ixdafen.app.utils.FitPopupUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsAd extends BaseQuickAdapter<NewsEntity, BaseViewHolder> {
    public Activity activity;

    public PopupWindow popupWindow;
/**
 * The same list that is passed to the superclass; the section lookups read it.
 */
ArrayList<NewsEntity> items;

    private static final int TYPE_FOOTER = 200000;
    private List<String> mSections;

    private List<Integer> mPositions;


    private Context mContext;
    LayoutInflater inflater = null;

    public NewsAd(Activity activity, ArrayList<NewsEntity> data) {

        super(R.layout.list_item, data);
        this.activity = activity;
        this.items = data;

    }

    /**
     * Rows are recycled, so each view that one branch hides or fills is set again by the other
     * branches.
     */
    @Override
    protected void convert(BaseViewHolder helper, NewsEntity item) {
        List<String> imgUrlList = item.getPicList();

        helper.setText(R.id.item_title, item.getTitle())
                .setText(R.id.item_source, item.getSource())
                .setText(R.id.comment_count, "评论" + item.getCommentNum())
                .setText(R.id.publish_time, item.getPublishTime() + "小时前")
                .setVisible(R.id.popicon, true)
                .setVisible(R.id.comment_count, true)
                .setVisible(R.id.right_padding_view, true)
                .setVisible(R.id.popicon, true);

        // One picture shows as a large image if getIsLarge is true, else as a right-side
        // thumbnail. Two or more pictures show as the three-image strip.
        if (imgUrlList != null && imgUrlList.size() != 0) {
            if (imgUrlList.size() == 1) {
                helper.setVisible(R.id.item_image_layout, false);
                //如果是大图
                if (item.getIsLarge()) {
                    Log.e("大图", " news.getIsLarge()  ");
                    helper.setVisible(R.id.item_image_layout, false);
                    Glide.with(activity).load(imgUrlList.get(0)).into((ImageView) helper.getView(R.id.large_image));
                    // A large-image row also hides the popup icon, the comment count and the right
                    // padding.
                    helper.setVisible(R.id.popicon, false)
                            .setVisible(R.id.right_image, false)
                            .setVisible(R.id.large_image, true)
                            .setVisible(R.id.comment_count, false)
                            .setVisible(R.id.right_padding_view, false);
                } else {
                    helper.setVisible(R.id.large_image, false)
                            .setVisible(R.id.right_image, true);
                    Glide.with(activity).load(imgUrlList.get(0)).into((ImageView) helper.getView(R.id.right_image));
                }
            } else {
                helper.setVisible(R.id.large_image, false)
                        .setVisible(R.id.right_image, false)
                        .setVisible(R.id.item_image_layout, true);
                Glide.with(activity).load(imgUrlList.get(0)).into((ImageView) helper.getView(R.id.item_image_0));
                Glide.with(activity).load(imgUrlList.get(1)).into((ImageView) helper.getView(R.id.item_image_1));
                // With two pictures the third image is cleared.
                Glide.with(activity).load(imgUrlList.size() > 2 ? imgUrlList.get(2) : null).into((ImageView) helper.getView(R.id.item_image_2));
            }
        } else {
            //没有图片时隐藏大图、右图和三图布局
            helper.setVisible(R.id.large_image, false)
                    .setVisible(R.id.right_image, false)
                    .setVisible(R.id.item_image_layout, false);

        }

        //摘要文字
        if (!TextUtils.isEmpty(item.getNewsAbstract())) {
            helper.setVisible(R.id.item_abstract, true).setText(R.id.item_abstract, item.getNewsAbstract());
        } else {
            helper.setVisible(R.id.item_abstract, false);
        }
        //本地新闻上方添加本地位置
        if (!TextUtils.isEmpty(item.getLocal())) {
            helper.setVisible(R.id.list_item_local, true).setText(R.id.list_item_local, item.getLocal());
        } else {
            helper.setVisible(R.id.list_item_local, false);
        }
        //跟帖评论
        if (!TextUtils.isEmpty(item.getComment())) {
            helper.setVisible(R.id.comment_layout, true).setText(R.id.comment_content, item.getComment());
        } else {
            helper.setVisible(R.id.comment_layout, false);
        }
        //是否已读
        if (!item.getReadStatus()) {
            helper.setChecked(R.id.item_layout, true);
        } else {
            helper.setChecked(R.id.item_layout, false);
        }



        // The listener is rebuilt on each bind with the holder's current position.
        helper.setOnClickListener(R.id.popicon, new popAction(helper.getPosition()));
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        layoutInflater.inflate(R.layout.list_item,parent,false);
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Example: publish times 1, 1, 2, 2, 2, 3 give section starts 0, 2 and 5.
     */
    private void initDateHead() {
        mSections = new ArrayList<>();
        mPositions = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                mPositions.add(i);
            } else {
                if (i != items.size() && !items.get(i).getPublishTime().equals(items.get(i - 1).getPublishTime())) {
                    mPositions.add(i);

                }
            }
        }
    }

    public class popAction implements View.OnClickListener {
        int position;

        public popAction(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            initPopup(v);
        }
    }



    /**
     * A new popup is built for each tap, and the chosen content is only logged.
     */
    private void initPopup(View v) {
        FitPopupUtil popUtils = new FitPopupUtil(activity);
        popUtils.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
            @Override
            public void onClick(String content) {
                Log.e("显示效果", "显示效果" + content);
            }
        });
        popUtils.showPopup(v);
    }

    /**
     * Appends one item after the existing rows.
     */
    public void addlast(NewsEntity news) {
        addData(news);
    }

    /**
     * With section starts 0, 2 and 5, section 1 maps to position 2 and section 3 gives -1.
     */
    public int getPositionForSection(int section) {
        initDateHead();
        if (section >= 0 && section < mPositions.size()) {
            return mPositions.get(section);
        }

        return -1;
    }

    public int getSectionForPosition(int position) {
        // Out-of-range positions return -1 before the table is built.
        if (position < 0 || position >= getItemCount()) {
            return -1;
        }
        initDateHead();

        // On a miss, binarySearch returns minus the insertion point minus one, and -index - 2
        // turns that into the section the position falls in. With starts 0, 2 and 5, position 3
        // gives -3, which becomes section 1.
        int index = Arrays.binarySearch(mPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

}
