// Stand-in for the object-storage (OBS) SDK (not served by a registry): a single-request upload of a file or of a
// stream (with its length in the metadata).
package com.obs.services.model;

import java.io.File;
import java.io.InputStream;

public class PutObjectRequest extends PutObjectBasicRequest {
    private File file;
    private InputStream input;
    private ObjectMetadata metadata;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public InputStream getInput() {
        return input;
    }

    public void setInput(InputStream input) {
        this.input = input;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }
}
