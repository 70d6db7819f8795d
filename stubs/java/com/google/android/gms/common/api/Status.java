// Stand-in for Play services' Status (Play services are not served here).
package com.google.android.gms.common.api;

public final class Status {
    public static final Status SUCCESS = new Status();

    private Status() {
    }
}
