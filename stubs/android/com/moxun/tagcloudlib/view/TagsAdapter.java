// Replacement for the tag cloud library's adapter: supplies the tag views; notifyDataSetChanged rebuilds the bound cloud.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TagsAdapter {
    TagCloudView cloud;

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    public abstract int getPopularity(int position);

    public abstract void onThemeColorChanged(View view, int themeColor);

    public void notifyDataSetChanged() {
        if (cloud != null) {
            cloud.rebuild();
        }
    }
}
