package com.lorbezo.android.emp.models;

import android.app.Activity;
import android.os.Bundle;

import com.lorbezo.android.emp.interfaces.IHomeAndCursorBridge;

import java.lang.ref.WeakReference;

/**
 * One media-store request for CursorHelper: which load it is, its arguments, the activity whose
 * content resolver runs it, and the listener that gets the songs.
 */
public class CursorModel {

    /**
     * Which load this request is.
     */
    private int mLoaderId;
    /**
     * Null for the full load; for the exported load it holds the path under "com.music.song.path".
     */
    private Bundle mBundle;
    private IHomeAndCursorBridge mListener;
    /**
     * Held weakly so a pending query does not keep a closed screen alive.
     */
    private WeakReference<Activity> mActivityWeakReference;

    public void setLoaderId(int loaderId) {
        this.mLoaderId = loaderId;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public IHomeAndCursorBridge getListener() {
        return mListener;
    }

    public void setListener(IHomeAndCursorBridge listener) {
        this.mListener = listener;
    }

    public WeakReference<Activity> getActivityWeakReference() {
        return mActivityWeakReference;
    }

    /**
     * The reference is made here, so get() gives null once the activity has been collected.
     */
    public void setActivityWeakReference(Activity activity) {
        this.mActivityWeakReference = new WeakReference<>(activity);
    }
}
