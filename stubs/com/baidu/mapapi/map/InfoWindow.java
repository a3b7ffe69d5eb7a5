/** Stand-in for the Baidu map SDK's InfoWindow: a bubble image shown above a map point. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {
    private final LatLng position;
    private final int yOffset;

    /**
     * yOffset is in pixels, negative values lift the window up. The image and the click listener are not kept:
     * nothing draws the window or taps it here.
     */
    public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.position = position;
        this.yOffset = yOffset;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getYOffset() {
        return yOffset;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
