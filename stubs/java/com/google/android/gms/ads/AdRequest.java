// Stand-in for the mobile ads SDK's AdRequest (the SDK is not served here): keeps what the request was built with.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    private final Location location;
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        location = builder.location;
        testDevices = builder.testDevices;
    }

    public static class Builder {
        private Location location;
        private final List<String> testDevices = new ArrayList<>();

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
