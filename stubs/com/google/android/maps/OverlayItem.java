// Stand-in for the device's map library, which no registry serves: one marker's point and title.
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint point;
    private final String title;

    /**
     * Snippet dropped here; the device library keeps it.
     */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }
}
