/*
 * Called with the removed songs once deletion and cache pruning finish.
 */
package com.lorbezo.android.emp.interfaces;

import com.lorbezo.android.emp.models.SongsModel;

import java.util.List;

public interface IOnDeletionComplete {
    void onDeletionComplete(List<SongsModel> songsList);
}
