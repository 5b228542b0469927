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
import com.lorbezo.android.emp.helper.FirebaseAnalyticsHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet menu for one song in the current queue. Each option hands the song back to the
 * listener and logs an analytics event.
 */
public class CurrentQueueDialog extends BaseBottomSheetDialog {
    private SongsModel mSelectedSong;
    private ICurrentQueueDialogCallbackListener mListener;
    private int mSongPosition;
    private int mFilterSongPosition;

    /**
     * Constructor for dialog
     *
     * @param context
     * @param song
     * @param listener
     * @param position
     * @param filterListPosition
     */
    public CurrentQueueDialog(Context context, SongsModel song,
                              ICurrentQueueDialogCallbackListener listener, int position, int filterListPosition) {
        super(context);
        this.mSelectedSong = song;
        this.mListener = listener;
        this.mSongPosition = position;
        // The position in the filtered list is kept apart from the full-queue position, so the
        // listener can update both lists.
        this.mFilterSongPosition = filterListPosition;
        setCancelable(true);
    }

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        ImageView dialogThumbnailIV = findViewById(R.id.iv_dialog_thumbnail);
        if (dialogThumbnailIV != null) {
            // Assumes mSelectedSong is non-null; only the view is checked.
            Utils.setThumbnail(getContext(), mSelectedSong.getAlbumId(), dialogThumbnailIV);
        }
    }

    /**
     * Interface for providing dialog callbacks
     */
    public interface ICurrentQueueDialogCallbackListener {

        /**
         * on removing any song
         *
         * @param song               Song to be removed
         * @param songPosition       Song POS
         * @param filterListPosition position
         */
        void onSongRemove(SongsModel song, int songPosition, int filterListPosition);

        /**
         * on adding any song to playlist
         *
         * @param song Song to be added to playlist
         */
        void onAddToPlaylist(SongsModel song);

        /**
         * on Deleting songs
         *
         * @param song Songs to be deleted
         */
        void deleteSongs(List<SongsModel> songsList);

        /**
         * on getting details
         *
         * @param song Song for getting details
         */
        void details(SongsModel song);
    }

    /**
     * Handles the close button click
     *
     * @param imageView
     */
    @OnClick(R.id.iv_dialog_close)
    void onClick(ImageView imageView) {
        switch (imageView.getId()) {
            case R.id.iv_dialog_close:
                dismiss();
                break;
        }
    }

    /**
     * Handles clicks on the option rows and logs the chosen action
     *
     * @param linearLayout
     */
    @OnClick({R.id.ll_remove, R.id.ll_delete,
            R.id.ll_add_to_playlist, R.id.ll_details})
    void onClick(LinearLayout linearLayout) {

        // The event name is built as "current_queue_options_" plus the action, for example
        // "current_queue_options_delete".
        StringBuilder builder = new StringBuilder("current_queue")
                .append("_")
                .append("options")
                .append("_");

        switch (linearLayout.getId()) {
            case R.id.ll_remove:
                builder.append("remove");
                mListener.onSongRemove(mSelectedSong, mSongPosition, mFilterSongPosition);
                dismiss();
                break;
            case R.id.ll_add_to_playlist:
                builder.append("add_to_playlist");
                mListener.onAddToPlaylist(mSelectedSong);
                dismiss();
                break;
            case R.id.ll_delete:
                builder.append("delete");
                // For delete and details the dialog is dismissed before the listener runs. For
                // remove and add-to-playlist it is dismissed after.
                dismiss();
                // The listener takes a list so the same delete path can serve many songs; here it
                // holds exactly one.
                List<SongsModel> list = new ArrayList<>(1);
                list.add(mSelectedSong);
                mListener.deleteSongs(list);
                break;
            case R.id.ll_details:
                builder.append("details");
                dismiss();
                mListener.details(mSelectedSong);
                break;
        }
        // Logged for every bound row. The switch covers all four ids, so the event name always has
        // an action suffix.
        FirebaseAnalyticsHelper.getInstance().logEvent(builder.toString());
    }

    /**
     * Sets the title and subtitle of the dialog
     *
     * @param title
     * @param subTitle
     */
    public void setMessage(String title, String subTitle) {
        TextView titleTV = findViewById(R.id.tv_dialog_title);
        if (titleTV != null) {
            // Upper-cases the title in the default locale. The marquee needs single-line text and
            // a selected view to scroll.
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
        return View.inflate(getContext(), R.layout.custom_current_queue_dialog, null);
    }
}
