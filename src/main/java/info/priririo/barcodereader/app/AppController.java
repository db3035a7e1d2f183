/*
 * Keeps one Volley RequestQueue for the whole process. The queue is created on first use in
 * addToRequestQueue, and the Application object is exposed through getInstance, which onCreate
 * sets. getInstance returns null until Android has run onCreate.
 */
package info.priririo.barcodereader.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue the screens add their requests to.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets queued requests be cancelled together later, through Volley's
        // cancelAll(tag).
        req.setTag(tag);
        if (mRequestQueue == null) {
            // Built with the application context, so the queue holds no reference to any activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
