/*
 * Carries a list of songs, named as deleted ones, in a public final field; the reference is stored
 * as given.
 */
package com.lorbezo.android.emp.events;

import com.lorbezo.android.emp.models.SongsModel;

import java.util.List;

public class RefreshPlaylistTracksEvent {

    public final List<SongsModel> mDeletedSongList;


    public RefreshPlaylistTracksEvent(final List<SongsModel> pDeletedSongList) {
        mDeletedSongList = pDeletedSongList;

    }
}
