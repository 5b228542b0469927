/*
 * Wraps one string value, stored unchanged in a public final field.
 */
package com.lorbezo.android.emp.events;

public class MediaButtonEvent {

    public final String mIntentValue;

    public MediaButtonEvent(final String pIntentValue) {
        mIntentValue = pIntentValue;
    }

}
