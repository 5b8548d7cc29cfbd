/*
 * Stand-in for the ImagePicker library's grid screen, the device's gallery: it hands back, as the picker's result,
 * the newest images of the device's pictures folder (one in single mode), or cancels when there is none.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] images = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        if (images == null || images.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            Arrays.sort(images, Comparator.comparingLong(File::lastModified).reversed());
            ArrayList<ImageItem> picked = new ArrayList<>();
            for (int i = 0; i < Math.min(images.length, ImagePicker.getInstance().picks()); i++) {
                ImageItem item = new ImageItem();
                item.path = images[i].getAbsolutePath();
                picked.add(item);
            }
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        }
        finish();
    }
}
