/*
 * Inflatable from layout XML through its two-argument constructor; it adds no behaviour to
 * HorizontalScrollView.
 */
package com.ixdafen.app.Fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 栏目横向滚动条
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
