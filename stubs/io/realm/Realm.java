// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the Realm database (io.realm.Realm). The real one needs a native library and a
 * build-time enhancer, so this one keeps all stored objects in memory, shared by every Realm of
 * the process (nothing survives the process). Queries hand out the stored objects themselves, so
 * setters called on them inside a transaction change the stored data.
 * <p>
 * As with Realm, each thread has one instance (getDefaultInstance counts opens, close counts them
 * down), one write transaction runs at a time, and change listeners are called on the looper of
 * the thread that added them after a commit that changed what they watch. A transaction that
 * throws is not rolled back: the changes it made before the failure stay.
 */
public class Realm {

    private static final ThreadLocal<Realm> THREAD_REALM = new ThreadLocal<>();
    private static final List<Realm> OPEN_REALMS = new ArrayList<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static RealmConfiguration defaultConfiguration;

    private final Handler handler;
    private int openCount = 1;
    private final List<Registration> registrations = new ArrayList<>();
    private final Set<Object> loadedAsync = Collections.newSetFromMap(new IdentityHashMap<>());

    private Realm() {
        Looper looper = Looper.myLooper();
        handler = looper != null ? new Handler(looper) : null;
    }

    /**
     * Nothing to open: the data lives in memory, for one process, which this call starts.
     */
    public static void init(Context context) {
        RealmStore.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        Realm realm = THREAD_REALM.get();
        if (realm == null || realm.isClosed()) {
            realm = new Realm();
            THREAD_REALM.set(realm);
            synchronized (OPEN_REALMS) {
                OPEN_REALMS.add(realm);
            }
        } else {
            realm.openCount++;
        }
        return realm;
    }

    static Realm threadRealm() {
        Realm realm = THREAD_REALM.get();
        if (realm == null || realm.isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
        return realm;
    }

    static void checkInTransaction() {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public boolean isClosed() {
        return openCount == 0;
    }

    /**
     * Closes this thread's Realm once every getDefaultInstance on this thread has been matched by a
     * close. Its listeners stop and its results become invalid.
     */
    public void close() {
        if (openCount > 0 && --openCount == 0) {
            registrations.clear();
            loadedAsync.clear();
            synchronized (OPEN_REALMS) {
                OPEN_REALMS.remove(this);
            }
            if (THREAD_REALM.get() == this) {
                THREAD_REALM.remove();
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Waits while another thread is writing.
     */
    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        WRITE_LOCK.unlock();
        synchronized (OPEN_REALMS) {
            for (Realm realm : OPEN_REALMS) {
                realm.postNotify();
            }
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            WRITE_LOCK.unlock();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * The transaction runs at once on this thread; onSuccess or onError follows on this thread's
     * looper. A failure without onError is thrown there.
     */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        Runnable outcome;
        try {
            executeTransaction(transaction);
            outcome = () -> {
                if (onSuccess != null) {
                    onSuccess.onSuccess();
                }
            };
        } catch (RuntimeException e) {
            outcome = () -> {
                if (onError == null) {
                    throw new IllegalStateException("Async transaction failed", e);
                }
                onError.onError(e);
            };
        }
        if (handler != null) {
            handler.post(outcome);
        } else {
            outcome.run();
        }
    }

    /**
     * Stores a plain object, overwriting the stored row with the same @PrimaryKey value, and returns
     * the stored object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return RealmStore.copyOrUpdate(object);
    }

    /**
     * A plain copy of a stored object (with its linked objects and lists), detached from the Realm.
     */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return RealmStore.detachedCopy(realmObject);
    }

    /**
     * Adds a new stored object with default values. Classes with a @PrimaryKey need the key at
     * creation, so they are refused, as by Realm.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        if (RealmStore.primaryKey(clazz) != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return RealmStore.insertNew(clazz);
    }

    /**
     * Removes the listener from everything it was added to through this Realm.
     */
    public void removeChangeListener(RealmChangeListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    void removeListener(Object target, RealmChangeListener<?> listener) {
        registrations.removeIf(registration -> registration.target == target && registration.listener == listener);
    }

    void addListener(Object target, RealmChangeListener<?> listener) {
        // A result of findFirstAsync / findAllAsync is reported once even when nothing changes.
        Object state = loadedAsync.contains(target) ? null : RealmStore.state(target);
        registrations.add(new Registration(target, listener, state));
    }

    void loadedAsync(Object target) {
        loadedAsync.add(target);
        postNotify();
    }

    private void postNotify() {
        if (handler != null) {
            handler.post(this::notifyListeners);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyListeners() {
        loadedAsync.clear();
        for (Registration registration : new ArrayList<>(registrations)) {
            if (!registrations.contains(registration)) {
                continue;
            }
            Object state = RealmStore.state(registration.target);
            if (!state.equals(registration.state)) {
                registration.state = state;
                ((RealmChangeListener<Object>) registration.listener).onChange(registration.target);
            }
        }
    }

    private static class Registration {
        final Object target;
        final RealmChangeListener<?> listener;
        Object state;

        Registration(Object target, RealmChangeListener<?> listener, Object state) {
            this.target = target;
            this.listener = listener;
            this.state = state;
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
