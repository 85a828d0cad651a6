// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

/**
 * Stand-in for Realm's change listener: called on the listening thread's looper after a commit
 * changed what it watches (and once when an async query has run).
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
