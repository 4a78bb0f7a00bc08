/*
 * Clips the image view's drawing to a rectangle with rounded corners before the normal image
 * drawing runs.
 */
package com.bramerel.photopdfscanner.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners.
 */
public class RoundImageView extends ImageView {

    private final Path clip = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 8 dp in pixels, e.g. 16 px at density 2. The path is rebuilt on every
        // draw, so it follows size changes.
        float radius = getResources().getDisplayMetrics().density * 8;
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // The clip has to be set before super.onDraw, which then draws the image inside it.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
