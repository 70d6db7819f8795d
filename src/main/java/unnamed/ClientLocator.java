/*
 * Contract for finding the client held by a WebView, returned as an outcome paired with a result.
 */
package unnamed;

import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;

interface ClientLocator {
    Pair<com.moat.analytics.mobile.aer.bf, com.moat.analytics.mobile.aer.base.functional.a<WebViewClient>> locateClient(WebView webView);
}
