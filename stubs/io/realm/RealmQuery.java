// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's query: equality conditions over the stored rows of one class. Like Realm's,
 * each condition is added to this query itself.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    /**
     * The rows that match now, in the order they were stored.
     */
    @SuppressWarnings("unchecked")
    List<E> matches() {
        List<E> result = new ArrayList<>();
        for (RealmObject row : RealmStore.rows(clazz)) {
            boolean match = true;
            for (int i = 0; i < fieldNames.size() && match; i++) {
                match = Objects.equals(RealmStore.value(row, fieldNames.get(i)), values.get(i));
            }
            if (match) {
                result.add((E) row);
            }
        }
        return result;
    }

    /**
     * Live results: they follow later changes to the stored rows.
     */
    public RealmResults<E> findAll() {
        RealmQuery<E> copy = new RealmQuery<>(realm, clazz);
        copy.fieldNames.addAll(fieldNames);
        copy.values.addAll(values);
        return new RealmResults<>(realm, copy);
    }

    /**
     * Same as findAll; its change listeners are also called once on this thread's looper.
     */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = findAll();
        realm.loadedAsync(results);
        return results;
    }

    /**
     * The first matching stored object, or null.
     */
    public E findFirst() {
        List<E> rows = matches();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Never null: with no match it returns an object whose isValid() is false. Its change listeners
     * are called once on this thread's looper.
     */
    public E findFirstAsync() {
        E object = findFirst();
        if (object == null) {
            object = RealmStore.newInstance(clazz);
            object.managed = true;
            object.removed = true;
        }
        realm.loadedAsync(object);
        return object;
    }
}
