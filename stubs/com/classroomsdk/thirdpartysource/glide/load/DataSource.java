// Stand-in for the SDK's repackaged Glide DataSource: Glide's values under the same names.
package com.classroomsdk.thirdpartysource.glide.load;

public enum DataSource {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE;

    public static DataSource of(com.bumptech.glide.load.DataSource source) {
        return source == null ? null : valueOf(source.name());
    }
}
