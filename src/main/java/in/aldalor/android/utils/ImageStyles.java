/*
 * Shares one image loader, one set of display options and one load listener as interface
 * constants, so any class can use them by naming or implementing the interface.
 */
package in.aldalor.android.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.aldalor.android.R;

/**
 * The image loader and the way the app shows its images: a placeholder while loading or on
 * failure, and a fade-in for each image loaded.
 */
public interface ImageStyles {
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Caching in memory and on disk lets an image that is shown again skip the network.
     */
    DisplayImageOptions displayOptionsWithPlaceholder = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder)
            .showImageForEmptyUri(R.drawable.placeholder)
            .showImageOnFail(R.drawable.placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    ImageLoadingListener fadeInListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap, so the fade runs only on a real image; 500 is
            // the fade's length in milliseconds.
            if (loadedImage != null) {
                FadeInBitmapDisplayer.animate((ImageView) view, 500);
            }
        }
    };
}
