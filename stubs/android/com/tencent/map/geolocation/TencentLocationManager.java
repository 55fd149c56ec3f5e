// Stand-in for the Tencent location SDK's manager: hands requests on to Android's LocationManager (GPS provider, main looper).
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final Map<TencentLocationListener, LocationListener> listeners =
            new HashMap<TencentLocationListener, LocationListener>();

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /** Returns 0 once registered, 1 when the device has no location service or the permission is missing. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        // The request argument is ignored, and only the GPS provider is used, at every update
        // Android sends. The Tencent SDK reads the request's interval and also locates by network.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return 1;
        }
        LocationListener forward = listeners.get(listener);
        if (forward == null) {
            forward = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(new TencentLocation(location), TencentLocation.ERROR_OK, "OK");
                }

                @Override
                public void onProviderEnabled(String provider) {
                    listener.onStatusUpdate(provider, 1, "enabled");
                }

                @Override
                public void onProviderDisabled(String provider) {
                    listener.onStatusUpdate(provider, 0, "disabled");
                }
            };
        }
        try {
            // Asking again with the same Android listener replaces its registration.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, forward, Looper.getMainLooper());
        } catch (SecurityException e) {
            return 1;
        } catch (IllegalArgumentException e) {
            return 1;
        }
        listeners.put(listener, forward);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (forward != null && manager != null) {
            manager.removeUpdates(forward);
        }
    }
}
