// Stand-in for the SDK's repackaged Glide RequestOptions: Glide's options, the chained calls the
// code uses giving this type back.
package com.classroomsdk.thirdpartysource.glide.request;

import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;

public class RequestOptions extends com.bumptech.glide.request.RequestOptions {
    @Override
    public RequestOptions placeholder(int resourceId) {
        return (RequestOptions) super.placeholder(resourceId);
    }

    @Override
    public RequestOptions error(int resourceId) {
        return (RequestOptions) super.error(resourceId);
    }

    @Override
    public RequestOptions fitCenter() {
        return (RequestOptions) super.fitCenter();
    }

    @SafeVarargs
    @Override
    public final RequestOptions transforms(Transformation<Bitmap>... transformations) {
        return (RequestOptions) super.transforms(transformations);
    }
}
