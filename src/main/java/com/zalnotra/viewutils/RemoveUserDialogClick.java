/*
 * Dialog confirm handler that evicts the given user from the room, logs the action, closes the
 * dialog and hides the member list.
 */
package com.zalnotra.viewutils;

import android.app.Dialog;
import android.view.View;

import com.zalnotra.plusfunction.TkStatisticsManager;
import com.zalnotra.tools.Tools;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

class RemoveUserDialogClick implements Tools.OnDialogClick {

	final RoomUser roomUser;
	final MemberListPopupWindowUtils popupUtils;

	RemoveUserDialogClick(final MemberListPopupWindowUtils popupUtils, final RoomUser roomUser) {
		this.popupUtils = popupUtils;
		this.roomUser = roomUser;
	}

	@Override
	public void dialog_ok(Dialog dialog) {
		TKRoomManager.getInstance().evictUser(roomUser.getPeerId(),1);
		TkStatisticsManager.getInstance().onEventUserListClick("click_remove_room","移出房间");
		dialog.dismiss();
		// Hides the member list held by the popup helper given at construction.
		popupUtils.memberListView.setVisibility(View.GONE);
	}
}
