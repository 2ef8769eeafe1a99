// Stand-in for the SDK's repackaged GlideException: carries Glide's exception (Glide's is final).
package com.classroomsdk.thirdpartysource.glide.load.engine;

public class GlideException extends Exception {
    public GlideException(com.bumptech.glide.load.engine.GlideException cause) {
        super(cause.getMessage(), cause);
    }
}
