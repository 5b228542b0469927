/*
 * Handles settings clicks and showing or hiding the toolbar logo icon.
 */
package com.lorbezo.android.emp.interfaces;

public interface IOnSettingsClickListener {
    void onSettingsClicked();
    void toggleToolbarLogoIconVisibility(boolean show);
}
