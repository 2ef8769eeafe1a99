// Stand-in for the whiteboard SDK's callback told when the native board becomes visible.
package com.classroomsdk.interfaces;

public interface FragmentUserVisibleHint {
    void setUserVisibleHint();
}
