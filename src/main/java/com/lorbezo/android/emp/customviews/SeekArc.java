/*
 * Draws a 270-degree seek arc and turns touches on it into progress. onSizeChanged fills mArcRect,
 * and both onDraw and the touch code read it, so neither has a real arc until the view has been
 * sized. setProgress and touches both go through updateProgress, which keeps the progress within
 * 0..mMax. The listener hears only real changes, and fromUser tells it which kind. A touch is
 * tracked from an ACTION_DOWN on the arc until UP or CANCEL, with start and stop callbacks around
 * the progress updates.
 */
package com.lorbezo.android.emp.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorbezo.android.emp.R;

/**
 * A seek control drawn as an arc open at the bottom: the track, the played part up to the
 * progress and a thumb at its end. Touching the arc moves the progress to the touched point.
 */
public class SeekArc extends View {
    /**
     * Degrees clockwise from three o'clock; the arc runs from the lower left round the top to the
     * lower right.
     */
    private static final float START_ANGLE = 135f;
    /**
     * The arc covers 270 of 360 degrees, which leaves a 90-degree gap from 45 to 135 degrees,
     * centred straight down.
     */
    private static final float SWEEP_ANGLE = 270f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mThumbRadius;
    /**
     * Defaults to 100; setMax keeps it at zero or above.
     */
    private int mMax = 100;
    private int mProgress;
    private OnSeekArcChangeListener mListener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = getResources().getDimension(R.dimen.playback_seek_arc_width);
        // The thumb is three stroke widths across (radius 1.5 widths). onSizeChanged insets the
        // arc by this radius so the thumb stays inside the view.
        mThumbRadius = width * 1.5f;

        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(width);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.playback_seek_arc_track));

        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(width);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.playback_seek_arc_progress));

        mThumbPaint.setColor(ContextCompat.getColor(context, R.color.playback_seek_arc_progress));
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        // A negative max becomes 0. A progress above the new max is lowered to it directly, which
        // redraws but does not notify the listener, unlike updateProgress.
        mMax = Math.max(max, 0);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Clamps the value to 0..mMax; for example, 150 with a max of 100 becomes 100. If the
        // clamped value equals the current one, there is no redraw and no callback.
        progress = Math.max(0, Math.min(progress, mMax));
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits a centred square to the shorter side, shrunk by the thumb radius. For example, a
        // 400x300 view with a 12px thumb gets radius 138, centred at (200,150).
        float radius = Math.min(w, h) / 2f - mThumbRadius;
        mArcRect.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress maps linearly onto the sweep, so 25 of 100 gives 67.5 degrees. With a max of 0
        // the played arc is empty instead of having a NaN sweep.
        float progressSweep = mMax > 0 ? SWEEP_ANGLE * mProgress / mMax : 0f;
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        canvas.drawArc(mArcRect, START_ANGLE, progressSweep, false, mProgressPaint);

        // Places the thumb at the end of the played arc. Because screen y points down, angles grow
        // clockwise, and cos and sin give a point on the arc's centre line.
        double thumbAngle = Math.toRadians(START_ANGLE + progressSweep);
        float radius = mArcRect.width() / 2f;
        canvas.drawCircle((float) (mArcRect.centerX() + radius * Math.cos(thumbAngle)),
                (float) (mArcRect.centerY() + radius * Math.sin(thumbAngle)), mThumbRadius, mThumbPaint);
    }

    /**
     * A touch has to start on the arc; from then on the progress follows it until it is lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float distance = (float) Math.hypot(event.getX() - mArcRect.centerX(), event.getY() - mArcRect.centerY());
                // Accepts the press only within three thumb radii of the arc's centre line,
                // measured radially. Returning false for a DOWN means the view gets no further
                // events from that gesture.
                if (Math.abs(distance - mArcRect.width() / 2f) > mThumbRadius * 3) {
                    return false;
                }
                // Keeps the bottom sheet and the lists around from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                // The lift position is applied before the stop callback, so the listener sees the
                // final progress.
                updateOnTouch(event);
                stopTracking();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel keeps the last progress and only ends tracking.
                stopTracking();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void stopTracking() {
        setPressed(false);
        if (mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
    }

    /**
     * A touch in the open part at the bottom goes to the nearer end of the arc.
     */
    private void updateOnTouch(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getY() - mArcRect.centerY(), event.getX() - mArcRect.centerX()));
        // Converts the touch angle into degrees past the start, in 0..360. atan2 returns -180..180
        // and Java's % keeps the sign, so adding 720 keeps the operand positive. For example,
        // straight up is -90 degrees, which gives (-90-135+720)%360 = 135, the middle of the arc.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE) {
            // Values past 270 lie in the bottom gap. Above 315 the touch is nearer the start, so
            // it snaps to 0; otherwise it snaps to the end of the sweep.
            fromStart = fromStart > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        // Rounds the fraction of the sweep to a whole step; for example, 135 of 270 degrees with a
        // max of 100 gives 50. The change is marked as coming from the user.
        updateProgress((int) Math.round(fromStart / SWEEP_ANGLE * mMax), true);
    }

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }
}
