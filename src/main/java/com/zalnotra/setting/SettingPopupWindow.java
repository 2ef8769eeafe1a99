/*
 * Builds and shows one shared settings popup that drops below a toolbar button on the classroom
 * screen. It toggles member notifications, auto mic, camera and audio disabling and camera facing,
 * and opens the language, network status, location and video mirror popups. showPopupWindow stores
 * the context and anchor, inflates through initWindow when no popup exists, places the arrow and
 * window, then syncs camera facing and eye protection from the host activity. updateUiWithRole
 * shows or hides rows by role and room settings. dissmis closes the popup and drops it, so the
 * next show inflates afresh; the context must be a BaseClassRoomActivity and a TKBaseActivity,
 * since the code casts to both.
 */
package com.zalnotra.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.LocationMessagePopupWindow;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.activity.BaseClassRoomActivity;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.activity.WebViewActivity;
import com.zalnotra.ui.view.BasePopupWindow;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.SharePreferenceUtil;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.TKVideoMirrorMode;

/**
 * One instance, from getInstance, serves every show and is the click listener for every clickable
 * row and icon in the inflated layout.
 */
public class SettingPopupWindow implements View.OnClickListener {
	private View contentView;
	/**
	 * volatile lets the double-checked locking in getInstance see a fully built instance from any
	 * thread.
	 */
	private static volatile SettingPopupWindow instance;
	private View mView;
	/**
	 * Replaced on each showPopupWindow call; clicks cast it to Activity, TKBaseActivity and
	 * BaseClassRoomActivity.
	 */
	private Context mContext;
	private TextView tvSettingBeauty;
	private TextView tvSettingAnim;
	private LinearLayout setting_wifi_ll;
	private LinearLayout eye_promotion_ll;
	private ImageView notification_iv;
	private TextView fanyi_tv;
	private LinearLayout setting_fanyi_ll;
	private LinearLayout camera_ll;
	private LinearLayout ll_setting_buttom;
	private LinearLayout privacy_protocol_ll;
	private TextView location_tv;
	private LinearLayout setting_location_ll;
	private ImageView disable_camera_iv;
	private LinearLayout notification_ll;
	private View notification_v;
	private TextView camera_back, camera_front;
	public CheckBox eyemode_iv;
	private ImageView disable_audio_iv;
	private LinearLayout llVideoMirror;
	private TextView tvVideoMirror;
	private View viewVideoMirrorLine;
	private boolean isOpenMemberNotification = false;
	private boolean isOpenMicAuto = false;
	private boolean disableCamera = false;
	/**
	 * Kept on the singleton, so it outlives dissmis and re-inflation; initWindow reads it for the
	 * audio icon but never resets it or loads it from preferences.
	 */
	private boolean disableAudio = false;
	private View iv_setting_fanyi, iv_setting_wifi, iv_setting_privacy, iv_eyepromotion, iv_camera, tv_setting_location_icon;
	/**
	 * Null means the layout must be inflated on the next show; dissmis sets it back to null.
	 */
	private BasePopupWindow settingPop;
	private ImageView upArr;
	private CheckBox mic_iv;
	/**
	 * Layout params of the arrow image, reused on every show, so showPopupWindow clears its
	 * alignment rules before adding one.
	 */
	private RelativeLayout.LayoutParams upArrParams;

	/**
	 * Throws once an instance exists, so only the first getInstance call can build one.
	 */
	private SettingPopupWindow() {
		if (instance != null) {
			throw new RuntimeException("instance is exist!");
		}
	}

	public OnDisMissListener onDisMissListener;

	public void setOnDisMissListener(OnDisMissListener onDisMissListener) {
		this.onDisMissListener = onDisMissListener;
	}

	/**
	 * Double-checked locking: the unlocked check skips the monitor once built, the locked check
	 * stops two threads from each creating one.
	 */
	public static SettingPopupWindow getInstance() {
		if (instance == null) {
			synchronized (SettingPopupWindow.class) {
				if (instance == null) {
					instance = new SettingPopupWindow();
				}
			}
		}
		return instance;
	}

	/**
	 * Does nothing without a context, so it must run after showPopupWindow has set mContext;
	 * tablets and phones get different layouts.
	 */
	private void initWindow() {
		if (mContext == null) {
			return;
		}
		if (Tools.isPad(mContext)) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_setting_pop, null);
		} else {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_setting_pop_phone, null);
		}
		ScreenScale.scaleView(contentView,"SettingPopupWindow");
		upArr =  contentView.findViewById(R.id.up_arr);
		ConstraintLayout layoutRoot =  contentView.findViewById(R.id.tools_lin_root);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutRoot.getLayoutParams();
		// A negative top margin pulls the panel up under the arrow, e.g. density 3 gives -30 px.
		layoutParams.topMargin= (int)-(ScreenScale.getAndroiodDensity() * 10);
		layoutRoot.setLayoutParams(layoutParams);

		upArrParams = (RelativeLayout.LayoutParams) upArr.getLayoutParams();

		tvSettingBeauty = contentView.findViewById(R.id.tv_setting_beauty);
		tvSettingAnim = contentView.findViewById(R.id.tv_setting_anim);
		setting_wifi_ll =  contentView.findViewById(R.id.setting_wifi_ll);
		eye_promotion_ll =  contentView.findViewById(R.id.eye_mode_ll);
		camera_ll =  contentView.findViewById(R.id.camera_ll);
		iv_setting_wifi = contentView.findViewById(R.id.wifi_line);
		iv_setting_fanyi = contentView.findViewById(R.id.fanyi_line);
		iv_setting_privacy = contentView.findViewById(R.id.privacy_protocol_line);
		iv_camera = contentView.findViewById(R.id.iv_camera);
		iv_eyepromotion = contentView.findViewById(R.id.iv_eyepro);
		ll_setting_buttom =  contentView.findViewById(R.id.ll_setting_buttom);
		setting_fanyi_ll =  contentView.findViewById(R.id.setting_fanyi_ll);
		privacy_protocol_ll =  contentView.findViewById(R.id.privacy_protocol_ll);
		fanyi_tv =  contentView.findViewById(R.id.fanyi_tv);
		setting_location_ll =  contentView.findViewById(R.id.setting_location_ll);
		tv_setting_location_icon = contentView.findViewById(R.id.location_line);
		notification_iv = contentView.findViewById(R.id.notification_iv);
		location_tv =  contentView.findViewById(R.id.location_tv);
		disable_camera_iv = contentView.findViewById(R.id.disable_camera_iv);
		notification_ll =  contentView.findViewById(R.id.notification_ll);
		notification_v = contentView.findViewById(R.id.notification_v);
		disable_audio_iv = contentView.findViewById(R.id.disable_audio_iv);
		eyemode_iv = contentView.findViewById(R.id.eyemode_iv);
		mic_iv =  contentView.findViewById(R.id.mic_iv);
		camera_back =  contentView.findViewById(R.id.camera_back);
		camera_front =  contentView.findViewById(R.id.camera_front);
		//视频镜像
		llVideoMirror =  contentView.findViewById(R.id.tk_video_mirror_ll);
		tvVideoMirror =  contentView.findViewById(R.id.tk_video_mirror_tv);
		viewVideoMirrorLine = contentView.findViewById(R.id.tk_mirror_line);
		// The disable camera row is shown only when the room enables it and the user is a teacher,
		// student or spectator. The camera icon starts from the user's current video flag and the
		// audio icon from the audio flag.
		if (RoomControler.isDisablecamera()
				&&(TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isStudent()|| TKUserUtil.mySelf_isSpectator())) {
			disableCamera = TKUserUtil.mySelf().isDisableVideo();
			disable_camera_iv.setImageResource(disableCamera ? R.drawable.tk_allaction_switch_open_icon
					: R.drawable.tk_allaction_switch_close_icon);
			disable_audio_iv.setImageResource(disableAudio ? R.drawable.tk_allaction_switch_open_icon
					: R.drawable.tk_allaction_switch_close_icon);
			contentView.findViewById(R.id.ll_disable_camera).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.view_disable_camera).setVisibility(View.VISIBLE);
		}

		// Member notification state is restored from preferences on every inflation, defaulting to
		// off.
		isOpenMemberNotification = SharePreferenceUtil.getBoolean(mContext, "isOpenMemberNotification",
				false);
		notification_iv.setImageResource(
				isOpenMemberNotification ? R.drawable.tk_allaction_switch_open_icon : R.drawable.tk_allaction_switch_close_icon);
		isOpenMicAuto = SharePreferenceUtil.getBoolean(mContext, "isOpenMicAuto", false);
		mic_iv.setChecked(isOpenMicAuto);

		setting_location_ll.setOnClickListener(this);
		setting_fanyi_ll.setOnClickListener(this);
		privacy_protocol_ll.setOnClickListener(this);
		setting_wifi_ll.setOnClickListener(this);
		tvSettingAnim.setOnClickListener(this);
		tvSettingBeauty.setOnClickListener(this);
		notification_iv.setOnClickListener(this);
		disable_camera_iv.setOnClickListener(this);
		disable_audio_iv.setOnClickListener(this);
		llVideoMirror.setOnClickListener(this);
		camera_front.setOnClickListener(this);
		camera_back.setOnClickListener(this);
		settingPop = new BasePopupWindow(mContext);
		// The eye mode checkbox only forwards its state to the title bar's eye protection switch,
		// which owns the real setting.
		eyemode_iv.setOnCheckedChangeListener((buttonView, isChecked) -> ((BaseClassRoomActivity) mContext)
				.titleBarView.eye_protection.setChecked(isChecked));
		// The auto mic choice is saved as soon as the box changes; initWindow reads it back on the
		// next inflation.
		mic_iv.setOnCheckedChangeListener((buttonView, isChecked) -> SharePreferenceUtil.putBoolean(mContext, "isOpenMicAuto", isChecked));


		updateUiWithRole();
		contentView.findViewById(R.id.ll_disable_camera).getVisibility();
		// Width is 390 design units scaled to the screen width; showPopupWindow uses it for
		// centring.
		settingPop.setWidth(ScreenScale.getScaleValueByWidth(390));
		settingPop.setContentView(contentView);
		// A non-null background together with outside touch lets a tap outside the window close
		// it, while the window itself stays unfocusable.
		settingPop.setBackgroundDrawable(new BitmapDrawable());
		settingPop.setFocusable(false);
		settingPop.setOutsideTouchable(true);
	}

	/**
	 * Counts the hidden rows of the bottom section (network, fanyi, location, privacy) and hides
	 * the whole section when all four are gone, e.g. a patrol user in a room with chat hidden,
	 * ipType 1 and no privacy flag.
	 */
	public void updateUiWithRole() {
		setMirrorUi();
		int i = 0;//计算隐藏数量
		// For students the network row is hidden when the room hides student network status, or
		// when class has not begun and the room does not release before class.
		if (TKUserUtil.mySelf_isStudent()) {//学生
			if (RoomControler.isHideStudentWifiStatus()){
				setting_wifi_ll.setVisibility(View.GONE);
				iv_setting_wifi.setVisibility(View.GONE);
				i++;
			}else if (!RoomSession.isClassBegin && !RoomControler.isReleasedBeforeClass()) {
				setting_wifi_ll.setVisibility(View.GONE);
				iv_setting_wifi.setVisibility(View.GONE);
				i++;
			} else {
				setting_wifi_ll.setVisibility(View.VISIBLE);
				iv_setting_wifi.setVisibility(View.VISIBLE);
			}
		} else if (TKUserUtil.mySelf_isPatrol() || TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors()){ // 隐身者不显示"网络状态"
			setting_wifi_ll.setVisibility(View.GONE);
			iv_setting_wifi.setVisibility(View.GONE);
			i++;
		}else if (!RoomSession.isClassBegin && !RoomControler.isReleasedBeforeClass()) {
			setting_wifi_ll.setVisibility(View.GONE);
			iv_setting_wifi.setVisibility(View.GONE);
			i++;
		} else {
			setting_wifi_ll.setVisibility(View.VISIBLE);
			iv_setting_wifi.setVisibility(View.VISIBLE);
		}
		if (RoomControler.isHideChatButton()) {
			setting_fanyi_ll.setVisibility(View.GONE);
			iv_setting_fanyi.setVisibility(View.GONE);
			i++;
		}else {
			setting_fanyi_ll.setVisibility(View.VISIBLE);
			iv_setting_fanyi.setVisibility(View.VISIBLE);
		}
		// ipType 1 hides the location row; otherwise the label shows the first address's country
		// and locality, left unchanged when the list is null, empty or starts with null.
		if (TKRoomManager.getInstance().getRoomEntity() != null && TKRoomManager.getInstance().getRoomEntity().getIpType() == 1) {
			setting_location_ll.setVisibility(View.GONE);
			tv_setting_location_icon.setVisibility(View.GONE);
			i++;
		} else {
			setting_location_ll.setVisibility(View.VISIBLE);
			tv_setting_location_icon.setVisibility(View.VISIBLE);
			if (TKRoomManager.getInstance().getAddressList() != null
					&& TKRoomManager.getInstance().getAddressList().size() > 0
					&& TKRoomManager.getInstance().getAddressList().get(0) != null) {
				location_tv.setText(TKRoomManager.getInstance().getAddressList().get(0)
						.getCountryName()
						+ " " + TKRoomManager.getInstance().getAddressList().get(0).getLocality());
			}
		}
		// The privacy row appears only when Privacy_Agreement is true in the RoomNuberAndNick
		// preferences.
		boolean b = mContext.getSharedPreferences("RoomNuberAndNick", Context.MODE_PRIVATE)
				.getBoolean("Privacy_Agreement", false);
		privacy_protocol_ll.setVisibility(b ? View.VISIBLE : View.GONE);
		iv_setting_privacy.setVisibility(b ? View.VISIBLE : View.GONE);
		if (!b) {
			i++;
		}
		if (i == 4) {
			ll_setting_buttom.setVisibility(View.GONE);
		}


		// An empty stored language name falls back to the system language label.
		String languageName = SharePreferenceUtil.getString(mContext, "languageName", "");
		if (TextUtils.isEmpty(languageName)) {
			fanyi_tv.setText(mContext.getString(R.string.operating_system_language));
		} else {
			fanyi_tv.setText(languageName);
		}

		if (TKUserUtil.mySelf_isTeacher()) {
			notification_ll.setVisibility(View.VISIBLE);
			notification_v.setVisibility(View.VISIBLE);
		} else {
			notification_ll.setVisibility(View.GONE);
			notification_v.setVisibility(View.GONE);
		}
		// The eye row appears only when setEyePromotionVisiable turned it on and the user is not a
		// teacher; the flags are fields, so values set before inflation still apply here.
		if (eye_promotion_ll != null) {
			eye_promotion_ll.setVisibility(
					isShowEyepro ? (TKUserUtil.mySelf_isTeacher() ? View.GONE : View.VISIBLE)
							: View.GONE);
			iv_eyepromotion.setVisibility(
					isShowEyepro ? (TKUserUtil.mySelf_isTeacher() ? View.GONE : View.VISIBLE)
							: View.GONE);
		}
		if (camera_ll != null) {
			camera_ll.setVisibility(isShowCamera ? View.VISIBLE : View.GONE);
			iv_camera.setVisibility(isShowCamera ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置镜像
	 */
	private void setMirrorUi() {
		if(TKUserUtil.mySelf_isStudent()||TKUserUtil.mySelf_isTeacher()){
			String string = SharePreferenceUtil.getString(mContext, "tk_video_mirror", "");
			String text="";
			if (string.equals(TKVideoMirrorMode.TKVideoMirrorModeAuto.name())) {
				text = mContext.getString(R.string.tk_only_front_facing_camera);
			} else if (string.equals(TKVideoMirrorMode.TKVideoMirrorModeEnable.name())) {
				text = mContext.getString(R.string.tk_on);
			} else if (string.equals(TKVideoMirrorMode.TKVideoMirrorModeDisabled.name())) {
				text = mContext.getString(R.string.tk_off);
			} else {
				text = mContext.getString(R.string.tk_only_front_facing_camera);
			}
			tvVideoMirror.setText(text);
			llVideoMirror.setVisibility(View.VISIBLE);
			viewVideoMirrorLine.setVisibility(View.VISIBLE);
		}else{
			llVideoMirror.setVisibility(View.GONE);
			viewVideoMirrorLine.setVisibility(View.GONE);
		}
	}

	/**
	 * view becomes the anchor passed to the sub-popups, v is the button the window drops under and
	 * linearLayout gives the width used for the arrow margin.
	 */
	public void showPopupWindow(Context context, View view, View v, View linearLayout, boolean isHaiping) {
		mContext = context;
		mView = view;
		if (settingPop == null) {
			initWindow();
		}
		int vwidth = v.getMeasuredWidth();
		// Measuring with zero specs (unspecified) gives the content a size before it is shown.
		contentView.measure(0, 0);

		// Both rules are removed first because upArrParams keeps the rules from the previous show.
		upArrParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
		upArrParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// 右侧空间足够时箭头居中，否则靠右对齐到按钮
		if (((View) v.getParent()).getWidth() -v.getRight()>settingPop.getWidth()/2) {
			upArrParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			upArrParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Right margin puts the arrow over the button centre, e.g. container 1000, button
			// right 900, button width 80, arrow width 30 gives 1000-900+40-15+20 = 145.
			upArrParams.setMargins(0, 0, linearLayout.getMeasuredWidth() - v.getRight() + vwidth / 2 -
					(upArrParams.width) / 2+20, 0);
		}
		if (settingPop != null) {
			// The x offset centres the window under the button, e.g. width 390 and button 80 give
			// -195+40 = -155; y drops it 10 scaled units.
			settingPop.showAsDropDown(v, -settingPop.getWidth() / 2 + (vwidth / 2),ScreenScale.getScaleValueByHeight(10));
		}
		// Attached on every show so each dismissal, by outside tap or dissmis, reaches the current
		// onDisMissListener.
		settingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (onDisMissListener != null) {
					onDisMissListener.onDisMiss();
				}
			}
		});
		// Re-reads camera facing and eye protection on each show, since the title bar can change
		// them while the popup is closed.
		setCameraUI(((TKBaseActivity) mContext).isFrontCamera);
		if (((BaseClassRoomActivity) mContext).titleBarView.eye_protection != null) {
			eyemode_iv.setChecked(((BaseClassRoomActivity) mContext).titleBarView.eye_protection.isChecked());
		}
	}

	public boolean isShowing() {
		return settingPop != null && settingPop.isShowing();
	}

	/**
	 * Set by setCamaraVisiable and setEyePromotionVisiable, read by updateUiWithRole so the choice
	 * holds across re-inflation.
	 */
	private boolean isShowCamera;
	private boolean isShowEyepro;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.notification_iv) {
			isOpenMemberNotification = !isOpenMemberNotification;
			notification_iv.setImageResource(
					isOpenMemberNotification ? R.drawable.tk_allaction_switch_open_icon : R.drawable.tk_allaction_switch_close_icon);
			SharePreferenceUtil.putBoolean(mContext, "isOpenMemberNotification", isOpenMemberNotification);
		} else if (v.getId() == R.id.setting_fanyi_ll) {
			TranslationLanguagePopupWindow.getInstance().setViewAndActivity(mView, (Activity) mContext);
			TranslationLanguagePopupWindow.getInstance().showPopupWindow();
			dissmis();
		} else if (v.getId() == R.id.setting_wifi_ll) {
			NetworkStatusPopupWindow.getInstance().setViewAndActivity(mView, (Activity) mContext);
			NetworkStatusPopupWindow.getInstance().showPopupWindow();
			dissmis();
		} else if (v.getId() == R.id.setting_location_ll) {
			LocationMessagePopupWindow.getInstance().setViewAndActivity(mView, (Activity) mContext);
			LocationMessagePopupWindow.getInstance().showPopupWindow();
			dissmis();
		} else if (v.getId() == R.id.disable_camera_iv) {
			// Camera toggle flips the flag, updates the icon, tells the room manager and saves
			// tk_disablevideo with commit, which writes at once.
			disableCamera = !disableCamera;
			disable_camera_iv.setImageResource(
					disableCamera ? R.drawable.tk_allaction_switch_open_icon : R.drawable.tk_allaction_switch_close_icon);
			TKRoomManager.getInstance().disableVideoDevice(disableCamera);
			SharedPreferences.Editor edit = mContext.getSharedPreferences("RoomNuberAndNick", Context.MODE_PRIVATE).edit();
			edit.putBoolean("tk_disablevideo", disableCamera);
			edit.commit();

			//推流 开关摄像头时
			if ((RoomSession.isClassBegin || RoomControler.isReleasedBeforeClass())) {
				if (TKUserUtil.mySelf().getPublishState() > 0 && !TKUserUtil.mySelf_isSpectator()) {
					int publishstate = TKUserUtil.mySelf().getPublishState();
					if (!disableCamera) {
						//摄像头重新开启时推送新的发布状态
						int state = publishstate;
						switch (publishstate) {
							case 1:
								state = 3;
								;
								break;//3
							case 2:
								state = 2;
								;
								break;//2
							case 3:
								state = 3;
								;
								break;//3
							case 4:
								state = 2;
								;
								;
								break;//2
						}
						DoubleShotUtils.getInstance().pushNewStateMain(TKUserUtil.mySelf(),RoomPubMsgToIdUtil.getInstance().getToAll(), state);
					}
				}
			}
			// The listener's openMyVideo runs before class begins, or in room type 4 with layout
			// 13 at any time.
			if (!RoomSession.isClassBegin || (RoomInfo.getInstance().getRoomType()== 4
					&&RoomInfo.getInstance().getRoomlayout()== 13)) {
				if (onDisMissListener != null) {
					onDisMissListener.openMyVideo(disableCamera);
				}
			}
		}else if (v.getId() == R.id.disable_audio_iv) {
			// Audio toggle flips the flag, updates its icon and tells the room manager;
			// disableAudio itself is not written to preferences.
			disableAudio = !disableAudio;
			disable_audio_iv.setImageResource(
					disableAudio ? R.drawable.tk_allaction_switch_open_icon : R.drawable.tk_allaction_switch_close_icon);
			TKRoomManager.getInstance().disableAudioDevice(disableAudio);
			SharedPreferences.Editor edit = mContext.getSharedPreferences("RoomNuberAndNick", Context.MODE_PRIVATE).edit();
			edit.putBoolean("tk_disablevideo", disableCamera);
			edit.commit();

			//推流 开关麦克风时
				if (TKUserUtil.mySelf().getPublishState() > 0) {
					int publishstate = TKUserUtil.mySelf().getPublishState();
					int state = 1;
					if (disableAudio) {//true 禁用
						state =  publishstate==2 ? 3 : 1;
					}else{
						state = publishstate==3 ? 2 : 4;
					}
					DoubleShotUtils.getInstance().pushNewStateMain(TKUserUtil.mySelf(),RoomPubMsgToIdUtil.getInstance().getToAll(), state);
				}

		}
		else if (v.getId() == R.id.privacy_protocol_ll) {
			// Opens the web view screen with type "2" and leaves this popup open.
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("type", "2");
			mContext.startActivity(intent);
		} else if (v.getId() == R.id.tk_video_mirror_ll) {
			VideoMirrorPopupWindow.getInstance().setViewAndActivity(mView, (Activity) mContext);
			VideoMirrorPopupWindow.getInstance().showPopupWindow();
			dissmis();
		} else if(v.getId() == R.id.camera_back){
			// Acts only when facing would change: it clicks the title bar's flip button, then
			// redraws from the activity's isFrontCamera flag as read straight after the click.
			if(((TKBaseActivity) mContext).isFrontCamera){
				((BaseClassRoomActivity) mContext).titleBarView.flipCamera.performClick();
				setCameraUI(((TKBaseActivity) mContext).isFrontCamera);
			}
		}else if(v.getId() == R.id.camera_front){
			if(!((TKBaseActivity) mContext).isFrontCamera){
				((BaseClassRoomActivity) mContext).titleBarView.flipCamera.performClick();
				setCameraUI(((TKBaseActivity) mContext).isFrontCamera);
			}
		}

	}

	/**
	 * Refreshes the disable camera icon from the user's video flag only when that row is visible,
	 * then redraws camera facing.
	 */
	public void onUpdateUi() {
		if (disable_camera_iv != null && disable_camera_iv.getVisibility() == View.VISIBLE) {
			disableCamera = TKUserUtil.mySelf().isDisableVideo();
			disable_camera_iv.setImageResource(disableCamera ? R.drawable.tk_allaction_switch_open_icon
					: R.drawable.tk_allaction_switch_close_icon);
		}
		setCameraUI(((TKBaseActivity) mContext).isFrontCamera);
	}

	/**
	 * onDisMiss runs whenever the window closes; openMyVideo gets the new disable flag from the
	 * camera toggle.
	 */
	public interface OnDisMissListener {
		void onDisMiss();

		void openMyVideo(boolean disableCamera);
	}

	/**
	 * Guarded, so calling it before inflation is a no-op; the next updateUiWithRole recomputes the
	 * row from the stored flag.
	 */
	public void hiddenPrivacy() {
		if (privacy_protocol_ll != null && iv_setting_privacy != null) {
			privacy_protocol_ll.setVisibility(View.GONE);
			iv_setting_privacy.setVisibility(View.GONE);
		}
	}
	/**
	 * Exactly one of the front and back buttons gets the selected background.
	 */
	public void setCameraUI(boolean isFrontCamera){
		if(isFrontCamera){
			camera_front.setBackgroundResource(R.drawable.shape_camera_select_bg);
			camera_back.setBackgroundResource(R.drawable.shape_camera_unselect_bg);
		}else{
			camera_back.setBackgroundResource(R.drawable.shape_camera_select_bg);
			camera_front.setBackgroundResource(R.drawable.shape_camera_unselect_bg);
		}
	}

	/**
	 * Stores the flag so a later inflation honours it, and applies it at once if the row exists.
	 */
	public void setCamaraVisiable(boolean b) {
		isShowCamera = b;
		if (camera_ll != null) {
			camera_ll.setVisibility(b ? View.VISIBLE : View.GONE);
			iv_camera.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Unlike updateUiWithRole, this applies the flag without the teacher check.
	 */
	public void setEyePromotionVisiable(boolean b) {
		isShowEyepro = b;
		if (eye_promotion_ll != null) {
			eye_promotion_ll.setVisibility(b ? View.VISIBLE : View.GONE);
			iv_eyepromotion.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Clears settingPop even when it is not showing, so the next showPopupWindow re-inflates and
	 * rereads preferences and room state.
	 */
	public void dissmis() {
		if (settingPop != null && settingPop.isShowing()) {
			settingPop.dismiss();
		}
		settingPop = null;
	}

}
