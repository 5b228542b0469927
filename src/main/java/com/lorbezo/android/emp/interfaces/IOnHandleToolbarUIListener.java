/*
 * Lets screens show or hide the toolbar's options, add-tracks and search items.
 */
package com.lorbezo.android.emp.interfaces;

public interface IOnHandleToolbarUIListener {
    void onToggleOptionsMenu(boolean visible);

    void onToggleAddTracksMenu(boolean visible);

    void onToggleSearch(boolean visible);
}
