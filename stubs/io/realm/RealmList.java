// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's list field. A list made with new is a plain list. A stored object's list is
 * managed: objects added to it are stored too (by primary key when they have one), so this must
 * happen inside a transaction.
 */
public class RealmList<E> extends AbstractList<E> {

    private final List<E> items = new ArrayList<>();
    transient boolean managed;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        items.add(location, stored(object));
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, stored(object));
    }

    @Override
    public E remove(int location) {
        return items.remove(location);
    }

    @SuppressWarnings("unchecked")
    private E stored(E object) {
        if (!managed) {
            return object;
        }
        Realm.checkInTransaction();
        return (E) RealmStore.copyOrUpdate((RealmObject) object);
    }
}
