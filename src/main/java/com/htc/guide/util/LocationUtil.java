/*
 * Keeps one shared LocationUtil that asks the best enabled provider for updates and relays
 * LocationListener callbacks to a single ILocationUtilListener. Callers use getInstance and then
 * initLocationUtil, which attaches the listener and starts access unless either region check in
 * ACCCustomizationUtil is true. A result reaches the listener either as the last known fix passed
 * through onLocationChanged or as onLocationAccessFailed. allowLocationAccess, denyLocationAccess
 * and setLocationAccessMode are package-private, and the dialog and switch listeners are built
 * holding this instance. releaseInstance removes the updates, dismisses any dialog and clears the
 * singleton, so the next getInstance builds a fresh object.
 */
package com.htc.guide.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.htc.guide.debug;
import com.htc.guide.util.reflect.ReflectAppOpsManager;
import com.htc.lib1.cc.widget.HtcAlertDialog;

public class LocationUtil implements LocationListener {

	/**
	 * Static singleton; the context captured when it is first created is kept until
	 * releaseInstance clears the field.
	 */
	private static LocationUtil instance = null;
	private Context context = null;
	private ILocationUtilListener listener = null;
	private HtcAlertDialog alertDialog = null;
	boolean locationEnabled = false;

	/**
	 * Location Manager
	 */
	private LocationManager locationManager;

	/**
	 * Private Constructor
	 */
	private LocationUtil(Context context) {
		// this.context is null in every freshly built object, so the given context is always
		// stored.
		if (this.context == null) {
			this.context = context;
		}
	}

	private void checkLocationProviders() {
		// The manager is fetched lazily and reused until releaseInstance sets it back to null.
		if (locationManager == null && context != null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		// Either GPS or network being enabled is enough to request a location; with both off, the
		// listener gets onProviderDisabled(null) instead.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			requestLocation();
		} else {
			debug.d("HTCGuide_LocationUtil", "GPS or network provider is disable");
			if (listener != null) {
				listener.onProviderDisabled(null);
			}
		}
	}

	/**
	 * Get instance of LocationUtil
	 * 
	 * @param context
	 * @return LocationUtil
	 */
	public static LocationUtil getInstance(Context context) {
		// Later calls return the existing instance and ignore their context argument.
		if (instance == null) {
			instance = new LocationUtil(context);
		}

		return instance;
	}

	public void releaseInstance(Context context) {
		dismissDialog();
		// onLocationInitUI is sent only when the last mode set through setLocationAccessMode
		// equals MODE_HINT, and it runs before the listener is cleared below.
		if (listener != null && appOpsMode == ReflectAppOpsManager.MODE_HINT) {
			listener.onLocationInitUI();
		}
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		// Clearing the static field makes the next getInstance build a new object.
		instance = null;
		listener = null;
		locationManager = null;
	}

	/**
	 * Set the listener and, outside China and HK regions, start location access
	 * 
	 * @param iLocationUtilListener
	 */
	public void initLocationUtil(ILocationUtilListener iLocationUtilListener) {
		// A listener that is already set is kept; a later call with another listener does not
		// replace it until releaseInstance clears it.
		if (listener == null) {
			listener = iLocationUtilListener;
		}

		// Location access starts automatically only when both region checks are false.
		if (!ACCCustomizationUtil.isChinaRegion() && !ACCCustomizationUtil.isHKRegion()) {
			allowLocationAccess();
		}
	}

	private void requestLocation() {
		if (locationManager == null) {
			debug.d("HTCGuide_LocationUtil", "mLocationManager is null");
		} else {

			String provider = selectProvider();
			if (provider == null && listener != null) {
				debug.d("HTCGuide_LocationUtil", "There is no location provider available.");
				listener.onLocationAccessFailed();
			} else {
				/**
				 * register for location updates
				 */
				debug.d("HTCGuide_LocationUtil", "starting to requestLocationUpdates");
				// Minimum time 6000000 ms and minimum distance 1 m between updates; this object
				// receives them through onLocationChanged.
				locationManager.requestLocationUpdates(provider, 6000000, 1, this);
				Location location = locationManager.getLastKnownLocation(provider);
				debug.d("HTCGuide_LocationUtil", "location is :" + location);

				// The cached fix gives an immediate answer; a null fix reports failure, while the
				// registered updates can still deliver a location later.
				if (location == null && listener != null) {
					debug.d("HTCGuide_LocationUtil", "No Last Known Location.");
					listener.onLocationAccessFailed();
				} else {
					onLocationChanged(location);
				}
			}
		}
	}

	/**
	 * Select location provider
	 * 
	 * @return provider
	 */
	private String selectProvider() {
		// With enabledOnly true, getBestProvider returns null when no enabled provider matches the
		// empty Criteria; GPS_PROVIDER is returned only when locationManager is null.
		String provider = null;
		if (locationManager != null) {
			provider = locationManager.getBestProvider(new Criteria(), true);
			return provider;
		}

		return LocationManager.GPS_PROVIDER;
	}

	/**
	 * Click and checked-change listeners are created once per instance, each holding a reference
	 * to this object.
	 */
	private DialogInterface.OnClickListener positiveClickListener = new LocationEnableClickListener(this);
	private DialogInterface.OnClickListener negativeClickListener = new LocationDisableClickListener(this);
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new LocationSwitchListener(this);
	/**
	 * Last mode written by setLocationAccessMode, starting at 0; releaseInstance compares it with
	 * MODE_HINT.
	 */
	int appOpsMode = 0;

	final void setLocationAccessMode(int mode) {
		int uid = android.os.Process.myUid();
		String pkg = context.getPackageName();
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		// Sets the coarse-location app-op for this app's own uid and package through the
		// reflective wrapper, then records the mode locally.
		ReflectAppOpsManager.setMode(appOps, ReflectAppOpsManager.OP_COARSE_LOCATION, uid, pkg, mode);
		appOpsMode = mode;
	}

	final void allowLocationAccess() {
		// onLocationAccessAllowed fires after the provider check, so the listener may first
		// receive onProviderDisabled, onLocationAccessFailed or a location.
		checkLocationProviders();

		if (listener != null) {
			listener.onLocationAccessAllowed();
		}
	}

	final void denyLocationAccess() {
		if (listener != null) {
			listener.onLocationAccessDenied();
		}
	}

	private void dismissDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/**
	 * Callbacks the owner implements: four mirror LocationListener, and the rest report the
	 * outcome of location access and the UI reset.
	 */
	public interface ILocationUtilListener {
		public void onLocationInitUI();

		public void onStatusChanged(String provider, int status, Bundle extras);

		public void onProviderEnabled(String provider);

		public void onProviderDisabled(String provider);

		public void onLocationChanged(Location location);

		public void onLocationAccessAllowed();

		public void onLocationAccessDenied();

		public void onLocationAccessFailed();
	}

	/**
	 * This and each LocationListener callback below are forwarded unchanged, and are dropped when
	 * no listener is set.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (listener != null) {
			listener.onStatusChanged(provider, status, extras);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (listener != null) {
			listener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (listener != null) {
			listener.onProviderDisabled(provider);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}
}
