/*
 * Displays remote images. DisplayImage serves a bitmap from the static in-memory map at once;
 * otherwise it hands the URL to a pool of three worker threads. Each worker runs getBitmap, stores
 * the result in the map and sets it on the ImageView through the Activity's UI thread. getBitmap
 * first decodes the file in the cache dir named after url.hashCode(), and downloads into that file
 * only when it is missing or cannot be decoded.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL into an ImageView off the UI thread. Bitmaps are kept in memory and
 * the downloaded files in the context's cache dir, named by the URL's hash code.
 */
public class ImageLoader {

    /**
     * Static, so every ImageLoader shares it; synchronized because worker threads put into it
     * while the UI thread reads from it.
     */
    static Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    File cacheDir;
    /**
     * At most three loads run at once; further requests wait in the pool's queue.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(3);

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executorService.submit(new Runnable() {
            public void run() {
                final Bitmap bmp = getBitmap(url);
                // A failed load leaves the ImageView as it was and caches nothing, so the next
                // call for the same URL tries again.
                if (bmp == null)
                    return;
                memoryCache.put(url, bmp);
                // The ImageView must be changed on the UI thread, so the result is sent back
                // through the activity.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        imageView.setImageBitmap(bmp);
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap b = f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
        if (b != null)
            return b;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream is = conn.getInputStream();
            // The body is written to the cache file first and then decoded from it, so a later
            // miss in memory is served from disk.
            OutputStream os = new FileOutputStream(f);
            Utils.CopyStream(is, os);
            os.close();
            conn.disconnect();
            return BitmapFactory.decodeFile(f.getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any network, file or decode exception ends here with null.
            return null;
        }
    }
}
