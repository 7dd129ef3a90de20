// Stand-in for Google Maps' BitmapDescriptor (see LatLng): the picture of a marker, here the
// bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the bitmap the marker shows. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
