package com.lorbezo.android.emp.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, kept in one SharedPreferences file. MusicApplication initializes
 * it before any screen asks for it.
 */
public class AppSharedPreference {

    private static final String PREFERENCE_NAME = "com.lorbezo.emp.preferences";
    /**
     * Set once by initialize and never cleared.
     */
    private static AppSharedPreference sInstance;
    private final SharedPreferences mPreferences;

    private AppSharedPreference(Context context) {
        // The application context is held rather than the caller's, so no Activity is kept alive
        // for the life of the process.
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the single instance once; the Context passed on later calls is ignored.
     */
    public static AppSharedPreference initialize(Context context) {
        // Checking before the lock avoids locking on every call once the instance exists. The
        // check inside the lock keeps two threads from both creating one.
        if (sInstance == null) {
            synchronized (AppSharedPreference.class) {
                if (sInstance == null) {
                    sInstance = new AppSharedPreference(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Throws until initialize has been called at least once.
     */
    public static AppSharedPreference getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("call initialize() before calling getInstance()");
        }
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes to disk in the background; a get right after sees the new value in memory.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
