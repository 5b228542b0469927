/*
 * Empty marker that DeleteSongsHelper posts on EventBus after songs are removed.
 */
package com.lorbezo.android.emp.events;

public class RefreshTracksAndFoldersEvent {
    public RefreshTracksAndFoldersEvent() {
    }
}
