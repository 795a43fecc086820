/*
 * Hides the given progress bar once a WebView page finishes loading. It returns false for every
 * URL, so links open inside the same WebView.
 */
package info.lanletec.assetmgrutil;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class ProgressWebViewClient extends WebViewClient {
    final ProgressBar progressBar;

    ProgressWebViewClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
