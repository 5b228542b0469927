/*
 * Parses the given string into a Uri once, when constructed, and exposes it.
 */
package com.lorbezo.android.emp.events;

import android.net.Uri;

public class UpdateBackgroundImageEvent {
	
	public final Uri mSongUri;
	

	public UpdateBackgroundImageEvent(final String pSongUri) {
		mSongUri = Uri.parse(pSongUri);
	}
}
