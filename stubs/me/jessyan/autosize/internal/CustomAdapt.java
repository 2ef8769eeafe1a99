// Stand-in for AndroidAutoSize (not served by a registry): an activity implementing this names the design size its
// layout was drawn for and whether that size is a width (true) or a height.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
