package app.download.core.lib;

import app.download.core.ad.base.model.LinkContext;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the event tracker; it records each event's tag and its extras, if any, and sends nothing. */
public class EventTracker {
    public final List<String> events = new ArrayList<>();

    public static class Holder {
        public static final EventTracker INSTANCE = new EventTracker();
    }

    public void onEvent(String category, String tag, JSONObject extra, LinkContext context) {
        events.add(extra == null ? tag : tag + " " + extra);
    }
}
