/*
 * Stand-in for Realm's io.realm.RealmObject (realm-android-library), whose native engine does not load on a
 * JVM. The app's old Realm models extend it; in this in-memory stand-in it is a plain base class.
 */
package io.realm;

/**
 * Lacks Realm's deleteFromRealm and isValid.
 */
public abstract class RealmObject {
}
