// Stand-in for the object-storage (OBS) SDK (not served by a registry): one progress report of an upload.
package com.obs.services.model;

public class ProgressStatus {
    private final double averageSpeed;
    private final int transferPercentage;

    public ProgressStatus(double averageSpeed, int transferPercentage) {
        this.averageSpeed = averageSpeed;
        this.transferPercentage = transferPercentage;
    }

    /** Bytes per second since the upload started. */
    public double getAverageSpeed() {
        return averageSpeed;
    }

    /** 0-100; 100 is reported once, when the upload has finished. */
    public int getTransferPercentage() {
        return transferPercentage;
    }
}
