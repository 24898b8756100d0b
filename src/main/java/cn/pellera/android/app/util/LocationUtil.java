/*
 * Keeps one shared latest Location for the app. The lazily built singleton seeds it with the
 * newest last-known fix among enabled providers, then registers a listener for network-provider
 * updates that overwrites it. getLocation returns that field, which stays null until either source
 * gives a fix.
 */
package cn.pellera.android.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import cn.pellera.android.app.global.DFSApplication;

import java.util.List;

/**
 * 定位：保存最近一次的位置
 */
public class LocationUtil {

    private static LocationUtil instance;

    private Location location;

    /**
     * Only onLocationChanged acts; provider status changes are ignored, so the last fix is kept
     * after a provider is disabled.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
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

    private LocationUtil(Context context) {
        location = getSearchLocation(context);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Updates come at most every 60 seconds and only after at least 100 metres of
                // movement, and they are delivered on the main looper rather than the calling
                // thread's.
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000, 100,
                        listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            // Always built from DFSApplication.getInstance(), so callers need no Context.
            instance = new LocationUtil(DFSApplication.getInstance());
        }
        return instance;
    }

    /**
     * 最近一次定位到的位置，可能为null
     */
    public Location getLocation() {
        return location;
    }

    /**
     * 从系统已知的位置中取最新的一个，可能为null
     */
    public static Location getSearchLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                // The newest fix by time wins whatever its provider, and a provider with no cached
                // fix is skipped.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return best;
    }
}
