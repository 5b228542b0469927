package com.lorbezo.android.emp.interfaces;

/**
 * interface used for notify their fragments that back pressed occurred
 */
public interface OnBackPressedListener {

    void onActivityBackPressed();
}
