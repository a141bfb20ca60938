// Stand-in for the Beacon analytics SDK's (second edition) start configuration.
package com.tencent.ydkbeacon.event.open;

public class BeaconConfig {
    final boolean collectImei;
    final boolean collectMac;
    final boolean collectProcessInfo;

    private BeaconConfig(Builder builder) {
        collectImei = builder.collectImei;
        collectMac = builder.collectMac;
        collectProcessInfo = builder.collectProcessInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "imei=" + collectImei + " mac=" + collectMac + " processInfo=" + collectProcessInfo;
    }

    public static class Builder {
        private boolean collectImei;
        private boolean collectMac;
        private boolean collectProcessInfo;

        public Builder collectIMEIEnable(boolean enable) {
            collectImei = enable;
            return this;
        }

        public Builder collectMACEnable(boolean enable) {
            collectMac = enable;
            return this;
        }

        public Builder collectProcessInfoEnable(boolean enable) {
            collectProcessInfo = enable;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
