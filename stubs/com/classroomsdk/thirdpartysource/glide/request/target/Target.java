// Stand-in for the SDK's repackaged Glide Target, as the stand-in RequestListener passes it: it
// carries Glide's target.
package com.classroomsdk.thirdpartysource.glide.request.target;

public interface Target<R> {
    int SIZE_ORIGINAL = com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

    /**
     * Only the wrapped target is reachable. Glide's Target also has getSize, getRequest and the
     * load callbacks.
     */
    final class Of<R> implements Target<R> {
        public final com.bumptech.glide.request.target.Target<R> target;

        public Of(com.bumptech.glide.request.target.Target<R> target) {
            this.target = target;
        }
    }
}
