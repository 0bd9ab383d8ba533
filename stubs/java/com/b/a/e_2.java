// Stand-in for the image loading library (obfuscated names kept): loads a url into an ImageView.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class e_2 {
    private static final String TAG = "ImageLoaderStub";
    private static final int TIMEOUT_MS = 15000;

    private static e_2 instance;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Latest request per view, so a slow older load does not overwrite a newer one.
    private final Map<ImageView, Request> latest = new WeakHashMap<ImageView, Request>();

    private e_2() {
        executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "image-loader");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized e_2 a(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    public Request a(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        // Fetches and decodes the picture off the main thread, then sets it on the view.
        public void a(ImageView view) {
            if (view == null) {
                return;
            }
            if (url == null || url.isEmpty()) {
                Log.w(TAG, "empty url, view left as is");
                return;
            }
            synchronized (latest) {
                latest.put(view, this);
            }
            final WeakReference<ImageView> ref = new WeakReference<ImageView>(view);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = fetch();
                    if (bitmap == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView target = ref.get();
                            if (target == null) {
                                return;
                            }
                            synchronized (latest) {
                                if (latest.get(target) != Request.this) {
                                    return;
                                }
                                latest.remove(target);
                            }
                            target.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }

        private Bitmap fetch() {
            InputStream in = null;
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    Log.w(TAG, "could not decode " + url);
                }
                return bitmap;
            } catch (Exception e) {
                Log.w(TAG, "could not fetch " + url, e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                        // nothing to do
                    }
                }
            }
        }
    }
}
