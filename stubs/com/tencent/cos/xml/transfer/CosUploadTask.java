// Stand-in for the cloud storage (COS) SDK (not served by a registry): one upload, run on its own thread. The result
// goes to the listener when both are there, so a listener set after the upload has ended still hears of it.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public class CosUploadTask {
    private final CosXmlRequest request;
    private CosXmlResultListener listener;
    private CosXmlResult result;
    private CosXmlClientException error;
    private boolean delivered;

    CosUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        request = new CosXmlRequest(bucket, cosPath);
        new Thread(() -> {
            try {
                File stored = service.putObject(bucket, cosPath, new File(srcPath));
                // Here accessUrl is a file: URI of the local copy, where the SDK gives the
                // object's address on COS.
                end(new CosXmlResult(stored.toURI().toString()), null);
            } catch (Exception e) {
                end(null, new CosXmlClientException("Upload of " + srcPath + " failed: " + e, e));
            }
        }, "cos-upload").start();
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        this.listener = listener;
        deliver();
    }

    private synchronized void end(CosXmlResult result, CosXmlClientException error) {
        this.result = result;
        this.error = error;
        deliver();
    }

    private void deliver() {
        if (listener == null || delivered || (result == null && error == null)) return;
        delivered = true;
        if (result != null) listener.onSuccess(request, result);
        else listener.onFail(request, error, null);
    }
}
