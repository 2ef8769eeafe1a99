/*
 * Builds one video tile by inflating its frame, inserting a cached renderer with 4dp corners and
 * binding its retract and close icons; setVolumeStatus then sets the volume icon from a user's
 * publish state and audio flag.
 */
package com.zalnotra.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalnotra.R;
import com.zalnotra.tools.CustomizedManage;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.TkVideoViewCatchUtils;
import com.velmeren.room.entity.RoomUser;

public class VideoItem  extends BaseVideoItem {

	public boolean isClose;
	public boolean isFirstMove;
	public ImageView ivLRetract,ivRRetract;
	public ImageView img_close;

	public VideoItem(Activity activity) {
		initView(activity);
	}

	@Override
	public void initView(Activity activity) {
		// Inflated with a null root, so no parent layout params apply; parent is set before
		// super.initView runs, and rlVideoRoot is used only after that call.
		parent = (TkVideoRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.tk_item_video_frame_many, null);
		super.initView(activity);
		//渲染视图插入到最底层
		sf_video =  TkVideoViewCatchUtils.getmInstance().getRenderer(parent.getContext(), KeyBoardUtil.dp2px(activity,4f));
		// Index 0 makes the renderer the first child, drawn before every other child.
		rlVideoRoot.addView(sf_video, 0);
		TkVideoViewCatchUtils.getmInstance().onSetRadius(rlVideoRoot,KeyBoardUtil.dp2px(activity,4f));
		ivLRetract = parent.findViewById(R.id.ll_retract);
		ivRRetract = parent.findViewById(R.id.ll_r_retract);
		img_close = parent.findViewById(R.id.img_close);
	}

	public void setVolumeStatus(RoomUser user) {
		int publishState = user.getPublishState();
		boolean nohaveDisableAudio=!user.isDisableAudio();

		// State 0 hides the icon; otherwise disabled audio shows the unused icon, else 1 or 3
		// shows open and 2 or 4 off. Example: state 4 with audio on gives off; state 5 with audio
		// on changes nothing.
		if (publishState == 0) {
			img_volume.setVisibility(View.GONE);
		} else {
			if (nohaveDisableAudio) {
				if (publishState == 1 || publishState == 3) {
					img_volume.setVisibility(View.VISIBLE);
					img_volume.setImageResource(CustomizedManage.getInstance().getAudioIconOpen());
				} else if (publishState == 2 || publishState == 4) {
					img_volume.setVisibility(View.VISIBLE);
					img_volume.setImageResource(CustomizedManage.getInstance().getAudioIconOff());
				}
			} else {
				img_volume.setVisibility(View.VISIBLE);
				img_volume.setImageResource(R.drawable.tk_volume_unused);
			}
		}
	}

}
