/*
 * Boolean hook given a URL, its WebView and a callback object.
 */
package unnamed;

import android.webkit.WebView;

interface UrlLoadingHandler {

    boolean handleUrlLoading(String url, WebView view, com.moat.analytics.mobile.aer.m errCallback);

}
