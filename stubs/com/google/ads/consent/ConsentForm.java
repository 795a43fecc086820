/*
 * Stand-in for the Google consent library's ConsentForm (the library is not served and its web
 * form is not rebuilt): a plain dialog asking for personalised or non-personalised ads, with the
 * privacy policy's address. The choice is kept by ConsentInformation, as the library does, and
 * handed to the listener.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public final class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private AlertDialog dialog;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
    }

    /** Nothing to fetch: the form is ready at once. */
    public void load() {
        listener.onConsentFormLoaded();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("Can this app use your data to show you ads that suit you? You can change this choice in the settings. Privacy policy: " + privacyUrl)
                .setPositiveButton("Personalised ads", (dialog, which) -> close(ConsentStatus.PERSONALIZED))
                .setNegativeButton("Non-personalised ads", (dialog, which) -> close(ConsentStatus.NON_PERSONALIZED))
                .show();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        listener.onConsentFormClosed(status, false);
    }

    public static final class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
