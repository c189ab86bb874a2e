/*
 * Stand-in for the Baidu location SDK (no location device here): only the members that the app calls.
 * The position comes from the system property baidu.location, "latitude,longitude" (default
 * 30.2741,120.1551, Hangzhou); the address and city, when asked for, are those of the nearest
 * place in the geocoding stand-in's place table. Each start() or requestLocation() while started
 * delivers one fix later on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		handler.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				String[] ll = System.getProperty("baidu.location", "30.2741,120.1551").split(",");
				double lat = Double.parseDouble(ll[0].trim());
				double lng = Double.parseDouble(ll[1].trim());
				GeoCoder.Place place = option.needAddress ? GeoCoder.nearest(lat, lng) : null;
				BDLocation location = new BDLocation(lat, lng, place == null ? null : place.address,
						place == null ? null : place.city);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
