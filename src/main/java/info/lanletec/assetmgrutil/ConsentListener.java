/*
 * Passes the outcome of a consent-information update to the activity. On success the new status
 * goes to setConsentStatus as a string and the consent form is shown. On failure the activity's
 * current status is passed back to setConsentStatus and no form is shown.
 */
package info.lanletec.assetmgrutil;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

final class ConsentListener implements ConsentInfoUpdateListener {
    final ActivityParent baseAssetActivity;

    ConsentListener(ActivityParent baseAssetActivity) {
        this.baseAssetActivity = baseAssetActivity;
    }

    @Override
    public final void onConsentInfoUpdated(ConsentStatus status) {
        baseAssetActivity.setConsentStatus(status.toString());
        baseAssetActivity.showConsentForm();
    }

    @Override
    public final void onFailedToUpdateConsentInfo(String errorDescription) {
        baseAssetActivity.setConsentStatus(baseAssetActivity.getConsentStatus());
    }
}
