/*
 * Draws a filled badge with optional centred text: a circle when the view is no wider than tall,
 * otherwise a pill of two end circles joined by a rectangle. Colours, text size and text come from
 * XML attributes or setters, and onMeasure sizes the width to the text plus horizontal padding but
 * never below the height.
 */
package com.cybezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {

    private TextPaint textPaint;
    private Paint circlePaint;

    /**
     * When inflated with attributes, content is replaced by the attribute's string, which is null
     * if the attribute is absent, so no text is drawn.
     */
    private String content = "99";
    private int circleColor = Color.RED;
    /**
     * Pixels: the XML dimension is converted, while the fallback 13 and setTextSize values are
     * used as they are.
     */
    private int contentTextSize = 13;
    private int contentTextColor = Color.WHITE;


    public DotView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }


    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        textPaint = new TextPaint();
        circlePaint = new Paint();
        if (attrs != null) {
            TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.DotView, defStyleAttr, defStyleRes);
            circleColor = tArray.getColor(R.styleable.DotView_circleColor, Color.RED);
            contentTextSize = tArray.getDimensionPixelSize(R.styleable.DotView_contentTextSize, 13);
            contentTextColor = tArray.getColor(R.styleable.DotView_contentTextColor, Color.WHITE);
            content = tArray.getString(R.styleable.DotView_content);
            tArray.recycle();
        }
    }

    /**
     * Setters only store the value; it is read on the next measure or draw pass.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public void setTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Height alone sets the radius. Example: 60x20 gives radius 10, end circles centred at
        // x=10 and x=50, and a rectangle between them.
        int radius = viewHeight / 2;

        circlePaint.reset();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);

        if (viewWidth <= viewHeight) {//圆圈背景
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, circlePaint);

        } else {//由两个圆圈和一个方形面板组成
            canvas.drawCircle(radius, viewHeight / 2, radius, circlePaint);
            canvas.drawCircle(viewWidth - radius, viewHeight / 2, radius, circlePaint);
            canvas.drawRect(radius, 0, viewWidth - radius, viewHeight, circlePaint);
        }

        if (!TextUtils.isEmpty(content)) {//文字
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setColor(contentTextColor);
            textPaint.setTextSize(contentTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // fm.top is negative, so this centres the text's top-to-bottom span on the middle;
            // height 20, top -12, bottom 3 gives 10 + 6 - 1.5 = 14.5, truncated to 14.
            int baseLineY = (int) (viewHeight / 2 - fm.top / 2 - fm.bottom / 2);//基线居中

            canvas.drawText(content, viewWidth / 2, baseLineY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // textPaint is shared with onDraw, which resets and reconfigures it before use.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(contentTextSize);
        float w = 0;

        if (!TextUtils.isEmpty(content)) {
            w = textPaint.measureText(content) + getPaddingLeft() + getPaddingRight();
        }
        // Never narrower than tall, so short text still gives a round dot.
        w = Math.max(w, h);
        setMeasuredDimension(resolveSize((int) w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }
}
