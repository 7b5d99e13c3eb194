/*
 * Stand-in for the AMap SDK's AMap (a renderer), the controller of a stand-in MapView. Each marker shows as an
 * ImageView child of the MapView at its Web Mercator position relative to the camera centre (unpositioned markers sit
 * at the centre); a tap on it calls the marker click listener with the Marker that addMarker/addMarkers returned.
 * Camera moves keep the position getCameraPosition reports; addMarkers(options, true) centres and zooms to fit the
 * markers. The my-location layer activates the LocationSource and moves the camera to each fix it is given.
 * A tapped marker whose tap the listener does not consume shows the InfoWindowAdapter's window above it, as the SDK
 * does (one at a time). Traffic is kept as a flag; the my-location dot and the map's own controls are not drawn.
 */
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView mapView;
	private final ArrayList<MarkerView> markers = new ArrayList<MarkerView>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapTouchListener mapTouchListener;
	private InfoWindowAdapter infoWindowAdapter;
	private View infoWindow;
	private MarkerView infoWindowMarker;

	private final LocationSource.OnLocationChangedListener myLocation = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom,
					camera.tilt, camera.bearing));
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	/** The ImageView that shows one marker. */
	private static final class MarkerView extends ImageView {
		final Marker marker;
		final float anchorU;
		final float anchorV;

		MarkerView(MapView mapView, MarkerOptions options) {
			super(mapView.getContext());
			this.marker = new Marker(options, this);
			this.anchorU = options.getAnchorU();
			this.anchorV = options.getAnchorV();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		final MarkerView view = new MarkerView(mapView, options);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(view.marker)) {
					showInfoWindow(view);
				}
			}
		});
		markers.add(view);
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return view.marker;
	}

	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		double minX = 1, minY = 1, maxX = 0, maxY = 0;
		for (MarkerOptions o : options) {
			added.add(addMarker(o));
			if (o.getPosition() != null) {
				double[] p = world(o.getPosition());
				minX = Math.min(minX, p[0]);
				maxX = Math.max(maxX, p[0]);
				minY = Math.min(minY, p[1]);
				maxY = Math.max(maxY, p[1]);
			}
		}
		if (moveToCenter && maxX >= minX) {
			float zoom = camera.zoom;
			if ((maxX > minX || maxY > minY) && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
				double fit = Math.min(mapView.getWidth() / ((maxX - minX) * 256), mapView.getHeight() / ((maxY - minY) * 256));
				zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(fit * 0.8) / Math.log(2))));
			}
			setCamera(new CameraPosition(latLng((minX + maxX) / 2, (minY + maxY) / 2), zoom, camera.tilt, camera.bearing));
		}
		return added;
	}

	public List<Marker> getMapScreenMarkers() {
		List<Marker> shown = new ArrayList<Marker>();
		for (MarkerView view : markers) {
			if (view.getRight() > 0 && view.getLeft() < mapView.getWidth() && view.getBottom() > 0
					&& view.getTop() < mapView.getHeight()) {
				shown.add(view.marker);
			}
		}
		return shown;
	}

	public void clear() {
		for (MarkerView view : markers) {
			mapView.removeView(view);
		}
		markers.clear();
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
			infoWindow = null;
		}
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.applyTo(camera));
	}

	/**
	 * The duration is ignored and the camera jumps at once, with onFinish posted to the main
	 * looper; the SDK animates over durationMs instead.
	 */
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Enabling the layer activates the location source once the map is up (posted, as the SDK's map loads first). */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					activateLocation(true);
				}
			});
		}
	}

	/**
	 * Ignored here, as are the style and rotate angle below; in the SDK they change how the
	 * my-location layer follows and draws the position.
	 */
	public void setMyLocationType(int type) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationRotateAngle(float angle) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	private void showInfoWindow(MarkerView marker) {
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
		}
		// Only getInfoWindow is asked, and a null from it shows nothing here; the SDK then falls
		// back to getInfoContents inside its default window.
		infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker.marker);
		infoWindowMarker = marker;
		if (infoWindow != null) {
			mapView.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * The listener is dropped, so taps on an info window reach nothing; the SDK calls it with the
	 * window's marker.
	 */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	void activateLocation(boolean on) {
		if (myLocationEnabled && locationSource != null) {
			if (on) {
				locationSource.activate(myLocation);
			} else {
				locationSource.deactivate();
			}
		}
	}

	void touched(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
	}

	void clicked(float x, float y) {
		if (mapClickListener != null) {
			double scale = 256 * Math.pow(2, camera.zoom);
			double[] c = world(camera.target);
			mapClickListener.onMapClick(latLng(c[0] + (x - mapView.getWidth() / 2f) / scale, c[1]
					+ (y - mapView.getHeight() / 2f) / scale));
		}
	}

	void placeMarkers(int width, int height) {
		double scale = 256 * Math.pow(2, camera.zoom);
		double[] c = world(camera.target);
		for (MarkerView view : markers) {
			double x = width / 2f;
			double y = height / 2f;
			LatLng position = view.marker.getPosition();
			if (position != null) {
				double[] p = world(position);
				x += (p[0] - c[0]) * scale;
				y += (p[1] - c[1]) * scale;
			}
			int left = (int) Math.round(x - view.anchorU * view.getMeasuredWidth());
			int top = (int) Math.round(y - view.anchorV * view.getMeasuredHeight());
			view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
		}
		if (infoWindow != null) {
			int left = (infoWindowMarker.getLeft() + infoWindowMarker.getRight() - infoWindow.getMeasuredWidth()) / 2;
			int bottom = infoWindowMarker.getTop();
			infoWindow.layout(left, bottom - infoWindow.getMeasuredHeight(), left + infoWindow.getMeasuredWidth(), bottom);
		}
	}

	private void setCamera(CameraPosition position) {
		camera = position;
		mapView.requestLayout();
	}

	/** Web Mercator coordinates of a position, 0..1 across the world. */
	private static double[] world(LatLng p) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return new double[] { (p.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI) };
	}

	private static LatLng latLng(double x, double y) {
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}
}
