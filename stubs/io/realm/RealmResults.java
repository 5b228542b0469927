/*
 * Stand-in for Realm's io.realm.RealmResults (realm-android-library), whose native engine does not load on a
 * JVM: the objects a query found, here a snapshot list of the in-memory store.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    /**
     * Copies once; Realm's results auto-update.
     */
    RealmResults(Collection<E> objects) {
        super(objects);
    }
}
