/*
 * Carries a path; DeleteSongsHelper posts it on EventBus after a sync finishes.
 */
package com.lorbezo.android.emp.events;

public class FolderExportCompletionEvent {

    public final String mPath;


    public FolderExportCompletionEvent(String mPath) {
        this.mPath = mPath;
    }
}
