/*
 * Subclasses the imported Twitter receiver and adds or overrides nothing.
 */
package com.velmeren.sharelibrary.twitterapi;

import com.umeng.socialize.handler.UMTwitterReceiver;

public class TwitterShareReceiver extends UMTwitterReceiver {
}
