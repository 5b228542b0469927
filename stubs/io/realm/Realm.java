/*
 * Stand-in for Realm's io.realm.Realm (realm-android-library), whose native engine is built for Android only
 * and does not load on a JVM. It keeps the default Realm in memory for the life of the process and holds only
 * what DbMigrationHelper and MusicApplication call (init, getDefaultInstance, executeTransactionAsync, where,
 * copyFromRealm), plus what a test calls to seed or clear old playlists (executeTransaction, copyToRealm,
 * deleteAll). Objects are stored as given: copyToRealm does not copy linked objects into their own class.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Object sLock = new Object();
    private static final Map<Class<?>, List<RealmObject>> sStore = new HashMap<>();
    private static boolean sInitialized;

    private boolean mInTransaction;

    private Realm() {
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (sLock) {
            sInitialized = true;
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (sLock) {
            if (!sInitialized) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
        }
        return new Realm();
    }

    /**
     * Runs the transaction on the calling thread.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (sLock) {
            mInTransaction = true;
            try {
                transaction.execute(this);
            } finally {
                mInTransaction = false;
            }
        }
    }

    /**
     * Like the real one, runs the transaction on a background thread with a Realm of its own and
     * returns at once.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Realm().executeTransaction(transaction);
            }
        }, "realm-async-transaction").start();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        synchronized (sLock) {
            List<RealmObject> objects = sStore.get(object.getClass());
            if (objects == null) {
                objects = new ArrayList<>();
                sStore.put(object.getClass(), objects);
            }
            objects.add(object);
        }
        return object;
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (sLock) {
            sStore.clear();
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            // Returns the stored objects themselves, where real Realm returns detached copies. A
            // change to one here reaches the store.
            copies.add(object);
        }
        return copies;
    }

    <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        List<E> found = new ArrayList<>();
        synchronized (sLock) {
            List<RealmObject> objects = sStore.get(clazz);
            if (objects != null) {
                for (RealmObject object : objects) {
                    found.add(clazz.cast(object));
                }
            }
        }
        return found;
    }

    private void checkInTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
