// Stand-in for the SDK's repackaged Glide DiskCacheStrategy: Glide's own strategies.
package com.classroomsdk.thirdpartysource.glide.load.engine;

public final class DiskCacheStrategy {
    /**
     * Only ALL is given. Glide's also offers NONE, DATA, RESOURCE and AUTOMATIC.
     */
    public static final com.bumptech.glide.load.engine.DiskCacheStrategy ALL = com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;

    private DiskCacheStrategy() {
    }
}
