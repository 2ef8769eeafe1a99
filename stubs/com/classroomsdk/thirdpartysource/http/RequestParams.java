// Stand-in for the SDK's repackaged async-http RequestParams: form fields and files of a request.
// Arrays and lists go as key[0], key[1], ...
package com.classroomsdk.thirdpartysource.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private final LinkedHashMap<String, String> fields = new LinkedHashMap<>();
    private final LinkedHashMap<String, FilePart> files = new LinkedHashMap<>();
    private String contentEncoding = "UTF-8";

    public void put(String key, Object value) {
        if (key == null || value == null) return;
        if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) put(key + "[" + i + "]", Array.get(value, i));
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) put(key + "[" + i + "]", list.get(i));
        } else {
            fields.put(key, value.toString());
        }
    }

    /**
     * Here add overwrites an earlier value under the same key, while the async-http library's add
     * keeps several values for one key.
     */
    public void add(String key, String value) {
        put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        put(key, file, null, null);
    }

    public void put(String key, File file, String contentType, String fileName) throws FileNotFoundException {
        if (file == null || !file.exists()) throw new FileNotFoundException(String.valueOf(file));
        files.put(key, new FilePart(file, contentType == null ? "application/octet-stream" : contentType, fileName == null ? file.getName() : fileName));
    }

    public void setContentEncoding(String encoding) {
        contentEncoding = encoding;
    }

    /** A url-encoded form, or multipart when there are files. */
    public RequestBody toBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder(java.nio.charset.Charset.forName(contentEncoding));
            for (Map.Entry<String, String> e : fields.entrySet()) form.add(e.getKey(), e.getValue());
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : fields.entrySet()) multi.addFormDataPart(e.getKey(), e.getValue());
        for (Map.Entry<String, FilePart> e : files.entrySet()) {
            FilePart f = e.getValue();
            multi.addFormDataPart(e.getKey(), f.name, RequestBody.create(MediaType.parse(f.type), f.file));
        }
        return multi.build();
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    private static final class FilePart {
        final File file;
        final String type;
        final String name;

        FilePart(File file, String type, String name) {
            this.file = file;
            this.type = type;
            this.name = name;
        }
    }
}
