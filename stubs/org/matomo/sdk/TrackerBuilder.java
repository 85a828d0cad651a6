// Stand-in for the Matomo analytics SDK (org.matomo.sdk): hits are only queued in memory.
package org.matomo.sdk;

/**
 * Stand-in for the Matomo SDK's tracker builder: a tracker for one site of one Matomo server.
 */
public class TrackerBuilder {

    private final String apiUrl;
    private final int siteId;

    private TrackerBuilder(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId);
    }

    public Tracker build(Matomo matomo) {
        return new Tracker(apiUrl, siteId);
    }
}
