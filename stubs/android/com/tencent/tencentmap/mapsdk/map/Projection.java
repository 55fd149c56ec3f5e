// Stand-in for the Tencent map SDK's projection: equirectangular around the map centre at the map's zoom (256-pixel world at zoom 0).
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint geoPoint, Point out) {
        return toPixels(new LatLng(geoPoint.getLatitudeE6() / 1e6, geoPoint.getLongitudeE6() / 1e6), out);
    }

    Point toPixels(LatLng latLng, Point out) {
        LatLng center = mapView.getMap().getCenter();
        double perDegree = pixelsPerDegree();
        out.x = mapView.getWidth() / 2 + (int) Math.round((latLng.getLongitude() - center.getLongitude()) * perDegree);
        out.y = mapView.getHeight() / 2 - (int) Math.round((latLng.getLatitude() - center.getLatitude()) * perDegree
                / Math.cos(Math.toRadians(center.getLatitude())));
        return out;
    }

    float metersToPixels(double meters) {
        double metersPerDegree = 111320 * Math.cos(Math.toRadians(mapView.getMap().getCenter().getLatitude()));
        return (float) (meters / metersPerDegree * pixelsPerDegree());
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, mapView.getMap().getZoom()) / 360;
    }
}
