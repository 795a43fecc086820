/*
 * Stand-in for play-services-ads' banner AdView (the library is not served and the ad service is
 * not rebuilt): an empty view that takes the request and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /** No ad service: nothing is fetched or shown. */
    public void loadAd(AdRequest request) {
    }
}
