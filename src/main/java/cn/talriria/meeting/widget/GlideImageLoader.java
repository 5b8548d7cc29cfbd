/*
 * Adapts the image picker's ImageLoader to Glide, so each picked image is loaded from its local
 * file path into the picker's ImageView.
 */
package cn.talriria.meeting.widget;

import android.app.Activity;
import android.widget.ImageView;

import cn.talriria.meeting.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 选择图片时用 Glide 显示图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is wrapped in a File so Glide reads it from local storage. A failed load shows
        // the photo placeholder drawable, and ALL caches both the original and the resized image
        // on disk.
        Glide.with(activity).load(new File(path)).error(R.drawable.icon_photo_b)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
