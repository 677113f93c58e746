package com.cybezo.opencv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.cybezo.opencv.model.PointD;
import com.cybezo.opencv.model.ScanInfo;

import java.util.List;

/**
 * The magnifier of corner adjustment: while a corner is dragged, a round, enlarged piece of the
 * page's picture around it, with the edges to the corners it is joined to, in the top left corner
 * inside the padding. It covers the window and lets touches through.
 */
public class DotZoomView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float radius;
    private volatile ScanInfo scanInfo;
    private volatile Bitmap bitmap;
    private PointD point;
    private List<PointD> affectedPoints;

    public DotZoomView(Context context) {
        super(context);
        radius = 56 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The page and its picture, scaled from the page's picture file; (null, null) lets them go. May
     * be called from any thread.
     */
    public void setScanInfo(ScanInfo scanInfo, Bitmap bitmap) {
        this.scanInfo = scanInfo;
        this.bitmap = bitmap;
        postInvalidate();
    }

    /**
     * Shows the corner at point, joined to affectedPoints; a null point hides the magnifier.
     */
    public void showDot(PointD point, List<PointD> affectedPoints) {
        this.point = point;
        this.affectedPoints = affectedPoints;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ScanInfo info = scanInfo;
        Bitmap shown = bitmap;
        if (point == null || info == null || shown == null) {
            return;
        }
        // picture pixels per page unit, and screen pixels per picture pixel in the magnifier
        float toBitmap = (float) (shown.getWidth() / info.getSize().width);
        float zoom = radius * 4 / shown.getWidth();
        float centerX = getPaddingLeft() + radius * 1.2f, centerY = getPaddingTop() + radius * 1.2f;
        Path circle = new Path();
        circle.addCircle(centerX, centerY, radius, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(circle);
        canvas.drawColor(Color.DKGRAY);
        canvas.translate(centerX, centerY);
        canvas.rotate(info.getAngle().getValue());
        canvas.scale(zoom, zoom);
        canvas.translate((float) -point.coordX * toBitmap, (float) -point.coordY * toBitmap);
        canvas.drawBitmap(shown, 0, 0, paint);
        paint.setColor(Color.rgb(30, 144, 255));
        paint.setStrokeWidth(paint.getStrokeWidth() / zoom);
        for (PointD other : affectedPoints) {
            canvas.drawLine((float) point.coordX * toBitmap, (float) point.coordY * toBitmap,
                    (float) other.coordX * toBitmap, (float) other.coordY * toBitmap, paint);
        }
        paint.setStrokeWidth(paint.getStrokeWidth() * zoom);
        canvas.restore();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawPath(circle, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
