/*
 * Holds a list of songs, kept as the given reference, in a public final field.
 */
package com.lorbezo.android.emp.events;

import com.lorbezo.android.emp.models.SongsModel;

import java.util.List;

public class AddTracksToPlaylistEvent {

    public final List<SongsModel> mSongsList;

    public AddTracksToPlaylistEvent(List<SongsModel> mSongsList) {
        this.mSongsList = mSongsList;
    }
}
