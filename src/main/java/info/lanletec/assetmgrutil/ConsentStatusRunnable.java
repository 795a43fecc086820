/*
 * Acts on the host's stored consent status. A personalized or non-personalized status loads an ad,
 * an unknown or empty status shows the consent form, and any other value does nothing. With
 * personalizeAllowed set, loadAd gets the anchor activity and view plus "1" for non-personalized
 * or "0" for personalized; otherwise an interstitial is loaded instead.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;

final class ConsentStatusRunnable implements Runnable {

	final ActivityParent activity;
	final boolean personalizeAllowed;
	final ActivityParent anchorActivity;
	final View anchorView;

	ConsentStatusRunnable(ActivityParent activity, boolean personalize, ActivityParent anchor, ViewGroup adView){
		this.activity = activity;
		this.personalizeAllowed = personalize;
		this.anchorActivity = anchor;
		this.anchorView = adView;
	}

	@Override
	public void run() {
		String status = activity.getConsentStatus();

	    if(!activity.isEmptyOrNull(status)){

			if (status.equals(ConsentStatus.PERSONALIZED.toString())
					|| status.equals(ConsentStatus.NON_PERSONALIZED.toString())) {


				if (personalizeAllowed) {
					activity.loadAd(anchorActivity, anchorView, status.equals(ConsentStatus.NON_PERSONALIZED.toString()) ? "1" : "0");

				}
				else {
					activity.loadInterstitialAd();
				}

			 } else if (status.equals(ConsentStatus.UNKNOWN.toString())) {
				 activity.loadConsentForm();

	        }
		 }
	     else {
	    	 activity.loadConsentForm();
	     }
	}
}
