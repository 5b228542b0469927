/*
 * Empty marker that DeleteSongsHelper posts on EventBus before a deletion starts.
 */
package com.lorbezo.android.emp.events;

public class RefreshCurrentQueueSongsEvent {

    public RefreshCurrentQueueSongsEvent() {}
}
