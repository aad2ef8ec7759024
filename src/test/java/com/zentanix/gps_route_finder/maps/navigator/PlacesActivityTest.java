/*
 * Robolectric tests drive PlacesActivity through its buttons, dialogs and lifecycle, using ads
 * that load at once and close as soon as they are shown. Before each test builds the activity, it
 * sets the location state through a permission grant and the shadow providers. Each test then
 * asserts on started intents, the latest alert dialog, the interstitial's loaded flag or the
 * registered location listeners. Grants and provider flags must be set before the activity starts
 * or resumes. Dialog clicks take effect only after the main looper is idled.
 */
package com.zentanix.gps_route_finder.maps.navigator;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {
    /**
     * Shadow of the application's LocationManager; the provider flags and simulated fixes set here
     * are what the activity sees.
     */
    private final ShadowLocationManager locations =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    /**
     * Counts onAdClosed calls from the listener a test installs; JUnit makes a fresh instance per
     * test, so it starts at 0.
     */
    private int adsClosed;

    /**
     * Has effect only if it runs before the activity starts or resumes, as
     * updatesRunOnlyWhileVisibleAndPermitted shows.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static PlacesActivity start() {
        PlacesActivity activity = Robolectric.buildActivity(PlacesActivity.class).setup().get();
        // Draining this intent means later getNextStartedActivity calls return only what the
        // test's own actions start, so a null result means nothing was started.
        shadowOf(activity).getNextStartedActivity(); // the permission request's own screen
        return activity;
    }

    private static void press(int button) {
        // Acts on the newest dialog, so it must follow the action that opened it. Idling the
        // looper lets the click's posted handlers run before any assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent tap(PlacesActivity activity, int button) {
        // Gives null when the click starts no activity.
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void screenShowsTheButtonsAndAsksForLocation() {
        PlacesActivity activity = start(); // it fails if any of the 15 buttons is missing
        // The request must use code 1 and ask for ACCESS_FINE_LOCATION alone, since nothing was
        // granted beforehand.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void backAsksBeforeClosing() {
        PlacesActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to close application?", shadowOf(dialog).getMessage());
        // Negative must dismiss the dialog without finishing the activity or starting anything;
        // the same activity is then reused for the positive path.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing() || activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        // Positive must finish the activity and launch home as a new task. The flags must equal
        // NEW_TASK exactly, so any extra flag fails the test.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }

    @Test
    public void interstitialShowsOnTapAndBackAndReloads() {
        PlacesActivity activity = start();
        // Read by reflection, so renaming the private field mInterstitialAd breaks this test.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "mInterstitialAd");
        assertTrue(ad.isLoaded());
        AdListener counter = new AdListener() {
            @Override
            public void onAdClosed() {
                adsClosed++;
            }
        };
        ad.setAdListener(counter);
        // The tap must show the ad, firing the counter once, and still open the map. No permission
        // is granted, so no fix arrives and both coordinates are still 0.0.
        assertEquals("geo:0.0,0.0?q=bank", tap(activity, R.id.bank).getDataString());
        assertEquals(1, adsClosed);
        ad.show();
        assertTrue(ad.isLoaded()); // the tap's listener loads again

        // The counter is installed again because the tap left its own listener on the ad. The back
        // press must show the ad once more, open the close dialog and leave the ad reloaded.
        ad.setAdListener(counter);
        activity.onBackPressed();
        assertEquals(2, adsClosed);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing() && ad.isLoaded());
    }

    @Test
    public void adSlotsShowTheirAds() {
        PlacesActivity activity = start();
        // The stub's loadAd sets the text "Ad", so this proves that the layout's adView slot and
        // the banner added as the container's first child were both loaded.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText());
        ViewGroup banner = activity.findViewById(R.id.bannerContainer);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText());
    }

    @Test
    public void tapSearchesTheCategoryNearTheBlurredPosition() {
        grantLocation();
        // Only GPS is on, so the simulated fix arrives through that provider, and the grant lets
        // the activity subscribe.
        locations.setProviderEnabled(GPS_PROVIDER, true);
        PlacesActivity activity = start();
        Location here = new Location(GPS_PROVIDER);
        here.setLatitude(1.29);
        here.setLongitude(103.85);
        locations.simulateLocation(here);
        // Delivers the simulated fix to the registered listener before any tap.
        shadowOf(Looper.getMainLooper()).idle();

        // The query carries the category's words as written, space included.
        assertTrue(tap(activity, R.id.policestation).getDataString().endsWith("?q=police station"));
        Intent map = tap(activity, R.id.hotel);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        String[] geo = map.getDataString().split("[:,?]"); // geo, latitude, longitude, q=hotel
        assertEquals("geo q=hotel", geo[0] + " " + geo[3]);
        float[] metres = new float[1];
        // The blurred point must lie more than 0 and at most 5000 m from the true fix: 0 would
        // mean no blur, and more would exceed the expected radius.
        Location.distanceBetween(1.29, 103.85,
                Double.parseDouble(geo[1]), Double.parseDouble(geo[2]), metres);
        assertTrue(metres[0] > 0 && metres[0] <= 5000);
        // Unlike the category buttons, search must start no activity.
        assertNull(tap(activity, R.id.search));
    }

    @Test
    public void locationOffOffersItsSettings() {
        // With both providers off, start() is expected to show the location-off prompt, whose
        // positive button opens location settings.
        locations.setProviderEnabled(GPS_PROVIDER, false);
        locations.setProviderEnabled(NETWORK_PROVIDER, false);
        PlacesActivity activity = start();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void updatesRunOnlyWhileVisibleAndPermitted() {
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        var controller = Robolectric.buildActivity(PlacesActivity.class).setup();
        // setup() resumes the activity without the grant, so nothing is registered.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        grantLocation();
        // Granting alone changes nothing; only a pause/resume cycle lets the activity subscribe,
        // here once, through the network provider.
        controller.pause().resume();
        assertEquals(1, locations.getLocationUpdateListeners().size());
        // Pausing must remove the listener, so updates never run while the activity is hidden.
        controller.pause();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
