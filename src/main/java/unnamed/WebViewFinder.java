package unnamed;

import android.view.ViewGroup;
import android.webkit.WebView;

interface WebViewFinder {
    /**
     * Contract for finding a WebView inside the given view group.
     */
    com.moat.analytics.mobile.aer.base.functional.a<WebView> findWebView(ViewGroup viewGroup);
}
