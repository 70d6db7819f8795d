/*
 * Unit tests for the tracking helpers, run without a real ad SDK. CallReplayHandler builds an
 * interface proxy: calls made while a session is OFF are recorded and replayed to the real target
 * once the session turns ON, and later calls go straight through. ReflectiveClientLocator and
 * WebViewHound find a WebView's client and a lone WebView in a view tree. ForwardingWebViewClient
 * passes every callback to a delegate but asks a page listener first about URL loading.
 * VideoTracker polls a player on the main looper to turn playhead, play state and volume into
 * events for an EventDispatcher. JsCall and ShutdownRunnable are covered at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalmetix.bitcoincaptcha.AppRunner;
import com.moat.analytics.mobile.aer.MoatAdEvent;
import com.moat.analytics.mobile.aer.MoatAdEventType;
import com.moat.analytics.mobile.aer.WebAdTracker;
import com.moat.analytics.mobile.aer.am;
import com.moat.analytics.mobile.aer.an;
import com.moat.analytics.mobile.aer.base.functional.a;
import com.moat.analytics.mobile.aer.bf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppRunner.class)
public class LibraryTest {
    /**
     * The Robolectric application context, used to build WebViews and layouts.
     */
    Context context = RuntimeEnvironment.getApplication();

    /** The session a library caller hands in: OFF until turned ON, when it drives its listeners. */
    static class Session implements TrackerSession {
        an state = an.OFF;
        final List<am> listeners = new ArrayList<>();

        public an getState() {
            return state;
        }

        public void addListener(am listener) {
            listeners.add(listener);
        }

        /**
         * Sets the state before notifying, so any listener that reads getState() during a()
         * already sees ON.
         */
        void turnOn() {
            state = an.ON;
            for (am listener : listeners) {
                listener.a();
            }
        }
    }

    /**
     * A target with one void, one boolean and one int method, so the tests can see what the proxy
     * returns when it has no real call to forward.
     */
    interface Sink {
        void put(Integer n);

        boolean ok();

        int count();
    }

    /**
     * Two track() calls made while OFF are held back, not lost: turning the session on replays
     * both, and a third call then goes straight through.
     */
    @Test
    public void webAdTrackerCallsMadeWhileOffReachTheRealTrackerOnceOn() throws Throwable {
        Session session = new Session();
        final List<String> calls = new ArrayList<>();
        WebAdTracker real = () -> calls.add("track");
        WebAdTracker proxy = CallReplayHandler.create(session, () -> a.a(real), new WebAdTrackerClassProvider());
        proxy.track();
        proxy.track();
        assertTrue(calls.isEmpty());
        session.turnOn();
        assertEquals(2, calls.size());
        proxy.track();
        assertEquals(3, calls.size());
        // toString and getClass are answered by the handler itself. The proxy names the tracker
        // interface, not the generated proxy class.
        assertTrue(proxy.toString().startsWith(WebAdTracker.class.getName() + "@"));
        InvocationHandler handler = Proxy.getInvocationHandler(proxy);
        assertSame(WebAdTracker.class, handler.invoke(proxy, Object.class.getMethod("getClass"), null));
    }

    /**
     * Twenty calls are recorded while OFF, but replay delivers only calls 1 to 5 and 11 to 20. The
     * first five and the last ten are kept, and calls 6 to 10 are dropped.
     */
    @Test
    public void recordingKeepsTheFirstFiveAndTheLastTenAndNoTargetGivesDefaults() {
        Session session = new Session();
        final List<Integer> got = new ArrayList<>();
        Sink real = new Sink() {
            public void put(Integer n) {
                got.add(n);
            }

            public boolean ok() {
                return false;
            }

            public int count() {
                return got.size();
            }
        };
        Sink proxy = CallReplayHandler.create(session, () -> a.a(real), () -> Sink.class);
        for (int i = 1; i <= 20; i++) {
            proxy.put(i);
        }
        session.turnOn();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20), got);
        // Once ON, ok() returns the real target's false, not a default.
        assertFalse(proxy.ok());

        Session empty = new Session();
        // A supplier of a.a() with no argument is the no-target case. ok() still answers true and
        // count() answers 0, both before and after the session turns on.
        Sink dropped = CallReplayHandler.create(empty, () -> a.a(), () -> Sink.class);
        assertTrue(dropped.ok());
        assertEquals(0, dropped.count());
        empty.turnOn();
        dropped.put(1);
        assertTrue(dropped.ok());
        // The supplier throws. replayPending is called directly, the exception does not escape,
        // and ok() falls back to the default true.
        Sink failing = CallReplayHandler.create(new Session(), () -> {
            throw new IllegalStateException("no tracker");
        }, () -> Sink.class);
        ((CallReplayHandler<?>) Proxy.getInvocationHandler(failing)).replayPending();
        assertTrue(failing.ok());
    }

    /**
     * A WebView subclass that keeps its client in a plain field, so the locator has a field path
     * to follow.
     */
    static class ClientHolder extends WebView {
        WebViewClient held;

        ClientHolder(Context context, WebViewClient client) {
            super(context);
            held = client;
        }
    }

    /**
     * The locator caches one field path in a private static AtomicReference. The test reads that
     * cache by reflection, fills it with a path found on one holder, and restores the old value in
     * finally so other tests see it unchanged.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void locatorFollowsTheFieldPathToTheClientOrFails() throws Exception {
        ReflectiveClientLocator locator = new ReflectiveClientLocator(context);
        Field cached = ReflectiveClientLocator.class.getDeclaredField("CACHED_LOCATOR");
        cached.setAccessible(true);
        AtomicReference<a<FieldChain<WebViewClient>>> cache = (AtomicReference<a<FieldChain<WebViewClient>>>) cached.get(null);
        // Robolectric's WebView keeps its client outside its fields: no path, so FAIL.
        Pair<bf, a<WebViewClient>> result = locator.locateClient(new WebView(context));
        assertEquals(bf.FAIL, result.first);
        assertFalse(result.second.c());

        WebViewClient client = new WebViewClient();
        // searchForClient is called directly on a holder whose client is known, so it yields the
        // field chain that leads to that client.
        Method search = ReflectiveClientLocator.class.getDeclaredMethod("searchForClient", WebView.class, WebViewClient.class);
        search.setAccessible(true);
        FieldChain<WebViewClient> chain = (FieldChain<WebViewClient>) search.invoke(locator, new ClientHolder(context, client), client);
        a<FieldChain<WebViewClient>> before = cache.getAndSet(a.a(chain));
        try {
            WebViewClient other = new WebViewClient();
            // The cached chain is reused on a different holder and returns that holder's own
            // client. A holder whose field is null still returns OKAY, with an empty second value.
            result = locator.locateClient(new ClientHolder(context, other));
            assertEquals(bf.OKAY, result.first);
            assertSame(other, result.second.b());
            result = locator.locateClient(new ClientHolder(context, null));
            assertEquals(bf.OKAY, result.first);
            assertFalse(result.second.c());
        } finally {
            cache.set(before);
        }
    }

    /**
     * Finds a WebView nested two levels down. A second WebView anywhere in the tree makes the
     * search return nothing. A WebView passed in directly is returned as it is.
     */
    @Test
    public void finderTakesTheSingleWebViewAndRefusesTwo() {
        FrameLayout container = new FrameLayout(context);
        LinearLayout inner = new LinearLayout(context);
        WebView web = new WebView(context);
        container.addView(inner);
        inner.addView(web);
        WebViewHound finder = new WebViewHound();
        assertSame(web, finder.findWebView(container).b());
        inner.addView(new WebView(context));
        assertFalse(finder.findWebView(container).c());
        assertSame(web, finder.findWebView(web).b());
    }

    /**
     * Overrides every WebViewClient callback and records its name. Overloads that take a
     * WebResourceRequest add "(request)", the same way the forwarding test builds expected names.
     * overrides sets what both shouldOverrideUrlLoading overloads return.
     */
    static class RecordingClient extends WebViewClient {
        final List<String> calls = new ArrayList<>();
        boolean overrides;

        public void doUpdateVisitedHistory(WebView v, String u, boolean r) { calls.add("doUpdateVisitedHistory"); }
        public void onFormResubmission(WebView v, Message d, Message r) { calls.add("onFormResubmission"); }
        public void onLoadResource(WebView v, String u) { calls.add("onLoadResource"); }
        public void onPageFinished(WebView v, String u) { calls.add("onPageFinished"); }
        public void onPageStarted(WebView v, String u, Bitmap f) { calls.add("onPageStarted"); }
        public void onReceivedClientCertRequest(WebView v, ClientCertRequest r) { calls.add("onReceivedClientCertRequest"); }
        public void onReceivedError(WebView v, int c, String d, String u) { calls.add("onReceivedError"); }
        public void onReceivedHttpAuthRequest(WebView v, HttpAuthHandler h, String o, String r) { calls.add("onReceivedHttpAuthRequest"); }
        public void onReceivedLoginRequest(WebView v, String r, String a, String g) { calls.add("onReceivedLoginRequest"); }
        public void onReceivedSslError(WebView v, SslErrorHandler h, SslError e) { calls.add("onReceivedSslError"); }
        public void onScaleChanged(WebView v, float o, float n) { calls.add("onScaleChanged"); }
        public void onTooManyRedirects(WebView v, Message c, Message n) { calls.add("onTooManyRedirects"); }
        public void onUnhandledKeyEvent(WebView v, KeyEvent e) { calls.add("onUnhandledKeyEvent"); }
        public void onPageCommitVisible(WebView v, String u) { calls.add("onPageCommitVisible"); }
        public void onReceivedError(WebView v, WebResourceRequest r, WebResourceError e) { calls.add("onReceivedError(request)"); }
        public void onReceivedHttpError(WebView v, WebResourceRequest r, WebResourceResponse e) { calls.add("onReceivedHttpError(request)"); }
        public boolean onRenderProcessGone(WebView v, RenderProcessGoneDetail d) { calls.add("onRenderProcessGone"); return true; }
        public void onSafeBrowsingHit(WebView v, WebResourceRequest r, int t, SafeBrowsingResponse c) { calls.add("onSafeBrowsingHit(request)"); }
        public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r) { calls.add("shouldOverrideUrlLoading(request)"); return overrides; }
        public WebResourceResponse shouldInterceptRequest(WebView v, WebResourceRequest r) { calls.add("shouldInterceptRequest(request)"); return null; }
        public WebResourceResponse shouldInterceptRequest(WebView v, String u) { calls.add("shouldInterceptRequest"); return null; }
        public boolean shouldOverrideKeyEvent(WebView v, KeyEvent e) { calls.add("shouldOverrideKeyEvent"); return false; }
        public boolean shouldOverrideUrlLoading(WebView v, String u) { calls.add("shouldOverrideUrlLoading"); return overrides; }
    }

    /**
     * A page listener that records "loaded" and "asked"; claims sets its answer to
     * shouldOverrideUrlLoading.
     */
    static class Pages implements PageLoadListener {
        final List<String> calls = new ArrayList<>();
        boolean claims;

        public void onPageLoaded(WebView view) {
            calls.add("loaded");
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            calls.add("asked");
            return claims;
        }
    }

    @Test
    public void forwardingClientPassesEveryCallbackOnAndAsksThePageListenerFirst() throws Exception {
        RecordingClient delegate = new RecordingClient();
        Pages pages = new Pages();
        ForwardingWebViewClient forwarding = new ForwardingWebViewClient(delegate, pages);
        // A WebResourceRequest proxy whose every method returns the same Uri, passed wherever a
        // callback takes a request.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, m, a) -> Uri.parse("http://a"));
        // Every callback that a client can override reaches the delegate's own overload.
        for (Method method : RecordingClient.class.getDeclaredMethods()) {
            // Each argument gets a neutral value: false, 0 or 0f for primitives, the request proxy
            // for request parameters, and null for everything else.
            Object[] args = new Object[method.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                args[i] = type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f
                        : type == WebResourceRequest.class ? request : null;
            }
            delegate.calls.clear();
            // Calls the WebViewClient method with the same signature on the forwarding client. The
            // delegate must record exactly that one overload, which shows no callback is dropped
            // or sent to the wrong overload.
            WebViewClient.class.getMethod(method.getName(), method.getParameterTypes()).invoke(forwarding, args);
            String name = method.getName() + (Arrays.asList(method.getParameterTypes()).contains(WebResourceRequest.class) ? "(request)" : "");
            assertEquals(name, Arrays.asList(name), delegate.calls);
        }
        // getDeclaredMethods has no fixed order, so the listener's calls are sorted. Both
        // URL-loading overloads asked once, and one callback reported a loaded page.
        pages.calls.sort(null);
        assertEquals(Arrays.asList("asked", "asked", "loaded"), pages.calls);

        delegate.calls.clear();
        delegate.overrides = true;
        // When the listener does not claim the URL, the delegate's answer, true, is returned.
        assertTrue(forwarding.shouldOverrideUrlLoading(null, "http://a"));
        pages.claims = true;
        delegate.calls.clear();
        // When the listener claims the URL, the result is true and the delegate is never called,
        // so the listener is asked first.
        assertTrue(forwarding.shouldOverrideUrlLoading(null, "http://a"));
        assertTrue(delegate.calls.isEmpty());
    }

    /**
     * A fake player whose fields the tracker reads on each poll.
     */
    static class Player {
        int playhead;
        boolean playing;
        boolean broken;
        double volume = 1;
    }

    /**
     * Reads everything through playerRef. A broken player makes getPlayhead throw, and the
     * duration is fixed at 1000, so the quartile marks fall at 250, 500 and 750.
     */
    static class PlayerTracker extends VideoTracker<Player> {
        PlayerTracker(EventDispatcher dispatcher, PlayerListener listener) {
            super("test-player", dispatcher, listener);
        }

        protected boolean isPlaying() {
            return playerRef.get().playing;
        }

        protected Integer getPlayhead() {
            if (playerRef.get().broken) {
                throw new IllegalStateException("player failed");
            }
            return playerRef.get().playhead;
        }

        protected Integer getDuration() {
            return 1000;
        }

        protected Double getVolume() {
            return playerRef.get().volume;
        }
    }

    /**
     * Records the "type" of each dispatched event and whether destroy was called.
     */
    static class Bridge implements EventDispatcher {
        final List<String> events = new ArrayList<>();
        boolean destroyed;

        public void dispatch(JSONObject event) {
            events.add(event.optString("type"));
        }

        public void destroy() {
            destroyed = true;
        }
    }

    /**
     * Moves the main looper on by 200 ms, the gap between two polls: the playhead-100 case sees no
     * event after 199 ms and the START event after one more millisecond.
     */
    static void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void videoTrackerReportsPlaybackFromItsPolls() {
        Bridge bridge = new Bridge();
        List<String> told = new ArrayList<>();
        PlayerTracker tracker = new PlayerTracker(bridge, type -> told.add(type.name()));
        Player player = new Player();
        player.playing = true;
        assertTrue(tracker.trackPlayer(player));
        // The first poll sees playhead 0 and sends nothing.
        poll();
        assertTrue(bridge.events.isEmpty());
        // Events by playhead: 100 gives START, 300 FIRST_QUARTILE, 400 nothing, 600 MID_POINT, 800
        // THIRD_QUARTILE and 900 nothing.
        int[] playheads = {100, 300, 400, 600, 800, 900};
        for (int playhead : playheads) {
            player.playhead = playhead;
            if (playhead == 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
                assertTrue(bridge.events.isEmpty());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            } else {
                poll();
            }
        }
        // Stopping and restarting playback gives PAUSED then PLAYING. A volume change from 1 to
        // 0.5 gives VOLUME_CHANGE, but the later step from 0.5 to 0.53 gives none.
        player.playing = false;
        poll();
        player.playing = true;
        poll();
        player.volume = 0.5;
        poll();
        player.volume = 0.53;
        poll();
        assertEquals(Arrays.asList("AD_EVT_START", "AD_EVT_FIRST_QUARTILE", "AD_EVT_MID_POINT", "AD_EVT_THIRD_QUARTILE",
                "AD_EVT_PAUSED", "AD_EVT_PLAYING", "AD_EVT_VOLUME_CHANGE"), bridge.events);
        // The player listener is told the same event types, in the same order, as the dispatcher.
        assertEquals(bridge.events, told);

        // A COMPLETE sent at 500 of 1000 is reported as STOPPED, and one at 1000 as COMPLETE.
        // TIME_UNAVAILABLE uses the player's own playhead, set to 1000 here, so it is also
        // reported as COMPLETE.
        tracker.dispatchEvent(new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE, 500, 0.5));
        tracker.dispatchEvent(new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE, 1000, 0.5));
        player.playhead = 1000;
        tracker.dispatchEvent(new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE, MoatAdEvent.TIME_UNAVAILABLE, 0.5));
        assertEquals(Arrays.asList("AD_EVT_STOPPED", "AD_EVT_COMPLETE", "AD_EVT_COMPLETE"), bridge.events.subList(7, 10));
        // After these events the same tracker refuses to track another player.
        assertFalse(tracker.trackPlayer(new Player()));
    }

    /**
     * Failed polls are counted in a row. Five throwing polls leave tracking running and the sixth
     * stops it. A tracker whose weak reference no longer holds a player stops on its next poll.
     */
    @Test
    public void trackingStopsOnTheSixthFailureInARowOrWhenThePlayerIsGone() {
        PlayerTracker tracker = new PlayerTracker(new Bridge(), null);
        Player player = new Player();
        player.playhead = 100;
        player.broken = true;
        tracker.trackPlayer(player);
        for (int i = 0; i < 5; i++) {
            poll();
        }
        assertFalse(tracker.isTrackingStopped());
        poll();
        assertTrue(tracker.isTrackingStopped());

        PlayerTracker gone = new PlayerTracker(new Bridge(), null);
        gone.trackPlayer(player);
        gone.playerRef = new WeakReference<>(null);
        poll();
        assertTrue(gone.isTrackingStopped());
    }

    @Test
    public void jsCallSnippet() {
        // The call is the function name wrapped around the arguments. EMPTY, or a blank function
        // name, gives an empty string.
        assertEquals("f({a:1})", new JsCall("{a:1}", "f").toJsCall());
        assertEquals("", JsCall.EMPTY.toJsCall());
        assertEquals("", new JsCall("{a:1}", "  ").toJsCall());
    }

    @Test
    public void shutdownDestroysAndClearsTheBridge() {
        Bridge bridge = new Bridge();
        PlayerTracker tracker = new PlayerTracker(bridge, null);
        new ShutdownRunnable(tracker).run();
        assertTrue(bridge.destroyed);
        assertNull(tracker.bridge);
    }
}
