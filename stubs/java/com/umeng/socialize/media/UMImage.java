/*
 * Stand-in for the UMeng social SDK (sign-in and share service): an image from the app's resources.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resource;

    public UMImage(Context context, int resource) {
        this.resource = resource;
    }
}
