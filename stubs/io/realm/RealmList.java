/*
 * Stand-in for Realm's io.realm.RealmList (realm-android-library), whose native engine does not load on a JVM:
 * the to-many list of a Realm model, here a plain in-memory list.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
