/*
 * A bottom sheet of actions for one playlist. onCreatingBase runs after the views are bound; it
 * hides rename and delete for the favourites id and fills in the title, track count and thumbnail.
 * Each action row first dismisses the sheet. It then either opens a rename or delete dialog, hands
 * the songs to the listener, or exports them, and finally logs an analytics event named after the
 * row. The songs are copied afresh for each use, so the listener never holds the playlist's own
 * list.
 */
package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.helper.ExportPlaylistHelper;
import com.lorbezo.android.emp.helper.FirebaseAnalyticsHelper;
import com.lorbezo.android.emp.interfaces.IOptionsDialogListener;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.models.UserPlaylistModel;
import com.lorbezo.android.emp.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of actions for one playlist. Favorites can be neither renamed nor deleted, so those
 * rows are hidden for it.
 */
public class PlaylistOptionsDialog extends BaseBottomSheetDialog {

    @BindView(R.id.ll_rename_playlist)
    LinearLayout mRenamePlaylistLL;
    @BindView(R.id.ll_delete_playlist)
    LinearLayout mDeletePlaylistLL;
    @BindView(R.id.view_delete_divider)
    View mDeleteDivView;
    @BindView(R.id.view_rename_divider)
    View mRenameDivView;
    @BindView(R.id.iv_dialog_thumbnail)
    ImageView mDialogThumbnailIV;

    private final Context mContext;
    private final UserPlaylistModel mPlaylist;
    private final IPlaylistOptionsListener mListener;

    public PlaylistOptionsDialog(Context context, UserPlaylistModel playlist, IPlaylistOptionsListener listener) {
        super(context);
        mContext = context;
        mPlaylist = playlist;
        mListener = listener;
        setCancelable(true);
    }

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        // Hides each action row together with its divider, so no orphan dividers remain.
        if (mPlaylist.getPlaylistId() == AppConstants.REALM_FAV_PLAYLIST_ID) {
            mRenamePlaylistLL.setVisibility(View.GONE);
            mRenameDivView.setVisibility(View.GONE);
            mDeletePlaylistLL.setVisibility(View.GONE);
            mDeleteDivView.setVisibility(View.GONE);
        }
        List<SongsModel> songs = getSongs();
        TextView titleTV = findViewById(R.id.tv_dialog_title);
        titleTV.setText(mPlaylist.getPlaylistName());
        TextView subTitleTV = findViewById(R.id.tv_dialog_sub_title);
        // getQuantityString picks the plural form for the count and also formats the count into
        // the text.
        subTitleTV.setText(mContext.getResources().getQuantityString(R.plurals.plural_tracks_count,
                songs.size(), songs.size()));
        // The first song's album art stands for the playlist. An empty playlist keeps the image
        // the layout sets.
        if (!songs.isEmpty()) {
            Utils.setThumbnail(mContext, songs.get(0).getAlbumId(), mDialogThumbnailIV);
        }
    }

    @Override
    protected View getContentView() {
        // Inflated without a parent; the sheet's setContentView attaches it.
        return View.inflate(getContext(), R.layout.custom_playlist_options_dialog, null);
    }

    @OnClick(R.id.iv_dialog_close)
    void onClick(ImageView view) {
        dismiss();
    }

    @OnClick({R.id.ll_rename_playlist, R.id.ll_delete_playlist, R.id.ll_play_next, R.id.ll_export_playlist,
            R.id.ll_add_to_playlist, R.id.ll_add_to_queue, R.id.ll_play_and_clear})
    void onClick(LinearLayout layout) {
        // Event names take the form playlist_options_<action>, for example
        // playlist_options_add_to_queue. Play-and-clear logs just "play".
        StringBuilder builder = new StringBuilder("playlist").append("_").append("options").append("_");
        // Dismissing first means any follow-up dialog is shown after the sheet is gone.
        dismiss();
        switch (layout.getId()) {
            case R.id.ll_rename_playlist:
                builder.append("rename");
                new RenamePlaylistDialog(mContext, mPlaylist, mListener).show();
                break;
            case R.id.ll_delete_playlist:
                builder.append("delete");
                new DeletePlaylistDialog(mContext, mPlaylist, mListener).show();
                break;
            case R.id.ll_play_next:
                builder.append("play_next");
                mListener.playNext(getSongs());
                break;
            case R.id.ll_add_to_queue:
                builder.append("add_to_queue");
                // Both flags are false for add-to-queue and true for play-and-clear; this class
                // does not decide what they do.
                mListener.onAddToQueue(getSongs(), false, false);
                break;
            case R.id.ll_play_and_clear:
                builder.append("play");
                mListener.onAddToQueue(getSongs(), true, true);
                break;
            case R.id.ll_add_to_playlist:
                builder.append("add_to_playlist");
                mListener.onAddToPlaylist(getSongs());
                break;
            case R.id.ll_export_playlist:
                builder.append("export");
                // Export happens here, using the playlist name, and does not go through the
                // listener.
                new ExportPlaylistHelper(mContext).exportPlaylist(mPlaylist.getPlaylistName(), getSongs());
                break;
            default:
                break;
        }
        // Logged for every row after its action has started. An unmatched id would log only the
        // bare prefix.
        FirebaseAnalyticsHelper.getInstance().logEvent(builder.toString());
    }

    private List<SongsModel> getSongs() {
        // Returns a new ArrayList on each call, so callers can change it without touching the
        // playlist's list.
        return new ArrayList<>(mPlaylist.getSongsList());
    }

    /**
     * The screen that opens the sheet handles the song actions, the rename and the delete.
     */
    public interface IPlaylistOptionsListener extends IOptionsDialogListener,
            RenamePlaylistDialog.IOnRenamePlaylistListener, DeletePlaylistDialog.IOnConfirmationDialogListener {
    }
}
