// Stand-in for the Tencent map SDK's map: keeps centre, zoom, layers, markers and circles; its MapView draws them.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private LatLng center = new LatLng(0, 0);
    private int zoom = 11;
    private boolean trafficEnabled;
    private boolean handDrawMapEnabled;
    private boolean satelliteEnabled;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        mapView.invalidate();
    }

    public void setCenter(LatLng center) {
        this.center = center;
        mapView.invalidate();
    }

    /** No animation here: the map moves to the point at once. */
    public void animateTo(LatLng latLng) {
        setCenter(latLng);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mapView, options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(mapView, options);
        circles.add(circle);
        mapView.invalidate();
        return circle;
    }

    /** The plain map has no traffic or hand-drawn layer to show; both are only kept. */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setHandDrawMapEnable(boolean enabled) {
        handDrawMapEnabled = enabled;
    }

    public void setSatelliteEnabled(boolean enabled) {
        satelliteEnabled = enabled;
        mapView.invalidate();
    }

    LatLng getCenter() {
        return center;
    }

    int getZoom() {
        return zoom;
    }

    List<Marker> getMarkers() {
        return markers;
    }

    List<Circle> getCircles() {
        return circles;
    }

    boolean isSatelliteEnabled() {
        return satelliteEnabled;
    }
}
