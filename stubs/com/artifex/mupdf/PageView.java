package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Stand-in for MuPDF's page view (the MuPDF library is not served): a plain ImageView showing the
 * page's bitmap, fitted and centred, with search boxes (in page points) drawn over it. The page is
 * drawn once at its fitted size, so the high-quality patch calls have nothing to do; annotations
 * and links are not drawn.
 */
public class PageView extends ImageView implements MuPDFView {
    private final Paint boxPaint = new Paint();
    private int page = -1;
    private float scale = 1;
    private RectF[] searchBoxes;

    public PageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setBackgroundColor(Color.WHITE);
        boxPaint.setColor(0x602070FF);
    }

    public int getPage() {
        return page;
    }

    /**
     * Shows the page as soon as its bitmap, drawn at scale pixels per point, is set.
     */
    void setPage(int page, float scale) {
        this.page = page;
        this.scale = scale;
        setImageDrawable(null);
    }

    public void setSearchBoxes(RectF[] searchBoxes) {
        this.searchBoxes = searchBoxes;
        invalidate();
    }

    /**
     * Links are not drawn by this stand-in.
     */
    public void setLinkHighlighting(boolean linkHighlighting) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (searchBoxes != null && getDrawable() != null) {
            canvas.save();
            canvas.concat(getImageMatrix());
            canvas.scale(scale, scale);
            for (RectF box : searchBoxes) {
                canvas.drawRect(box, boxPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public void deselectAnnotation() {
    }

    @Override
    public void updateHq(boolean update) {
    }

    @Override
    public void removeHq() {
    }
}
