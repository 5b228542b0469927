/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package com.lorbezo.android.emp.events;

public class RefreshFavPlaylistEvent {

	public RefreshFavPlaylistEvent() {}
}
