/*
 * Adds a live-stream player to a large-class room screen for users who are not on stage, and
 * switches between that player and the interactive stage layout as users go on or off stage. The
 * player is created in onResume only for spectators, patrol users and auditors, and every other
 * method checks it for null first. Room events drive the player: class begin and end, pause-live
 * messages, role and publish-state changes and the clock tick. onLiveState maps lifecycle steps
 * (pause, resume, stop, release) onto player calls and is used by stage changes, lifecycle
 * callbacks and exit.
 */
package com.zalnotra.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.plusfunction.TKPluginsManager;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.setting.SettingPopupWindow;
import com.zalnotra.toolcase.ToolCaseMgr;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.view.LargeClassLiveView;
import com.zalnotra.utils.ActivityManagerUtil;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.OnetoManyLayoutUtil;
import com.zalnotra.viewutils.UploadPhotoPopupWindowUtils;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

public class LiveClassActivity extends LargeClassRoomActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String licenceUrl = FunctionSetManage.getInstance().getTxLicenceUrl();
		String licenceKey = FunctionSetManage.getInstance().getTxLicenceKey();
		// The live SDK gets a licence only when both the URL and the key are configured; if either
		// is empty, no listener or licence is set.
		if (!TextUtils.isEmpty(licenceUrl) && !TextUtils.isEmpty(licenceKey)) {
			// licence 加载结果回调
			TXLiveBase.setListener(new TXLiveBaseListener() {
				@Override
				public void onLicenceLoaded(int result, String reason) {
					// The load result and reason are only uploaded to the log; a failed load is
					// not handled any further.
					TKLog.uploadLog(
							"onLicenceLoaded: " + "result:" + result + ", reason:" + reason);
				}
			});
			TXLiveBase.getInstance().setLicence(this, licenceUrl, licenceKey);
		}
	}

	@Override
	public void onRoomJoin() {
		// Rejoin path: the saved publish state and role are sent to every peer. Clearing
		// isNeedSaveState makes this run once, and the early return skips all live-view setup
		// below.
		if (saveRole == 2 && isNeedSaveState) {
			mRootHolder.re_loading.setVisibility(View.GONE);
			isJoinRoom = false;
			isFirstLost = true;
			HashMap<String, Object> publishState = new HashMap<>();
			publishState.put("publishstate", savePublishState);
			publishState.put("role", saveRole);
			TKLog.i("onRoomJoin", "savePublishState:" + savePublishState + " saveRole:" + saveRole);
			TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(),
					RoomPubMsgToIdUtil.getInstance().getToAll(), publishState);
			isNeedSaveState = false;
			super.onRoomJoin();
			return;
		} else {
			// The player is shown to patrol users before class begins, and to non-patrol users who
			// are spectators or have publish state 0. For example, a student with publish state 0
			// gets the player; a patrol user after class begins falls to the else branch.
			if (((TKUserUtil.mySelf_isPatrol() && !RoomSession.isClassBegin)
					|| (!TKUserUtil.mySelf_isPatrol() && (TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf()
					.getPublishState() == 0))) && largeClassLiveView != null) {
				largeClassLiveView.setVisibility(View.VISIBLE);
				largeClassLiveView.onRoomJoin();
				largeClassLiveView.setImView(mRootHolder.lin_bottom_chat);
			} else {
				// On a pad, the bottom chat is placed in the player's stage chat/QA area instead.
				if (Tools.isPad(this))
					setUpStageChatQaView(mRootHolder.rel_control_layout, mRootHolder.lin_bottom_chat);
			}
		}
		if (largeClassLiveView != null) {
			// A spectator or auditor who joins after class has begun starts the live stream at
			// once; this call passes false, while liveStartClass passes true.
			if (RoomSession.isClassBegin && (TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors())) {
				largeClassLiveView.onPlayLive(RoomInfo.getInstance().getLiveRtmp(), false);
			}
		}
		super.onRoomJoin();
		onImSlide();
		
		// Spectators, auditors and patrol users before class begin get the layout from hideView;
		// auditors also lose the hand-up button.
		if (TKUserUtil.mySelf_isSpectator() || (TKUserUtil.mySelf_isPatrol() && !RoomSession.isClassBegin) || TKUserUtil.mySelf_isAuditors()) {
			OnetoManyLayoutUtil.hideView(mRootHolder, mScreenValueWidth, hid-toolBarHeight);
			
			if(TKUserUtil.mySelf_isAuditors()){
				titleBarView.rl_hand_up.setVisibility(View.GONE);
			}
		}
	}

	private void onImSlide() {
		initChatSlide();
	}

	@Override
	public void initData() {
		super.initData();
		
		// 如果不是老师，则不能刷新和显示网络状态
		if (!TKUserUtil.mySelf_isTeacher()) {
			titleBarView.ivRefreshRoom.setVisibility(View.GONE);
			titleBarView.llyt_net_line.setVisibility(View.GONE);
		}

		// 设置弹框关闭回调
		SettingPopupWindow.getInstance().setOnDisMissListener(new SettingPopupWindow.OnDisMissListener() {
			@Override
			public void onDisMiss() {
				// The checkbox is unchecked only while it is visible, so a hidden setting button
				// keeps its state.
				if (titleBarView.cb_setting.getVisibility() == View.VISIBLE) {
					titleBarView.cb_setting.setChecked(false);
				}
			}

			/**
			 * 点击了开启和禁用视频
			 */
			@Override
			public void openMyVideo(boolean isOnly_audio) {
				// A student's own tile is found by peer id, and only the first match is changed.
				// Audio-only stops rendering and shows the disabled-camera image; otherwise the
				// image is hidden and playback restarts. If no tile matches, nothing happens.
				if (TKUserUtil.mySelf_isStudent()) {
					for (VideoItemToMany videoItem : videoItems) {
						if (videoItem.getPeerid().equals(TKUserUtil.mySelf().getPeerId())) {
							if (isOnly_audio) {
								TKRoomManager.getInstance().unPlayVideo(videoItem.getPeerid());
								videoItem.sf_video.setVisibility(View.GONE);
								videoItem.img_video_back.setVisibility(View.VISIBLE);
								videoItem.img_video_back.setImageResource(R.drawable.tk_icon_disable_camera);
							} else {
								videoItem.img_video_back.setVisibility(View.GONE);
								videoItem.img_video_back.setImageResource(R.drawable.tk_icon_camera_close);
								TKRoomManager.getInstance().playVideo(videoItem.getPeerid(), videoItem.sf_video,
										RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
								videoItem.sf_video.setVisibility(View.VISIBLE);
							}
							break;
						}
					}
				} else {
					// Non-students only forward the toggle to the player, and only in room layout
					// 13 when the player exists.
					if (RoomInfo.getInstance().getRoomlayout() == 13 && largeClassLiveView != null) {

						largeClassLiveView.openMyVideo(isOnly_audio);

					}
				}

			}
		});
	}

	@Override
	public void onRemotePubMsg(String msgId, String name, long pubMsgTS, Object data, boolean inList, String fromPeerId) {
		super.onRemotePubMsg(msgId, name, pubMsgTS, data, inList, fromPeerId);
		// Runs after the base class has handled the message. A ClassBegin publish starts live
		// class handling, and pauseLive shows the player's pause overlay.
		switch (name) {
		case "ClassBegin":
			liveStartClass();
			break;
		case "pauseLive":
			if (largeClassLiveView != null) {
				largeClassLiveView.showPause(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionLost() {
		super.onConnectionLost();
		// 如果不是老师，则不能刷新和显示网络状态
		if ((TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) && titleBarView != null) {
			titleBarView.llyt_net_line.setVisibility(View.GONE);
			titleBarView.ivRefreshRoom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRemoteDelMsg(String name, Object data, boolean inList, long delMsgTS, String delFromPeerId) {
		super.onRemoteDelMsg(name, data, inList, delMsgTS, delFromPeerId);
		// Deleting the same messages undoes them: removing ClassBegin ends the class, and removing
		// pauseLive hides the pause overlay.
		switch (name) {
		case "ClassBegin":
			liveStopClass();
			break;
		case "pauseLive":
			if (largeClassLiveView != null) {
				largeClassLiveView.showPause(false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 课堂时间更新,大班课更新时间回调
	 */
	@Override
	public void showTime() {
		// The base clock update runs first, then the player's own time display is refreshed.
		super.showTime();
		if (largeClassLiveView != null) {
			largeClassLiveView.updateTime();
		}
	}

	@Override
	public void onMessageReceived(RoomUser roomUser, JSONObject jsonObject) {
		super.onMessageReceived(roomUser, jsonObject);

	}

	@Override
	public void onUserPropertyChanged(RoomUser user, Map<String, Object> tMsg, String fromID) {
		super.onUserPropertyChanged(user, tMsg, fromID);

		// 下台操作
		if (tMsg.containsKey("publishstate")) {
			// Only the local user leaving the stage (publish state 0) triggers this teardown;
			// another user's state 0 is ignored.
			if (user.getPublishState() == 0) {
				// 下台
				if (user.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {

					hidePopupWindow(false);
					mRootHolder.rel_control_layout.setBackground(null);
					UploadPhotoPopupWindowUtils.getInstance().setDismiss();
					// 隐藏拍照照相 按钮
					titleBarView.cb_choose_photo.setVisibility(View.GONE);

					// Each video item is stopped while it is still in the list; after the clear at
					// 248 those items can no longer be reached.
					for (int i = 0; i < videoItems.size(); i++) {
						doUnPlay(videoItems.get(i));
					}
					
					
					//下台，回到默认位置
					initChatSlide();
					
					
					videoItems.clear();
					do1vsnStudentVideoLayout();

					// Only one shared source is stopped: the first non-null of screen, video-file
					// and movie fragment, checked in that order.
					if (mRootHolder.fl_share_screen.getVisibility() == View.VISIBLE) {
						if (screenFragment != null) {
							TKRoomManager.getInstance().unPlayScreen(screenFragment.getPeerIdScreen());
							removeScreenFragment();
						} else if (videofragment != null) {
							TKRoomManager.getInstance().unPlayFile(videofragment.getPeerIdScreen());
							removeVideoFragment();
						} else if (movieFragment != null) {
							TKRoomManager.getInstance().unPlayMedia(movieFragment.getMediaId());
							removeMovieFragment();
						}
						mRootHolder.fl_share_screen.setVisibility(View.GONE);
					}

					OnetoManyLayoutUtil.hideView(mRootHolder, mScreenValueWidth, hid - toolBarHeight);
					if (!RoomControler.isHideNetworkAndRefresh() && !TKUserUtil.mySelf_isTeacher()) {
						titleBarView.llyt_net_line.setVisibility(View.GONE);
						titleBarView.ivRefreshRoom.setVisibility(View.GONE);
					}
					titleBarView.cb_choose_photo.setVisibility(View.GONE);
					stopShareScreen();
					RoomSession.isShareScreen = false;

					if (ToolCaseMgr.getInstance().lotteryVideoView != null) {
						ToolCaseMgr.getInstance().lotteryVideoView.setVisibility(View.GONE);
					}
					ToolCaseMgr.getInstance().cleanData(true);
					// Role 98 is set locally and broadcast to all peers, so both this client and
					// the others see the same role.
					TKUserUtil.mySelf().setRole(98);
					TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(),
							RoomPubMsgToIdUtil.getInstance().getToAll(), "role", 98);

					// 学生下台，要显示
					if (!FunctionSetManage.getInstance().isHideLiveBigRoomPlayBackButton() && RoomInfo.getInstance().getRoomlayout() != 13) {
						titleBarView.playBackList.setVisibility(View.VISIBLE);
					}
					if (FunctionSetManage.getInstance().isOpenUmengShare()) {
						if (TKPluginsManager.getInstance().getShareApi().isShowShareButton(LiveClassActivity.this)) {
							titleBarView.share.setVisibility(View.VISIBLE);
						}
					}
					if (isZoom) {
						setWhiteBoradNarrow(false);
					}

					// The player is shown again, but it only resumes when class has begun;
					// otherwise it stays idle until ClassBegin.
					onLargeClassLiveView(true);
					
					if(RoomSession.isClassBegin){
						onLiveState(LargeClassLiveView.LiveState.resume);
					}
					setImView(mRootHolder.lin_bottom_chat);
				}
				// 上台
			} else if (user.getPublishState() == 3) {
				// 学生上台也要显示网络状态
				if (!RoomControler.isHideNetworkAndRefresh() && !TKUserUtil.mySelf_isTeacher()) {
					titleBarView.llyt_net_line.setVisibility(View.VISIBLE);
					titleBarView.ivRefreshRoom.setVisibility(View.VISIBLE);
				}
				showStudentShareScreenUI();
				if (user.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
					onLiveState(LargeClassLiveView.LiveState.stop);
				}
			} else if (user.getPublishState() == 1 || user.getPublishState() == 2) {
				// 学生上台也要显示网络状态
				if (!RoomControler.isHideNetworkAndRefresh() && !TKUserUtil.mySelf_isTeacher()) {
					titleBarView.llyt_net_line.setVisibility(View.VISIBLE);
					titleBarView.ivRefreshRoom.setVisibility(View.VISIBLE);
				}

				showStudentShareScreenUI();
				if (user.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
					onLiveState(LargeClassLiveView.LiveState.stop);
				}
			}
		}
	}

	@Override
	public void onUserVideoStatus(String peerId, int state, String deviceId) {
		super.onUserVideoStatus(peerId, state, deviceId);
	}

	@Override
	public void onClickExitActivity() {
		super.onClickExitActivity();
		// The player is released after the base exit handling.
		onLiveState(LargeClassLiveView.LiveState.release);
	}

	/**
	 * Null until onResume creates it for a spectator, patrol user or auditor; users with other
	 * roles never get one.
	 */
	public LargeClassLiveView largeClassLiveView;
	
	@Override
	public void onStageMyself() {
		// Going on stage hides the player, which also pauses it, and moves the chat panel. The
		// panel is removed from its current parent first, because Android throws if a view that
		// already has a parent is added again.
		super.onStageMyself();
		onLargeClassLiveView(false);

		ViewGroup vg = (ViewGroup) mRootHolder.lin_bottom_chat.getParent();
		if (vg != null && vg instanceof ViewGroup) {
			vg.removeView(mRootHolder.lin_bottom_chat);
		}
		if (!Tools.isPad(this)) {
			mRootHolder.rel_control_layout.addView(mRootHolder.lin_bottom_chat);
		} else {
			setUpStageChatQaView(mRootHolder.rel_control_layout, mRootHolder.lin_bottom_chat);
		}

	}

	/**
	 * Hiding pauses playback, but showing does not resume it; callers resume separately, as at
	 * 298.
	 */
	public void onLargeClassLiveView(boolean show) {
		if (largeClassLiveView != null) {
			largeClassLiveView.setVisibility(show ? View.VISIBLE : View.GONE);
			if(!show){
				onLiveState(LargeClassLiveView.LiveState.pause);
			}
		}
	}
	
    /**
     * 直播第三方SDK的进入后台或者进入前台
     * @param state
     */
	public void onLiveState(LargeClassLiveView.LiveState state){
		// No-op when the player was never created, so callers need no null check.
		if(largeClassLiveView == null){
			return;
		}
		switch (state) {
			case pause:
				largeClassLiveView.onPauseLive();
				break;
			case resume:
				largeClassLiveView.onResumeLive();
				break;
			case stop:
				largeClassLiveView.stopPlay();
				break;
			case release:
				largeClassLiveView.onRelease();
				break;
			default:
				break;
		}
	}

	/**
	 * 老师上课
	 */
	public void liveStartClass() {
		// For a patrol user, class begin shows the stage layout when mLayoutState is 0 or 1, hides
		// the player and moves the chat into the control layout. On a pad, the stage chat/QA view
		// is set up as well.
		if (TKUserUtil.mySelf_isPatrol()) {
			if (mLayoutState == 0 || mLayoutState == 1)
				OnetoManyLayoutUtil.showView(mRootHolder);
			onLargeClassLiveView(false);
			ViewGroup vg = (ViewGroup) mRootHolder.lin_bottom_chat.getParent();
			if (vg != null && vg instanceof ViewGroup) {
				vg.removeView(mRootHolder.lin_bottom_chat);
			}
			mRootHolder.rel_control_layout.addView(mRootHolder.lin_bottom_chat);
			if (Tools.isPad(this)) {
				setUpStageChatQaView(mRootHolder.rel_control_layout, mRootHolder.lin_bottom_chat);
			}
		}
		// The stream starts only if the player is visible and this activity is the current
		// foreground activity, matched by class name.
		if (largeClassLiveView != null && largeClassLiveView.getVisibility() == View.VISIBLE) {
			if (ActivityManagerUtil.getInstance().getCurrentActivityName(this)
					.equals(LiveClassActivity.class.getName())) {
				largeClassLiveView.setOnClickClassBegin(true);
				largeClassLiveView.onPlayLive(RoomInfo.getInstance().getLiveRtmp(), true);
				largeClassLiveView.onClassOver(false);
				largeClassLiveView.isVideoLoadding(false);
				largeClassLiveView.onLiveViewState(true);
			}
		}
	}

	/**
	 * 老师下课调用
	 */
	public void liveStopClass() {
		// If the player was hidden, it is shown again, reattached to the chat, released and marked
		// as stopped, and the base class-over handling runs. If it was visible, it only switches
		// to the class-over state.
		if (largeClassLiveView != null && largeClassLiveView.getVisibility() != View.VISIBLE) { // 学生隐藏直播播放器时
			largeClassLiveView.setVisibility(View.VISIBLE);
			largeClassLiveView.setImView(mRootHolder.lin_bottom_chat);
			onLiveState(LargeClassLiveView.LiveState.release);
			largeClassLiveView.onLiveViewState(false);
			largeClassLiveView.onStatus(false);
			acceptSignalingClassOver();
		} else if (largeClassLiveView != null) { // 正在播放时，授课结束
			largeClassLiveView.onLiveViewState(false);
			largeClassLiveView.onClassOver(true);
		}
	}

	public void setUpStageChatQaView(RelativeLayout relativeLayout1, RelativeLayout relativeLayout) {
		if (largeClassLiveView != null) {
			largeClassLiveView.setUpStageChatQaView(relativeLayout1, relativeLayout);
		}

	}
	
	public void setImView(RelativeLayout relativeLayout) {
		if (largeClassLiveView != null) {
			largeClassLiveView.setImView(relativeLayout);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While isPhotoClick is set, stopping the activity leaves the player running.
		if (!isPhotoClick) {
			onLiveState(LargeClassLiveView.LiveState.pause);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 学生或旁听未点击照相前
		if (!isPhotoClick && (TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isPatrol() || TKUserUtil.mySelf_isAuditors())) {
			if (largeClassLiveView == null) {
				// Created once. Inserting at childCount - 3 puts it below the last three children
				// in drawing order; for example, with 10 children it goes to index 7. Its params
				// are then set to 10 scaled units below the title bar.
				largeClassLiveView = new LargeClassLiveView(this);
				largeClassLiveView.setActivity(this, RoomInfo.getInstance().getRoomlayout(), heightStatusBar);
				mRootHolder.tk_rel_parent.addView(largeClassLiveView, mRootHolder.tk_rel_parent.getChildCount() - 3);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) largeClassLiveView.getLayoutParams();
				rlp.topMargin = ScreenScale.getScaleValueByWidth(10);
				rlp.addRule(RelativeLayout.BELOW, R.id.title_bar);
				largeClassLiveView.setImView(mRootHolder.lin_bottom_chat);
			} else {
				// An existing player resumes only if it is visible, class has begun and the user
				// is a spectator or auditor.
				if (largeClassLiveView.getVisibility() == View.VISIBLE && RoomSession.isClassBegin
						&& (TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors())) {
					onLiveState(LargeClassLiveView.LiveState.resume);
				}
			}
		} else {
			// For other roles, the player is hidden unless a photo click is in progress.
			if (!isPhotoClick) {
				if (largeClassLiveView != null) {
					largeClassLiveView.setVisibility(View.GONE);
				}
			}
		}
	}
}
