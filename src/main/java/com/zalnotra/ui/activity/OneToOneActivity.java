package com.zalnotra.ui.activity;

import android.os.Bundle;

import com.zalnotra.R;
import com.zalnotra.ui.holder.OneToOneRootHolder;

/**
 * The classroom of a one-to-one room (room type 0): the room's name and state above the board.
 */
public class OneToOneActivity extends BaseClassRoomActivity {
    public OneToOneRootHolder mRootHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_activity_one_to_one;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootHolder = new OneToOneRootHolder(this);
    }
}
