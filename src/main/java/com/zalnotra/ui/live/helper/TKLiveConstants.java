/*
 * Holds the web API endpoints used by TKLiveApi and builds the URL of the web form page. Every
 * endpoint is BASE_URL plus a /ClientAPI path, and getLiveFormUrl assembles a query string from
 * the room and current-user state.
 */
package com.zalnotra.ui.live.helper;

import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TKLiveConstants {
	public static final String PUB_QUESTION_NAIRE_IN = "QuestionnaireIn";
	/**
	 * Evaluated once when the class is initialized, so every static final URL here uses the value
	 * RoomClient.webServer had at that moment; a later change to webServer is not picked up.
	 */
	public static final String BASE_URL = "https://" + RoomClient.webServer;
	public static final String URL_LIVE_SIGN_IN = BASE_URL + "/ClientAPI/signIn";
	public static final String URL_LIVE_QA_LIST = BASE_URL + "/ClientAPI/qaList";
	public static final String URL_LIVE_ASK_QUESTION = BASE_URL + "/ClientAPI/askQuestion";
	public static final String URL_WEB_FORM_VERSION = BASE_URL + "/ClientAPI/getWebFormVersion";
	public static final String URL_WEB_FORM_SUBMIT = BASE_URL + "/ClientAPI/submitForm";
	public static final String URL_WEB_FORM_ANSWER_REVIEW = BASE_URL + "/ClientAPI/answerReview";
	public static final String URL_LIVE_ONLINE_NUMBER = BASE_URL + "/ClientAPI/serialOnlineNumber";
	/**
	 * 课件库
	 */
	public final static String URL_GET_ROOM_FILE = BASE_URL + "/ClientAPI/getRoomFileV2";
	/**
	 *状态修改
	 */
	public final static String URL_MODIFY_FORM_STATUS = BASE_URL + "/ClientAPI/modifyFormStatus";
	/**
	 * 获取表单最新的语言列表
	 */
	public final static String URL_MODIFY_FORM_NUMBER = BASE_URL + "/ClientAPI/getFormNumber";
	/**
	 * 校验前获取表单公有字段
	 */
	public final static String URL_MODIFY_FORM_DETAIL = BASE_URL + "/ClientAPI/getFormPublishDetail";
	/**
	 * 获取表单列表
	 */
	public final static String URL_GET_FORMS = BASE_URL + "/ClientAPI/getForms";
	/**
	 * 关联到房間
	 */
	public final static String URL_RELATION_ROOM = BASE_URL + "/ClientAPI/relationRoom";
	/**
	 * 删除表单
	 */
	public final static String URL_DELETEN_FORM = BASE_URL + "/ClientAPI/deleteForm";
	/**
	 * 删除房间表单
	 */
	public final static String URL_DELETEN_ROOM_FORM = BASE_URL + "/ClientAPI/delRoomForm";

	public static String getLiveFormUrl(String version, String mode, String formid, String formNumber,String type,String lang) {
		// The page and the calls it makes go to the room's web server at the scheme and port the room was entered at.
		String server = RoomVariable.scheme + "://" + RoomVariable.host + ":" + RoomVariable.port;
		String url = server + "/static/" + version + "/index.html?";
		StringBuilder stringBuffer = new StringBuilder(url);
		try {
			// host_address and user_name are URL-encoded; the other
			// values are appended as they are.
			String encodeUrl = URLEncoder.encode(server, "UTF-8");
			stringBuffer.append("client_type=");
			stringBuffer.append("app");// 当前写死为app
			stringBuffer.append("&mode=");
			stringBuffer.append(mode);
			stringBuffer.append("&host_address=");
			stringBuffer.append(encodeUrl);
			stringBuffer.append("&form_type=");
			stringBuffer.append(type);
			stringBuffer.append("&lang=");
			stringBuffer.append(lang);
			stringBuffer.append("&form_id=");
			stringBuffer.append(formid);
			stringBuffer.append("&user_id=");
			stringBuffer.append(TKUserUtil.mySelf().getPeerId());
			stringBuffer.append("&role=");
			stringBuffer.append(TKUserUtil.mySelf_role());
			stringBuffer.append("&companyid=");
			stringBuffer.append(RoomInfo.getInstance().getCompanyid());
			stringBuffer.append("&form_number=");
			stringBuffer.append(formNumber);
			stringBuffer.append("&serial=");
			stringBuffer.append(RoomInfo.getInstance().getSerial());
			stringBuffer.append("&user_name=");
			stringBuffer.append(URLEncoder.encode(String.valueOf(TKUserUtil.mySelf().getNickName()), "UTF-8"));
			// source=ai is added only when isAiClass() returns exactly 1.
			if (RoomInfo.getInstance().isAiClass() == 1) {
				stringBuffer.append("&source=ai");
			}
			stringBuffer.append("&startTime=");
			// startTime is whole seconds since the epoch: milliseconds divided by 1000 with the
			// remainder dropped.
			stringBuffer.append(System.currentTimeMillis() / 1000);
			if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
				// formSign is appended as it is, and only when the check-room entity and its form
				// are both present.
				stringBuffer.append("&formSign=" + TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected; if reached, the URL
			// built up to that point is returned.
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}
}
