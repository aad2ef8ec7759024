/*
 * Builds a banner ad view on the given activity, loads it, and then appends it to the container,
 * so it is attached already loaded.
 */
package com.zentanix.gps_route_finder.maps.navigator;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdsUtility {
    // Adds a banner ad, with its ad requested, to the container.
    public static void admobBannerCall(Activity activity, LinearLayout container) {
        AdView banner = new AdView(activity);
        banner.loadAd(new AdRequest.Builder().build());
        container.addView(banner);
    }
}
