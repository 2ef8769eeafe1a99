/*
 * Builds and posts the live-classroom HTTP requests for questions, sign-in, forms, room files and
 * online count. Each method fills a RequestParams with the room's serial and company id from
 * RoomInfo and the current user's id, role and name from TKUserUtil. It then hands the params and
 * a URL from TKLiveConstants to HttpHelp, which reports through the ResponseCallBack passed in.
 * Form requests add the form signature whenever TKRoomManager holds a check-room entity with a
 * form. requestAskQuestion instead reports to the callback stored by setCallBack1, so that must be
 * set first, and toFormDataBean turns a form-list reply into a FormDataBean.
 */
package com.zalnotra.ui.live.helper;

import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.classroomsdk.thirdpartysource.httpclient.util.TextUtils;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.tools.forms.FormDataBean;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached only through getInstance; its only fields are the instance and callBack1.
 */
public class TKLiveApi {
    /**
     * volatile so a thread taking the unsynchronized fast path in getInstance sees a fully
     * constructed instance, not a partly published one.
     */
    private static volatile TKLiveApi mInstance = null;

    private TKLiveApi() {
        // Throws when an instance already exists, so a second construction, such as through
        // reflection, fails instead of making another singleton.
        if (mInstance != null) {
            throw new RuntimeException("TKLiveApi instance is exist!");
        }
    }

    public static TKLiveApi getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check under the class lock stops two threads that both saw null from each building
        // one.
        if (mInstance == null) {
            synchronized (TKLiveApi.class) {
                if (mInstance == null) {
                    mInstance = new TKLiveApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * 问题和答案列表
     *
     * @param type     我的提问或公开问题
     * @param pageNum  分页数
     * @param callBack
     */
    public void requestQAData(String type, int pageNum, ResponseCallBack callBack) {
        // type selects the filter: "type_my_question" sends the own peer id as userId,
        // "type_published_question" sends isPublish=1, and any other value sends neither; a null
        // type throws NullPointerException at equals.
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("pageNum", pageNum);
        params.put("listOrder", 0);
        params.put("pageListOrder", 1);
        if (type.equals("type_my_question")) {
            params.put("userId", TKUserUtil.mySelf().getPeerId());
        } else if (type.equals("type_published_question")) {
            params.put("isPublish", 1);
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_LIVE_QA_LIST, params, callBack);
    }

    /**
     * 我要提问
     *
     * @param content
     * @param type
     */
    public void requestAskQuestion(String content, int type) {
        // The reply goes to callBack1, not to a parameter, so setCallBack1 must be called first;
        // whichever callback was set last receives it.
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("userId", TKUserUtil.mySelf().getPeerId());
        params.put("userRoleId", TKUserUtil.mySelf_role());
        params.put("userName", TKUserUtil.mySelf().getNickName());
        params.put("content", content);
        params.put("type", type);
        HttpHelp.getInstance().post(TKLiveConstants.URL_LIVE_ASK_QUESTION, params, callBack1);
    }

    /**
     * 签到
     *
     * @param signInId
     * @param callBack
     */
    public void requestSignIn(String signInId, ResponseCallBack callBack) {
        // Sends the user's id, role and nickname with the sign-in id, under lower-case keys
        // (userid, userroleid, username), unlike requestAskQuestion.
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("signinid", signInId);
        params.put("userid", TKUserUtil.mySelf().getPeerId());
        params.put("userroleid", TKUserUtil.mySelf_role());
        params.put("username", TKUserUtil.mySelf().getNickName());
        HttpHelp.getInstance().post(TKLiveConstants.URL_LIVE_SIGN_IN, params, callBack);
    }

    /**
     * 获取表单版本号
     *
     * @param callBack
     */
    public void getWebFormVersion(ResponseCallBack callBack) {
        // A plain GET with no parameters; the result arrives only through the callback.
        HttpHelp.getInstance().onGet(TKLiveConstants.URL_WEB_FORM_VERSION, callBack);
    }

    /**
     * 提交表单数据
     *
     * @param formid     ：表单唯一标识
     * @param formNumber :该次表单的唯一标识
     * @param answer     ：答案数组，数组的下标表示第n个问题的答案，数组的值表示该问题的答案,如果该答案是数组，则继续迭代处理即可。
     * @param callBack
     */
    public void requestSubmitForm(String formid, String formNumber, String lang, JSONObject answer, ResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.put("type", 0);
        params.put("formid", formid);
        params.put("userid", TKUserUtil.mySelf().getPeerId());
        params.put("lang", lang);
        params.put("form_number", formNumber);
        params.put("serial", RoomInfo.getInstance().getSerial());
        // The "answer" array is flattened into indexed keys one level deep:
        // {"answer":["A",["B","C"]]} gives answer[0]=A, answer[1][0]=B and answer[1][1]=C. An
        // array nested deeper is put as a single value, and a null answer sends an empty "answer"
        // field.
        try {
            if (answer != null) {
                JSONArray jsonArray = answer.getJSONArray("answer");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object answerValue = jsonArray.get(i);
                    if (answerValue instanceof JSONArray) {
                        JSONArray array = (JSONArray) answerValue;
                        for (int j = 0; j < array.length(); j++) {
                            params.put("answer[" + i + "][" + j + "]", array.get(j));
                        }
                    } else {
                        // Non-array values such as strings and numbers are put as they are, keyed
                        // by their position.
                        params.put("answer[" + i + "]", answerValue);
                    }
                }
            } else {
                params.put("answer", "");
            }
        } catch (JSONException e) {
            // If answer has no "answer" array or an element can't be read, the exception is only
            // logged; keys already put stay and the request is still sent.
            e.printStackTrace();
        }
        // formSign is sent only when both the check-room entity and its form are present;
        // otherwise the request goes without it.
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
            params.add("formSign", TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_WEB_FORM_SUBMIT, params, callBack);
    }

    /**
     * 用户查看学生答题情况
     *
     * @param formid
     * @param formNumber
     * @param callBack
     */
    public void requestAnswerReview(String formid, String formNumber, ResponseCallBack callBack) {
        // Same identifying fields as requestSubmitForm, without answers, lang or type.
        RequestParams params = new RequestParams();
        params.put("formid", formid);
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("userid", TKUserUtil.mySelf().getPeerId());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.put("form_number", formNumber);
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
            params.add("formSign", TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_WEB_FORM_ANSWER_REVIEW, params, callBack);
    }

    /**
     * app获取房间人数
     *
     * @param callBack
     */
    public void requestOnlineNumber(ResponseCallBack callBack) {
        // Only room-level identifiers are sent; no user data.
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        HttpHelp.getInstance().post(TKLiveConstants.URL_LIVE_ONLINE_NUMBER, params, callBack);
    }

    /**
     * Used only by requestAskQuestion; it lives on the singleton, so it is shared by every caller
     * and replaced by each setCallBack1.
     */
    private ResponseCallBack callBack1;

    public void setCallBack1(ResponseCallBack callBack1) {
        this.callBack1 = callBack1;
    }


    /**
     * 课件库
     * 获取房间内文件列表
     *
     * @param callBack  回调接口
     * @param keyword   过滤关键字
     * @param index     页数
     * @param pagenum   每页条数
     * @param parent_id 父级文件夹ID
     */
    public void requestRoomFile(ResponseCallBack callBack, final String keyword, String index, int pagenum, String parent_id) {
        // The user id here comes from RoomVariable.userid, not TKUserUtil, and pagenum is sent as
        // its decimal string, so 20 becomes "20".
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.add("index", index);
        params.add("userid", RoomVariable.userid);
        params.add("pid", parent_id);
        params.add("keyword", keyword);
        params.add("pageSize", String.valueOf(pagenum));
        HttpHelp.getInstance().post(TKLiveConstants.URL_GET_ROOM_FILE, params, callBack);
    }

    /**
     * 修改表单状态
     *
     * @param callBack
     * @param formid
     * @param status   状态
     * @param source   非空时附带来源 ppt
     */
    public void modifyFormStatus(ResponseCallBack callBack, String formid, String status, String source) {
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.add("formid", formid);
        params.add("status", status);
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
            params.add("formSign", TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }
        // Only whether source is empty matters: any non-empty value sends source=ppt, and null or
        // "" sends no source field.
        if (!TextUtils.isEmpty(source)) {
            params.add("source", "ppt");
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_MODIFY_FORM_STATUS, params, callBack);
    }

    /**
     * 获取表单的最新的语言列表
     *
     * @param callBack
     */
    public void getFormNumber(ResponseCallBack callBack, String formid) {
        // Sends the same fields as getFormPublishDetail; only the URL differs.
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.add("formid", formid);
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
            params.add("formSign", TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_MODIFY_FORM_NUMBER, params, callBack);
    }

    /**
     * 校验前
     * 获取公有表单的最新的语言列表
     *
     * @param callBack
     */
    public void getFormPublishDetail(ResponseCallBack callBack, String formid) {
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.add("formid", formid);
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
            params.add("formSign", TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_MODIFY_FORM_DETAIL, params, callBack);
    }


    /**
     * 获取表单列表
     *
     * @param callBack
     * @param title
     * @param page
     * @param pagesize
     * @param type
     * @param all      "1" 传 serial，"0" 传 exceptSerial
     */
    public void getForms(ResponseCallBack callBack, String title, String page, String pagesize, String type, String all) {
        RequestParams params = new RequestParams();
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        //课堂题库传serial
        if (all.equals("1")) {
            params.put("serial", RoomInfo.getInstance().getSerial());
        } else if (all.equals("0")) {
            //所有题库传exceptSerial
            params.put("exceptSerial", RoomInfo.getInstance().getSerial());
        }
        // all is also sent as its own field; a value other than "1" or "0" sends neither serial
        // nor exceptSerial, and a null all throws NullPointerException at the equals check.
        params.add("title", title);
        params.add("page", page);  //当前页
        params.add("pagesize", pagesize);   //每页条数
        params.add("type", type);
        params.add("all", all);
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
            params.add("formSign", TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_GET_FORMS, params, callBack);
    }

    /**
     * 关联到房間
     *
     * @param callBack
     * @param formid
     * @param type     关联或取关
     */
    public void relationRoom(ResponseCallBack callBack, String formid, String type) {
        // type is passed through unchanged as the caller gives it.
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.add("formid", formid);
        params.add("type", type);
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
            params.add("formSign", TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_RELATION_ROOM, params, callBack);
    }

    /**
     * 删除表单
     */
    public void deleteForm(ResponseCallBack callBack, String formid) {
        // Same request body as delRoomForm; only the URL differs.
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.add("formid", formid);
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
            params.add("formSign", TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_DELETEN_FORM, params, callBack);
    }

    /**
     * 删除房间表单
     */
    public void delRoomForm(ResponseCallBack callBack, String formid) {
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.add("formid", formid);
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null && TKRoomManager.getInstance().getCheckRoomEntity().getForm() != null) {
            params.add("formSign", TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }
        HttpHelp.getInstance().post(TKLiveConstants.URL_DELETEN_ROOM_FORM, params, callBack);
    }


    /**
     * Numbers are read with optInt, so a missing count, total_page or result becomes 0, and every
     * string field with optString, which yields "" when the key is absent.
     */
    public FormDataBean toFormDataBean(JSONObject response) throws JSONException {
        int count = response.optInt("count");
        int total_page = response.optInt("total_page");
        String message = response.optString("message");
        int result = response.optInt("result");
        // A missing "data" array, or a missing "question" array on any item, is read as an empty
        // list.
        JSONArray data = response.optJSONArray("data");

        // Created fresh on each call and handed into the returned bean.
        List<FormDataBean.DataDTO> dtoList = new ArrayList<>();

        for (int i = 0; data != null && i < data.length(); i++) {
            // getJSONObject throws JSONException if a data element isn't an object, so one
            // malformed item aborts the whole conversion and the exception reaches the caller.
            JSONObject jsonObject = data.getJSONObject(i);
            JSONArray question = jsonObject.optJSONArray("question");
            List<FormDataBean.DataDTO.QuestionDTO> dtoQuestionList = new ArrayList<>();
            for (int j = 0; question != null && j < question.length(); j++) {
                JSONObject questionJsonObject = question.getJSONObject(j);
                FormDataBean.DataDTO.QuestionDTO t = new FormDataBean.DataDTO.QuestionDTO(
                        questionJsonObject.optString("maxlength"),
                        questionJsonObject.optString("item_type"),
                        questionJsonObject.optString("scored"),
                        questionJsonObject.optString("extra"),
                        questionJsonObject.optString("name"),
                        questionJsonObject.optString("input_type"),
                        questionJsonObject.optString("placeholder"),
                        questionJsonObject.optString("baseQuestionId"),
                        questionJsonObject.optString("is_default"),
                        questionJsonObject.optString("required"));

                // Questions keep the order they have in the reply.
                dtoQuestionList.add(t);
            }

            // Each data item becomes a DataDTO carrying its parsed question list, in reply order.
            FormDataBean.DataDTO t = new FormDataBean.DataDTO(jsonObject.optString("companyid"),
                    jsonObject.optString("type"),
                    jsonObject.optString("title"),
                    jsonObject.optString("create_time"),
                    jsonObject.optString("question_num"),
                    jsonObject.optString("belong_to_room"),
                    jsonObject.optString("total_score"),
                    jsonObject.optString("updateTime"),
                    jsonObject.optString("formid"),
                    jsonObject.optString("status"),
                    jsonObject.optString("relation_status"),
                    dtoQuestionList);

            dtoList.add(t);
        }


        // result is carried through as read; this method does not check it for success.
        FormDataBean bean = new FormDataBean(result, count, total_page, message, dtoList);


        return bean;
    }
}
