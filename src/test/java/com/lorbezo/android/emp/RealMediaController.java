package com.lorbezo.android.emp;

import android.media.session.MediaController;

import org.robolectric.annotation.Implements;

/**
 * Takes the place of Robolectric's own MediaController shadow, which answers from fields that tests
 * set: with this one, a controller runs its own code and talks to its session through the relay of
 * AndroidHost.bindMusicService, as on a device (see robolectric.properties).
 */
@Implements(MediaController.class)
public class RealMediaController {
}
