// Stand-in for the SDK's repackaged Glide CenterCrop: Glide's transformation.
package com.classroomsdk.thirdpartysource.glide.load.resource.bitmap;

public class CenterCrop extends com.bumptech.glide.load.resource.bitmap.CenterCrop {
}
