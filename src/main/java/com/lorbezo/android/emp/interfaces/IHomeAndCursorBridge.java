/*
 * Receives song lists from cursor loading: the full scan and exported-path queries.
 */
package com.lorbezo.android.emp.interfaces;

import com.lorbezo.android.emp.models.SongsModel;

import java.util.List;

public interface IHomeAndCursorBridge {
    void onGettingAllSongs(List<SongsModel> list);

    void onGettingExportedSongs(List<SongsModel> list);
}
