/*
 * Keeps a working list of the page's four corners in page units, maps them to view pixels through
 * the matrix from PreviewImageView.createMatrix, and draws the closed outline with a dot at each
 * corner. A touch down picks the nearest corner within the touch radius. Each move maps the finger
 * back through the inverted matrix, clamps it inside the page, and reports the corner and its two
 * neighbours to the listener; up or cancel reports nulls. getModifiedPoints hands the result back
 * as a new list.
 */
package com.cybezo.opencv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.opencv.model.PointD;
import com.cybezo.opencv.model.ScanInfo;

import org.opencv.core.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows a page's four corners over its picture, placed as a PreviewImageView of the same bounds
 * shows the picture, and lets the user drag them. The points are measured in the page's size.
 */
public class DotModifyView extends View {

    public interface OnDotChangeListener {
        /**
         * A corner moved to point; affectedPoints are the corners joined to it. Both are null when
         * the drag ends.
         */
        void onDotChange(PointD point, List<PointD> affectedPoints);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private OnDotChangeListener onDotChangeListener;
    /**
     * setScanInfo may run off the main thread, so size, angle and points are volatile and points
     * is replaced as a whole list.
     */
    private volatile Size size;
    private volatile int angle;
    private volatile List<PointD> points = new ArrayList<>();
    /**
     * Index of the corner being dragged, or -1 when there is none.
     */
    private int dragged = -1;

    public DotModifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 32 dp hit radius in pixels; the drawn dots use a third of it.
        touchRadius = 32 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(30, 144, 255));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnDotChangeListener(OnDotChangeListener onDotChangeListener) {
        this.onDotChangeListener = onDotChangeListener;
    }

    /**
     * Shows the page's corners, or the corners of the whole picture when it is not cropped. May be
     * called from any thread.
     */
    public void setScanInfo(ScanInfo scanInfo) {
        Size pageSize = scanInfo.getSize();
        List<PointD> corners = new ArrayList<>();
        if (scanInfo.getPointInfo() == null || scanInfo.isCropSkipped()) {
            // Without corners, the whole page rectangle is used, listed clockwise from top-left,
            // which is the order the neighbour lookup in onTouchEvent needs.
            corners.addAll(Arrays.asList(new PointD(0, 0), new PointD(pageSize.width, 0),
                    new PointD(pageSize.width, pageSize.height), new PointD(0, pageSize.height)));
        } else {
            for (PointD point : scanInfo.getPointInfo().getPoints()) {
                // The drag code changes these points in place, so each one is taken through
                // copy().
                corners.add(point.copy());
            }
        }
        angle = scanInfo.getAngle().getValue();
        points = corners;
        // size is set last, because onDraw and onTouchEvent only test size, so points and angle
        // must already be in place when it becomes non-null.
        size = pageSize;
        postInvalidate();
    }

    public List<PointD> getModifiedPoints() {
        List<PointD> result = new ArrayList<>();
        for (PointD point : points) {
            result.add(point.copy());
        }
        return result;
    }

    private Matrix toView() {
        // Rebuilt on every call from the current size, angle and view dimensions, so it follows
        // layout changes.
        return PreviewImageView.createMatrix(size.width, size.height, angle, getWidth(), getHeight(), false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (size == null) {
            return;
        }
        // The list is read once, so a concurrent setScanInfo cannot swap it in the middle of a
        // draw.
        List<PointD> shown = points;
        float[] xy = new float[shown.size() * 2];
        for (int i = 0; i < shown.size(); i++) {
            xy[2 * i] = (float) shown.get(i).coordX;
            xy[2 * i + 1] = (float) shown.get(i).coordY;
        }
        toView().mapPoints(xy);
        for (int i = 0; i < shown.size(); i++) {
            // The index wraps to 0, so the last corner is joined to the first and the outline
            // closes.
            int next = (i + 1) % shown.size();
            canvas.drawLine(xy[2 * i], xy[2 * i + 1], xy[2 * next], xy[2 * next + 1], paint);
            canvas.drawCircle(xy[2 * i], xy[2 * i + 1], touchRadius / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (size == null) {
            return false;
        }
        float[] touch = {event.getX(), event.getY()};
        Matrix toSize = new Matrix();
        // The inverse matrix turns view pixels back into page units.
        toView().invert(toSize);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = -1;
            // Starting at the radius means only corners inside it can be picked, and the closest
            // one wins, e.g. corners 10 px and 20 px away pick the first.
            float nearest = touchRadius;
            for (int i = 0; i < points.size(); i++) {
                float[] xy = {(float) points.get(i).coordX, (float) points.get(i).coordY};
                toView().mapPoints(xy);
                float distance = (float) Math.hypot(xy[0] - touch[0], xy[1] - touch[1]);
                if (distance <= nearest) {
                    nearest = distance;
                    dragged = i;
                }
            }
            // With no corner hit it returns false, so the rest of the gesture is not delivered
            // here.
            return dragged >= 0;
        }
        if (dragged < 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            toSize.mapPoints(touch);
            PointD point = points.get(dragged);
            // The finger position is clamped to the page, e.g. x = -15 becomes 0.
            point.coordX = Math.max(0, Math.min(size.width, touch[0]));
            point.coordY = Math.max(0, Math.min(size.height, touch[1]));
            if (onDotChangeListener != null) {
                // (dragged + 3) % 4 and (dragged + 1) % 4 are the previous and next corners, e.g.
                // dragging corner 0 reports corners 3 and 1; this relies on exactly four points.
                onDotChangeListener.onDotChange(point, Arrays.asList(points.get((dragged + 3) % 4), points.get((dragged + 1) % 4)));
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragged = -1;
            if (onDotChangeListener != null) {
                onDotChangeListener.onDotChange(null, null);
            }
        }
        invalidate();
        return true;
    }
}
