// Stand-in for Play services' ConnectionResult (Play services are not served here).
package com.google.android.gms.common;

public class ConnectionResult {
}
