// Stand-in for the mobile ads SDK's AdListener (the SDK is not served here): no ad ever loads, so no callback fires.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
