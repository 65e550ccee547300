package io.zalvitra.message.csap;

import android.graphics.Bitmap;

import messaging.BitmapDownloader;

/** Holds the SDK's image loader. */
public class AppComponent {
    private static final AppComponent instance = new AppComponent();
    private final ImageLoader imageLoader = new ImageLoader();

    public static AppComponent getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Loads an image and waits for it; null when it cannot be had. */
    public static class ImageLoader {
        public Bitmap load(String url) {
            Bitmap[] holder = new Bitmap[1];
            BitmapDownloader downloader = new BitmapDownloader(url, holder);
            downloader.start();
            try {
                downloader.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return holder[0];
        }
    }
}
