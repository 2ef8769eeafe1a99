// Stand-in school server: upload tokens that point the app's uploader at this server's /files/ store, and the
// registration of uploaded files (getFileInfo) that gives them ids.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class Uploads {
    static final String BUCKET = "school";

    private Uploads() {
    }

    /**
     * UploadToken: the object goes to <host>/<directory>/<fileName>.<ext>; endpoint (OBS) or region (COS) and bucket
     * name the store, this server. The caller's first company's setting "storage" picks the SDK: hwcloud or qcloud.
     */
    static JsonObject token(Req r) {
        r.session();
        String base = r.server.baseUrl() + "files", server = r.server.baseUrl().replaceAll("/$", "");
        JsonObject config = r.db.get("companies", r.user().getAsJsonArray("companies").get(0).getAsInt()).getAsJsonObject("config");
        String type = config.has("storage") ? config.get("storage").getAsString() : "hwcloud";
        String name = UUID.randomUUID().toString().replace("-", "");
        long now = Store.now();
        JsonObject cred = new JsonObject();
        cred.addProperty("sessionToken", r.token);
        cred.addProperty("tmpSecretId", "local");
        cred.addProperty("tmpSecretKey", "local");
        JsonObject d = new JsonObject();
        d.addProperty("bucket", BUCKET);
        d.add("credentials", cred);
        d.addProperty("expiration", String.valueOf(now + 3600));
        d.addProperty("expiredTime", now + 3600);
        d.addProperty("region", server.substring(server.indexOf("//") + 2)); // the COS stand-in's service: host:port
        d.addProperty("requestId", name);
        d.addProperty("startTime", now);
        d.addProperty("access", "local");
        d.addProperty("expires_at", String.valueOf(now + 3600));
        d.addProperty("secret", "local");
        d.addProperty("securitytoken", r.token);
        d.addProperty("endpoint", server); // the OBS SDK puts objects path-style: <endpoint>/<bucket>/<key>
        d.addProperty("is_cname", false);
        JsonObject t = new JsonObject();
        t.add("data", d);
        t.addProperty("fileName", name);
        t.addProperty("host", base);
        t.addProperty("type", type);
        t.addProperty("directory", r.b("directory") == null ? "other" : r.b("directory"));
        t.addProperty("filePath", "");
        t.addProperty("fileType", r.b("ext") == null ? "" : r.b("ext"));
        return t;
    }

    /** FileInfoEntity: each uploaded file registered as a file record of the caller (its address under /files/), with its new id. */
    static JsonArray fileInfo(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.ba("files")) {
            JsonObject in = e.getAsJsonObject();
            String path = in.get("file_path").getAsString(), name = in.get("file_name").getAsString();
            JsonObject f = StudyApi.newFile(r, 0, 0, 2, name, in.has("file_size") ? in.get("file_size").getAsLong() : 0, r.server.baseUrl() + "files/" + path);
            f.addProperty("scope", "upload");
            JsonObject o = new JsonObject();
            o.addProperty("id", f.get("id").getAsString());
            o.addProperty("name", name);
            o.addProperty("path", path);
            o.add("size", f.get("size"));
            o.add("type", f.get("type"));
            out.add(o);
        }
        return out;
    }
}
