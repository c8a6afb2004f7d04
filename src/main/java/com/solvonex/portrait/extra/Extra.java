/*
 * Gives the screens one set of image-loading settings for Universal Image Loader and a single
 * typeface.
 */
package com.solvonex.portrait.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Settings shared by the screens: how Universal Image Loader loads pictures, and the typeface.
 */
public class Extra {

    public static DisplayImageOptions imageDisplayOption(Context context) {
        // RGB_565 uses two bytes per pixel instead of four and has no alpha, which halves bitmap
        // memory for opaque pictures.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static ImageLoaderConfiguration.Builder imageLoaderConfig(Context context) {
        // The same display options become the loader's defaults, so displayImage calls that pass
        // no options behave the same.
        return new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(imageDisplayOption(context));
    }

    public static Typeface getTypeFace() {
        // Always the platform sans-serif face; no font file is loaded.
        return Typeface.SANS_SERIF;
    }
}
