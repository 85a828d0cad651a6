// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's query results: a live list that reads the matching stored rows each time
 * and is valid while the Realm it came from is open.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.matches().get(location);
    }

    @Override
    public int size() {
        return query.matches().size();
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public void deleteAllFromRealm() {
        Realm.checkInTransaction();
        List<E> rows = query.matches();
        for (E row : rows) {
            RealmStore.remove(row);
        }
    }

    /**
     * The listener is called on the Realm's looper whenever a commit changes these results, and
     * once after findAllAsync ran.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.removeListener(this, listener);
    }
}
