// Stand-in for the SDK's repackaged Glide FitCenter: Glide's transformation.
package com.classroomsdk.thirdpartysource.glide.load.resource.bitmap;

public class FitCenter extends com.bumptech.glide.load.resource.bitmap.FitCenter {
}
