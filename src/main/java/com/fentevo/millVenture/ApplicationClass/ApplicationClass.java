/*
 * Keeps a static reference to the running Application and lazily creates a single Volley
 * RequestQueue on it. Screens call getInstance().addToRequestQueue with their own tag.
 * cancelPendingRequests with that same tag then cancels only those calls.
 */
package com.fentevo.millVenture.ApplicationClass;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application object. It holds the one Volley queue that every screen sends its web API
 * calls through, tagged so a screen can cancel its own calls when it stops.
 */
public class ApplicationClass extends Application {

    public static final String TAG = ApplicationClass.class.getSimpleName();

    private static ApplicationClass mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the app process starts; getInstance returns null before this has run.
        mInstance = this;
    }

    public static synchronized ApplicationClass getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so all such calls can only be cancelled together,
        // through TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // No queue means nothing was ever queued, so there is nothing to cancel, and no queue is
        // created just for this.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
