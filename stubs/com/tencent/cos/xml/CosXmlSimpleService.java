// Stand-in for the cloud storage (COS) SDK (not served by a registry): stores objects in the app's files dir, at
// files/cos/<region>/<bucket>/<object key>, and a region "host:port" (a local service such as the school server
// stand-in) also gets it by PUT, path-style. Each upload first asks the credential provider for credentials, as a
// signed request would; the local store itself has no access control.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class CosXmlSimpleService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** Copies the source file to the object's place in the store and returns that file. */
    public File putObject(String bucket, String cosPath, File source) throws IOException {
        credentialProvider.getCredentials();
        File target = new File(new File(context.getFilesDir(), "cos/" + config.getRegion() + "/" + bucket), cosPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.mkdirs() && !parent.isDirectory()) throw new IOException("Cannot create " + parent);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        if (config.getRegion().contains(":")) publish(bucket, cosPath, target);
        return target;
    }

    /** A region of the form host:port is a local service: it gets the object by PUT http://<region>/<bucket>/<key>. */
    private void publish(String bucket, String cosPath, File stored) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + config.getRegion() + "/" + bucket + "/" + cosPath).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setFixedLengthStreamingMode(stored.length());
        try (OutputStream out = c.getOutputStream()) {
            Files.copy(stored.toPath(), out);
        }
        if (c.getResponseCode() / 100 != 2) throw new IOException("PUT " + c.getURL() + ": HTTP " + c.getResponseCode());
        c.disconnect();
    }
}
