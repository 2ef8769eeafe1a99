// Stand-in for the whiteboard SDK's PPT speaker notes: fetches a page's notes from the document
// host and keeps them by file and page.
package com.classroomsdk.utils;

import com.classroomsdk.http.HttpHelp;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class PPTRemarkUtil {
    private static final PPTRemarkUtil INSTANCE = new PPTRemarkUtil();
    private final Map<String, String> remarks = new HashMap<>();

    public static PPTRemarkUtil getInstance() {
        return INSTANCE;
    }

    public void getPPTRemark(String host, final String fileId, final int page) {
        HttpHelp.getInstance().onGet("https://" + host + "/ClientAPI/getpptremark?fileid=" + fileId + "&page=" + page,
                (code, response) -> {
                    synchronized (remarks) {
                        remarks.put(fileId + "-" + page, response.optString("remark"));
                    }
                });
    }
}
