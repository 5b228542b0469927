/*
 * Shows a non-cancelable progress dialog for a song export, with a bar, a percentage, a done/total
 * count and the current song name. Callers first set the total with setTotalProgressCount. They
 * then report each completed count through setProgress, which moves the bar and rewrites both
 * texts from the shared mTotalProgressCount. All views come from
 * ExportingSongsProgressDialog_ViewBinding, so none of these methods work before binding.
 */
package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lorbezo.android.emp.R;

import java.util.Locale;

public class ExportingSongsProgressDialog extends BaseDialog {

    /**
     * Stays 0 until setTotalProgressCount runs, and setProgress divides by it.
     */
    private int mTotalProgressCount;
    private final String FORMAT_EXPORT_PROGRESS = "%d/%d";
    private final String FORMAT_EXPORT_PERCENTAGE = "%d%%";

    public ExportingSongsProgressDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
    }

    public void setExportSongName(String songName) {
        mExportSongNameTV.setText(songName);
    }

    private void setExportedSongsCount(String count) {
        mExportedSongsCountTV.setText(count);
    }

    /**
     * Used for setup exporting progress of multiple items
     *
     * @param progress number of each item on completion
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // Float division keeps the fraction until the cast truncates it: progress 3 of 8 gives
        // 0.375 * 100 = 37.5, shown as 37% with the count 3/8. With a total of 0, progress 0 gives
        // NaN, which is cast to 0. Any other progress gives Infinity, which is cast to
        // Integer.MAX_VALUE.
        int percentage = (int) ((progress / (float) mTotalProgressCount) * 100);
        mPercentageTV.setText(String.format(Locale.getDefault(),
                FORMAT_EXPORT_PERCENTAGE, percentage));
        setExportedSongsCount(String.format(Locale.getDefault(), FORMAT_EXPORT_PROGRESS, progress, mTotalProgressCount));
    }

    @BindView(R.id.tv_percentage)
    TextView mPercentageTV;

    @Override
    protected int getContentView() {
        return R.layout.custom_export_songs_progress_dialog;
    }

    @BindView(R.id.pb_songs_exported)
    ProgressBar mProgressBar;

    @BindView(R.id.tv_export_song)
    TextView mExportSongNameTV;

    @BindView(R.id.tv_export_song_count)
    TextView mExportedSongsCountTV;


    /**
     * Used for set total progress count(max)
     * @param totalProgressCount integer
     */
    public void setTotalProgressCount(int totalProgressCount) {
        // SRC_IN keeps the drawable's shape but paints it in the tab indicator colour. The bar's
        // max is set to the same total that the percentage uses, so the bar and the text share one
        // scale.
        mProgressBar.getProgressDrawable()
                .setColorFilter(ContextCompat.getColor(getContext(), R.color.colorTabIndicator), PorterDuff.Mode.SRC_IN);
        this.mTotalProgressCount = totalProgressCount;
        mProgressBar.setMax(mTotalProgressCount);
    }
}
