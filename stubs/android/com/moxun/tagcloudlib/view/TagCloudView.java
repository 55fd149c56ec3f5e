// Replacement for the tag cloud library's view: one child per tag, laid out flat and still on a circle.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagCloudView extends ViewGroup {
    private TagsAdapter adapter;
    private OnTagClickListener listener;
    private float radiusPercent = 0.9f;
    private int autoScrollMode;

    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        adapter.cloud = this;
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setRadiusPercent(float percent) {
        radiusPercent = percent;
        requestLayout();
    }

    /** The flat cloud does not turn, so the mode is only kept. */
    public void setAutoScrollMode(int mode) {
        autoScrollMode = mode;
    }

    void rebuild() {
        removeAllViews();
        // Tags are added without colouring: getPopularity and onThemeColorChanged are never called
        // here, while the library uses them to tint each tag.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View child = adapter.getView(getContext(), i, this);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(TagCloudView.this, child, position);
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        float radius = radiusPercent * Math.min(cx, cy);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The angles are evenly spaced on one flat circle, unlike the library, which spreads
            // the tags over a turning sphere.
            double angle = 2 * Math.PI * i / count;
            int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
