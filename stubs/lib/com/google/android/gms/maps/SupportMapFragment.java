// Stand-in for Google Maps' SupportMapFragment (the served maps library needs Google Play
// services on the device, which Robolectric has not): a fragment whose view draws the map's
// markers around the camera's centre (Web Mercator at the camera's zoom) on a plain background,
// and hands the map to getMapAsync's callbacks once its view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private MapView mapView;

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        deliverWhenReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        map = new GoogleMap(mapView::invalidate);
        mapView.map = map;
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverWhenReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
        mapView = null;
    }

    private void deliverWhenReady() {
        if (map == null || pending.isEmpty()) {
            return;
        }
        final GoogleMap ready = map;
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        mainHandler.post(() -> {
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(ready);
            }
        });
    }

    static final class MapView extends View {
        GoogleMap map;
        private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint gridPaint = new Paint();

        MapView(Context context) {
            super(context);
            setBackgroundColor(0xFFE8E4D8);
            markerPaint.setColor(0xFFD93025);
            outlinePaint.setColor(0xFF7A1A14);
            outlinePaint.setStyle(Paint.Style.STROKE);
            gridPaint.setColor(Color.WHITE);
        }

        private float density() {
            return getResources().getDisplayMetrics().density;
        }

        /** Pixel position of a point in the view, around the camera's centre. */
        private float[] toPixel(LatLng point) {
            CameraPosition camera = map.getCameraPosition();
            double worldSize = 256.0 * density() * Math.pow(2, camera.zoom);
            double x = worldX(point) - worldX(camera.target);
            double y = worldY(point) - worldY(camera.target);
            return new float[] {(float) (getWidth() / 2.0 + x * worldSize), (float) (getHeight() / 2.0 + y * worldSize)};
        }

        private static double worldX(LatLng point) {
            return (point.longitude + 180.0) / 360.0;
        }

        private static double worldY(LatLng point) {
            double sin = Math.sin(Math.toRadians(point.latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (map == null) {
                return;
            }
            // A plain grid stands in for the map imagery, so no tiles, roads or place labels are
            // drawn, unlike Google Maps.
            float step = 48 * density();
            for (float x = 0; x < getWidth(); x += step) {
                canvas.drawLine(x, 0, x, getHeight(), gridPaint);
            }
            for (float y = 0; y < getHeight(); y += step) {
                canvas.drawLine(0, y, getWidth(), y, gridPaint);
            }
            float radius = 8 * density();
            outlinePaint.setStrokeWidth(2 * density());
            for (Marker marker : map.getMarkers()) {
                float[] p = toPixel(marker.getPosition());
                if (marker.getIcon() != null) {
                    android.graphics.Bitmap icon = marker.getIcon().getBitmap();
                    canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
                    continue;
                }
                // A marker without an icon shows as a filled red circle sitting on its point, not
                // the library's default pin.
                canvas.drawCircle(p[0], p[1] - radius, radius, markerPaint);
                canvas.drawCircle(p[0], p[1] - radius, radius, outlinePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (map == null) {
                return false;
            }
            // No pan, zoom or other map gesture is handled, unlike Google Maps. Every event is
            // consumed, and only a lift near a marker does anything.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float radius = 16 * density();
                List<Marker> markers = map.getMarkers();
                for (int i = markers.size() - 1; i >= 0; i--) {
                    float[] p = toPixel(markers.get(i).getPosition());
                    if (Math.hypot(event.getX() - p[0], event.getY() - (p[1] - 8 * density())) <= radius) {
                        // The listener's answer is ignored. In Google Maps, false or no listener
                        // also centres the camera on the marker and opens its info window, while
                        // here nothing else happens.
                        map.clickMarker(markers.get(i));
                        return true;
                    }
                }
            }
            return true;
        }
    }
}
