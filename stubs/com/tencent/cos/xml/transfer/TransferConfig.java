// Stand-in for the cloud storage (COS) SDK (not served by a registry): transfer settings; the defaults are all that
// is used, and the local store needs none.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
