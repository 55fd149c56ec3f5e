/*
 * RecyclerView adapter that inflates item_grid for each cell and loads each Meizi's url into the
 * cell's image with Glide. Because it keeps the caller's list reference, list changes appear once
 * the caller notifies the adapter.
 */
package com.ixdafen.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdafen.app.R;
import com.ixdafen.app.bean.Meizi;

import java.util.List;

/**
 * 小视频网格：每格显示一张 Meizi 的图片，列表就是调用者的列表
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
    private Context context;
    private List<Meizi> datas;

    public GridAdapter(Context context, List<Meizi> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the item its layout params
        // without adding it to the parent twice.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loading into a reused holder's view replaces the previous cell's picture request.
        Glide.with(context).load(datas.get(position).getUrl()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.grid_image);
        }
    }
}
