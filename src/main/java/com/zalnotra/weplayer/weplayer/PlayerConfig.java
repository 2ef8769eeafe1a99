package com.zalnotra.weplayer.weplayer;

/** How a video view plays: through the cache server or not, on a SurfaceView or a TextureView. */
public class PlayerConfig {
    public final boolean enableCache;
    public final boolean usingSurfaceView;

    /**
     * Copies the flags, so changing the builder afterwards leaves a built config as it was.
     */
    private PlayerConfig(Builder builder) {
        enableCache = builder.enableCache;
        usingSurfaceView = builder.usingSurfaceView;
    }

    /**
     * Both flags start false and can only be turned on.
     */
    public static class Builder {
        private boolean enableCache;
        private boolean usingSurfaceView;

        public Builder enableCache() {
            enableCache = true;
            return this;
        }

        public Builder usingSurfaceView() {
            usingSurfaceView = true;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
