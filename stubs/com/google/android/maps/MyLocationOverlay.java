// Stand-in for the device's map library, which no registry serves: the overlay that would draw the device's position and compass; it draws nothing.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableCompass() {
        return false;
    }

    /**
     * Always false, while the device library returns true once a location provider is enabled.
     */
    public boolean enableMyLocation() {
        return false;
    }

    public void disableCompass() {
    }

    public void disableMyLocation() {
    }
}
