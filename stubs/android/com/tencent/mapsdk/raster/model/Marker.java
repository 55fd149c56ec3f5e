// Stand-in for the Tencent map SDK's marker: its options and rotation, redrawn by the map view on each change.
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class Marker {
    private final View mapView;
    private final MarkerOptions options;
    private float rotation;
    private boolean draggable;

    public Marker(View mapView, MarkerOptions options) {
        this.mapView = mapView;
        this.options = options;
    }

    public void setPosition(LatLng position) {
        options.position(position);
        mapView.invalidate();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        mapView.invalidate();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public float getRotation() {
        return rotation;
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
