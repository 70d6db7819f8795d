package unnamed;

import android.webkit.WebView;

/**
 * Told by ForwardingWebViewClient when a page has finished, and asked first whether it takes a URL.
 */
interface PageLoadListener {
    void onPageLoaded(WebView view);

    /**
     * Same signature as WebViewClient.shouldOverrideUrlLoading, so the call can be passed through
     * unchanged.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
