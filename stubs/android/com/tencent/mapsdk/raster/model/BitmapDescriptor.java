// Stand-in for the Tencent map SDK's marker image: the drawable resource the map draws.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
