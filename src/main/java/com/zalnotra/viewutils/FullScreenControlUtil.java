/*
 * Drives the full-screen video item in a classroom. It decides whether the item is visible for a
 * given user, plays that user's video into its renderer and overlays a configurable watermark
 * image; otherwise every part of the item is hidden. Watermark sizing runs after the image loads
 * and takes its position, size and opacity from RoomInfo. Two changeInBackground overloads show or
 * hide an in-background notice worded for a teacher or a student.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.thirdpartysource.glide.Glide;
import com.classroomsdk.thirdpartysource.glide.load.DataSource;
import com.classroomsdk.thirdpartysource.glide.load.engine.GlideException;
import com.classroomsdk.thirdpartysource.glide.request.RequestListener;
import com.classroomsdk.thirdpartysource.glide.request.target.Target;
import com.classroomsdk.thirdpartysource.lang3.StringUtils;
import com.zalnotra.R;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.setting.NetworkStatusPopupWindow;
import com.zalnotra.ui.holder.TKBaseRootHolder;
import com.zalnotra.ui.holder.TkSurfaceViewRenderer;
import com.zalnotra.utils.StartGroupingDataUtil;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import org.tkwebrtc.RendererCommon;

public class FullScreenControlUtil {
	/**
	 * Written by the watermark load callback and read in the posted layout step that follows it.
	 */
	private static int bitmapWidth;
	private static int bitmapHeight;
	private static boolean isadd;

	public static void changeFullSreenSate(Activity activity, RelativeLayout re_fullscreen_videoitem, RoomUser user, boolean islogin) {
		if (re_fullscreen_videoitem == null) {
			return;
		}
		TkSurfaceViewRenderer sf_video = re_fullscreen_videoitem.findViewById(R.id.fullscreen_sf_video);
		ImageView img_back = re_fullscreen_videoitem.findViewById(R.id.fullscreen_bg_video_back);
		ImageView headImg = re_fullscreen_videoitem.findViewById(R.id.fullscreen_img_video_back);

		// Nothing is shown unless islogin is true, the room enables full-screen video and the user
		// has a non-empty peer id; every other path reaches the hide-all block at the end.
		if(islogin && RoomControler.isFullScreenVideo()){
			if ( user != null && !user.getPeerId().isEmpty() ) {
				re_fullscreen_videoitem.setVisibility(View.GONE);
				// For a student who is in a group, the item becomes visible only when the user is
				// role 0 with a group id (or the teacher synchronises) and that group matches the
				// student's own (or the teacher synchronises); in every other case the item is
				// visible.
				if(TKUserUtil.mySelf_isStudent() && StartGroupingDataUtil.myselyInGroup()){
					if( ( user.getRole() == 0 && !StringUtils.isEmpty(StartGroupingDataUtil.getThisUserGroupId(user)) ||
							StartGroupingDataUtil.teacherSynchronize ) && ( StartGroupingDataUtil.getMyGroupId().equals(StartGroupingDataUtil.getThisUserGroupId(user)) || StartGroupingDataUtil.teacherSynchronize )){
						re_fullscreen_videoitem.setVisibility(View.VISIBLE);
					}
				}else {
					re_fullscreen_videoitem.setVisibility(View.VISIBLE);
				}
				// Publish states 2 and 3 with video present count as playable; other states fall
				// through and hide everything.
				if ( user.getPublishState() > 1 && user.getPublishState() < 4 && user.isHasVideo() ) {
					//能看到视频
					sf_video.setVisibility(View.VISIBLE);
					img_back.setVisibility(View.INVISIBLE);
					headImg.setVisibility(View.INVISIBLE);
					// Mirroring is set from room settings for other users only; the local user's
					// renderer keeps its current setting.
					if(!TKUserUtil.mySelf().getPeerId().equals(user.getPeerId())){
						if(RoomControler.isRemoteVideoMirror()){
							sf_video.setMirror(true);
						}else {
							sf_video.setMirror(false);
						}

					}

					// Plays from the user's main camera when one is set, otherwise the default
					// stream, both with aspect-balanced scaling.
					if ( user.getTkMainCamera() != null ) {
						TKRoomManager.getInstance().playVideo(user.getPeerId(), sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED, user.getTkMainCamera());
					} else {
						TKRoomManager.getInstance().playVideo(user.getPeerId(), sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
					}
					// A watermark is drawn only over role-0 users, and only when position, path,
					// opacity and size are all configured.
					if ( !TextUtils.isEmpty(RoomInfo.getInstance().getPosition()) && !TextUtils.isEmpty(RoomInfo.getInstance().getWatermark_path())
							&& !TextUtils.isEmpty(RoomInfo.getInstance().getOpacity()) && !TextUtils.isEmpty(RoomInfo.getInstance().getImgsize()) && user.getRole() == 0){
						// Removes the last child, where an earlier showWaterMark call appended its
						// image, before a new one is added.
						if (re_fullscreen_videoitem.getChildCount() > 4 ){
							re_fullscreen_videoitem.removeView(re_fullscreen_videoitem.getChildAt(re_fullscreen_videoitem.getChildCount() - 1));
						}
						showWaterMark(re_fullscreen_videoitem, re_fullscreen_videoitem.findViewById(R.id.fullscreen_sf_video),activity);
					}
					// Returning here skips the hide-all block and leaves the item as set above.
					return;
				}
			}
		}

		sf_video.setVisibility(View.INVISIBLE);
		headImg.setVisibility(View.INVISIBLE);
		img_back.setVisibility(View.INVISIBLE);
		re_fullscreen_videoitem.setVisibility(View.GONE);

	}

	public static boolean showWaterMark(RelativeLayout parent ,View videoView, Activity activity) {
		// The ImageView is added at once with wrap-content params; its real size and corner are
		// set only after Glide delivers the image.
		ImageView imageView = new ImageView(activity);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		parent.addView(imageView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Glide.with(activity).load(RoomInfo.getInstance().getWatermark_path()).listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				// Returning false lets Glide go on with its normal failure handling; the empty
				// ImageView stays in the parent.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				bitmapWidth = resource.getIntrinsicWidth();
				bitmapHeight = resource.getIntrinsicHeight();
				// Posting defers sizing until the view has been laid out, so the video's measured
				// size is available; the parent is first resized to match the video.
				imageView.post(() -> {
					ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
					layoutParams.height = videoView.getMeasuredHeight();
					layoutParams.width = videoView.getMeasuredWidth();
					parent.setLayoutParams(layoutParams);
					RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
					// Height is imgsize percent of the video height, and width keeps the image's
					// aspect ratio: size "10", a video 720 high and a 200x100 image give 72 high
					// and 144 wide. A zero intrinsic width leaves the width as wrap-content.
					layoutParams1.height = (int) (Float.parseFloat(RoomInfo.getInstance().getImgsize()) / 100 * videoView.getMeasuredHeight());
					if (bitmapWidth != 0 ){
						layoutParams1.width = (int) ((float) bitmapWidth * (float)layoutParams1.height / bitmapHeight);
					}
					// Position 1 pins the watermark top-left, 2 bottom-left and 3 top-right; any
					// other value puts it bottom-right.
					if ("1".endsWith(RoomInfo.getInstance().getPosition())){
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					}else if ("2".endsWith(RoomInfo.getInstance().getPosition())){
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					}else if ("3".endsWith(RoomInfo.getInstance().getPosition())){
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}else {
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}
					imageView.setLayoutParams(layoutParams1);
				});
				// Returning false lets Glide still put the drawable into the ImageView.
				return false;
			}
		}).into(imageView);

		// The opacity and size strings must be numeric, or parseInt and parseFloat throw.
		imageView.setAlpha((float)NetworkStatusPopupWindow.chuFa(100L, Integer.parseInt(RoomInfo.getInstance().getOpacity())));
		params.setMargins(0,0,0,0);
		// These params are set synchronously, before the posted sizing step, which later casts and
		// modifies them.
		imageView.setLayoutParams(params);
		return true;
	}

	/**
	 * When islogin is true the holder's background notice is shown, with the teacher text for role
	 * 0 and the student text for any other role; when it is false the notice is hidden.
	 */
	public static void changeInBackground(Context context, TKBaseRootHolder mHolder,boolean islogin, int role) {
		if(islogin){
			mHolder.fullscreen_inback.setVisibility(View.VISIBLE);
			if (role == 0){
				mHolder.fullscreen_inback_txt.setText(R.string.tea_background);
			}else {
				mHolder.fullscreen_inback_txt.setText(R.string.stu_background);
			}

		}else {
			mHolder.fullscreen_inback.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like the holder overload but finds the notice views inside the item; a null item does
	 * nothing.
	 */
	public static void changeInBackground( RelativeLayout re_fullscreen_videoitem,boolean islogin, int role) {
		if (re_fullscreen_videoitem == null) {
			return;
		}
		RelativeLayout re_inback = re_fullscreen_videoitem.findViewById(R.id.re_suf_background);
		TextView tv_inback = re_fullscreen_videoitem.findViewById(R.id.tv_inback);
		if(islogin){
			re_inback.setVisibility(View.VISIBLE);
			if (role == 0){
				tv_inback.setText(R.string.tea_background);
			}else {
				tv_inback.setText(R.string.stu_background);
			}

		}else {
			re_inback.setVisibility(View.GONE);
		}
	}
}
