/*
 * A plain view that paints its whole area with the fill colour only while the public state field
 * is 2. In any other state it draws nothing, so whatever lies behind it shows through. The stored
 * state listener is not called by any code here.
 */
package com.bramerel.photopdfscanner.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The background of the QR screen, filled with its colour once revealed (state 2).
 */
public class RevealBackgroundView extends View {

    private final Paint fillPaint = new Paint();
    private OnStateChangeListener onStateChangeListener;
    public int state = 0;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Setting state alone does not redraw the view, so the fill appears only at the next draw.
        if (state == 2) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        }
    }

    public interface OnStateChangeListener {
        default void onStateChange(int state) {
        }
    }
}
