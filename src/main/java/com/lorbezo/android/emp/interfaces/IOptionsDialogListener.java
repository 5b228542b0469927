/*
 * Actions offered by a song or folder options dialog: queueing, playlists, deletion, details and
 * ringtone.
 */
package com.lorbezo.android.emp.interfaces;

import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;

import java.util.List;

public interface IOptionsDialogListener {
    void onAddToQueue(List<SongsModel> songsList, boolean shouldClearQueue, boolean isHeaderAndPlayAll);

    void onAddToPlaylist(List<SongsModel> songsList);

    void deleteSongs(List<SongsModel> songsList);

    void playNext(List<SongsModel> songsList);

    void details(SongsModel songsModel);

    /**
     * Variant of details for a folder, taking the folder and its songs.
     */
    void details(List<SongsModel> songs, FoldersModel folder);

    void onAddToNewPlaylist(List<SongsModel> songsList);

    /**
     * id identifies the playlist the songs are removed from.
     */
    void removeFromPlaylist(long id, List<SongsModel> songsList);

    void setRingtone(SongsModel songsModel);
}
