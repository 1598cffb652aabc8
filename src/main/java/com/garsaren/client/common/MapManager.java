/*
 * Each init call reads the position once and writes the results into SqApplication's static
 * fields. Latitude and longitude are written before the geocoder call, so a geocoder failure still
 * leaves the new coordinates set.
 */
package com.garsaren.client.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.garsaren.lib.util.Logger;

import java.util.List;
import java.util.Locale;

/**
 * 定位管理: takes the newest last known position from Android's LocationManager into
 * SqApplication.latitude/longitude, and its district from the Geocoder into
 * SqApplication.district. Without a location permission or a known position these keep their
 * defaults.
 */
public class MapManager {
    private static final String TAG = "MapManager";

    private static MapManager instance;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance; it holds
     * no state of its own.
     */
    public static synchronized MapManager getInstance() {
        if (instance == null) {
            instance = new MapManager();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            // getProviders(true) lists only enabled providers, and the cached fix with the latest
            // getTime wins: a gps fix at 2000 beats a network fix at 1000.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            if (newest == null) {
                // Without any cached fix, all three SqApplication fields stay unchanged; init
                // never requests a fresh location.
                return;
            }
            SqApplication.latitude = newest.getLatitude();
            SqApplication.longitude = newest.getLongitude();
            // getFromLocation is a blocking lookup, so init blocks its caller; one result is
            // enough.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
                    newest.getLatitude(), newest.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // The sub-locality is preferred, falling back to the locality; when both are null
                // the old district stays.
                String district = address.getSubLocality() != null ? address.getSubLocality() : address.getLocality();
                if (district != null) {
                    SqApplication.district = district;
                }
            }
        } catch (Exception e) {
            // SecurityException without a location permission, IOException without a geocoder.
            Logger.error(TAG, "no location: " + e);
        }
    }
}
