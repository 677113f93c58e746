package com.cybezo.opencv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap turned clockwise by an angle, centred and scaled to fit the view, or to fill it
 * with CENTER_CROP. Its setters may be called from any thread.
 */
public class PreviewImageView extends View {

    public enum ScaleType {
        FIT_CENTER, CENTER_CROP
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private volatile Bitmap bitmap;
    private volatile int rotateAngle;
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Maps content of the given size, turned clockwise by angle around its centre, onto the middle
     * of a view of the given size, scaled to fit it, or to fill it when crop is set.
     */
    static Matrix createMatrix(double width, double height, int angle, int viewWidth, int viewHeight, boolean crop) {
        boolean turned = angle % 180 != 0;
        float scaleX = (float) (viewWidth / (turned ? height : width));
        float scaleY = (float) (viewHeight / (turned ? width : height));
        float scale = crop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.postTranslate((float) -width / 2, (float) -height / 2);
        matrix.postRotate(angle);
        matrix.postScale(scale, scale);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = bitmap;
        if (shown != null && !shown.isRecycled()) {
            canvas.drawBitmap(shown, createMatrix(shown.getWidth(), shown.getHeight(), rotateAngle, getWidth(), getHeight(),
                    scaleType == ScaleType.CENTER_CROP), paint);
        }
    }
}
