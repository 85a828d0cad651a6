// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

/**
 * Stand-in for Realm's model base class. An object is managed when it is one of the in-memory
 * Realm's stored rows (as returned by queries and copyToRealmOrUpdate); it stays valid until it is
 * deleted. Plain objects made with new are unmanaged and always valid.
 */
public abstract class RealmObject {

    transient boolean managed;
    transient boolean removed;

    public final boolean isValid() {
        return !removed;
    }

    /**
     * Queries run at once in memory, so every object is loaded.
     */
    public final boolean isLoaded() {
        return true;
    }

    public final void deleteFromRealm() {
        Realm.checkInTransaction();
        RealmStore.remove(this);
    }

    /**
     * The listener is called on this thread's looper whenever a commit changes this object, and
     * once after findFirstAsync ran. It stops when this thread's Realm is closed.
     */
    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        Realm.threadRealm().addListener(this, listener);
    }
}
