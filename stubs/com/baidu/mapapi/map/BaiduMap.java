/*
 * Stand-in for the Baidu map SDK (no map renderer here): only the members that the app calls.
 * Holds the map status; each change of it is reported to the status listener at once.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private MapStatus status = new MapStatus.Builder().build();
	private OnMapStatusChangeListener statusListener;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Marker addOverlay(OverlayOptions options) {
		return new Marker(((MarkerOptions) options).position);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
	}
}
