// Stand-in for the FillableLoader library: a view that shows its bottom part filled with a colour. Not the real library.
package com.github.jorgecastillo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * After start() the bottom percentage of the view is painted in the fill colour; reset() empties
 * it again. The outline path is kept but not drawn.
 */
public class FillableLoader extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float percentage;
    private String svgPath;
    private boolean filled;

    FillableLoader(Context context, int fillColor, float percentage) {
        super(context);
        this.percentage = Math.max(0f, Math.min(100f, percentage));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    public void start() {
        filled = true;
        invalidate();
    }

    public void reset() {
        filled = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!filled) {
            return;
        }
        float height = getHeight();
        float top = height - height * percentage / 100f;
        canvas.drawRect(0, top, getWidth(), height, fillPaint);
    }
}
