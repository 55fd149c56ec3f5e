/*
 * The banner calls displayImage once per slot with that slot's entry. Nothing is cached or
 * transformed here beyond Glide's defaults.
 */
package com.ixdafen.app.H6;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载：地址或资源 id 都交给 Glide
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
