/*
 * Nothing animates the line: while scanning is true it is drawn fixed, to the right of the centre.
 * stop clears the flag and invalidates, so the next onDraw leaves the line out.
 */
package com.ixdafen.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达：两个同心圆和一条扫描线，stop 后不再画扫描线
 */
public class RadarView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scanning = true;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFF2E7D32);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 2 px inset keeps the 3 px stroke, half of which lies outside the radius, inside the
        // view. For example, a 200×100 view gives centre (100,50) and r = 48.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 2;
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawCircle(cx, cy, r / 2, paint);
        if (scanning) {
            canvas.drawLine(cx, cy, cx + r, cy, paint);
        }
    }

    public void stop() {
        scanning = false;
        invalidate();
    }
}
