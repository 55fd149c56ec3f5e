/*
 * Supplies the views of a tag cloud from a list of Red items: each view shows the item's title in
 * small text and a randomly chosen icon, and every item has the same popularity. The list passed
 * to the constructor is kept, not copied, so removeData and addData change the caller's list and
 * then call notifyDataSetChanged.
 */
package com.ixdafen.app.H6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdafen.app.R;
import com.moxun.tagcloudlib.view.TagsAdapter;

import java.util.ArrayList;
import java.util.List;

public class TagCloudViewAdapter extends TagsAdapter {
    private List<String> mList;
    /**
     * Overwritten by every getView call, so each holds only the last view built.
     */
    private ImageView icon;
    private TextView item_text;
    private ArrayList<Red> item;

    public TagCloudViewAdapter(ArrayList<Red> item) {
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public View getView(Context context, final int position, ViewGroup parent) {
        View tagview = LayoutInflater.from(context).inflate(R.layout.red, null);
        item_text = tagview.findViewById(R.id.text_item);
        item_text.setText(getItem(position).getTitle());
        // The float overload of setTextSize uses sp units.
        item_text.setTextSize(6);

        icon = tagview.findViewById(R.id.icon_new);
        // num runs from 0 to 99, and the ranges share their ends, so the first match wins: 1–10
        // white, 11–20 green, 21–30 blue, 31–40 purple, 41–50 orange, and 0 or 51–99 gold, which
        // gives gold to about half of all tags. For example, 20 fails the first test and matches
        // green.
        int num = (int) (Math.random() * 100);
        if (num <= 10 && num > 0) {
            icon.setImageResource(R.mipmap.white1);
        } else if (num <= 20 && num >= 10) {
            icon.setImageResource(R.mipmap.green2);
        } else if (num <= 30 && num >= 20) {
            icon.setImageResource(R.mipmap.blue3);
        } else if (num <= 40 && num >= 30) {
            icon.setImageResource(R.mipmap.purple4);
        } else if (num <= 50 && num >= 40) {
            icon.setImageResource(R.mipmap.orange5);

        } else {
            icon.setImageResource(R.mipmap.gold6);
        }
        return tagview;
    }

    @Override
    public int getPopularity(int position) {
        // Every tag gets the same weight of 1.
        return 1;
    }

    @Override
    public void onThemeColorChanged(View view, int themeColor) {

    }

    @Override
    public Red getItem(int position) {
        return item.get(position);
    }



    public void removeData(int position) {
        // Later items shift down by one, so their positions change.
        item.remove(position);
        notifyDataSetChanged();
    }

    public void addData(Red info , int postion) {
        // postion must lie from 0 to the list size or ArrayList throws; 0 puts the item first.
        item.add(postion , info);
        notifyDataSetChanged();
    }
}
