/*
 * Wraps a WebViewClient so a PageLoadListener can watch page loads without replacing the app's
 * client. Each override passes its arguments unchanged to the delegate and returns the delegate's
 * result. The two exceptions are the URL-override overloads, which ask the listener first, and
 * onPageFinished, which notifies the listener after the delegate. Both collaborators are fixed at
 * construction and never reassigned.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This WebViewClient forwards all the inherited methods to a delegate WebViewClient.
 *
 * The page listener is told when a page finishes and is asked first in shouldOverrideUrlLoading.
 */
@SuppressWarnings("deprecation")
class ForwardingWebViewClient extends WebViewClient {

    /**
     * Receives every callback overridden here, and its return values become this client's return
     * values.
     */
    private final WebViewClient delegate;
    /**
     * Consulted only in onPageFinished and the two shouldOverrideUrlLoading overloads.
     */
    private final PageLoadListener pageListener;

    /**
     * Neither argument is checked, so a null one fails with a NullPointerException at the first
     * callback that uses it.
     */
    ForwardingWebViewClient(final WebViewClient delegate, final PageLoadListener pageListener) {
        this.delegate = delegate;
        this.pageListener = pageListener;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        delegate.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        delegate.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The delegate runs first, so the listener hears of the page only after the app's own
        // handler returns; an exception from the delegate skips the listener.
        delegate.onPageFinished(view, url);

        pageListener.onPageLoaded(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        delegate.onPageStarted(view, url, favicon);
    }

    /**
     * TargetApi only quiets lint; platforms whose WebViewClient lacks a callback never call its
     * override here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        delegate.onPageCommitVisible(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        delegate.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        delegate.onReceivedError(view, request, error);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    /**
     * The delegate alone decides whether the handler proceeds or cancels.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.onReceivedSslError(view, handler, error);
    }

    /**
     * The delegate's boolean is returned unchanged, since false lets the system end the app after
     * the renderer is lost.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return delegate.onRenderProcessGone(view, detail);
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        delegate.onSafeBrowsingHit(view, request, threatType, callback);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        delegate.onUnhandledKeyEvent(view, event);
    }

    /**
     * A null response from the delegate lets the WebView fetch the resource itself.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return delegate.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Short-circuit evaluation: when the listener returns true, the delegate is never called
        // and the WebView does not load the URL. When the listener returns false, the delegate's
        // answer alone decides; for example, listener false and delegate true gives true.
        return pageListener.shouldOverrideUrlLoading(view, url) || delegate.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Nougat and later call this overload; the page listener is asked first with its URL, as above.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only the URL string reaches the listener, while the delegate gets the full request
        // object.
        return pageListener.shouldOverrideUrlLoading(view, request.getUrl().toString()) || delegate.shouldOverrideUrlLoading(view, request);
    }
}
