/*
 * Tracks the device position and blurs it. beginUpdates seeds the position from each enabled
 * provider's last known fix and then subscribes to that provider. Every fix passes through
 * onLocationChanged, which moves it by a random distance of at most the blur radius in a random
 * direction; the getters return the latest result. setBlurRadius only affects fixes that arrive
 * after it is called, and both coordinates stay 0 until the first fix. endUpdates removes this
 * listener from every provider at once.
 */
package com.zentanix.gps_route_finder.maps.navigator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.Random;

/** The newest position from the GPS and network providers, moved by up to the blur radius. */
public class LocationManagerClass implements LocationListener {
    /**
     * Order matters: hasLocationEnabled checks indexes 0 and 1, and GPS is read first. When both
     * providers have a last fix, the network one is applied second and so wins at start.
     */
    private static final String[] PROVIDERS =
            {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * Approximate metres in one degree of latitude, and in one degree of longitude at the equator;
     * it turns the metre offset into degrees.
     */
    private static final double METRES_PER_DEGREE = 111320;
    private final Context mContext;
    private final LocationManager mManager;
    private final Random mRandom = new Random();
    /**
     * Zero, the default, gives a distance of 0, so fixes pass through unchanged.
     */
    private int mBlurRadius;
    /**
     * Both are 0 until the first fix, so a reader cannot tell "no fix yet" from a fix at 0,0.
     */
    private double mLatitude, mLongitude;

    public LocationManagerClass(Context context) {
        mContext = context;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setBlurRadius(int metres) {
        mBlurRadius = metres;
    }

    /**
     * True if either provider is on, whatever the permission; beginUpdates checks each provider
     * again on its own.
     */
    public boolean hasLocationEnabled() {
        return mManager.isProviderEnabled(PROVIDERS[0]) || mManager.isProviderEnabled(PROVIDERS[1]);
    }

    // Does nothing until ACCESS_FINE_LOCATION is granted.
    public void beginUpdates() {
        // Without this permission, getLastKnownLocation and requestLocationUpdates throw
        // SecurityException, so the method returns quietly instead. A call made after the grant
        // subscribes.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : PROVIDERS) {
            if (mManager.isProviderEnabled(provider)) {
                // Gives a position straight away instead of waiting for the first update; this is
                // null when the provider has no fix.
                Location last = mManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                // Asks for updates at most every 10 s and 10 m apart. The same listener is
                // registered with each enabled provider, so two update streams can write the same
                // fields.
                mManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        }
    }

    public void endUpdates() {
        mManager.removeUpdates(this);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The distance is uniform in [0, radius) metres and the bearing in [0, 2π). Because the
        // distance is uniform, blurred points cluster near the true fix rather than spreading
        // evenly over the disc.
        double distance = mRandom.nextDouble() * mBlurRadius;
        double bearing = mRandom.nextDouble() * 2 * Math.PI;
        // Bearing 0 points north. For example, radius 5000 with nextDouble 0.5 gives 2500 m, and
        // bearing 0 then adds 2500/111320 ≈ 0.02246 degrees of latitude.
        mLatitude = location.getLatitude() + distance * Math.cos(bearing) / METRES_PER_DEGREE;
        // A degree of longitude shrinks with cos(latitude), so the east offset is divided by that
        // cosine, taken at the unblurred latitude. At latitude 60 the cosine is 0.5, so 2500 m
        // east adds about 0.0449 degrees.
        mLongitude = location.getLongitude() + distance * Math.sin(bearing)
                / (METRES_PER_DEGREE * Math.cos(Math.toRadians(location.getLatitude())));
    }

    /**
     * Status and enable/disable events are ignored. A provider switched on after beginUpdates gets
     * no subscription until beginUpdates runs again.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Static, so it needs no tracker instance. Cancel only dismisses the dialog, since its
     * listener is null; Settings opens the system location settings screen.
     */
    public static void alertbox(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Location is off. Turn it on to find places near you.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        activity.startActivity(
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
