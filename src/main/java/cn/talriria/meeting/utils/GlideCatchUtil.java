/*
 * Reports and clears Glide's image caches, using BaseApplication.getInstance() as the context; one
 * eagerly created instance is shared. getCacheSize adds up the photo cache directory recursively.
 */
package cn.talriria.meeting.utils;

import android.content.Context;

import cn.talriria.meeting.base.BaseApplication;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide 图片缓存的大小与清除
 */
public class GlideCatchUtil {

    private static final GlideCatchUtil instance = new GlideCatchUtil();

    public static GlideCatchUtil getInstance() {
        return instance;
    }

    private Context context() {
        return BaseApplication.getInstance();
    }

    /**
     * 磁盘缓存的大小，如 1.5MB
     */
    public String getCacheSize() {
        long bytes = size(Glide.getPhotoCacheDir(context()));
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            // For example, 2,048 bytes shows as 2.0KB.
            return String.format("%.1fKB", bytes / 1024.0);
        }
        // For example, 1,572,864 bytes divided by 1024 twice gives 1.5MB. String.format uses the
        // default locale, so the decimal mark can differ.
        return String.format("%.1fMB", bytes / 1024.0 / 1024.0);
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null for an unreadable directory, which counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * 清除内存缓存（主线程）
     */
    public void clearCacheMemory() {
        // Glide requires memory clearing to run on the main thread.
        Glide.get(context()).clearMemory();
    }

    /**
     * 清除磁盘缓存：在后台线程清除，等它完成，调用方随后读取的大小即清除后的大小
     */
    public void cleanCatchDisk() {
        Thread clear = new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires clearDiskCache to run off the main thread, which is why it runs
                // on a worker thread.
                Glide.get(context()).clearDiskCache();
            }
        });
        clear.start();
        try {
            clear.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the clear may still be running when this method
            // returns.
            Thread.currentThread().interrupt();
        }
    }
}
