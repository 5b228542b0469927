/*
 * Stand-in for Realm's io.realm.RealmQuery (realm-android-library), whose native engine does not load on a
 * JVM. Only findAll(), the query the migration runs, is here.
 */
package io.realm;

public class RealmQuery<E extends RealmObject> {

    private final Realm mRealm;
    private final Class<E> mClass;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    /**
     * Returns a snapshot; Realm's results stay live.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm.objectsOf(mClass));
    }
}
