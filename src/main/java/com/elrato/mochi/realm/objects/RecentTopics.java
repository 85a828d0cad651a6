/*
 * Realm record holding one recent topic name under a numeric id that Realm keeps unique.
 */
package com.elrato.mochi.realm.objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class RecentTopics extends RealmObject {
    @PrimaryKey
    private long id;
    @Required
    private String topicName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
