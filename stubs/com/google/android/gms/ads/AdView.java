// Stand-in for the ad SDK: no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context, null);
    }
}
