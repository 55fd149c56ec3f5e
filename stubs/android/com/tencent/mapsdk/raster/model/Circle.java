// Stand-in for the Tencent map SDK's circle: its options, redrawn by the map view on each change.
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class Circle {
    private final View mapView;
    private final CircleOptions options;

    public Circle(View mapView, CircleOptions options) {
        this.mapView = mapView;
        this.options = options;
    }

    public void setCenter(LatLng center) {
        options.center(center);
        mapView.invalidate();
    }

    public void setRadius(double radius) {
        options.radius(radius);
        mapView.invalidate();
    }

    public CircleOptions getOptions() {
        return options;
    }
}
