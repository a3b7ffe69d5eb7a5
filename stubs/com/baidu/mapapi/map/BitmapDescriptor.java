/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an overlay image, either a Bitmap or a drawable resource id
 * (resource ids are kept undecoded, since the factory has no Context to decode them with).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resourceId = 0;
    }

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Null for a resource descriptor or after recycle(). */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** 0 for a bitmap descriptor. */
    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
