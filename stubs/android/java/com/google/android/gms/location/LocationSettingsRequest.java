// Stand-in for Play services' LocationSettingsRequest: the settings check it is given to answers
// from the device's providers, whatever the requests added.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        /**
         * The BLE need is ignored here, while Play services also checks Bluetooth when it is set.
         */
        public Builder setNeedBle(boolean needBle) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
