/*
 * Sizes and places the main video tile inside a whiteboard container, then hands the resulting
 * layout params to the video holder. With explicit width and height it fits the largest 4:3 box;
 * with zero width it fits the room's width-to-height ratio inside the container's own layout size
 * instead. The box is centred, and its left margin depends on the activity's layout state.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.zalnotra.room.RoomInfo;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItemToMany;

public class VideoItemLayoutUtils {

	public static void screenLessThree(Activity mActivity, VideoItemToMany videoItemToMany,
			RelativeLayout rel_wb_container, double nameLabelHeight, int wid, int hid,
			int heightStatusBar) {

		RelativeLayout.LayoutParams mLayoutParams2 = (RelativeLayout.LayoutParams) rel_wb_container.getLayoutParams();
		int TopMargin = mLayoutParams2.topMargin;

		int big_width;
		int big_height;

		// wid of 800 gives height 600; if hid is 500, height drops to 500 and width becomes 666 by
		// integer division.
		if (wid != 0) {
			big_width = wid;
			big_height = big_width * 3 / 4;

			if (big_height > hid) {
				big_height = hid;
				big_width = big_height * 4 / 3;
			}
		} else {
			// Fits by height when the width-derived height would overflow the container, otherwise
			// fits by width.
			big_width = mLayoutParams2.width;
			if ((big_width * RoomInfo.getInstance().getHid_ratio()) / RoomInfo.getInstance()
					.getWid_ratio() > mLayoutParams2.height) {
				big_height = mLayoutParams2.height;
				big_width = (int) (big_height * RoomInfo.getInstance().getWid_ratio() / RoomInfo.getInstance()
						.getHid_ratio());
			} else {
				big_width = mLayoutParams2.width;
				big_height = (int) (big_width * RoomInfo.getInstance().getHid_ratio() / RoomInfo.getInstance()
						.getWid_ratio());
			}

			// Replaces wid and hid with the container size so the centring below uses the same
			// bounds the box was fitted into.
			wid = mLayoutParams2.width;
			hid = mLayoutParams2.height;
		}

		// Centring offsets: 800 by 500 with a 666 by 500 box gives left 67 and top 0.
		int margleft = Math.abs((wid - big_width) / 2);
		int margtop = (hid - big_height) / 2;

		RelativeLayout.LayoutParams lp_big = new RelativeLayout.LayoutParams(big_width, big_height);
		lp_big.topMargin = margtop + TopMargin;
		// In layout state 1 the offset is taken from the container's current left edge, minus the
		// status bar height and the shared margin.
		if (((TKBaseActivity) mActivity).mLayoutState == 1) {
			lp_big.leftMargin = margleft + rel_wb_container.getLeft() - heightStatusBar - TKBaseActivity.allMargin;
		} else {
			lp_big.leftMargin = margleft + TKBaseActivity.allMargin;
		}

		videoItemToMany.setParentLayoutParamt(lp_big);
	}

}
