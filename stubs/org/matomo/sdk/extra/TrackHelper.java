// Stand-in for the Matomo analytics SDK (org.matomo.sdk): hits are only queued in memory.
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Matomo's hit builder: TrackHelper.track().event(..)/exception(..) builds a hit and
 * with(tracker) hands it to the tracker.
 */
public class TrackHelper {

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    public ExceptionBuilder exception(Throwable throwable) {
        return new ExceptionBuilder(throwable);
    }

    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        EventBuilder(String category, String action) {
            // The hit uses plain key names, unlike Matomo, whose event parameters are e_c and e_a.
            hit.put("category", category);
            hit.put("action", action);
        }

        public EventBuilder name(String name) {
            hit.put("name", name);
            return this;
        }

        public EventBuilder path(String path) {
            hit.put("path", path);
            return this;
        }

        public void with(Tracker tracker) {
            tracker.track(hit);
        }
    }

    public static class ExceptionBuilder {

        private final Throwable throwable;

        ExceptionBuilder(Throwable throwable) {
            this.throwable = throwable;
        }

        public void with(Tracker tracker) {
            Map<String, String> hit = new HashMap<>();
            // Unlike Matomo, which sends an exception as an event in the Exception category, this
            // stub keeps only the throwable's text.
            hit.put("exception", String.valueOf(throwable));
            tracker.track(hit);
        }
    }
}
