// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

/**
 * Stand-in for Realm's field attributes used when a migration adds fields.
 */
public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
