// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

/**
 * Stand-in for Realm's schema-level view handed to a RealmMigration.
 */
public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
