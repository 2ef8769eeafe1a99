// Stand-in for the SDK's repackaged Glide GifDrawable: Glide's GIF drawable. Note: asGif() loads
// made through the stand-in Glide give Glide's own GifDrawable, which is not this subclass.
package com.classroomsdk.thirdpartysource.glide.load.resource.gif;

import android.content.Context;
import android.graphics.Bitmap;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Transformation;

public class GifDrawable extends com.bumptech.glide.load.resource.gif.GifDrawable {
    public GifDrawable(Context context, GifDecoder decoder, Transformation<Bitmap> transformation, int width, int height, Bitmap firstFrame) {
        super(context, decoder, transformation, width, height, firstFrame);
    }
}
