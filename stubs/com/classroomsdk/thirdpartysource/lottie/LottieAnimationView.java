// Stand-in for the SDK's repackaged Lottie view: hands on to Lottie 5.2 (its layouts' lottie_*
// attributes, the animation it plays and the listeners that hear it are Lottie's own).
package com.classroomsdk.thirdpartysource.lottie;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only the layout-inflation constructor is given. Lottie's view can also be built from a Context
 * alone.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {
    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
