/*
 * Bottom sheet dialog that lists the user's playlists so a batch of songs can be added to one of
 * them, or that hands off to a naming dialog to create a new playlist. onCreatingBase builds the
 * adapter and presenter and asks for playlists, which arrive through the IPlaylist.View callbacks
 * and refill the list the adapter shares. Results leave through the IOnCreatingPlaylist listener.
 * A tapped playlist is passed out directly, while a new name first comes back from
 * CreatePlaylistNameDialog via onCreatePlaylist.
 */
package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.helper.FirebaseAnalyticsHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.models.UserPlaylistModel;
import com.lorbezo.android.emp.module.playlist.IPlaylist;
import com.lorbezo.android.emp.module.playlist.PlaylistAdapter;
import com.lorbezo.android.emp.module.playlist.PlaylistPresenter;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to show list of playlist and select one.
 */

public class SelectPlaylistDialog extends BaseBottomSheetDialog implements IPlaylist.View,
    PlaylistAdapter.IOnUserPlaylistClickedListener,
    CreatePlaylistNameDialog.IOnCreatePlaylistDialogListener {

  @BindView(R.id.ll_main_layout_dialog)
  LinearLayout mDialogMainLayoutLL;

  private List<SongsModel> mSongsList;
  /**
   * When true, show() never displays the list and goes straight to naming a new playlist.
   */
  private final boolean mIsCreateNewPlaylist;
  @BindView(R.id.rv_playlist)
  RecyclerView mPlaylistRV;

  @BindView(R.id.progress_bar)
  ProgressBar mProgressBar;

  private IPlaylist.Presenter mPresenter;
  /**
   * Same list instance the adapter holds, so it is refilled in place rather than replaced.
   */
  private List<UserPlaylistModel> mPlaylistList;
  private PlaylistAdapter mAdapter;

  private IOnCreatingPlaylist mListener;
  private Context mContext;

  /**
   * Constructor
   */
  public SelectPlaylistDialog(List<SongsModel> songsList,
      boolean isCreateNewPlaylist,
      Context context, IOnCreatingPlaylist listener) {
    super(context);

    mListener = listener;
    mSongsList = songsList;
    mContext = context;
    mIsCreateNewPlaylist = isCreateNewPlaylist;
    setCancelable(true);
  }

  @SuppressWarnings("unused")
  @OnClick({R.id.fab})
  void onClick(FloatingActionButton v) {
    switch (v.getId()) {
      case R.id.fab:
        createNewPlaylist();
        break;
      default:
        break;
    }
  }

  @SuppressWarnings("unused")
  @OnClick({R.id.iv_dialog_close})
  void onClick(ImageView v) {
    switch (v.getId()) {
      case R.id.iv_dialog_close:
        dismiss();
        break;
    }
  }

  @Override
  public void show() {
    // With no stored playlists there is nothing to pick from. So a count of 0, like the create-new
    // flag, opens the naming dialog instead of this sheet. For example, count 3 with the flag
    // false shows the list, and count 0 never does.
    int playlistCount = AppSharedPreference.getInstance().getInt("key_playlist_count", 0);
    if (playlistCount == 0 || mIsCreateNewPlaylist) {
      createNewPlaylist();
    } else {
      super.show();
    }
  }

  /**
   * Closes this dialog and opens the dialog for naming a new playlist.
   */
  public void createNewPlaylist() {
    // When reached from show(), this sheet was never shown, so the dismiss is skipped.
    if (this.isShowing()) {
      dismiss();
    }
    FirebaseAnalyticsHelper.getInstance().logEvent("dialog_create_new_playlist");
    CreatePlaylistNameDialog createNewPlaylistDialog =
        new CreatePlaylistNameDialog(mContext, mSongsList, this);

    Window window = createNewPlaylistDialog.getWindow();
    // setActionTitle comes after show(), which runs the naming dialog's onCreate on first display.
    createNewPlaylistDialog.show();
    createNewPlaylistDialog.setActionTitle(R.string.create);
    // Clearing these flags lets the naming dialog's window take focus and use the soft keyboard
    // for typing a name.
    if (window != null) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
  }

  @Override
  protected void onCreatingBase(Bundle savedInstanceState) {
    mPlaylistList = new ArrayList<>();
    mAdapter = new PlaylistAdapter(mContext, mPlaylistList, this);
    mPresenter = new PlaylistPresenter(this, mContext);

    mPlaylistRV.setLayoutManager(new LinearLayoutManager(mContext));
    mPlaylistRV.setAdapter(mAdapter);

    // Loading starts only after the adapter is attached, so returned rows land in a list the
    // RecyclerView already displays.
    mPresenter.getUserPlaylist();
  }

  @Override
  protected View getContentView() {
    return View.inflate(getContext(), R.layout.custom_select_playlist_dialog, null);
  }

  @Override
  public void showProgress() {
    mProgressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideProgress() {
    mProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void onGettingPlaylist(List<UserPlaylistModel> userPlaylistModels) {
    mPlaylistRV.setVisibility(View.VISIBLE);
    // Clearing before adding makes a repeated load replace the rows instead of duplicating them.
    mPlaylistList.clear();
    mPlaylistList.addAll(userPlaylistModels);
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // mPresenter is assigned only in onCreatingBase, so it can still be null here.
    if (mPresenter != null) {
      mPresenter.destroy();
    }
  }

  @Override
  public void onUserPlaylistClicked(UserPlaylistModel playlist) {
    FirebaseAnalyticsHelper.getInstance().logEvent("add_to_existing_playlist");
    // The listener is called without a null check and before the sheet is dismissed.
    mListener.addSongsToExistingPlaylist(mSongsList, playlist);
    dismiss();
  }

  @Override
  public void onOptionsClicked(UserPlaylistModel playlist) {
    //Nothing to do here.
  }

  @Override
  public void showPlaylistOptionsDialog(UserPlaylistModel playListModel) {
    //Nothing to do here.
  }

  @Override
  public void onCreatePlaylist(List<SongsModel> songsModels, String playlistName) {
    // Relays the name chosen in the naming dialog. This sheet was already dismissed when that
    // dialog opened.
    mListener.createNewPlaylist(songsModels, playlistName);
  }

  @Override
  public void setTitle(CharSequence title) {
    TextView titleTV = findViewById(R.id.tv_add_to_playlist_dialog_title);
    // findViewById returns null before the content exists; in that case the title is dropped.
    if (titleTV != null) {
      titleTV.setText(title);
    }
  }

  /**
   * Receives the outcome: either a new playlist name with its songs, or an existing playlist to
   * add the songs to.
   */
  public interface IOnCreatingPlaylist {

    void createNewPlaylist(List<SongsModel> songsList, String playlistName);

    void addSongsToExistingPlaylist(List<SongsModel> songsList, UserPlaylistModel playlist);
  }
}
