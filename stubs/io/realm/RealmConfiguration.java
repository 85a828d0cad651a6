// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

/**
 * Stand-in for Realm's configuration. The in-memory Realm stand-in keeps no file, so there is never
 * an older stored schema: the version and migration are kept here but a migration never has to run.
 */
public class RealmConfiguration {

    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {

        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
