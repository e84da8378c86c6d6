// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
    private UUID[] mServiceUuids = null;
    private long mScanTimeOut = 10000;

    public UUID[] getServiceUuids() { return mServiceUuids; }
    public long getScanTimeOut() { return mScanTimeOut; }

    public static class Builder {
        private UUID[] mServiceUuids = null;
        private long mTimeOut = 10000;

        public Builder setServiceUuids(UUID[] uuids) { mServiceUuids = uuids; return this; }
        public Builder setScanTimeOut(long timeOut) { mTimeOut = timeOut; return this; }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.mServiceUuids = mServiceUuids;
            config.mScanTimeOut = mTimeOut;
            return config;
        }
    }
}
