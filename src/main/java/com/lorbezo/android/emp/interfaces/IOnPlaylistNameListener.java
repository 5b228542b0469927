/*
 * Reports whether a playlist name is taken, along with the songs and the name.
 */
package com.lorbezo.android.emp.interfaces;

import com.lorbezo.android.emp.models.SongsModel;

import java.util.List;

public interface IOnPlaylistNameListener {
    void isPlaylistNameExists(boolean isExists, List<SongsModel> songsList, String playlistName);
}
