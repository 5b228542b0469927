/*
 * Declares the view contract for a songs screen: showing and hiding progress, receiving the loaded
 * song list, and setting fast-scroller visibility.
 */
package com.lorbezo.android.emp.module.allsongs;

import com.lorbezo.android.emp.models.SongsModel;

import java.util.List;

public interface ISongs {

	interface View {

		void showProgress();

		void hideProgress();

		void onGettingSongs(List<SongsModel> songsModelsList);

		void toggleFastScrollerVisibility(int visibility);

	}
}
