// Stand-in for the scan library's crop polygon: a View drawing four draggable corner handles joined by lines.
package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Points are in content coordinates: the view's padding is the margin around them. */
public class PolygonView extends View {

    private Map<Integer, PointF> points = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dragged = -1;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff3f51b5);
        paint.setStrokeWidth(4);
    }

    /** The points keyed by quarter, as getOrderedPoints keys them: two corners in one quarter give fewer than four. */
    public Map<Integer, PointF> getPoints() {
        return getOrderedPoints(new ArrayList<>(points.values()));
    }

    public void setPoints(Map<Integer, PointF> points) {
        this.points = points;
        invalidate();
    }

    /** Keys the points by corner around their centroid: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    public static Map<Integer, PointF> getOrderedPoints(List<PointF> list) {
        float cx = 0, cy = 0;
        for (PointF p : list) {
            cx += p.x / list.size();
            cy += p.y / list.size();
        }
        Map<Integer, PointF> map = new HashMap<>();
        for (PointF p : list) {
            map.put((p.x < cx ? 0 : 1) + (p.y < cy ? 0 : 2), p);
        }
        return map;
    }

    /** True when there are four points, each strictly in its own quadrant around their centroid. */
    public static boolean isValidShape(Map<Integer, PointF> map) {
        if (map.size() != 4) {
            return false;
        }
        float cx = 0, cy = 0;
        for (PointF p : map.values()) {
            cx += p.x / 4;
            cy += p.y / 4;
        }
        for (int k = 0; k < 4; k++) {
            PointF p = map.get(k);
            if (p == null || (p.x < cx) != (k % 2 == 0) || (p.y < cy) != (k < 2) || p.x == cx || p.y == cy) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() != 4) {
            return;
        }
        int[][] edges = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int[] e : edges) {
            PointF p = points.get(e[0]), q = points.get(e[1]);
            canvas.drawLine(p.x + getPaddingLeft(), p.y + getPaddingTop(), q.x + getPaddingLeft(), q.y + getPaddingTop(), paint);
        }
        for (PointF p : points.values()) {
            canvas.drawCircle(p.x + getPaddingLeft(), p.y + getPaddingTop(), 16, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getPaddingLeft(), y = event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = -1;
                float best = Float.MAX_VALUE;
                for (Map.Entry<Integer, PointF> e : points.entrySet()) {
                    float d = (float) Math.hypot(e.getValue().x - x, e.getValue().y - y);
                    if (d < best) {
                        best = d;
                        dragged = e.getKey();
                    }
                }
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    float maxX = getWidth() - getPaddingLeft() - getPaddingRight();
                    float maxY = getHeight() - getPaddingTop() - getPaddingBottom();
                    points.get(dragged).set(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
                    invalidate();
                }
                return true;
            default:
                dragged = -1;
                return true;
        }
    }
}
