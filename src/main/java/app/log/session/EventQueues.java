/*
 * Holds two process-wide static linked lists of event records, one for current events and one for
 * cached events.
 */
package app.log.session;

import java.util.LinkedList;

public class EventQueues {

  public static final LinkedList<EventRecord> EVENTS = new LinkedList<>();

  public static final LinkedList<EventRecord> CACHED_EVENTS = new LinkedList<>();

}
