// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

/**
 * Stand-in for Realm's migration hook. The in-memory Realm stand-in keeps no file between runs, so
 * there is never an older stored schema to migrate.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
