/*
 * Decodes a GIF resource into a Movie and loops it, picking each frame from the time elapsed since
 * the first draw. setMovieResource resets the start time and requests a new layout and a redraw.
 * onMeasure sizes the view to the GIF, and onDraw keeps scheduling itself while the view is
 * visible.
 */
package com.norbenia.projectframe.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 循环播放GIF资源的View
 */
public class GifView extends View {

    private Movie movie;
    /**
     * A value of 0 means playback has not started; the next onDraw sets it to the current uptime.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Plays the GIF of a raw or drawable resource from its first frame.
     */
    public void setMovieResource(int resId) {
        // Movie is drawn by software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        movieStart = 0;
        // A new layout is requested because the measured size depends on the GIF's dimensions.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // The modulo loops playback: with a duration of 1000 ms and 2500 ms elapsed, the frame at
        // 500 ms is shown. A duration of 0 always shows the first frame.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        // Fits the frame into the view, centred, keeping its aspect ratio.
        float scale = movie.width() > 0 && movie.height() > 0
                ? Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height()) : 1f;
        // Centres the scaled frame. A 100x100 GIF in a 200x100 view gives a scale of 1 and an x
        // offset of 50.
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        // The next frame is scheduled only while the view is visible, so a hidden view stops its
        // loop.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
