// Stand-in for the Matomo analytics SDK (org.matomo.sdk): hits are only queued in memory.
package org.matomo.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Matomo analytics tracker. Nothing is sent to the Matomo server at apiUrl from
 * here: tracked hits are only queued in memory, each tagged with the site id and the current user
 * id.
 */
public class Tracker {

    private final String apiUrl;
    private final int siteId;
    private String userId;
    private final List<Map<String, String>> queue = new ArrayList<>();

    Tracker(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public synchronized void track(Map<String, String> hit) {
        hit.put("idsite", String.valueOf(siteId));
        if (userId != null) {
            hit.put("uid", userId);
        }
        queue.add(hit);
    }

    /**
     * The hits queued so far, oldest first.
     */
    public synchronized List<Map<String, String>> getQueuedHits() {
        return new ArrayList<>(queue);
    }
}
