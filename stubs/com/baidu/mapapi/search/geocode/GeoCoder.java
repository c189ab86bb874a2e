/*
 * Stand-in for the Baidu map SDK (map renderer, location device and geocoding server cannot
 * run here): only the members that the app calls.
 * Geocoding runs against a small place table, stubs/places.txt (or the file that the system
 * property baidu.places names): each line "latitude,longitude|city|keywords|address". An address
 * resolves to the line all of whose keywords it contains, the longest keywords winning; a point
 * reverse-geocodes to the nearest line. Answers arrive later on the main thread, as from the server.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	/** One line of the place table. */
	public static class Place {
		public final LatLng location;
		public final String city;
		final String[] keywords;
		public final String address;

		Place(String line) {
			String[] f = line.split("\\|");
			String[] ll = f[0].split(",");
			location = new LatLng(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
			city = f[1];
			keywords = f[2].trim().split(" +");
			address = f[3];
		}
	}

	private static List<Place> places;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	static synchronized List<Place> places() {
		if (places == null) {
			places = new ArrayList<Place>();
			try {
				for (String line : Files.readAllLines(Paths.get(System.getProperty("baidu.places", "stubs/places.txt")),
						StandardCharsets.UTF_8)) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						places.add(new Place(line));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("place table", e);
			}
		}
		return places;
	}

	/** The place with the most keyword text that the address contains, or null. */
	static Place find(String address) {
		Place best = null;
		int bestScore = 0;
		for (Place p : places()) {
			int score = 0;
			for (String k : p.keywords) {
				if (address == null || !address.contains(k)) {
					score = 0;
					break;
				}
				score += k.length();
			}
			if (score > bestScore) {
				best = p;
				bestScore = score;
			}
		}
		return best;
	}

	/** The nearest place to a point. */
	public static Place nearest(double latitude, double longitude) {
		Place best = null;
		double bestD = Double.MAX_VALUE;
		for (Place p : places()) {
			double dLat = p.location.latitude - latitude;
			double dLng = (p.location.longitude - longitude) * Math.cos(Math.toRadians(latitude));
			double d = dLat * dLat + dLng * dLng;
			if (d < bestD) {
				best = p;
				bestD = d;
			}
		}
		return best;
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		Place p = find(option.address);
		if (p == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = p.location;
			result.address = p.address;
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		Place p = option.location == null ? null : nearest(option.location.latitude, option.location.longitude);
		if (p == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = option.location;
			result.address = p.address;
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
