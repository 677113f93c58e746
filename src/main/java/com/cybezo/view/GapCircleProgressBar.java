/*
 * Draws a ring with a 50-degree gap on its right side: a full track, a coloured arc covering
 * curSize/maxSize of it, and a "cur/max" label placed near the gap. startAnimation runs a
 * background thread that raises progress from 0 and posts redraws, so the arc and the number grow
 * together; stopAnimation clears that state. The ring's diameter comes from the height spec and
 * the width grows to fit the label.
 */
package com.cybezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class GapCircleProgressBar extends View {
    private Paint progressPaint;
    private Paint progressSecondPaint;
    int progressColor = Color.parseColor("#00cf72");
    int progressSecondColor = Color.parseColor("#d3d4d5");
    int textColor = Color.parseColor("#8894a1");
    int textSecondColor = Color.parseColor("#d3d4d5");
    int strokeWidth = 5;
    private int curSize = 100;
    private int maxSize = 999999;
    private int textSize = 30;

    private Paint textPaint;
    private Paint textSecondPaint;

    private int viewSize;

    /**
     * Arcs start at half the gap, 25 degrees, so the gap is centred on angle 0, and fullSweep is
     * the 310 degrees the track covers.
     */
    final int startOffset = 50;
    final int fullSweep = 360 - startOffset;
    int progress = 0;
    int progressTotal = 0;
    int stepDelay = 50;
    final int DURATION = 600;
    int stepSize = 1;
    private boolean animating = false;
    private Thread animThread = null;

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GapCircleProgressBar, defStyleAttr, defStyleRes);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.GapCircleProgressBar_strokeWidth, strokeWidth);
            textSize = ta.getDimensionPixelSize(R.styleable.GapCircleProgressBar_textSize, textSize);
            textColor = ta.getColor(R.styleable.GapCircleProgressBar_textColor, textColor);
            textSecondColor = ta.getColor(R.styleable.GapCircleProgressBar_textSecondColor, textSecondColor);
            progressColor = ta.getColor(R.styleable.GapCircleProgressBar_progressColor, progressColor);
            progressSecondColor = ta.getColor(R.styleable.GapCircleProgressBar_progressSecondColor, progressSecondColor);
            // A missing curSize or maxSize attribute yields 0, not the field default; maxSize 0
            // then fills the ring whenever curSize > 0 and shows "/0".
            curSize = ta.getInt(R.styleable.GapCircleProgressBar_curSize, 0);
            maxSize = ta.getInt(R.styleable.GapCircleProgressBar_maxSize, 0);
            ta.recycle();
        }
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        // The copy keeps stroke width, style and anti-aliasing and differs only in colour;
        // likewise textSecondPaint draws only the "/max" part.
        progressSecondPaint = new Paint(progressPaint);
        progressSecondPaint.setColor(progressSecondColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textSecondPaint = new Paint(textPaint);
        textSecondPaint.setColor(textSecondColor);

    }

    public GapCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Width depends on the label, so a layout pass is requested, not just a redraw.
     */
    public void setCurAndMaxSize(int curSize, int maxSize) {
        this.curSize = curSize;
        this.maxSize = maxSize;
        requestLayout();
    }

    public GapCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, -1);
    }

    public GapCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, -1, -1);
    }

    public GapCircleProgressBar(Context context) {
        super(context);
        initAttributes(context, null, -1, -1);
    }

    /**
     * While animating, scales curSize by the share of progress done: progress 62 of 155 shows 0.4
     * × curSize. onMeasure passes false so the width fits the final number.
     */
    private String getCurrentText(boolean animStage) {
        int curShow = this.curSize;
        if (animStage && animating) {
            curShow = (int) ((progress * 1.0f / progressTotal) * curSize);
        }
        return String.valueOf(curShow);
    }

    /**
     * A negative maxSize, such as the -1 from setProgress, hides the denominator.
     */
    private String getSecondText() {
        return (maxSize > -1 ? "/" + String.valueOf(maxSize) : "");
    }

    private String getProgressText(boolean animStage) {
        return getCurrentText(animStage) + getSecondText();
    }

    public void startAnimation() {
        stopAnimation();
        // Same ratio rule as onDraw; a zero or negative result returns early, leaving the static
        // bar that stopAnimation just restored. Call on the UI thread, since stopAnimation
        // invalidates.
        float ratio = 1;
        try {
            if (maxSize > 0) {
                ratio = curSize * 1.0f / maxSize;
            } else if (curSize <= 0) {
                ratio = 0;
            }
        } catch (Exception e) {
            ratio = 0;
        }
        if (ratio <= 0) return;
        progressTotal = (int) (ratio * fullSweep);
        // too small a ratio leaves no step to animate
        if (progressTotal <= 0) return;
        progress = 0;
        animating = true;
        // Integer division spreads about DURATION ms over the sweep. Ratio 0.1: total 31,
        // stepDelay 19, stepSize 1, so 31 sleeps of 19 ms. Ratio 1: total 310, stepDelay 1,
        // stepSize 5, so 62 sleeps of 5 ms.
        stepDelay = DURATION / progressTotal;
        if (5 > stepDelay) {
            stepSize = (int) (5 * 1.0f / stepDelay);
        } else if (5 == stepDelay) {
            stepSize = 1;
        } else {
            stepSize = 1;
        }
        animThread = new Thread() {
            public void run() {
                // An interrupt during sleep ends the thread through the catch without posting a
                // reset, because stopAnimation has already done it.
                while (progress < progressTotal && !isInterrupted()) {
                    // postInvalidate since this is off the UI thread; the first frame therefore
                    // shows progress 0.
                    postInvalidate();
                    try {
                        Thread.sleep(stepDelay * stepSize);
                    } catch (InterruptedException e) {
                        return;
                    }
                    progress += stepSize;
                }
                // The final reset is posted because stopAnimation calls invalidate, which belongs
                // on the UI thread. It is skipped once a newer animation has replaced this one.
                final Thread finished = this;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (animThread == finished) {
                            stopAnimation();
                        }
                    }
                });
            }
        };
        animThread.start();
    }

    public void stopAnimation() {
        if (animThread != null) {
            animThread.interrupt();
        }
        animThread = null;
        progress = 0;
        progressTotal = 0;
        animating = false;
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ratio = 0;
        if (maxSize > 0) {
            ratio = curSize * 1.0f / maxSize;
        } else if (curSize > 0) {
            ratio = 1;
        }
        // progress is already in degrees, so dividing by fullSweep gives the drawn fraction.
        if (animating) ratio = progress * 1.0f / fullSweep;
        float radius = (viewSize - strokeWidth * 2) / 2f;
        // gapWidth is how far the gap's ends sit left of the circle's rightmost point, radius × (1
        // − cos 25°); viewSize 100 and stroke 5 give radius 45 and gapWidth about 4.2.
        double gapWidth = radius - radius * Math.cos(Math.toRadians(startOffset / 2f));

        RectF oval = new RectF(strokeWidth, strokeWidth, viewSize - strokeWidth, viewSize - strokeWidth);
        canvas.drawArc(oval, startOffset / 2, fullSweep, false, progressSecondPaint);

        // Ends where the track ends, 25 + 310 = 335 degrees, and reaches back by fullSweep ×
        // ratio, so it grows from the upper edge of the gap.
        canvas.drawArc(oval, startOffset / 2 + fullSweep - fullSweep * ratio, fullSweep * ratio, false, progressPaint);

        float progressWidth = textPaint.measureText(getProgressText(true));
        float textStartX = (float) gapWidth * 3;
        // Right-aligned to end gapWidth before x = viewSize when it fits with 4 × gapWidth to
        // spare; otherwise it starts at 3 × gapWidth, the margin onMeasure reserves.
        if (progressWidth + 4 * gapWidth < viewSize) {
            textStartX = (float) (viewSize - progressWidth - gapWidth);
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // ascent is negative, hence abs; this centres the glyphs between ascent and descent on the
        // view's height.
        float baseY = (Math.abs(fontMetrics.ascent) - (fontMetrics.descent)) / 2 + getHeight() / 2;
        // Drawn in two pieces so "/max" can take the second colour, starting right after the
        // measured current number.
        String currentText = getCurrentText(true);
        String secondText = getSecondText();
        canvas.drawText(currentText, textStartX, baseY, textPaint);
        if (!TextUtils.isEmpty(secondText)) {
            canvas.drawText(secondText, textStartX + textPaint.measureText(currentText), baseY, textSecondPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewSize = MeasureSpec.getSize(heightMeasureSpec);
        float radius = (viewSize - strokeWidth * 2) / 2f;
        double gapWidth = radius - radius * Math.cos(Math.toRadians(startOffset / 2f));
        // Width is the larger of the diameter and 3 × gapWidth plus the final label, then
        // resolveSize applies the width spec.
        int defaultWidth = (int) (gapWidth * 3 + textPaint.measureText(getProgressText(false)));
        setMeasuredDimension(resolveSize(defaultWidth <= viewSize ? viewSize : defaultWidth, widthMeasureSpec), heightMeasureSpec);
    }

    public void setProgress(int progress) {
        // A bare number: maxSize -1 hides the denominator and, with curSize above 0, fills the
        // whole track.
        setCurAndMaxSize(progress, -1);
    }

    public int getCurSize() {
        return curSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(this.progressColor);
        // postInvalidate lets the colour setters run from any thread.
        postInvalidate();
    }

    public void setProgressColorRes(int res) {
        setProgressColor(ContextCompat.getColor(getContext(), res));
    }

    public int getProgressSecondColor() {
        return progressSecondColor;
    }

    public void setProgressSecondColor(int progressSecondColor) {
        this.progressSecondColor = progressSecondColor;
        progressSecondPaint.setColor(this.progressSecondColor);
        postInvalidate();
    }

    public void setProgressSecondColorRes(int res) {
        setProgressSecondColor(ContextCompat.getColor(getContext(), res));
    }
}
