/*
 * Runs one answer-sheet question as a dialog of check boxes. setStartData rebuilds the boxes from
 * the question's "options" and remembers its quesID. commit sends the checked positions under that
 * id as a room message and disables submit. setEndData locks the boxes and writes the right
 * options into the result line. publishResultOperation only shows or hides that line.
 */
package com.zalnotra.ui.vlive.anwser;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.utils.TKUserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The live room's answer sheet ("Question"): at "start" the options to choose and a submit button
 * (the choice goes to the teachers as "AnswerCommit"); at "end" the right answer; the teacher's
 * "PublishResult" shows or hides the result line.
 */
public class TKAnswerDialog extends Dialog {
    private final LinearLayout options;
    private final TextView submit, result;
    /**
     * Set by setStartData and read by commit, so a submit answers the question shown last.
     */
    private String quesID;

    public TKAnswerDialog(Context context) {
        super(context);
        setContentView(R.layout.tk_dialog_vlive_answer);
        options = findViewById(R.id.ll_vlive_answer_options);
        submit = findViewById(R.id.tv_vlive_answer_submit);
        result = findViewById(R.id.tv_vlive_answer_result);
        submit.setOnClickListener(v -> commit());
    }

    /** A new question: its options (each with "answer"), none chosen. */
    public void setStartData(JSONObject question, long ts, boolean inList) {
        quesID = question.optString("quesID");
        // Drops the previous question's boxes, so child positions match the new option list.
        options.removeAllViews();
        JSONArray list = question.optJSONArray("options");
        for (int i = 0; list != null && i < list.length(); i++) {
            CheckBox box = new CheckBox(getContext());
            box.setText(list.optJSONObject(i).optString("answer"));
            options.addView(box);
        }
        // Re-enabled for each new question, because commit and setEndData turn it off.
        submit.setEnabled(true);
        result.setText("");
    }

    /** The question is closed: no more answers; the right options are told. */
    public void setEndData(JSONObject question, boolean inList) {
        submit.setEnabled(false);
        // Locks every box so the choice can no longer change after the question ends.
        for (int i = 0; i < options.getChildCount(); i++) options.getChildAt(i).setEnabled(false);
        JSONArray right = question.optJSONArray("rightOptions");
        // The right options are printed in JSON array form; a missing array prints as an empty
        // string.
        result.setText(getContext().getString(R.string.tk_vlive_answer_right, right == null ? "" : right.toString()));
    }

    public void publishResultOperation(boolean hasPub) {
        result.setVisibility(hasPub ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    private void commit() {
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < options.getChildCount(); i++) {
            // Each child is cast to CheckBox, which holds because setStartData adds nothing else.
            // Indices are zero-based, e.g. first and third checked gives [0,2].
            if (((CheckBox) options.getChildAt(i)).isChecked()) chosen.put(i);
        }
        // With nothing checked no message goes out and submit stays enabled.
        if (chosen.length() == 0) return;
        try {
            JSONObject answer = new JSONObject().put("quesID", quesID).put("options", chosen)
                    .put("clientStudentId", TKUserUtil.mySelf().getPeerId()).put("stuName", TKUserUtil.mySelf().getNickName());
            Map<String, Object> ext = new HashMap<>();
            ext.put("type", "count");
            ext.put("toRoles", new int[]{0, 1, 4});
            TKRoomManager.getInstance().pubMsg("AnswerCommit", "Question_" + RoomInfo.getInstance().getSerial(), RoomPubMsgToIdUtil.getInstance().getToAll(), answer.toString(), false, "Question", null, ext);
        } catch (JSONException ignored) {
        }
        submit.setEnabled(false);
    }
}
