/*
 * Holds one user playlist row as loaded by Room, together with every song row whose
 * mSongPlaylistId equals its mPlaylistId, and turns those rows into app-level song models.
 */
package com.lorbezo.android.emp.db.room.entity;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Relation;

import java.util.ArrayList;
import java.util.List;

public class PlaylistWithSongsModel {
    @Embedded
    public UserPlaylistModel userPlaylistModel;

    @Relation(parentColumn = "mPlaylistId", entityColumn = "mSongPlaylistId")
    public List<SongsModel> songsModelList = new ArrayList();

    /**
     * Builds a new list on each call: empty when the relation list is null, otherwise one wrapped
     * model per row, in stored order.
     */
    public List<com.lorbezo.android.emp.models.SongsModel> getSongsFromPlaylist() {
        List<com.lorbezo.android.emp.models.SongsModel> list;
        if (songsModelList == null) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            for (SongsModel item : songsModelList) {
                list.add(new com.lorbezo.android.emp.models.SongsModel(item));
            }
        }
        return list;
    }
}
