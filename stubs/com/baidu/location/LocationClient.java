// Stand-in for the Baidu location SDK client: the device's own LocationManager fix, geocoded by android.location.Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final LocationManager manager;
	private final Geocoder geocoder;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean busy;

	/** Waits for the first fix when there was no last known one. */
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			manager.removeUpdates(this);
			lookup(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		busy = false;
		manager.removeUpdates(updates);
	}

	/** Delivers one fix to every listener: the newest last known location, or the next one to arrive. */
	public void requestLocation() {
		if (busy) {
			return;
		}
		busy = true;
		List<String> providers = new ArrayList<String>();
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			if ((option.openGps || !p.equals(LocationManager.GPS_PROVIDER)) && manager.getAllProviders().contains(p)) {
				providers.add(p);
			}
		}
		try {
			Location best = null;
			for (String p : providers) {
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			if (best != null) {
				lookup(best);
				return;
			}
			for (String p : providers) {
				manager.requestLocationUpdates(p, 0L, 0f, updates, Looper.getMainLooper());
			}
		} catch (SecurityException e) { // no location permission: nothing to deliver
			busy = false;
		}
	}

	/** Geocodes the fix, then hands the BDLocation to the listeners through the main looper. */
	private void lookup(Location location) {
		Address address = null;
		try {
			List<android.location.Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				android.location.Address a = found.get(0);
				address = new Address();
				address.city = text(a.getLocality());
				address.province = text(a.getAdminArea());
				address.district = text(a.getSubLocality());
				address.street = text(a.getThoroughfare());
				address.streetNumber = text(a.getSubThoroughfare());
			}
		} catch (Exception e) { // no geocoder or no network: the fix comes without an address
		}
		final BDLocation result = new BDLocation(location.getLatitude(), location.getLongitude(), address);
		main.post(() -> {
			busy = false;
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(result);
			}
		});
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
