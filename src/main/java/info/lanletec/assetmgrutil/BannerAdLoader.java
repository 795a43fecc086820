/*
 * Builds an AdMob banner request and loads it into the given AdView. The npa extra goes into the
 * request only when nonPersonalized is "1". The load happens only when status is 0; any other
 * status builds the request and drops it.
 */
package info.lanletec.assetmgrutil;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

final class BannerAdLoader
{

	private AdView adView;

	BannerAdLoader(AdView adView)
	{
		this.adView = adView;
	}

	final void loadAd(int status, String nonPersonalized)
	{
		try {
			Bundle extras = new Bundle();
			extras.putString("npa", nonPersonalized);
			AdRequest.Builder builder = new AdRequest.Builder();
			if(nonPersonalized.equals("1"))
				builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
			AdRequest request = builder.build();
			if (status == 0)
				adView.loadAd(request);
		} catch (Exception error) {
		}
	}
}
