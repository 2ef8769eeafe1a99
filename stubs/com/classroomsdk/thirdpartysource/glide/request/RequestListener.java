// Stand-in for the SDK's repackaged Glide RequestListener: a Glide RequestListener whose calls
// reach the repackaged-type methods the code overrides.
package com.classroomsdk.thirdpartysource.glide.request;

import com.classroomsdk.thirdpartysource.glide.load.DataSource;
import com.classroomsdk.thirdpartysource.glide.load.engine.GlideException;
import com.classroomsdk.thirdpartysource.glide.request.target.Target;

/**
 * Each callback wraps Glide's target in a new Target.Of, so overrides get that wrapper, not
 * Glide's target itself.
 */
public interface RequestListener<R> extends com.bumptech.glide.request.RequestListener<R> {
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);

    @Override
    default boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<R> target, boolean isFirstResource) {
        return onLoadFailed(e == null ? null : new GlideException(e), model, new Target.Of<>(target), isFirstResource);
    }

    @Override
    default boolean onResourceReady(R resource, Object model, com.bumptech.glide.request.target.Target<R> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        return onResourceReady(resource, model, new Target.Of<>(target), DataSource.of(dataSource), isFirstResource);
    }
}
