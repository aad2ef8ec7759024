// Stand-in for the ad SDK: no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** An ad slot; a loaded ad is a plain yellow box reading "Ad". */
public class BaseAdView extends TextView {
    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skips the SDK's ad size and unit check.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.YELLOW);
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}
