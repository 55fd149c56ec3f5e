// Stand-in for the Tencent map SDK's map view: draws a plain background, the circles and the markers of its map around the centre.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

public class MapView extends View {
    private final TencentMap map = new TencentMap(this);
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.isSatelliteEnabled() ? Color.rgb(46, 74, 46) : Color.rgb(242, 239, 233));
        Point point = new Point();
        for (Circle circle : map.getCircles()) {
            CircleOptions options = circle.getOptions();
            projection.toPixels(options.getCenter(), point);
            float radius = projection.metersToPixels(options.getRadius());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(options.getFillColor());
            canvas.drawCircle(point.x, point.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(options.getStrokeWidth());
            paint.setColor(options.getFillColor() | 0xFF000000);
            canvas.drawCircle(point.x, point.y, radius, paint);
        }
        for (Marker marker : map.getMarkers()) {
            MarkerOptions options = marker.getOptions();
            Drawable icon = ContextCompat.getDrawable(getContext(), options.getIcon().getResourceId());
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            projection.toPixels(options.getPosition(), point);
            int left = point.x - (int) (w * options.getAnchorU());
            int top = point.y - (int) (h * options.getAnchorV());
            icon.setBounds(left, top, left + w, top + h);
            canvas.save();
            canvas.rotate(marker.getRotation(), point.x, point.y);
            icon.draw(canvas);
            canvas.restore();
        }
    }
}
