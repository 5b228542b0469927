/*
 * Returns the section title for a given list position.
 */
package com.lorbezo.android.emp.interfaces;

public interface SectionIndexedTitle {
    String getSectionedTitle(int position);
}
