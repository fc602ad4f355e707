package com.taldelix.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known position from the system's location service, and the address the
 * system's Geocoder gives for it. Without a fix both coordinates are 0 and the address is "".
 */
public class LocationUtil {

    private final Context context;
    private Location location;

    public LocationUtil(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // The newest fix among the providers that have one.
        for (String provider : manager.getProviders(true)) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            } catch (SecurityException e) {
                LogUtils.e("LocationUtil", e.getMessage());
            }
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * The address lines joined, or "" when there is no fix or the Geocoder knows none.
     */
    public String getAddress(double latitude, double longitude) {
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
            if (list == null || list.isEmpty()) {
                return "";
            }
            Address address = list.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("LocationUtil", e.getMessage());
            return "";
        }
    }
}
