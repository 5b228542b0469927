/*
 * Keeps one process-wide holder of the Room database under a fixed file name. initialize must run
 * before getInstance, which otherwise throws IllegalStateException. Later initialize calls return
 * the existing holder and ignore their context.
 */
package com.lorbezo.android.emp.db;

import android.arch.persistence.room.Room;
import android.content.Context;

@SuppressWarnings("WeakerAccess")
public class AppDbHelper {
    private static final String DB_NAME = "com.lorbezo.emp.db";
    private static AppDbHelper sInstance;
    private final AppDatabase mAppDatabase;

    private AppDbHelper(Context context) {
        mAppDatabase = Room.databaseBuilder(context, AppDatabase.class, DB_NAME)
                .build();
    }

    /**
     * Checks twice, once more under the class lock, so concurrent first calls build only one
     * database.
     */
    public static AppDbHelper initialize(Context context) {
        if (sInstance == null) {
            synchronized (AppDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppDbHelper(context);
                }
            }
        }

        return sInstance;
    }

    public static AppDbHelper getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("call initialize() before calling getInstance()");
        }
        return sInstance;
    }

    public AppDatabase getAppDatabase() {
        return mAppDatabase;
    }
}
