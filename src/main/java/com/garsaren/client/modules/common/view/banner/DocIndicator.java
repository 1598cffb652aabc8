/*
 * Draws total dots spacing apart, centred horizontally, with dot number current in the highlight
 * colour and the rest grey. setTotal changes the measured size and so requests layout, while
 * setCurrent only redraws. A current outside 0..total-1 leaves every dot grey.
 */
package com.garsaren.client.modules.common.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot in the title bar colour.
 */
public class DocIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int total;
    private int current;

    public DocIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this gives an 8 px radius and 32 px spacing, so each 16 px dot fills half
        // its slot.
        radius = 4 * density;
        spacing = 16 * density;
    }

    public void setTotal(int total) {
        this.total = total;
        requestLayout();
        invalidate();
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for total × spacing by spacing, so 5 pages at spacing 32 want 160 × 32 px;
        // resolveSize limits this to what the parent allows.
        setMeasuredDimension(resolveSize((int) (total * spacing), widthMeasureSpec),
                resolveSize((int) spacing, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // dots are spacing apart, centred as a row
        float x = (getWidth() - (total - 1) * spacing) / 2;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == current ? 0xFFE53935 : 0xFFBDBDBD);
            canvas.drawCircle(x + i * spacing, getHeight() / 2f, radius, paint);
        }
    }
}
