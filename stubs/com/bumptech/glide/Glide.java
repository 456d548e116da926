/*
 * Stand-in for the Glide image loader (the served artifact needs libraries that no registry here
 * has): loads the image at a URL off the main thread and sets it on the view on the main thread.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Glide {

    public static Glide with(Context context) {
        return new Glide();
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public void into(final ImageView view) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("Glide(stand-in)", "cannot load " + url, e);
                    }
                }
            }, "glide-load").start();
        }
    }
}
