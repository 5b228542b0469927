/*
 * Delivers a loaded user playlist model to the caller.
 */
package com.lorbezo.android.emp.interfaces;

import com.lorbezo.android.emp.models.UserPlaylistModel;

public interface IOnGettingUserPlaylist {
    void onGettingPlaylist(UserPlaylistModel playlist);
}
