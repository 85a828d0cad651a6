/*
 * Realm record that maps a unique string key to a lastId and an accessTime. Both values are stored
 * as plain strings, and no format is checked here.
 */
package com.elrato.mochi.realm.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RecordRealmObject extends RealmObject{
    /**
     * key is unique among stored records, so each key holds at most one pair of lastId and
     * accessTime.
     */
    @PrimaryKey
    private String key;
    private String lastId;
    private String accessTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public String getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(String accessTime) {
        this.accessTime = accessTime;
    }
}
