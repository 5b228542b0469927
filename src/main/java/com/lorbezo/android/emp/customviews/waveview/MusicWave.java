/*
 * Draws the last captured waveform as a connected line across the full width, centred vertically.
 * updateVisualizer only stores the array and asks for a redraw. onDraw turns each pair of
 * neighbouring samples into one line segment and reuses mPoints when it is large enough.
 */
package com.lorbezo.android.emp.customviews.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lorbezo.android.emp.R;

/**
 * Draws the last wave form captured from the playing song as a line across the view.
 */
public class MusicWave extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] mBytes;
    private float[] mPoints;

    public MusicWave(Context context) {
        this(context, null);
    }

    public MusicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.playback_wave_stroke_width));
        mPaint.setColor(ContextCompat.getColor(context, R.color.playback_wave));
    }

    /**
     * @param bytes 8-bit unsigned samples as a Visualizer captures them, 128 being silence
     */
    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least two samples are needed to make one segment.
        if (mBytes == null || mBytes.length < 2) {
            return;
        }
        // The buffer only ever grows. A shorter capture reuses the larger array, and drawLines is
        // told how many values are in use.
        if (mPoints == null || mPoints.length < (mBytes.length - 1) * 4) {
            mPoints = new float[(mBytes.length - 1) * 4];
        }

        float width = getWidth();
        float half = getHeight() / 2f;
        for (int i = 0; i < mBytes.length - 1; i++) {
            mPoints[i * 4] = width * i / (mBytes.length - 1);
            // Adding 128 and casting back to a signed byte centres the unsigned samples on zero. A
            // sample of 128 maps to 0 (the middle), 255 maps to 127 (near the bottom) and 0 maps
            // to -128 (the top).
            mPoints[i * 4 + 1] = half + ((byte) (mBytes[i] + 128)) * half / 128;
            mPoints[i * 4 + 2] = width * (i + 1) / (mBytes.length - 1);
            mPoints[i * 4 + 3] = half + ((byte) (mBytes[i + 1] + 128)) * half / 128;
        }
        canvas.drawLines(mPoints, 0, (mBytes.length - 1) * 4, mPaint);
    }
}
