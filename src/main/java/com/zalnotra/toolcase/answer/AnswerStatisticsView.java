/*
 * Drives a classroom question's statistics panel: up to eight option rows, A to H, each a SeekBar
 * used as a bar with a head-count label, plus an answer timer, a per-student details list, an
 * accuracy line and answered/unanswered tabs. Live submissions enter through setStuCommit, which
 * keeps running totals in a JSON object and passes them to setQuestionCount to redraw the bars; a
 * finished question's room state enters through answerEnd instead. Per-student details come from
 * an HTTP call in getDetailsData and are kept either in one flat list or, under group isolation,
 * in parallel lists of group names and members. rightAnswerStringBuilder holds the correct letters
 * and is the reference for every correctness and accuracy check, so setRightOptions or answerEnd
 * must run before answers are judged. Ending sends room messages with the final counts and, when
 * settings and role allow, awards trophies to students who answered correctly.
 */
package com.zalnotra.toolcase.answer;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.classroomsdk.bean.AnswerBean;
import com.classroomsdk.bean.AnswerDetailsBean;
import com.classroomsdk.http.HttpHelp;
import com.classroomsdk.http.ResponseCallBack;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.thirdpartysource.http.RequestParams;
import com.classroomsdk.thirdpartysource.lang3.StringUtils;
import com.classroomsdk.viewUi.TimerChronometer;
import com.zalnotra.R;
import com.zalnotra.adapter.AnswerDetailsAdapter;
import com.zalnotra.entity.Trophy;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomOperation;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.PopupWindowTools;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.view.FixItemListView;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.PlayBackSeekPopupWindow;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the tabs, the end/restart button, the publish button and
 * the details toggle, and as touch listener for all eight bars.
 */
public class AnswerStatisticsView extends FrameLayout implements View.OnClickListener, View.OnTouchListener{
	private Context mContext;
	/**是否显示答题详情*/
	private boolean isDetail = true;
	/**答题结果*/
	private SeekBar answer_sbar_a, answer_sbar_b, answer_sbar_c, answer_sbar_d,
			answer_sbar_e, answer_sbar_f, answer_sbar_g, answer_sbar_h;
	/**
	 * Head-count labels under each bar; setQuestionCount writes a count followed by the
	 * answer_people text, and initAnswerNumber resets them to the answer_peoples text.
	 */
	private TextView answer_tv_a_number, answer_tv_b_number, answer_tv_c_number,
			answer_tv_d_number, answer_tv_e_number, answer_tv_f_number, answer_tv_g_number,
			answer_tv_h_number;
	/**
	 * Per-option rows; answerCount hides the ones past the option count and initAnswerCount shows
	 * all eight again.
	 */
	private LinearLayout answer_rl_a, answer_rl_b, answer_rl_c, answer_rl_d,
			answer_rl_e, answer_rl_f, answer_rl_g, answer_rl_h;
	/**
	 * Larger containers that answerCount hides alongside single rows when a question has two or
	 * three options.
	 */
	private LinearLayout answer_ll_a, answer_ll_b, answer_ll_c, answer_ll_d;
	/**
	 * Labels of the first two options, switched between A/B and √/× depending on isSelectedType.
	 */
	private TextView answer_tv_a, answer_tv_b;

	/**
	 * Its text is copied into each live detail entry as that student's time, and its value goes
	 * into the end and publish messages.
	 */
	private TimerChronometer answer_time;// 答题时间
	/**
	 * Answered/unanswered tab bar; hidden at construction outside room type 3 or in a big room,
	 * and hidden again by upDateBigRoom.
	 */
	private LinearLayout llAnswerTabSelect;
	/**
	 * Chart area and details area; the details toggle keeps exactly one of them visible.
	 */
	private LinearLayout answer_ll_content, answer_ll_details;
	/**
	 * Flat details list, used when group isolation is off.
	 */
	private FixItemListView listView;
	/**
	 * Grouped details list, used only when RoomControler.isGroupOfflineAnswer() is true.
	 */
	private ExpandableListView expandableListView;
	private TextView amswer_nodata;
	private TextView answer_detail; // 答题详情 统计
	private TextView tvAnswerAccuracy;//正确率
	private TextView tvAnswerPeopleCount;// 答题人数
	private TextView tvAnswerEndOrRestart;// 结束/重新答题
	/**
	 * tvAnswerRightOrMy shows the correct answer to a teacher and, for a student, their own answer
	 * with the correct one once published.
	 */
	private TextView tvAnswerPublic,tvAnswerRightOrMy;
	/**
	 * Class-wide flag read by answerCount, onClick and sendEnd; true gives √/× labels and makes
	 * sendEnd report a JudgeQuestion.
	 */
	public static boolean isSelectedType;
	/**
	 * Class-wide flag that setRightOptions sets to true; nothing in this class sets it back.
	 */
	public static boolean isAnswerSend;
	private TextView tvAnswerYes;// 已回答(0)
	private TextView tvAnswerNo;// 未回答(0)

	/**答题人数*/
	private int answerPeopleCount = 0;
	/**结束答题文案*/
	private String END_ANSWER_STRING;
	/**重新答题文案*/
	private String RESTART_ANSWER_STRING;
	/**
	 * Sent as id in the details request and as quesID in the end message.
	 */
	private String questionId;
	/**
	 * Published options; sendEnd reads each one's name and checked state, so setAnswerList must
	 * run before an in-class sendEnd.
	 */
	private List<AnswerBean> answerList;
	/**
	 * Student's own answer text shown once the question ends; null means nothing was submitted,
	 * and clear() sets it back to null.
	 */
	private StringBuffer lastAnswerBuffer;
	private AnswerDetailsAdapter answerDetailsAdapter;
	/**
	 * Answered entries for the flat list; getNoAnswerList subtracts them from the room members and
	 * setAnswerAccuracy scores them.
	 */
	private List<AnswerDetailsBean> detailsBeanList = new ArrayList<>();//答题详情集合
	/**
	 * Rebuilt from scratch by getNoAnswerList and patched in place by updateNoAnswerList as users
	 * join or leave.
	 */
	private List<AnswerDetailsBean> noAnswerBeanList = new ArrayList<>();//未答题人员集合
	/**
	 * elapsedRealtime at the last playback pause; 0 until the first pause.
	 */
	private long mRecordTime;
	/**
	 * Indices of the correct options, e.g. [0,2] for A and C; echoed unchanged in the end and
	 * publish messages.
	 */
	private JSONArray rightOptions = new JSONArray();
	/**
	 * Running totals from live submissions: answerCount and per-option values keyed "0" to "7";
	 * created on first use and set to null by sendEnd so the next round starts at zero.
	 */
	private JSONObject stuCommitJson;//学生提交答案的JSON
	/**
	 * Number of options in the question; decides which rows answerCount hides and how many counts
	 * getQuestionCount returns.
	 */
	private int answerCount;

	private boolean isAnsweredSelect = true;//是否切换到了已答tab，默认选中已答
	/**
	 * Correct answer as letters in rightOptions order, e.g. "AC"; matched by plain string
	 * equality, so an answer counts as correct only with the same letters in the same order.
	 */
	private StringBuilder rightAnswerStringBuilder;
	private AnswerGroupAdapter expandableListAdapter;
	/**
	 * groupList and groupDetailsList are parallel: the members of the group named groupList.get(i)
	 * are groupDetailsList.get(i).
	 */
	private List<String> groupList;//分组名
	private List<List<AnswerDetailsBean>> groupDetailsList;//分组内的答题人员
	public interface StatisticsListener{
		void endAnswerCallBack();
	}

	public void setAnswerList(List<AnswerBean> answerList) {
		this.answerList = answerList;
	}

	/**
	 * Rebuilds the letter form through PublishAnswerView.getAnswerNames(), e.g. [1,3] becomes
	 * "BD", then shows it as the correct answer. A null array leaves everything as it was.
	 */
	public void setRightOptions(JSONArray answers) {
		if (answers == null){
			return;
		}
		this.rightOptions = answers;
		// Emptied first so a second call replaces the old letters instead of appending to them.
		rightAnswerStringBuilder.delete(0, rightAnswerStringBuilder.length());

		if (rightOptions.length() > 0) {
			for (int i = 0; i < rightOptions.length(); i++) {
				try {
					// Each entry must be an Integer index into getAnswerNames(); a JSONException
					// here skips only that entry.
					int index = (int) rightOptions.get(i);
					rightAnswerStringBuilder.append(PublishAnswerView.getAnswerNames()[index]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		isAnswerSend = true;
		tvAnswerRightOrMy.setText(mContext.getString(R.string.answer_right)+ rightAnswerStringBuilder.toString());
	}

	/**
	 * Every constructor creates the string builder before setContentView, so it exists before any
	 * answer data arrives.
	 */
	public AnswerStatisticsView(Context context) {
		super(context);
		this.mContext = context;
		rightAnswerStringBuilder = new StringBuilder();
		setContentView();
	}

	public AnswerStatisticsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		rightAnswerStringBuilder = new StringBuilder();
		setContentView();
	}

	public AnswerStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		rightAnswerStringBuilder = new StringBuilder();
		setContentView();
	}

	/**
	 * Inflates the panel into this view, caches every child, wires listeners and builds either the
	 * flat or the grouped details list; later methods check the same group-isolation flag and use
	 * only the list built here.
	 */
	private void setContentView() {
		// Kept so onClick can compare the end/restart button's text against them and pick the
		// action.
		END_ANSWER_STRING = mContext.getString(R.string.answer_end);
		RESTART_ANSWER_STRING = mContext.getString(R.string.answer_restart);
		View view = View.inflate(mContext, R.layout.tk_tools_answer_statistcs, this);
		llAnswerTabSelect = view.findViewById(R.id.tk_layout_answer_select);

		// Tabs stay only for room type 3 outside big rooms, the same case in which setUserNumber
		// shows answered/total ratios.
		if (RoomSession._bigroom || RoomInfo.getInstance().getRoomType() != 3) {
			llAnswerTabSelect.setVisibility(GONE);
		}

		tvAnswerYes = view.findViewById(R.id.tk_tv_answer_yes);
		tvAnswerNo = view.findViewById(R.id.tk_tv_answer_no);

		// The answered tab starts selected, matching isAnsweredSelect's default of true.
		tvAnswerYes.setSelected(true);
		tvAnswerNo.setOnClickListener(this);
		tvAnswerYes.setOnClickListener(this);

		answer_ll_a = view.findViewById(R.id.answer_ll_a);
		answer_ll_b = view.findViewById(R.id.answer_ll_b);
		answer_ll_c = view.findViewById(R.id.answer_ll_c);
		answer_ll_d = view.findViewById(R.id.answer_ll_d);
		answer_tv_a = view.findViewById(R.id.answer_tv_a);
		answer_tv_b = view.findViewById(R.id.answer_tv_b);
		//答题选项
		answer_rl_a = view.findViewById(R.id.answer_rl_a);
		answer_rl_b = view.findViewById(R.id.answer_rl_b);
		answer_rl_c = view.findViewById(R.id.answer_rl_c);
		answer_rl_d = view.findViewById(R.id.answer_rl_d);
		answer_rl_e = view.findViewById(R.id.answer_rl_e);
		answer_rl_f = view.findViewById(R.id.answer_rl_f);
		answer_rl_g = view.findViewById(R.id.answer_rl_g);
		answer_rl_h = view.findViewById(R.id.answer_rl_h);
		//进度条
		answer_sbar_a = view.findViewById(R.id.answer_sbar_a);
		answer_sbar_b = view.findViewById(R.id.answer_sbar_b);
		answer_sbar_c = view.findViewById(R.id.answer_sbar_c);
		answer_sbar_d = view.findViewById(R.id.answer_sbar_d);
		answer_sbar_e = view.findViewById(R.id.answer_sbar_e);
		answer_sbar_f = view.findViewById(R.id.answer_sbar_f);
		answer_sbar_g = view.findViewById(R.id.answer_sbar_g);
		answer_sbar_h = view.findViewById(R.id.answer_sbar_h);

		answer_sbar_a.setOnTouchListener(this);
		answer_sbar_b.setOnTouchListener(this);
		answer_sbar_c.setOnTouchListener(this);
		answer_sbar_d.setOnTouchListener(this);
		answer_sbar_e.setOnTouchListener(this);
		answer_sbar_f.setOnTouchListener(this);
		answer_sbar_g.setOnTouchListener(this);
		answer_sbar_h.setOnTouchListener(this);
		//答题选项人数
		answer_tv_a_number = view.findViewById(R.id.answer_tv_a_number);
		answer_tv_b_number = view.findViewById(R.id.answer_tv_b_number);
		answer_tv_c_number = view.findViewById(R.id.answer_tv_c_number);
		answer_tv_d_number = view.findViewById(R.id.answer_tv_d_number);
		answer_tv_e_number = view.findViewById(R.id.answer_tv_e_number);
		answer_tv_f_number = view.findViewById(R.id.answer_tv_f_number);
		answer_tv_g_number = view.findViewById(R.id.answer_tv_g_number);
		answer_tv_h_number = view.findViewById(R.id.answer_tv_h_number);

		tvAnswerEndOrRestart = view.findViewById(R.id.tv_answer_end_or_restart);
		tvAnswerPublic = view.findViewById(R.id.answer_public);
		tvAnswerEndOrRestart.setOnClickListener(this);
		tvAnswerPublic.setOnClickListener(this);
		tvAnswerPeopleCount = view.findViewById(R.id.tv_answer_people_count);

		answer_time = view.findViewById(R.id.answer_time);

		answer_detail = view.findViewById(R.id.answer_detail);
		answer_detail.setOnClickListener(this);
		answer_ll_content = view.findViewById(R.id.answer_ll_content);
		answer_ll_details = view.findViewById(R.id.answer_ll_details);
		listView = view.findViewById(R.id.answer_details_lv);
		expandableListView = view.findViewById(R.id.answer_details_lv1);

		amswer_nodata = view.findViewById(R.id.amswer_nodata);
		tvAnswerRightOrMy = view.findViewById(R.id.tv_answer_right_or_my);
		tvAnswerAccuracy = view.findViewById(R.id.tv_answer_accuracy);
		// Reads 0.00% until setAnswerAccuracy has entries to score.
		tvAnswerAccuracy.setText(mContext.getString(R.string.answer_accuracy)+ "0.00%");

		// Group isolation: answers are listed per class in the expandable list, so the flat list
		// is hidden and the grouped adapter is given the two group lists created here.
		if (RoomControler.isGroupOfflineAnswer()){
			listView.setVisibility(GONE);
			//群组隔离
			groupList = new ArrayList<>();
			groupDetailsList = new ArrayList<>();
			expandableListAdapter = new AnswerGroupAdapter(mContext, groupList, groupDetailsList);
			expandableListView.setAdapter(expandableListAdapter);
		}else {
			// Flat mode: the adapter gets detailsBeanList and the empty view appears while it has
			// no rows.
			if (answerDetailsAdapter == null){
				answerDetailsAdapter = new AnswerDetailsAdapter(mContext);
			}
			listView.setAdapter(answerDetailsAdapter);
			answerDetailsAdapter.setData(detailsBeanList);
			listView.setEmptyView(amswer_nodata);
		}
		if (TKUserUtil.mySelf_isPatrol()) {//巡课无权限
			tvAnswerPublic.setVisibility(GONE);
			tvAnswerEndOrRestart.setVisibility(GONE);
		}
	}


	//初始化 显示几个答案点
	public void initAnswerCount() {
		// Shows every row and container again, since answerCount only hides; max 0 empties the
		// bars until counts arrive.
		answer_ll_a.setVisibility(View.VISIBLE);
		answer_ll_b.setVisibility(View.VISIBLE);
		answer_ll_c.setVisibility(View.VISIBLE);
		answer_ll_d.setVisibility(View.VISIBLE);
		answer_rl_a.setVisibility(View.VISIBLE);
		answer_rl_b.setVisibility(View.VISIBLE);
		answer_rl_c.setVisibility(View.VISIBLE);
		answer_rl_d.setVisibility(View.VISIBLE);
		answer_rl_e.setVisibility(View.VISIBLE);
		answer_rl_f.setVisibility(View.VISIBLE);
		answer_rl_g.setVisibility(View.VISIBLE);
		answer_rl_h.setVisibility(View.VISIBLE);
		setSeeBarMax(0);
	}

	/**
	 * Handles one live student submission. Only the first option chosen now (+1), checked from "0"
	 * up, becomes the recorded answer, so a submission with keys "0" and "2" is stored as "A". The
	 * bars follow the actions: +1 for an option chosen, -1 for one given up by a changed answer
	 * (modify 1), which is not counted as a new one.
	 */
	public void setStuCommit(JSONObject jsData) {
		// Created on the first submission after construction or after sendEnd, so totals start
		// from zero.
		if (stuCommitJson == null){
			stuCommitJson = new JSONObject();
		}
		JSONObject options = jsData.optJSONObject("actions");
		try {
			//1 存到详情adapter
			AnswerDetailsBean answerDetailsBean = new AnswerDetailsBean();
			StringBuffer answer = new StringBuffer();
			if (options.optInt("0") > 0) {
				answer.append("A");
			} else if (options.optInt("1") > 0) {
				answer.append("B");
			} else if (options.optInt("2") > 0) {
				answer.append("C");
			} else if (options.optInt("3") > 0) {
				answer.append("D");
			} else if (options.optInt("4") > 0) {
				answer.append("E");
			} else if (options.optInt("5") > 0) {
				answer.append("F");
			} else if (options.optInt("6") > 0) {
				answer.append("G");
			} else if (options.optInt("7") > 0) {
				answer.append("H");
			}
			answerDetailsBean.setAnswer(answer.toString());
			// The entry holds at most one letter, so it is marked correct only when the correct
			// answer is that same single letter.
			answerDetailsBean.setCorrect(answer.toString().equals(rightAnswerStringBuilder.toString()));
			answerDetailsBean.setNickname(jsData.optString("stuName"));
			// The time is the timer's text when the submission is handled here, not a time carried
			// in the message.
			answerDetailsBean.setTime(answer_time.getText().toString());
			answerDetailsBean.setPeerId(jsData.optString("clientStudentId"));
			//群组隔离
			if (RoomControler.isGroupOfflineAnswer()){
				// Students with no class name fall into a group named after the room.
				String clientClasses = jsData.optString("clientClasses");
				if (TextUtils.isEmpty(clientClasses)){
					clientClasses = RoomInfo.getInstance().getRoomName();
				}
				// A changed answer takes the place of the student's earlier one.
				for (List<AnswerDetailsBean> groupMembers : groupDetailsList) {
					// Every group is searched, so the earlier entry goes even if it sat under
					// another class name.
					groupMembers.removeIf(b -> answerDetailsBean.getPeerId().equals(b.getPeerId()));
				}
				// Both lists grow together, keeping index i of one matched with index i of the
				// other.
				if (!groupList.contains(clientClasses)){
					groupList.add(clientClasses);
					List<AnswerDetailsBean> temp = new ArrayList<>();
					temp.add(answerDetailsBean);
					groupDetailsList.add(temp);
				}else{
					int indexOf = groupList.indexOf(clientClasses);
					groupDetailsList.get(indexOf).add(answerDetailsBean);
				}
				expandableListAdapter.notifyDataSetChanged();
				// Expands only the first group; the adds above ensure at least one group exists.
				expandableListView.expandGroup(0);
			}else {
				//1 存到详情adapter
				if (detailsBeanList == null){
					detailsBeanList = new ArrayList<>();
				}
				// A changed answer takes the place of the student's earlier one.
				detailsBeanList.removeIf(b -> answerDetailsBean.getPeerId().equals(b.getPeerId()));
				detailsBeanList.add(answerDetailsBean);
				//2 重新计算未答列表
				getNoAnswerList();
				// The adapter follows the selected tab, so a submission arriving while the
				// unanswered tab is open refreshes that list instead.
				if (isAnsweredSelect) {//已答
					answerDetailsAdapter.setData(detailsBeanList);
				}else {//未答
					answerDetailsAdapter.setData(noAnswerBeanList);
				}
				listView.setFixItemCount(Tools.isPad(getContext())? 6 : 4);
			}

			//需要缓存的JSON
			int answerCount = stuCommitJson.optInt("answerCount");
			// Example: three first submissions followed by one change leave answerCount at 3.
			if (jsData.optInt("modify") == 0) answerCount ++ ;
			stuCommitJson.put("answerCount", answerCount);
			JSONObject values = new JSONObject();
			// Each new total is the bar's current progress plus this action, so the bars carry the
			// running state between calls; a change from B to C arrives as {"1":-1,"2":1} and
			// moves one count from B to C.
			values.put("0", String.valueOf(answer_sbar_a.getProgress() + options.optInt("0")));
			values.put("1", String.valueOf(answer_sbar_b.getProgress() + options.optInt("1")));
			values.put("2", String.valueOf(answer_sbar_c.getProgress() + options.optInt("2")));
			values.put("3", String.valueOf(answer_sbar_d.getProgress() + options.optInt("3")));
			values.put("4", String.valueOf(answer_sbar_e.getProgress() + options.optInt("4")));
			values.put("5", String.valueOf(answer_sbar_f.getProgress() + options.optInt("5")));
			values.put("6", String.valueOf(answer_sbar_g.getProgress() + options.optInt("6")));
			values.put("7", String.valueOf(answer_sbar_h.getProgress() + options.optInt("7")));
			stuCommitJson.put("values", values);
			// false keeps a live update from triggering sendEnd.
			setQuestionCount(stuCommitJson, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the chart from answerCount (students) and values (per-option counts as strings keyed
	 * by index). The max drops to 0, progress is zeroed, then the max rises to the student count,
	 * so each bar reads out of that count; e.g. answerCount 5 with values {"0":"3","1":"2"} draws
	 * A at 3 of 5 and B at 2 of 5. A missing key throws JSONException to the caller. With
	 * isTeacherPublish true it then ends the question through sendEnd.
	 */
	public void setQuestionCount(JSONObject jsData, boolean isTeacherPublish) throws JSONException {
		int i;
		String c;
		answerPeopleCount = jsData.getInt("answerCount");
		setUserNumber();
		setSeeBarMax(0);
		initAnswerNumber();
		initAnswerSeeBar();
		// Accuracy comes from detailsBeanList, not from the counts passed in here.
		setAnswerAccuracy();
		setSeeBarMax(answerPeopleCount);
		JSONObject values = jsData.getJSONObject("values");
		for (Iterator it = values.keys(); it.hasNext(); ) {
			String key = (String) it.next();
			// Keys outside 0 to 7 are parsed but drawn nowhere; a non-numeric key or value throws
			// NumberFormatException.
			i = Integer.parseInt(key);
			int num = Integer.parseInt(values.getString(key));
			c = num + " "+mContext.getString(R.string.answer_people);
			if (i == 0) {
				answer_sbar_a.setProgress(num);
				answer_tv_a_number.setText(c);
			} else if (i == 1) {
				answer_sbar_b.setProgress(num);
				answer_tv_b_number.setText(c);
			} else if (i == 2) {
				answer_sbar_c.setProgress(num);
				answer_tv_c_number.setText(c);
			} else if (i == 3) {
				answer_sbar_d.setProgress(num);
				answer_tv_d_number.setText(c);
			} else if (i == 4) {
				answer_sbar_e.setProgress(num);
				answer_tv_e_number.setText(c);
			} else if (i == 5) {
				answer_sbar_f.setProgress(num);
				answer_tv_f_number.setText(c);
			} else if (i == 6) {
				answer_sbar_g.setProgress(num);
				answer_tv_g_number.setText(c);
			} else if (i == 7) {
				answer_sbar_h.setProgress(num);
				answer_tv_h_number.setText(c);
			}
		}
		if (isTeacherPublish) {
			sendEnd();
		}
	}

	//设置进度条上的答题人数
	public void setSeeBarProgress(JSONArray result) {
		// Position i of the array is the count for option i, e.g. [4,1,0] sets A to 4, B to 1 and
		// C to 0; positions past the eighth are ignored. Callers set the max first, since progress
		// is clamped to it.
		String c;
		try {
			for (int i = 0; i < result.length(); i++) {
				int num = result.getInt(i);
				c = num + mContext.getString(R.string.answer_people);
				if (i == 0) {
					answer_sbar_a.setProgress(num);
					answer_tv_a_number.setText(c);
				} else if (i == 1) {
					answer_sbar_b.setProgress(num);
					answer_tv_b_number.setText(c);
				} else if (i == 2) {
					answer_sbar_c.setProgress(num);
					answer_tv_c_number.setText(c);
				} else if (i == 3) {
					answer_sbar_d.setProgress(num);
					answer_tv_d_number.setText(c);
				} else if (i == 4) {
					answer_sbar_e.setProgress(num);
					answer_tv_e_number.setText(c);
				} else if (i == 5) {
					answer_sbar_f.setProgress(num);
					answer_tv_f_number.setText(c);
				} else if (i == 6) {
					answer_sbar_g.setProgress(num);
					answer_tv_g_number.setText(c);
				} else if (i == 7) {
					answer_sbar_h.setProgress(num);
					answer_tv_h_number.setText(c);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text is shown as given by studentAnswerEnd and publishResultOperation.
	 */
	public void setLastAnswer(StringBuffer answer) {
		lastAnswerBuffer = answer;
	}

	/**
	 * Student-side end state: back to the chart, accuracy and teacher buttons hidden, and the own
	 * answer shown, or the uncommitted text when none was stored.
	 */
	public void studentAnswerEnd() {
		isDetail = true;
		answer_detail.setText(mContext.getString(R.string.answer_details));
		answer_ll_content.setVisibility(VISIBLE);
		answer_ll_details.setVisibility(GONE);
		tvAnswerAccuracy.setVisibility(GONE);
		if (lastAnswerBuffer != null) {
			tvAnswerRightOrMy.setVisibility(VISIBLE);
			tvAnswerRightOrMy.setText(lastAnswerBuffer.toString());
		} else {
			tvAnswerRightOrMy.setVisibility(VISIBLE);
			tvAnswerRightOrMy.setText(mContext.getString(R.string.answer_my) + mContext.getString(R.string.answer_my_uncommit));
		}
		tvAnswerEndOrRestart.setVisibility(GONE);
		tvAnswerPublic.setVisibility(GONE);
	}


	/**
	 * Teacher-side end state: stops the timer, which also turns the end button into restart, and
	 * shows the correct answer.
	 */
	public void teacherAnswerEnd(){
		stopTime();
		// Runs after stopTime, which can make the publish button visible, so patrol users still
		// end with both buttons hidden.
		if (TKUserUtil.mySelf_isPatrol()){//巡课无权限
			tvAnswerPublic.setVisibility(GONE);
			tvAnswerEndOrRestart.setVisibility(GONE);
		}
		tvAnswerRightOrMy.setText(mContext.getString(R.string.answer_right)+ rightAnswerStringBuilder.toString());
	}

	/**
	 * 答题文本显示及进度条
	 * @param data：答题返回的data数据
	 */
	public void answerEnd(JSONObject data) throws JSONException, ClassCastException {
		// Expects state with result (counts per option), resultNum (students who answered),
		// rightOptions, ansTime in seconds and an optional questionType.
		JSONObject state = data.getJSONObject("state");
		JSONArray result = state.optJSONArray("result");
		// The option count follows the length of result; without a result array the earlier
		// answerCount stays.
		if (result != null){
			answerCount = result.length();
		}
		answerPeopleCount = state.optInt("resultNum");
		// answerCount() only hides rows, so it relies on rows shown earlier by initAnswerCount.
		answerCount();
		initAnswerNumber();

		rightAnswerStringBuilder.delete(0, rightAnswerStringBuilder.length());

		rightOptions = state.getJSONArray("rightOptions");
		// The type goes to PublishAnswerView.isSelectedType, which getAnswerDetailsBean reads for
		// √/× letters; an empty string leaves it unchanged.
		if (state.has("questionType")) {
			String type = state.getString("questionType");
			if (!StringUtils.isEmpty(type)) {
				PublishAnswerView.isSelectedType = type.equals("JudgeQuestion");
			}
		} else {
			PublishAnswerView.isSelectedType = false;
		}

		if (rightOptions.length() > 0) {
			for (int i = 0; i < rightOptions.length(); i++) {
				// The cast needs Integer entries; anything else throws ClassCastException, which
				// this method declares.
				int index = (int) rightOptions.get(i);
				rightAnswerStringBuilder.append(PublishAnswerView.getAnswerNames()[index]);
			}
		}
		// Students, spectators and auditors get the own-answer view; every other role gets the
		// teacher view.
		if (TKUserUtil.mySelf_isStudent() ||
				TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors()) {
			//学生端回调时
			studentAnswerEnd();
		} else {
			//老师
			teacherAnswerEnd();
		}
		if (RoomControler.isGroupOfflineAnswer()){
			expandableListAdapter.setRightOptionString(rightAnswerStringBuilder.toString());
		}

		int ansTime = state.getInt("ansTime");
		// ansTime is in seconds and formatTime is given milliseconds, e.g. 75 becomes 75000.
		String formatTime = com.classroomsdk.utils.Tools.formatTime(ansTime * 1000);
		answer_time.setText(formatTime);
		// The max is set before progress because progress is clamped to the max.
		setSeeBarMax(answerPeopleCount);
		setSeeBarProgress(result);
		// The unanswered list and labels are refreshed last so they use the new resultNum.
		getNoAnswerList();
		setUserNumber();
	}

	/**
	 * All eight bars share one max, so each shows its share of the same total.
	 */
	public void setSeeBarMax(int max) {
		answer_sbar_a.setMax(max);
		answer_sbar_b.setMax(max);
		answer_sbar_c.setMax(max);
		answer_sbar_d.setMax(max);
		answer_sbar_e.setMax(max);
		answer_sbar_f.setMax(max);
		answer_sbar_g.setMax(max);
		answer_sbar_h.setMax(max);
	}

	//答题文本显示
	public void initAnswerNumber() {
		answer_tv_a_number.setText(mContext.getString(R.string.answer_peoples));
		answer_tv_b_number.setText(mContext.getString(R.string.answer_peoples));
		answer_tv_c_number.setText(mContext.getString(R.string.answer_peoples));
		answer_tv_d_number.setText(mContext.getString(R.string.answer_peoples));
		answer_tv_e_number.setText(mContext.getString(R.string.answer_peoples));
		answer_tv_f_number.setText(mContext.getString(R.string.answer_peoples));
		answer_tv_g_number.setText(mContext.getString(R.string.answer_peoples));
		answer_tv_h_number.setText(mContext.getString(R.string.answer_peoples));
	}

	//初始化答题进度条
	public void initAnswerSeeBar() {
		answer_sbar_a.setProgress(0);
		answer_sbar_b.setProgress(0);
		answer_sbar_c.setProgress(0);
		answer_sbar_d.setProgress(0);
		answer_sbar_e.setProgress(0);
		answer_sbar_f.setProgress(0);
		answer_sbar_g.setProgress(0);
		answer_sbar_h.setProgress(0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves each touch to the SeekBar's own handling.
		return false;
	}

	/**
	 * Dispatches taps by view id to the tabs, end/restart, the details toggle and publish;
	 * playback viewers can change nothing. The end/restart button's action is read from its
	 * current text, which stopTime and clear switch between the two strings.
	 */
	@Override
	public void onClick(View v) {
		// 点击答题详情统计转换
		if (TKUserUtil.mySelf_isPlayback()){
			 return;
		}
		int id = v.getId();
		// Answered tab: shows detailsBeanList as it stands, without a recompute.
		if (id == R.id.tk_tv_answer_yes) {
			isAnsweredSelect = true;
			answerDetailsAdapter.setIsAnsweredSelect(isAnsweredSelect);
			answerDetailsAdapter.setData(detailsBeanList);
			tvAnswerYes.setSelected(true);
			tvAnswerNo.setSelected(false);
			setUserNumber();
		} else if (id == R.id.tk_tv_answer_no) {
			isAnsweredSelect = false;
			answerDetailsAdapter.setIsAnsweredSelect(isAnsweredSelect);
			// Unanswered tab: recomputes first so the list matches the current members.
			getNoAnswerList();
			answerDetailsAdapter.setData(noAnswerBeanList);
			tvAnswerNo.setSelected(true);
			tvAnswerYes.setSelected(false);
			setUserNumber();
		} else if (id == R.id.tv_answer_end_or_restart) {

			// Works because stopTime and clear set the same string resources that setContentView
			// captured.
			String text = ((TextView) v).getText().toString();
			// End: fetches details with isTeacherPublish true; on result 0 the callback requests
			// counts and awards trophies, and on 15002 it sends the end message.
			if (text.equals(END_ANSWER_STRING)){
				//结束答题
				getDetailsData(true);
			}else if (text.equals(RESTART_ANSWER_STRING)){
				//重新答题
				clear();
				// Restart: local reset, popup dismissed, the stored Question message deleted, then
				// a new one with action open published, in that order.
				AnswerPopupWindow.getInstance().dismiss();
				String serial = TKRoomManager.getInstance().getRoomProperties().optString("serial");
				TKRoomManager.getInstance().delMsg("Question", "Question_"+serial, RoomPubMsgToIdUtil.getInstance().getToExauditor(), new HashMap<>());

				JSONObject sObj = new JSONObject();
				try {
					sObj.put("action", "open");
					TKRoomManager.getInstance().pubMsg("Question", "Question_"+ serial, RoomPubMsgToIdUtil.getInstance().getToExauditor(), sObj.toString(), true,"ClassBegin",null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// isDetail true means the chart is showing, so this tap opens the details and fetches them
		// with isTeacherPublish false.
		if (id == R.id.answer_detail) {
			if (isDetail) {//显示答题图表
				answer_detail.setText(mContext.getString(R.string.answer_statistics));
				answer_ll_content.setVisibility(GONE);
				answer_ll_details.setVisibility(VISIBLE);
				// The accuracy line belongs to the flat list only.
				if (!RoomControler.isGroupOfflineAnswer()){
					tvAnswerAccuracy.setVisibility(VISIBLE);
				}
				getDetailsData(false);
			} else {//显示答题详情
				// Going back to the chart re-applies the first two labels from isSelectedType.
				if (isSelectedType) {
					answer_tv_a.setText("√");
					answer_tv_b.setText("×");
				} else {
					answer_tv_a.setText("A");
					answer_tv_b.setText("B");
				}
				answer_detail.setText(mContext.getString(R.string.answer_details));
				answer_ll_content.setVisibility(VISIBLE);
				answer_ll_details.setVisibility(GONE);
				tvAnswerAccuracy.setVisibility(GONE);
			}
			// Flipped after both branches so the next tap goes the other way; the labels are then
			// redrawn in the new mode's format.
			isDetail = !isDetail;
			getNoAnswerList();
			setUserNumber();
		} else if (id == R.id.answer_public) {
			try {
				// In class the current counts are published with hasPub true; outside class the
				// button is only marked as published locally.
				if (RoomSession.isClassBegin) {
					JSONObject jsonObject = new JSONObject();
					// The first answerCount bar values, e.g. [3,2] for a two-option question.
					jsonObject.put("result", getQuestionCount());
					jsonObject.put("resultNum", answerPeopleCount);
					jsonObject.put("ansTime", PopupWindowTools.getChronometerSeconds(answer_time));
					jsonObject.put("rightOptions", rightOptions);
					jsonObject.put("hasPub", true);
					TKRoomManager.getInstance().pubMsg("PublishResult", "PublishResult", RoomPubMsgToIdUtil.getInstance().getToExauditor(), jsonObject.toString(), true,"ClassBegin",null);
				} else {
					tvAnswerPublic.setText(mContext.getString(R.string.answer_published));
					tvAnswerPublic.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Read by answerCount() and getQuestionCount, so it must be set before they run.
	 */
	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public void setAnswerPeopleCount(int answerPeopleCount) {
		this.answerPeopleCount = answerPeopleCount;
	}


	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	/**
	 * Hides views by option count: 2 to 4 use GONE, which frees their space, and 5 to 7 use
	 * INVISIBLE, which keeps it. Any other count changes nothing, and nothing here shows a view
	 * again.
	 */
	public void answerCount() {
		if (answerCount == 2) {
			if (isSelectedType) {
				answer_tv_a.setText("√");
				answer_tv_b.setText("×");
			} else {
				answer_tv_a.setText("A");
				answer_tv_b.setText("B");
			}
			answer_rl_e.setVisibility(GONE);
			answer_rl_f.setVisibility(GONE);
			answer_ll_c.setVisibility(GONE);
			answer_ll_d.setVisibility(GONE);
		} else if (answerCount == 3) {
			answer_rl_e.setVisibility(GONE);
			answer_rl_f.setVisibility(GONE);
			answer_rl_g.setVisibility(GONE);
			answer_ll_d.setVisibility(GONE);
		} else if (answerCount == 4) {
			answer_rl_e.setVisibility(GONE);
			answer_rl_f.setVisibility(GONE);
			answer_rl_g.setVisibility(GONE);
			answer_rl_h.setVisibility(GONE);
		} else if (answerCount == 5) {
			answer_rl_f.setVisibility(INVISIBLE);
			answer_rl_g.setVisibility(INVISIBLE);
			answer_rl_h.setVisibility(INVISIBLE);
		} else if (answerCount == 6) {
			answer_rl_g.setVisibility(INVISIBLE);
			answer_rl_h.setVisibility(INVISIBLE);
		} else if (answerCount == 7) {
			answer_rl_h.setVisibility(INVISIBLE);
		}
	}

	/**
	 * During playback the timer follows play and pause: pausing stops it and records the time;
	 * resuming moves the base forward by the paused span so it is not counted. Example: paused at
	 * 100 s and resumed at 130 s moves the base forward 30 s.
	 */
	public void setPlayBackSeekPopupWindow(PlayBackSeekPopupWindow playBackSeekPopupWindow) {
		if (playBackSeekPopupWindow != null) {
			playBackSeekPopupWindow.setPlayBackListener(new PlayBackSeekPopupWindow.PlayBackListener() {
				@Override
				public void playingState(boolean isPlaying) {
					if (TKUserUtil.mySelf_isPlayback()) {
						if (isPlaying){
							// mRecordTime 0 means no pause has happened yet, so the timer starts
							// from zero.
							if (mRecordTime != 0) {
								answer_time.setBase(answer_time.getBase() + (SystemClock.elapsedRealtime() - mRecordTime));
							} else {
								answer_time.setBase(SystemClock.elapsedRealtime());
							}
							answer_time.start();
						} else {
							answer_time.stop();
							mRecordTime = SystemClock.elapsedRealtime();
						}
					}
				}
			});
		}
	}

	/**
	 * Posts id, is_all 1 and the room serial to the simplifyAnswer API. Result 0 with
	 * isTeacherPublish true requests counts and awards trophies; with false it rebuilds the
	 * details lists from data. Result 15002 sends the end message when isTeacherPublish is true.
	 * Other results and failures change nothing.
	 */
	public void getDetailsData(final boolean isTeacherPublish) {
		String serial = TKRoomManager.getInstance().getRoomProperties().optString("serial");
		String path = "https://" + RoomClient.webServer + ":" + WhiteBoradConfig.getsInstance().getFileServierPort() + "/ClientAPI/simplifyAnswer";
		RequestParams params = new RequestParams();
		params.put("id", questionId);
		params.put("is_all", 1);
		params.put("serial", serial);
		HttpHelp.getInstance().post(path, params, new ResponseCallBack() {
			@Override
			public void success(int statusCode, JSONObject response) {
				try {
					int result = response.getInt("result");
					if (result == 0) {
						JSONArray jsonArray = response.getJSONArray("data");
						if (isTeacherPublish) {
							getCount();
							sendGift(jsonArray);
						}
						else{
							// Empty data leaves the current lists, so earlier entries stay on
							// screen.
							if (jsonArray != null && jsonArray.length() > 0) {
								if (RoomControler.isGroupOfflineAnswer()){
									// Cleared in place rather than replaced, keeping the list
									// objects that were handed to the grouped adapter.
									groupList.clear();
									groupDetailsList.clear();
								}else{
									//先去清空列表
									if (detailsBeanList == null){
										detailsBeanList = new ArrayList<>();
									}else {
										detailsBeanList.clear();
									}
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject answer = (JSONObject) jsonArray.get(i);
									// Letters come from each row's options array, so multi-option
									// answers such as "AC" can match the correct answer here.
									AnswerDetailsBean answerDetailsBean = getAnswerDetailsBean(answer);
									if (RoomControler.isGroupOfflineAnswer()){
										String clientClasses = answer.optString("clientClasses");
										if (TextUtils.isEmpty(clientClasses)){
											clientClasses = RoomInfo.getInstance().getRoomName();
										}
										if (!groupList.contains(clientClasses)){
											groupList.add(clientClasses);
											List<AnswerDetailsBean> temp = new ArrayList<>();
											temp.add(answerDetailsBean);
											groupDetailsList.add(temp);
										}else{
											int indexOf = groupList.indexOf(clientClasses);
											groupDetailsList.get(indexOf).add(answerDetailsBean);
										}
									}else{
										detailsBeanList.add(answerDetailsBean);
									}
								}
								getNoAnswerList();
								if (RoomControler.isGroupOfflineAnswer()){
									expandableListAdapter.notifyDataSetChanged();
									expandableListView.expandGroup(0);
								}else {
									// Accuracy is recomputed from the new list and the adapter
									// gets the correct answer to mark rows.
									setAnswerAccuracy();
									answerDetailsAdapter.setRightOptionString(rightAnswerStringBuilder.toString());
									if (isAnsweredSelect) {
										answerDetailsAdapter.setData(detailsBeanList);
									}else {
										answerDetailsAdapter.setData(noAnswerBeanList);
									}
									listView.setFixItemCount(Tools.isPad(getContext())? 6 : 4);
								}
								setUserNumber();
							}
						}

					} else if (result == 15002) {
						if (isTeacherPublish) {
							sendEnd();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored and the view keeps its current data.
			@Override
			public void failure(int statusCode, Throwable error, JSONObject res) {
			}
		});
	}


	/**
	 * Percent of entries whose answer equals the correct string, rounded half up to two places;
	 * e.g. 2 of 3 gives 66.666… shown as 66.67%. With no entries the text is left as it was.
	 */
	private void setAnswerAccuracy() {
		if (tvAnswerAccuracy != null && detailsBeanList != null && detailsBeanList.size() > 0) {
			int trueCount = 0;
			for (AnswerDetailsBean answerDetailsBean : detailsBeanList) {
				if (answerDetailsBean.getAnswer().equals(rightAnswerStringBuilder.toString())){
					trueCount ++;
				}
			}
			double accuracy = (trueCount * 100.0f) / detailsBeanList.size();
			BigDecimal bigDecimal = new BigDecimal(accuracy).setScale(2, RoundingMode.HALF_UP);
			tvAnswerAccuracy.setText(mContext.getString(R.string.answer_accuracy)+ bigDecimal.toString() + "%");
		}
	}

	/**
	 * Turns one server row into an entry; options is an array of indices mapped to letters in
	 * array order, e.g. [0,2] gives "AC", or [0] gives "√" for a judge question. studentname,
	 * timestr and options must be present or JSONException is thrown; clientStudentId may be
	 * absent.
	 */
	private AnswerDetailsBean getAnswerDetailsBean(JSONObject answer) throws JSONException {
		AnswerDetailsBean answerDetailsBean = new AnswerDetailsBean();
		answerDetailsBean.setPeerId(answer.optString("clientStudentId"));
		answerDetailsBean.setNickname(answer.getString("studentname"));
		answerDetailsBean.setTime(answer.getString("timestr"));
		JSONArray options = answer.getJSONArray("options");
		StringBuffer answerBuffer = new StringBuffer();
		// Indices outside 0 to 7 add nothing to the answer.
		for (int j = 0; j < options.length(); j++) {
			if (options.getInt(j) == 0){
				if (PublishAnswerView.isSelectedType) {
					answerBuffer.append("√");
				} else {
					answerBuffer.append("A");
				}
			}else if (options.getInt(j) == 1){
				if (PublishAnswerView.isSelectedType) {
					answerBuffer.append("×");
				} else {
					answerBuffer.append("B");
				}
			}else if (options.getInt(j) == 2){
				answerBuffer.append("C");
			}else if (options.getInt(j) == 3){
				answerBuffer.append("D");
			}else if (options.getInt(j) == 4){
				answerBuffer.append("E");
			}else if (options.getInt(j) == 5){
				answerBuffer.append("F");
			}else if (options.getInt(j) == 6){
				answerBuffer.append("G");
			}else if (options.getInt(j) == 7){
				answerBuffer.append("H");
			}
		}
		answerDetailsBean.setAnswer(answerBuffer.toString());
		answerDetailsBean.setCorrect(answerBuffer.toString().equals(rightAnswerStringBuilder.toString()));
		return answerDetailsBean;
	}

	/**
	 * Reads the first answerCount bar values back as an array, so the bars are the source of the
	 * counts in the end and publish messages; answerCount 0 gives an empty array.
	 */
	public JSONArray getQuestionCount() {
		JSONArray jsonResult = new JSONArray();
		for (int i = 0; i < answerCount; i++) {
			if (i == 0) {
				jsonResult.put(answer_sbar_a.getProgress());
			} else if (i == 1) {
				jsonResult.put(answer_sbar_b.getProgress());
			} else if (i == 2) {
				jsonResult.put(answer_sbar_c.getProgress());
			} else if (i == 3) {
				jsonResult.put(answer_sbar_d.getProgress());
			} else if (i == 4) {
				jsonResult.put(answer_sbar_e.getProgress());
			} else if (i == 5) {
				jsonResult.put(answer_sbar_f.getProgress());
			} else if (i == 6) {
				jsonResult.put(answer_sbar_g.getProgress());
			} else if (i == 7) {
				jsonResult.put(answer_sbar_h.getProgress());
			}
		}
		return jsonResult;
	}

	/**
	 * @param stime，开始时间
	 * */
	public void startTime(long stime) {
		// With stime 0 the base is set to now, so the computed prefix value is 0 and the format
		// becomes "00:%s".
		if (stime == 0) {
			answer_time.setBase(SystemClock.elapsedRealtime());
			int hour = (int) ((SystemClock.elapsedRealtime() - answer_time.getBase()) / 1000 / 60);
			answer_time.setFormat("0" + String.valueOf(hour) + ":%s");
			answer_time.start();
		} else {
			// stime and serviceTime are in seconds, since the gap is multiplied by 1000 for a
			// millisecond offset; e.g. a 90 s gap puts the base 90000 ms back so the timer starts
			// at 1:30, and the prefix is the whole hours elapsed, "00" under an hour.
			if (RoomOperation.serviceTime - stime > 0) {
				long time = RoomOperation.serviceTime - stime;
				answer_time.setBase(SystemClock.elapsedRealtime() - (time * 1000));
				int hour = (int) ((SystemClock.elapsedRealtime() - answer_time.getBase()) / 1000 / 60 / 60);
				answer_time.setFormat("0" + String.valueOf(hour) + ":%s");
				answer_time.start();
			} else {
				answer_time.setBase(SystemClock.elapsedRealtime());
				int hour = (int) ((SystemClock.elapsedRealtime() - answer_time.getBase()) / 1000 / 60);
				answer_time.setFormat("0" + String.valueOf(hour) + ":%s");
				answer_time.start();
			}
		}
	}

	/**
	 * 停止计时
	 */
	public void stopTime() {
		// Also turns the end button into the restart button, whose text onClick reads on the next
		// tap.
		if (RoomControler.isShowEndOfTheAnswerCard()){//显示发布按钮
			tvAnswerPublic.setVisibility(VISIBLE);
			tvAnswerPublic.setText(mContext.getString(R.string.answer_publish));//"发布"
			tvAnswerPublic.setEnabled(true);
		}
		answer_time.stop();
		tvAnswerEndOrRestart.setText(mContext.getString(R.string.answer_restart));
		tvAnswerEndOrRestart.setTextColor(mContext.getColor(R.color.color_848493));
		tvAnswerEndOrRestart.setBackground(mContext.getDrawable(R.drawable.bg_0f8690ae_23));//事件监听在onclick方法中执行
	}

	/**
	 * Teacher-only end of the question. Outside class it only switches the buttons locally. In
	 * class it publishes a Question message with action end and a full state object (options,
	 * counts, time, correct options, STATISTICS page, owner details), then a PublishResult message
	 * with the counts. stuCommitJson is cleared first so the next live submission starts a new
	 * tally.
	 */
	public void sendEnd() {
		if (!TKUserUtil.mySelf_isTeacher()) {
			return;
		}
		stuCommitJson = null;
		if (!RoomSession.isClassBegin){
			stopTime();
			tvAnswerEndOrRestart.setText(mContext.getText(R.string.answer_restart));
			tvAnswerPublic.setVisibility(VISIBLE);
			return;
		}
		String serial = TKRoomManager.getInstance().getRoomProperties().optString("serial");
		JSONObject sObj = new JSONObject();
		JSONArray options = new JSONArray();
		try {
			// Requires setAnswerList to have run; answerIndex is each option's position in that
			// list.
			for (int i = 0; i < answerList.size(); i++) {
				JSONObject value = new JSONObject();
				value.put("hasChose", answerList.get(i).isChecked());
				value.put("answer", answerList.get(i).getName());
				value.put("answerIndex", i);
				options.put(value);
			}
			JSONObject state = new JSONObject();
			state.put("show", true);
			state.put("questionState", "FINISHED");
			if (isSelectedType) {
				state.put("questionType", "JudgeQuestion");
			} else {
				state.put("questionType", "ChoiceQuestion");
			}
			JSONObject page = new JSONObject();
			page.put("index", "STATISTICS");// ANSWERING STATISTICS
			JSONObject data = new JSONObject();
			page.put("data", data);
			state.put("page", page);
			state.put("options", options);
			state.put("result", getQuestionCount());
			state.put("hasPub", false);
			// Timer value from PopupWindowTools.getChronometerSeconds, which answerEnd later
			// treats as seconds.
			state.put("ansTime", PopupWindowTools.getChronometerSeconds(answer_time));
			state.put("resultNum", answerPeopleCount);
			state.put("rightOptions", rightOptions);
			JSONArray detailData = new JSONArray();
			state.put("detailData", detailData);
			JSONObject resizeInfo = new JSONObject();
			resizeInfo.put("width", 5.2);//答题器宽
			resizeInfo.put("height", 3.26);// 答题器高
			state.put("resizeInfo", resizeInfo);
			JSONObject detailPageInfo = new JSONObject();
			detailPageInfo.put("current", 1);
			detailPageInfo.put("total", 1);
			state.put("detailPageInfo", detailPageInfo);
			state.put("hintShow", false);
			state.put("role", TKUserUtil.mySelf_role());
			JSONObject owner = new JSONObject();
			owner.put("id", TKUserUtil.mySelf().getPeerId());
			owner.put("watchStatus", 0);
			owner.put("role", TKUserUtil.mySelf_role());
			owner.put("nickname", TKUserUtil.mySelf().getNickName());
			owner.put("publishstate", TKUserUtil.mySelf().getPublishState());
			owner.put("hasvideo", TKUserUtil.mySelf().isHasVideo());
			owner.put("hasaudio", TKUserUtil.mySelf().isHasAudio());
			owner.put("raisehand", false);
			owner.put("giftnumber", 0);
			owner.put("candraw", TKUserUtil.mySelf().isCanDraw());
			String primaryColor ="#00000000";
			if (TKUserUtil.mySelf().getProperties().containsKey("primaryColor")){//移动端属性
				primaryColor =(String)TKUserUtil.mySelf().getProperties().get("primaryColor");
			}
			owner.put("pointerstate", false);
			owner.put("primaryColor",primaryColor);//移动端属性
			owner.put("servername", TKRoomManager.getInstance().getRoomProperties().getString("servername"));
			state.put("owner", owner);
			JSONObject event = new JSONObject();
			event.put("type", "roompubmsg");
			event.put("message", new JSONObject());
			state.put("event", event);
			sObj.put("options", options);
			sObj.put("action", "end");
			sObj.put("rightOptions", rightOptions);
			sObj.put("quesID", questionId);
			sObj.put("state", state);
			TKRoomManager.getInstance().pubMsg("Question", "Question_" + serial, RoomPubMsgToIdUtil.getInstance().getToExauditor(), sObj.toString(), true,"ClassBegin",null);
			JSONObject jsonObject = new JSONObject();
			// The PublishResult payload repeats the counts without the hasPub flag that the
			// publish button's message carries.
			jsonObject.put("result", getQuestionCount());
			jsonObject.put("resultNum", answerPeopleCount);
			jsonObject.put("ansTime", PopupWindowTools.getChronometerSeconds(answer_time));
			jsonObject.put("rightOptions", rightOptions);
			TKRoomManager.getInstance().pubMsg("PublishResult", "PublishResult", RoomPubMsgToIdUtil.getInstance().getToExauditor(),jsonObject.toString(), true,"ClassBegin",null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * In class only, asks for the question count with a GetQuestionCount message addressed to this
	 * user's own peer id; nothing is sent when room properties are null.
	 */
	public void getCount() {
		if (!RoomSession.isClassBegin){
			return;
		}
		JSONObject room_Properties = TKRoomManager.getInstance().getRoomProperties();
		if (room_Properties != null) {
			String serial = room_Properties.optString("serial");
			JSONObject jsonObject = new JSONObject();
			Map<String, Object> tool = new HashMap<>();
			tool.put("type", "getCount");
			TKRoomManager.getInstance().pubMsg("GetQuestionCount", "Question_" + serial, TKUserUtil.mySelf().getPeerId(), jsonObject.toString(), false,"Question",null, tool);
		}
	}

	/**
	 * Restores the panel for a new round: chart view, end-button styling, empty counts, no stored
	 * own answer and the active mode's lists emptied; restart calls it before publishing the new
	 * open message.
	 */
	public void clear() {
		answer_detail.setText(mContext.getString(R.string.answer_details));
		answer_ll_content.setVisibility(VISIBLE);
		answer_ll_details.setVisibility(GONE);
		tvAnswerAccuracy.setVisibility(GONE);
		tvAnswerPublic.setVisibility(GONE);
		tvAnswerEndOrRestart.setText(mContext.getString(R.string.answer_end));
		tvAnswerEndOrRestart.setTextColor(mContext.getColor(R.color.white));
		tvAnswerEndOrRestart.setBackground(mContext.getDrawable(R.drawable.tk_shape_btn_answer_bg));
		tvAnswerPeopleCount.setText(mContext.getString(R.string.answer_peoples));
		lastAnswerBuffer = null;
		answerPeopleCount = 0;
		// Shows all rows again, undoing the hiding done by answerCount.
		initAnswerCount();
		initAnswerNumber();
		initAnswerSeeBar();
		if (RoomControler.isGroupOfflineAnswer()){
			groupList.clear();
			groupDetailsList.clear();
			expandableListAdapter.notifyDataSetChanged();
		}else {
			answerDetailsAdapter.clear();
			noAnswerBeanList.clear();
		}
		// Labels refreshed last so they show the reset state.
		setUserNumber();
	}

	/**
	 * Students, spectators and auditors: with hasPub the line shows the correct answer above their
	 * own answer or the uncommitted text; without it the line hides only when no correct answer is
	 * known. Teachers: when the end card option is on, the publish button reads published and is
	 * disabled, or reads publish and is enabled.
	 */
	public void publishResultOperation(boolean hasPub) {
		if (TKUserUtil.mySelf_isStudent() ||
				TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors()) {
			//学生端回调时
			String result = "";
			if (hasPub) {
				if (lastAnswerBuffer != null) {
					result = rightAnswerStringBuilder != null ? mContext.getString(R.string.answer_right)+ rightAnswerStringBuilder.toString() + "\n" + lastAnswerBuffer.toString() : lastAnswerBuffer.toString();
				} else {
					result = rightAnswerStringBuilder != null ? mContext.getString(R.string.answer_right)+ rightAnswerStringBuilder.toString()+ "\n" + mContext.getString(R.string.answer_my) + mContext.getString(R.string.answer_my_uncommit) : "";
				}
				tvAnswerRightOrMy.setVisibility(VISIBLE);
				tvAnswerRightOrMy.setText(result);
			} else {
				if (TextUtils.isEmpty(rightAnswerStringBuilder.toString())) {
					tvAnswerRightOrMy.setVisibility(GONE);
				}
			}
		} else {
			//老师 结束时
			if (RoomControler.isShowEndOfTheAnswerCard()){//显示发布按钮
				if (hasPub) {
					tvAnswerPublic.setText(mContext.getString(R.string.answer_published));
					tvAnswerPublic.setEnabled(false);
				} else {
					tvAnswerPublic.setText(mContext.getString(R.string.answer_publish));
					tvAnswerPublic.setEnabled(true);
				}
			}
		}
	}


	/**
	 * Awards a trophy to each student whose answer string equals the correct one, but only when
	 * gifts are shown, auto-sending is on and this user is a teacher. Room users flagged by
	 * checkUsersBeforeSend are skipped and counted; users not in the room get a new RoomUser with
	 * just nickname and peer id.
	 */
	private void sendGift(JSONArray jsonArray) throws JSONException {
		if (RoomControler.isHideGif() || !RoomControler.autoSendGift() || !TKUserUtil.mySelf_isTeacher()){
			return;
		}
		HashMap<String, RoomUser> sendUserList = new HashMap<>();
		int sendMax = 0;//已达到奖杯上限的人数，全部达到即提示
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject answer = (JSONObject) jsonArray.get(i);
			String peerId = answer.optString("clientStudentId");
			AnswerDetailsBean answerDetailsBean = getAnswerDetailsBean(answer);
			if (answerDetailsBean.getAnswer().equals(rightAnswerStringBuilder.toString())) {
				RoomUser roomUser;
				if (TKUserUtil.getRoomUser(peerId) != null){
					roomUser = TKUserUtil.getRoomUser(peerId);
					if (RoomOperation.getInstance().checkUsersBeforeSend(roomUser)) {
						sendMax ++;
						continue;
					}
				}else{
					roomUser = new RoomUser();
					roomUser.setNickName(answerDetailsBean.getNickname());
					roomUser.setPeerId(peerId);
				}
				// Keyed by peer id, so several rows for one student lead to a single award.
				sendUserList.put(peerId, roomUser);
			}
		}
		// Only correct rows are counted, so the toast needs every row correct and flagged; e.g. 3
		// rows with 2 flagged shows nothing.
		if (jsonArray.length() > 0 && sendMax == jsonArray.length()){
			TKToast.showToast(getContext(), R.string.trophy_max_limit);
		}
		if (sendUserList.values().size() == 0){
			return;
		}
		List<Trophy> trophyList = RoomInfo.getInstance().getTrophyList();
		Map<String, Object> trophy = new HashMap<>();
		// The first trophy in the room list is used; with none, an empty map is passed on.
		if (trophyList != null && !trophyList.isEmpty()){
			Trophy currentTrophy = trophyList.get(0);
			trophy.put("trophyeffect", currentTrophy.getTrophyeffect());
			trophy.put("trophyvoice", currentTrophy.getTrophyvoice());
			trophy.put("trophyname", currentTrophy.getTrophyname());
			trophy.put("trophyimg", currentTrophy.getTrophyimg());
		}
		RoomOperation.getInstance().sendGift(sendUserList, trophy, getContext());
	}

	/**
	 * Rebuilds the unanswered list: members with role 2 or 6 whose peer id is not in
	 * detailsBeanList, plus the local user when a student or auditor who has not answered.
	 * Example: role-2 members S1, S2, S3 with details only for S2 give S1 and S3.
	 */
	public void getNoAnswerList(){
		noAnswerBeanList.clear();
		if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()) {//如果是学生加到未答列表
			boolean userHasAnser = false;
			for (AnswerDetailsBean answerHasMember : detailsBeanList) {//未答的学生，先把自己加上，如果自己答了，便不加
				if (answerHasMember.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
					userHasAnser = true;
					break;
				}
			}
			if (!userHasAnser) {
				noAnswerBeanList.add(new AnswerDetailsBean(TKUserUtil.mySelf().getNickName(), TKUserUtil.mySelf().getPeerId()));
			}
		}
		if (RoomSession.memberList != null && RoomSession.memberList.size() > 0) {
			boolean hasUser;
			// With no answered entries every matching member is added without an inner search.
			if (!detailsBeanList.isEmpty()) {
				for (RoomUser roomUser : RoomSession.memberList) {
					if (roomUser.getRole() == 2 || roomUser.getRole() == 6) {
						hasUser = false;
						for (AnswerDetailsBean answerHasMember : detailsBeanList) {
							if (answerHasMember.getPeerId().equals(roomUser.getPeerId())) {
								hasUser = true;
								break;
							}
						}
						if (!hasUser) {
							noAnswerBeanList.add(new AnswerDetailsBean(roomUser.getNickName(), roomUser.getPeerId()));
						}
					}
				}
			} else {
				for (RoomUser roomUser : RoomSession.memberList) {
					if (roomUser.getRole() == 2 || roomUser.getRole() == 6) {
						noAnswerBeanList.add(new AnswerDetailsBean(roomUser.getNickName(), roomUser.getPeerId()));
					}
				}
			}
		}
	}

	/**
	 * Writes the count label and both tab captions. In room type 3 outside big rooms it shows
	 * answered over answered plus unanswered, e.g. 3 and 2 read "3/5"; in the chart view (isDetail
	 * true) the numerator is answerPeopleCount, and a student sees only that number. Other rooms
	 * show one count followed by the people text.
	 */
	public void setUserNumber() {
		if (tvAnswerPeopleCount == null) {
			return;
		}
		if (RoomInfo.getInstance().getRoomType() == 3 && !RoomSession._bigroom) {
			if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()) {
				if (isDetail){
					tvAnswerPeopleCount.setText(String.valueOf(answerPeopleCount));
				}else{
					tvAnswerPeopleCount.setText(detailsBeanList.size() + "/" + (detailsBeanList.size() + noAnswerBeanList.size()));
				}
			} else {
				if (isDetail){
					tvAnswerPeopleCount.setText(answerPeopleCount + "/" + (detailsBeanList.size() + noAnswerBeanList.size()));
				}else{
					tvAnswerPeopleCount.setText(detailsBeanList.size() + "/" + (detailsBeanList.size() + noAnswerBeanList.size()));
				}
			}
		} else {
			if (isDetail){
				tvAnswerPeopleCount.setText(answerPeopleCount + mContext.getString(R.string.answer_people));
			}else{
				tvAnswerPeopleCount.setText(detailsBeanList.size() + mContext.getString(R.string.answer_people));
			}
		}
		// Tab captions carry the current sizes, e.g. 3 answered and 2 unanswered.
		if (tvAnswerYes != null) {
			tvAnswerYes.setText(mContext.getString(R.string.tk_answer_yes)+ "("+detailsBeanList.size()+")");
		}
		if (tvAnswerNo != null) {
			tvAnswerNo.setText(mContext.getString(R.string.tk_answer_no) + "("+noAnswerBeanList.size()+")");
		}
	}

	/**
	 * Keeps the unanswered list current as role 2 or 6 users join or leave, without a full
	 * rebuild. A joining user is added only if not already answered; a leaving one loses the first
	 * matching unanswered entry, while answered entries stay.
	 */
	public void updateNoAnswerList(RoomUser roomUser, boolean userIn) {
		if (roomUser.getRole() != 6 && roomUser.getRole() != 2){
			return;
		}
		if (userIn) {
			boolean hasAnwer = false;
			for (int i = 0; i < detailsBeanList.size(); i++) {
				if (detailsBeanList.get(i).getPeerId().equals(roomUser.getPeerId())) {
					hasAnwer = true;
					break;
				}
			}
			if (!hasAnwer) {
				AnswerDetailsBean answerDetailsBean = new AnswerDetailsBean();
				answerDetailsBean.setPeerId(roomUser.getPeerId());
				answerDetailsBean.setNickname(roomUser.getNickName());
				noAnswerBeanList.add(answerDetailsBean);
			}
		} else {
			for (int i = 0; i < noAnswerBeanList.size(); i++) {
				if (noAnswerBeanList.get(i).getPeerId().equals(roomUser.getPeerId())) {
					noAnswerBeanList.remove(i);
					break;
				}
			}
		}
		if (answerDetailsAdapter != null) {
			answerDetailsAdapter.notifyDataSetChanged();
		}
		setUserNumber();
	}

	/**
	 * Switches to big-room display: tabs hidden and the adapter put back on the answered list,
	 * while isAnsweredSelect keeps its value.
	 */
	public void upDateBigRoom() {
		if (llAnswerTabSelect != null) {
			llAnswerTabSelect.setVisibility(GONE);
		}
		if (answerDetailsAdapter != null) {
			answerDetailsAdapter.setData(detailsBeanList);
		}
	}
}
