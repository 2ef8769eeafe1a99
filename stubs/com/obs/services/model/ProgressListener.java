// Stand-in for the object-storage (OBS) SDK (not served by a registry): told how far an upload has got.
package com.obs.services.model;

public interface ProgressListener {
    void progressChanged(ProgressStatus status);
}
