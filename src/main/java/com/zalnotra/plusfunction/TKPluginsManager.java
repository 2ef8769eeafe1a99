package com.zalnotra.plusfunction;

import android.app.Activity;

/** Optional room functions the app plugs in; without a share plugin nothing is shared. */
public class TKPluginsManager {
    /** Sharing the room (a link to the lesson) to outside apps. */
    public interface ShareApi {
        boolean isShowShareButton(Activity activity);
    }

    private static final TKPluginsManager INSTANCE = new TKPluginsManager();
    /**
     * The default plugin answers false, so getShareApi returns null only after setShareApi(null).
     */
    private ShareApi shareApi = activity -> false;

    public static TKPluginsManager getInstance() {
        return INSTANCE;
    }

    public ShareApi getShareApi() {
        return shareApi;
    }

    public void setShareApi(ShareApi shareApi) {
        this.shareApi = shareApi;
    }
}
