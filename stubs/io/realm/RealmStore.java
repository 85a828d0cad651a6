// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Part of the in-memory Realm stand-in: the rows of every stored class, shared by all Realm
 * instances of the process, and the field-by-field copying between plain and stored objects.
 */
final class RealmStore {

    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final Object INVALID = new Object();

    private RealmStore() {
    }

    private static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> rows = TABLES.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            TABLES.put(clazz, rows);
        }
        return rows;
    }

    static synchronized void clear() {
        TABLES.clear();
    }

    static synchronized List<RealmObject> rows(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    static synchronized void remove(RealmObject object) {
        List<RealmObject> rows = table(object.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                rows.remove(i);
                break;
            }
        }
        object.removed = true;
    }

    /**
     * The stored fields of a model class: all instance fields below RealmObject that are neither
     * static, transient nor @Ignore.
     */
    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object value(Object object, String fieldName) {
        for (Field f : fields(object.getClass())) {
            if (f.getName().equals(fieldName)) {
                return get(object, f);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + object.getClass().getSimpleName());
    }

    private static Object get(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E extends RealmObject> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    /**
     * Adds a new stored row with default values; its list fields are empty managed lists.
     */
    static synchronized <E extends RealmObject> E insertNew(Class<E> clazz) {
        E object = newInstance(clazz);
        object.managed = true;
        for (Field f : fields(clazz)) {
            if (RealmList.class.isAssignableFrom(f.getType())) {
                set(object, f, managedList());
            }
        }
        table(clazz).add(object);
        return object;
    }

    private static RealmList<Object> managedList() {
        RealmList<Object> list = new RealmList<>();
        list.managed = true;
        return list;
    }

    /**
     * Stores a plain object: the row with the same primary key is overwritten, otherwise (or when
     * the class has none) a new row is added. Linked objects and list elements are stored the same
     * way. Returns the stored object; an object that is already stored is returned as it is.
     */
    @SuppressWarnings("unchecked")
    static synchronized <E extends RealmObject> E copyOrUpdate(E source) {
        if (source.managed) {
            return source;
        }
        Class<E> clazz = (Class<E>) source.getClass();
        E target = null;
        Field key = primaryKey(clazz);
        if (key != null) {
            Object keyValue = get(source, key);
            for (RealmObject row : table(clazz)) {
                if (Objects.equals(get(row, key), keyValue)) {
                    target = (E) row;
                    break;
                }
            }
        }
        if (target == null) {
            target = insertNew(clazz);
        }
        for (Field f : fields(clazz)) {
            Object value = get(source, f);
            if (value instanceof RealmObject) {
                value = copyOrUpdate((RealmObject) value);
            } else if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList<Object> list = managedList();
                if (value != null) {
                    list.addAll((RealmList<?>) value);
                }
                value = list;
            }
            set(target, f, value);
        }
        return target;
    }

    /**
     * A plain (unmanaged) deep copy of a stored object.
     */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E detachedCopy(E source) {
        E copy = newInstance((Class<E>) source.getClass());
        for (Field f : fields(source.getClass())) {
            Object value = get(source, f);
            if (value instanceof RealmObject) {
                value = detachedCopy((RealmObject) value);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(detachedCopy((RealmObject) element));
                }
                value = list;
            }
            set(copy, f, value);
        }
        return copy;
    }

    /**
     * A value that changes whenever the stored content of an object or of a query result changes,
     * so listeners are only called for real changes.
     */
    static Object state(Object target) {
        if (target instanceof RealmResults) {
            RealmResults<?> results = (RealmResults<?>) target;
            if (!results.isValid()) {
                return INVALID;
            }
            List<Object> state = new ArrayList<>();
            for (Object row : results) {
                state.add(state(row));
            }
            return state;
        }
        RealmObject object = (RealmObject) target;
        if (!object.isValid()) {
            return INVALID;
        }
        List<Object> state = new ArrayList<>();
        for (Field f : fields(object.getClass())) {
            Object value = get(object, f);
            if (value instanceof RealmObject) {
                value = state(value);
            } else if (value instanceof RealmList) {
                List<Object> elements = new ArrayList<>();
                for (Object element : (RealmList<?>) value) {
                    elements.add(state(element));
                }
                value = elements;
            }
            state.add(value);
        }
        return state;
    }
}
