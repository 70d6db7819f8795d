// Stand-in for the ad-measurement SDK type that package unnamed uses (the SDK is not served here).
// A listener that a tracker session drives: a() acts, b() is told of a stop, c() says whether it is done,
// d() gives its creation time.
package com.moat.analytics.mobile.aer;

public interface am {
    void a();

    void b();

    boolean c();

    long d();
}
