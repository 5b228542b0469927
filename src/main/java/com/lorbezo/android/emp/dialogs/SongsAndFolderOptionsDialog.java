/*
 * Shows a bottom-sheet menu of actions for a list of songs, a folder's songs or songs in a
 * playlist, and passes each chosen action on to an IOptionsDialogListener. The public constructors
 * all go through one private constructor, which stores the state and derives a tag from it.
 * onCreatingBase uses the same state to show or hide rows. Each row click dismisses the dialog,
 * calls the listener (or TracksHelper for the favourites playlist) and then logs an analytics
 * event named from the tag and the action. The owner calls setMessage on its own to fill the
 * header text.
 */
package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.helper.FirebaseAnalyticsHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.interfaces.IOptionsDialogListener;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.utility.Utils;

import java.util.List;

public class SongsAndFolderOptionsDialog extends BaseBottomSheetDialog {

    /**
     * Songs every action applies to; the first one supplies the header thumbnail, and ringtone and
     * non-folder details act only when exactly one song is present.
     */
    private List<SongsModel> mSongsList;
    private IOptionsDialogListener mListener;
    /**
     * -1 means no playlist; a positive id reveals the remove-from-playlist row, and the favourites
     * id also hides delete and sends removal to TracksHelper instead of the listener.
     */
    private long mPlaylistId;
    /**
     * Non-null marks a folder dialog: the ringtone row is hidden and details are reported for the
     * whole list together with the folder.
     */
    private FoldersModel mFolderModel;
    /**
     * Prefix for analytics event names, fixed once in the constructor.
     */
    private String mTag;

    /**
     * Plain track list with no playlist or folder, which gives the tag "tracks".
     */
    public SongsAndFolderOptionsDialog(Context context, List<SongsModel> songsList,
                                       IOptionsDialogListener listener) {

        this(context, songsList, listener, -1);
    }

    /**
     * Folder variant; the playlist id stays -1, so the tag becomes "folder".
     */
    public SongsAndFolderOptionsDialog(Context context, List<SongsModel> songsList,
                                       IOptionsDialogListener listener, FoldersModel foldersModel) {

        this(context, songsList, listener, -1, foldersModel);
    }

    /**
     * Playlist variant; passing -1 here behaves exactly like the first constructor.
     */
    public SongsAndFolderOptionsDialog(Context context, List<SongsModel> songsList,
                                       IOptionsDialogListener listener, long playlistId) {

        this(context, songsList, listener, playlistId, null);
    }

    private SongsAndFolderOptionsDialog(Context context, List<SongsModel> songsList,
                                        IOptionsDialogListener listener, long playlistId, FoldersModel foldersModel) {

        super(context);
        mFolderModel = foldersModel;
        mSongsList = songsList;
        mListener = listener;
        mPlaylistId = playlistId;
        setCancelable(true);

        // A folder takes precedence over a playlist id, although the public constructors never
        // pass both. Example: playlistId 7 with no folder gives "playlist_tracks", and so does 0,
        // even though 0 does not reveal the remove row.
        if (mPlaylistId == -1 && mFolderModel == null) {

            mTag = "tracks";

        } else if (mFolderModel != null) {

            mTag = "folder";

        } else {

            mTag = "playlist_tracks";

        }
    }

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {

        // Only positive ids reveal the remove row and its divider; other values leave the layout's
        // own visibility as it is.
        if (mPlaylistId > 0) {

            LinearLayout linearLayout = findViewById(R.id.ll_remove_from_playlist);

            if (linearLayout != null) {

                linearLayout.setVisibility(View.VISIBLE);
            }

            View view = findViewById(R.id.remove_from_playlist_divider);

            if (view != null) {

                view.setVisibility(View.VISIBLE);
            }
        }

        // For favourites the delete row goes, while the remove row from the check above can still
        // be shown.
        if (mPlaylistId == AppConstants.REALM_FAV_PLAYLIST_ID) {

            LinearLayout layout = findViewById(R.id.ll_delete);

            if (layout != null) {

                layout.setVisibility(View.GONE);
            }
        }

        // Ringtone makes no sense for a folder; the divider is hidden together with the row, and
        // only when the row was found.
        if (mFolderModel != null) {

            LinearLayout ringtoneLl = findViewById(R.id.ll_set_ringtone);

            View ringtoneView = findViewById(R.id.view_ringtone_divider);

            if (ringtoneLl != null) {

                ringtoneLl.setVisibility(View.GONE);
                ringtoneView.setVisibility(View.GONE);
            }
        }

        // The header thumbnail comes from the first song's album; an empty list leaves the image
        // view untouched.
        if (mSongsList.size() > 0) {

            ImageView dialogThumbnailIV = findViewById(R.id.iv_dialog_thumbnail);

            SongsModel model = mSongsList.get(0);

            if (dialogThumbnailIV != null) {

                Utils.setThumbnail(getContext(), model.getAlbumId(), dialogThumbnailIV);
            }
        }
    }

    /**
     * Close only dismisses the dialog and logs no analytics event.
     */
    @OnClick(R.id.iv_dialog_close)
    void onClick(ImageView view) {

        switch (view.getId()) {

            case R.id.iv_dialog_close:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Every row runs in the same order: append the action suffix, dismiss, call the listener, then
     * log the event. Example: tag "folder" with delete logs "folder_options_delete". An unmatched
     * id still logs the bare prefix "folder_options_".
     */
    @OnClick({R.id.ll_set_ringtone, R.id.ll_play_next, R.id.ll_details, R.id.ll_add_to_playlist, R.id.ll_add_to_queue, R.id.ll_play_and_clear, R.id.ll_delete, R.id.ll_remove_from_playlist})
    void onClick(LinearLayout layout) {

        StringBuilder builder = new StringBuilder(mTag).append("_").append("options").append("_");

        switch (layout.getId()) {

            case R.id.ll_set_ringtone:
                builder.append("set_ringtone");
                dismiss();

                // With several songs the dialog just closes, but the event is still logged.
                if (!mSongsList.isEmpty() && mSongsList.size() == 1) {

                    mListener.setRingtone(mSongsList.get(0));
                }
                break;

            case R.id.ll_add_to_playlist:
                builder.append("add_to_playlist");
                dismiss();

                mListener.onAddToPlaylist(mSongsList);
                break;

            case R.id.ll_play_next:
                builder.append("play_next");
                dismiss();

                mListener.playNext(mSongsList);
                break;

            case R.id.ll_details:
                builder.append("details");
                dismiss();

                // Folders report the whole list plus the folder; otherwise details need exactly
                // one song, so a multi-song selection only dismisses.
                if (mFolderModel != null) {

                    mListener.details(mSongsList, mFolderModel);

                } else if (mSongsList.size() == 1) {

                    mListener.details(mSongsList.get(0));
                }
                break;

            case R.id.ll_add_to_queue:
                builder.append("add_to_queue");
                dismiss();
                // Both flags false here and both true for play-and-clear below; from this dialog's
                // side that pair is the only difference between the two actions.
                mListener.onAddToQueue(mSongsList, false, false);
                break;

            case R.id.ll_play_and_clear:
                builder.append("play");
                dismiss();
                mListener.onAddToQueue(mSongsList, true, true);
                break;

            case R.id.ll_delete:
                builder.append("delete");
                dismiss();
                mListener.deleteSongs(mSongsList);
                break;

            case R.id.ll_remove_from_playlist:
                builder.append("remove");
                dismiss();

                // Playlist id 1 is handled as the favourites playlist
                if (mPlaylistId == AppConstants.REALM_FAV_PLAYLIST_ID) {

                    // Favourites removal bypasses the listener entirely, so its removeFromPlaylist
                    // is never called for that id.
                    TracksHelper.getInstance().removeFromFavPlaylist(mSongsList);

                } else {

                    mListener.removeFromPlaylist(mPlaylistId, mSongsList);
                }
                break;

            default:
                break;
        }

        // Runs for every row click, even when the ringtone or details branch called nothing.
        FirebaseAnalyticsHelper.getInstance().logEvent(builder.toString());
    }

    /**
     * The title must be non-null because it is upper-cased. It is forced onto one line that
     * scrolls as a marquee, and setSelected(true) is what starts the scrolling. A null subtitle is
     * simply passed to setText.
     */
    public void setMessage(String title, String subTitle) {

        TextView titleTV = findViewById(R.id.tv_dialog_title);

        if (titleTV != null) {

            titleTV.setText(title.toUpperCase());
            titleTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleTV.setSelected(true);
            titleTV.setMaxLines(1);
            titleTV.setSingleLine();
        }

        TextView subTitleTV = findViewById(R.id.tv_dialog_sub_title);

        if (subTitleTV != null) {

            subTitleTV.setText(subTitle);
        }
    }

    @Override
    protected View getContentView() {

        // Inflated without a parent; it must contain every id that the view binding looks up, or
        // binding fails.
        return View.inflate(getContext(), R.layout.custom_options_dialog, null);
    }
}
