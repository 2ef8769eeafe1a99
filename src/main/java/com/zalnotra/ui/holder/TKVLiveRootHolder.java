/*
 * Binds the controls of the live classroom's root layout to public fields so other code can reach
 * them directly. The constructor stores the given root view and at once runs findView, which looks
 * each control up by id inside that root; an id absent from the inflated tree leaves its field
 * null. The adapter, input popup and both dialog fields are not looked up here and stay null until
 * something assigns them.
 */
package com.zalnotra.ui.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.adapter.ChatListAdapter;
import com.zalnotra.ui.view.ChatInputTextView;
import com.zalnotra.ui.view.ChlistView;
import com.zalnotra.ui.vlive.TKLiveSignDialog;
import com.zalnotra.ui.vlive.anwser.TKAnswerDialog;
import com.zalnotra.viewutils.InputWindowPop;

/**
 * 直播课堂根布局的控件持有者
 */

public class TKVLiveRootHolder {

	/**
	 * Root given to the constructor; every lookup in findView searches only beneath this view, so
	 * it must already be inflated.
	 */
	protected View mRootView;

	public RelativeLayout vRoomRootViewRl;
	public RelativeLayout vRoomWhiteboardRl;//白板最外容器

	public LinearLayout vRoomTitleContainerRl;//身份和time 总容器
	public TextView vRoomTitleTv;
	public TextView vRoomIdTv;
	public TextView vRoomTimeTv;
	public ImageView vRoomCloseIv;
	public ImageView vRoomNoteIv;

	public FrameLayout vRoomWbFragment; // 白板
	public FrameLayout vRoomFaceFragment;

	public RelativeLayout vRoomTeacherVideoContainerRl;//老师视频容器
	public RelativeLayout vRoomStudentVideoContainerRl;//学生视频容器
	public FrameLayout vRoomTeacherVideoFl; //老师视频
	public ImageView vRoomTeacherVideoShowIv;
	public FrameLayout vRoomStudentVideoFl;
	public ImageView vRoomStudentVideoShowIv;
	public RelativeLayout vRoomTeacherVideoHiddenRl; //老师无视频
	public RelativeLayout vRoomStudentVideoHiddenRl; //学生无视频
	public RelativeLayout vRoomVideoFullscreenRl; //全屏视频

	public LinearLayout vRoomChatLl;
	public ImageView vRoomCameraIv;
	public ImageView vRoomVideoCloseIv;
	public ImageView vRoomLinkIv;
	public ImageView vRoomClearIv;
	public RelativeLayout lin_bottom_chat;
	public ChatInputTextView tv_input;
	public CheckBox cb_message;
	public ChlistView lv_chat_list; // 聊天内容
	public LinearLayout rl_message;
	public TextView txt_hand_up;
	public RelativeLayout rl_hand_up;
	public ImageView iv_hand_up;
	public ChatListAdapter chlistAdapter; // 聊天内容适配器
	public InputWindowPop mInputWindowPop;

	public TKAnswerDialog answerDialog;
	public TKLiveSignDialog signDialog;

	/**
	 * findView is the constructor's last step, so all view fields are bound by the time the holder
	 * is returned.
	 */
	public TKVLiveRootHolder(View view){
		mRootView = view;
		findView();
	}

	/**
	 * Protected so a subclass can override it to bind more controls; since the constructor calls
	 * it, an override runs before the subclass's own field initializers and constructor body and
	 * must not rely on state they set.
	 */
	protected void findView(){
	 	// findViewById is generic, so each result is cast to the field's type on assignment; if
	 	// the layout uses another view class for an id, a ClassCastException is thrown here.
	 	vRoomRootViewRl = mRootView.findViewById(R.id.vRoomRootViewRl);
		vRoomWhiteboardRl = mRootView.findViewById(R.id.vRoomWhiteboardRl);

		vRoomTitleContainerRl = mRootView.findViewById(R.id.vRoomTitleContainerRl);
		vRoomTitleTv = mRootView.findViewById(R.id.vRoomTitleTv);
		vRoomIdTv = mRootView.findViewById(R.id.vRoomIdTv);
		vRoomTimeTv = mRootView.findViewById(R.id.vRoomTimeTv);
		vRoomCloseIv = mRootView.findViewById(R.id.vRoomCloseIv);
		vRoomNoteIv = mRootView.findViewById(R.id.vRoomNoteIv);

		// Field names and ids differ here and for the chat list: the whiteboard frame comes from
		// wb_container and the face frame from wb_protogenesis.
		vRoomWbFragment = mRootView.findViewById(R.id.wb_container);
		vRoomFaceFragment = mRootView.findViewById(R.id.wb_protogenesis);

		vRoomTeacherVideoContainerRl = mRootView.findViewById(R.id.vRoomTeacherVideoContainerRl);
		vRoomStudentVideoContainerRl = mRootView.findViewById(R.id.vRoomStudentVideoContainerRl);
		vRoomTeacherVideoFl = mRootView.findViewById(R.id.vRoomTeacherVideoFl);
		vRoomTeacherVideoShowIv = mRootView.findViewById(R.id.vRoomTeacherVideoShowIv);
		vRoomStudentVideoFl = mRootView.findViewById(R.id.vRoomStudentVideoFl);
		vRoomStudentVideoShowIv = mRootView.findViewById(R.id.vRoomStudentVideoShowIv);
		vRoomTeacherVideoHiddenRl = mRootView.findViewById(R.id.vRoomTeacherVideoHiddenRl);
		vRoomStudentVideoHiddenRl = mRootView.findViewById(R.id.vRoomStudentVideoHiddenRl);
		vRoomVideoFullscreenRl = mRootView.findViewById(R.id.vRoomVideoFullscreenRl);
		vRoomChatLl = mRootView.findViewById(R.id.vRoomChatLl);

		vRoomCameraIv = mRootView.findViewById(R.id.vRoomCameraIv);
		vRoomVideoCloseIv = mRootView.findViewById(R.id.vRoomVideoCloseIv);
		vRoomLinkIv = mRootView.findViewById(R.id.vRoomLinkIv);
		vRoomClearIv = mRootView.findViewById(R.id.vRoomClearIv);

		lin_bottom_chat = mRootView.findViewById(R.id.lin_bottom_chat);
		tv_input = mRootView.findViewById(R.id.tv_input);
		cb_message = mRootView.findViewById(R.id.cb_message);
		// Bound from the lv_chat id, not lv_chat_list.
		lv_chat_list = mRootView.findViewById(R.id.lv_chat);
		rl_message = mRootView.findViewById(R.id.rl_message);
		txt_hand_up = mRootView.findViewById(R.id.txt_hand_up);
		rl_hand_up = mRootView.findViewById(R.id.rl_hand_up);
		iv_hand_up = mRootView.findViewById(R.id.iv_hand_up);
	}
}
