// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm.internal;

/**
 * Stand-in for Realm's generated-proxy interface. The in-memory Realm stand-in generates no
 * proxies, so no object ever implements it; it exists for the models that test for it.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
