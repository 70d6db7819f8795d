/*
 * Returns the first non-null last-known location, walking the providers in the order getProviders
 * gives and keeping only enabled ones when enabledOnly is true. It returns null when no provider
 * has a stored location.
 */
package com.dalmetix.bitcoincaptcha;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class UtilLocation {

    public static Location getLastKnownLocation(boolean enabledOnly, Context con) {
        LocationManager lm = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(enabledOnly);
        Location loc = null;
        for (String provider : providers) {
            loc = lm.getLastKnownLocation(provider);
            if (loc != null) {
                break;
            }
        }
        return loc;
    }
}
