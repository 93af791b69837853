/*
 * Stand-in for the Baidu map SDK's map view: a plain View with no base map (the SDK's renderer and
 * tiles are not here). It draws its BaiduMap's markers and my-location point on a plain background
 * in a Mercator projection of the map status (level 18 is about one metre per dp), lets a drag
 * move the centre and reports taps on markers or the map through the BaiduMap's listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

    private static final double EARTH_RADIUS_M = 6378137.0;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Nothing to resume: this view renders nothing in the background.
     */
    public void onResume() {
    }

    /**
     * Nothing to pause: this view renders nothing in the background.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.release();
        invalidate();
    }

    /**
     * No effect here: this view has no zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    // ---- projection: Mercator metres, scaled by zoom level around the map centre ----

    private double metresPerPixel() {
        return Math.pow(2, 18 - map.getMapStatus().zoom) / getResources().getDisplayMetrics().density;
    }

    private static double mercatorX(LatLng p) {
        return EARTH_RADIUS_M * Math.toRadians(p.longitude);
    }

    private static double mercatorY(LatLng p) {
        double lat = Math.max(-85.0, Math.min(85.0, p.latitude));
        return EARTH_RADIUS_M * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private float screenX(LatLng p) {
        return (float) (getWidth() / 2.0 + (mercatorX(p) - mercatorX(map.getMapStatus().target)) / metresPerPixel());
    }

    private float screenY(LatLng p) {
        return (float) (getHeight() / 2.0 - (mercatorY(p) - mercatorY(map.getMapStatus().target)) / metresPerPixel());
    }

    private LatLng pointAt(float x, float y) {
        LatLng centre = map.getMapStatus().target;
        double mx = mercatorX(centre) + (x - getWidth() / 2.0) * metresPerPixel();
        double my = mercatorY(centre) - (y - getHeight() / 2.0) * metresPerPixel();
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(my / EARTH_RADIUS_M)) - Math.PI / 2);
        double lng = Math.toDegrees(mx / EARTH_RADIUS_M);
        return new LatLng(lat, lng);
    }

    private List<Marker> markersByZIndex() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.overlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).position != null) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return markers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));

        MyLocationData me = map.myLocation();
        if (me != null) {
            LatLng p = new LatLng(me.latitude, me.longitude);
            float x = screenX(p);
            float y = screenY(p);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, 0x33, 0x88, 0xFF));
            canvas.drawCircle(x, y, (float) (me.accuracy / metresPerPixel()), paint);
            paint.setColor(Color.rgb(0x33, 0x88, 0xFF));
            canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, paint);
        }

        // Icons stand on their point (bottom centre), as the SDK's markers do.
        for (Marker marker : markersByZIndex()) {
            if (marker.icon == null) {
                continue;
            }
            Bitmap b = marker.icon.bitmap;
            canvas.drawBitmap(b, screenX(marker.position) - b.getWidth() / 2f,
                    screenY(marker.position) - b.getHeight(), null);
        }
    }

    private Marker markerAt(float x, float y) {
        List<Marker> markers = markersByZIndex();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.icon == null) {
                continue;
            }
            Bitmap b = marker.icon.bitmap;
            float left = screenX(marker.position) - b.getWidth() / 2f;
            float top = screenY(marker.position) - b.getHeight();
            if (x >= left && x <= left + b.getWidth() && y >= top && y <= top + b.getHeight()) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Only one-finger drags and taps are handled here, and a second finger does not zoom: the zoom
     * changes only through BaiduMap.animateMapStatus, whereas the SDK's map view also zooms on a
     * pinch or a double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.dragStarted();
                }
                if (dragging) {
                    // The map follows the finger, so the centre moves the opposite way.
                    map.dragTo(pointAt(getWidth() / 2f - (event.getX() - lastX),
                            getHeight() / 2f - (event.getY() - lastY)));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    map.dragFinished();
                } else {
                    performClick();
                    map.tapped(markerAt(event.getX(), event.getY()), pointAt(event.getX(), event.getY()));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.dragFinished();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
