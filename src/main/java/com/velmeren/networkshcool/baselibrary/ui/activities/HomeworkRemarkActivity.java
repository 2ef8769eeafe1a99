/*
 * Lets a teacher write a remark for each student of a lesson, one student at a time. initData
 * reads the lesson id, the preselected student and an optional remark form from the intent, then
 * asks the presenter for the students and, if no form was passed, for the form. Callbacks drive
 * the rest of the flow. The student list selects a student, which loads that student's saved
 * remark. A saved remark shows read-only until Edit is tapped; without one, a blank copy of the
 * form is shown. Commit checks required items and sends only the selected student's remarks.
 * Picked files are uploaded and added to whichever file list asked for them.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.RemarkCommitListAdapter;
import com.velmeren.networkshcool.baselibrary.adapter.RemarkFileListAdapter;
import com.velmeren.networkshcool.baselibrary.adapter.RemarkListAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseTakePhotoActivity2;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.RemarkFileEntity;
import com.velmeren.networkshcool.baselibrary.entity.RemarkStudentEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherRemarkEntity;
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity;
import com.velmeren.networkshcool.baselibrary.presenters.RemarkPresenter;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.HomeworkRemarkView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A teacher remarks the students of a lesson (extras "lessonId", "studentid", "remarkConfig"): the
 * students in a row, the chosen one's saved remark (editable) or, when there is none, the lesson's
 * remark form to fill in; star, text and file items marked required must be given.
 */
@SuppressWarnings("unchecked")
public class HomeworkRemarkActivity extends BaseTakePhotoActivity2<RemarkPresenter> implements HomeworkRemarkView<Object> {

    /**
     * Created in initData. Every callback below answers a request made through it.
     */
    private RemarkPresenter presenter;
    private String lessonId;
    /**
     * Holds the intent's preselected student until the list arrives, then the selected student. It
     * is kept so a reloaded list selects the same student again.
     */
    private int studentId;
    /**
     * Form template shared by all students. It is never edited directly; showForm shows a deep
     * copy.
     */
    private final List<LessonInfoEntity.RemarkConfig2> config = new ArrayList<>();
    /**
     * True when the selected student's detail came back with at least one saved remark.
     */
    private boolean hasRemark;
    /**
     * File list of the row whose upload button was tapped last. RemarkUploadCallback adds uploaded
     * files to it.
     */
    private RemarkFileListAdapter uploadTarget;
    private RecyclerView rvRemark;
    private LinearLayout llStudents;
    private TextView tvEdit, tvCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_remark;
    }

    @Override
    protected void initUiView() {
        rvRemark = findViewById(R.id.rv_remark);
        rvRemark.setLayoutManager(new LinearLayoutManager(this));
        llStudents = findViewById(R.id.ll_remark_students);
        tvEdit = findViewById(R.id.tv_remark_edit);
        tvCommit = findViewById(R.id.tv_remark_commit);
    }

    @Override
    protected void initData() {
        lessonId = getIntent().getStringExtra("lessonId");
        studentId = getIntent().getIntExtra("studentid", 0);
        List<LessonInfoEntity.RemarkConfig2> given = (List<LessonInfoEntity.RemarkConfig2>) getIntent().getSerializableExtra("remarkConfig");
        if (given != null) config.addAll(given);
        presenter = new RemarkPresenter(this, this);
        presenter.getStudentList(lessonId);
        // The form is fetched only when the intent brought none. Its answer may arrive after a
        // student's blank form is already showing, so RemarkConfigCallback rebuilds it.
        if (config.isEmpty()) presenter.getRemarkConfig(lessonId);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Edit is only visible after RemarkDetailCallback has set a RemarkListAdapter, so the cast
        // holds when the button is tapped.
        tvEdit.setOnClickListener(v -> {
            ((RemarkListAdapter) rvRemark.getAdapter()).setEditMode(true);
            tvEdit.setVisibility(View.GONE);
            tvCommit.setVisibility(View.VISIBLE);
        });
        tvCommit.setOnClickListener(v -> commit());
    }

    private void selectStudent(int id) {
        studentId = id;
        for (int i = 0; i < llStudents.getChildCount(); i++) {
            View child = llStudents.getChildAt(i);
            // Each student label is tagged with its integer id, so only the matching label is
            // marked selected.
            child.setSelected((int) child.getTag() == id);
        }
        // The previous student's list and buttons are cleared until this student's detail arrives.
        // This stops a commit from acting on the old list.
        rvRemark.setAdapter(null);
        tvEdit.setVisibility(View.GONE);
        tvCommit.setVisibility(View.GONE);
        presenter.getRemarkDetail(lessonId, String.valueOf(id));
    }

    /** A fresh copy of the remark form for the chosen student. */
    private void showForm() {
        // Round-tripping through Gson makes a deep copy, so values typed for one student never
        // leak into config or into another student's form.
        List<LessonInfoEntity.RemarkConfig2> form = new Gson().fromJson(new Gson().toJson(config),
                new TypeToken<List<LessonInfoEntity.RemarkConfig2>>() { }.getType());
        rvRemark.setAdapter(new RemarkCommitListAdapter(this, form, new RemarkCommitListAdapter.ClickListener() {
            @Override
            public void onClick(LessonInfoEntity.RemarkConfig2 bean) {
            }

            @Override
            public void onContentChange() {
            }

            @Override
            public void onUpload(LessonInfoEntity.RemarkConfig2 bean, RemarkCommitListAdapter.ViewHolder holder) {
                // The row's own file adapter becomes the upload target.
                pickFile(holder.adapter);
            }
        }));
        tvCommit.setVisibility(View.VISIBLE);
    }

    private void pickFile(RemarkFileListAdapter target) {
        uploadTarget = target;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_SELECT_FILE);
    }

    /**
     * Turns one filled form row into the saved-remark shape. Switch and require flags are copied,
     * so commit can check both shapes the same way. Null text becomes "" so trim() in commit is
     * safe. The file list is copied into a new list.
     */
    private TeacherRemarkEntity fromForm(LessonInfoEntity.RemarkConfig2 c) {
        TeacherRemarkEntity r = new TeacherRemarkEntity();
        r.setName(c.getName());
        TeacherRemarkEntity.StarItem star = new TeacherRemarkEntity.StarItem();
        star.setSwitchX(c.getIs_star().getSwitchX());
        star.setRequire(c.getIs_star().getRequire());
        star.setValue(c.getStar());
        r.setStar(star);
        TeacherRemarkEntity.TextItem text = new TeacherRemarkEntity.TextItem();
        text.setSwitchX(c.getIs_text().getSwitchX());
        text.setRequire(c.getIs_text().getRequire());
        text.setValue(c.getText() == null ? "" : c.getText());
        r.setText(text);
        TeacherRemarkEntity.FileItem file = new TeacherRemarkEntity.FileItem();
        file.setSwitchX(c.getIs_file().getSwitchX());
        file.setRequire(c.getIs_file().getRequire());
        file.setValue(new ArrayList<>(c.getFile()));
        r.setFile(file);
        return r;
    }

    private void commit() {
        List<TeacherRemarkEntity> remarks = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = rvRemark.getAdapter();
        // Which adapter is showing decides the source of the remarks: a blank form or a saved
        // remark in edit mode.
        if (adapter instanceof RemarkCommitListAdapter) {
            for (LessonInfoEntity.RemarkConfig2 c : ((RemarkCommitListAdapter) adapter).getList()) remarks.add(fromForm(c));
        } else if (adapter instanceof RemarkListAdapter) {
            remarks.addAll(((RemarkListAdapter) adapter).getList());
        }
        for (TeacherRemarkEntity r : remarks) {
            // An item is missing only when it is switched on, marked required and empty. A star
            // value of 0 means no stars were given, and text made of spaces counts as empty. The
            // first failing item's name is shown and nothing is sent.
            boolean noStar = r.getStar().getSwitchX() == 1 && r.getStar().getRequire() == 1 && r.getStar().getValue() == 0;
            boolean noText = r.getText().getSwitchX() == 1 && r.getText().getRequire() == 1 && TextUtils.isEmpty(r.getText().getValue().trim());
            boolean noFile = r.getFile().getSwitchX() == 1 && r.getFile().getRequire() == 1 && r.getFile().getValue().isEmpty();
            if (noStar || noText || noFile) {
                ToastUtils.showShortTop(getString(R.string.remark_required, r.getName()));
                return;
            }
        }
        // Only the selected student is sent, even though the presenter takes a list.
        presenter.commitRemark(lessonId, Collections.singletonList(studentId), remarks);
    }

    @Override
    public void StudentInfoCallback(boolean isSucc, Object data) {
        if (!isSucc) return;
        llStudents.removeAllViews();
        int first = 0;
        // Students marked as already remarked get the "done" label text.
        for (RemarkStudentEntity s : (List<RemarkStudentEntity>) data) {
            TextView t = new TextView(this);
            t.setText(s.getIs_remark() == 1 ? getString(R.string.remark_student_done, s.getNickname()) : s.getNickname());
            t.setTag(s.getId());
            t.setPadding(24, 12, 24, 12);
            t.setBackgroundResource(R.drawable.selector_remark_student);
            t.setOnClickListener(v -> selectStudent(s.getId()));
            llStudents.addView(t);
            // Picks the first student, replaced by the one whose id matches studentId. Example:
            // ids 5 and 9 with studentId 9 give 9; with studentId 0 they give 5.
            if (first == 0 || s.getId() == studentId) first = s.getId();
        }
        if (first != 0) selectStudent(first);
    }

    @Override
    public void RemarkConfigCallback(boolean isSucc, Object data) {
        if (!isSucc) return;
        config.clear();
        config.addAll((List<LessonInfoEntity.RemarkConfig2>) data);
        // Only a form already on screen is rebuilt; a saved remark on screen is left alone.
        if (!hasRemark && rvRemark.getAdapter() instanceof RemarkCommitListAdapter) showForm();
    }

    @Override
    public void RemarkDetailCallback(boolean isSucc, Object data) {
        if (!isSucc) return;
        List<TeacherRemarkEntity> saved = (List<TeacherRemarkEntity>) data;
        // A null or empty answer both count as "no saved remark", so the blank form is shown.
        hasRemark = saved != null && !saved.isEmpty();
        if (!hasRemark) {
            showForm();
            return;
        }
        rvRemark.setAdapter(new RemarkListAdapter(this, saved, new RemarkListAdapter.ClickListener() {
            @Override
            public void onClick(TeacherRemarkEntity bean) {
            }

            @Override
            public void onContentChange() {
            }

            @Override
            public void onUpload(TeacherRemarkEntity bean, RemarkListAdapter.ViewHolder holder) {
                pickFile(holder.adapter);
            }
        }));
        tvEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void RemarkCommitCallback(boolean isSucc, Object data) {
        if (isSucc) {
            ToastUtils.showShortTop(getString(R.string.remark_saved));
            // Reloading the list refreshes the "done" labels and selects the same student again
            // through studentId.
            presenter.getStudentList(lessonId);
        } else {
            ToastUtils.showShortTop(String.valueOf(data));
        }
    }

    @Override
    public void RemarkDeleteCallback(boolean isSucc, Object data) {
    }

    @Override
    public void RemarkUploadCallback(boolean isSucc, Object data) {
        // Ignored if no row has asked for a file yet. Each uploaded file becomes a
        // RemarkFileEntity whose preview URL is the upload's URL.
        if (!isSucc || uploadTarget == null) return;
        for (UploadEntity u : (List<UploadEntity>) data) {
            RemarkFileEntity f = new RemarkFileEntity();
            f.setId(u.getId());
            f.setName(u.getName());
            f.setPreview_url(u.getUrl());
            uploadTarget.addItem(f);
        }
    }

    @Override
    public void takeSuccess(List<LocalMedia> result) {
    }

    @Override
    public void selectFilePath(String path) {
        // The picked path is uploaded alone; the answer arrives in RemarkUploadCallback.
        presenter.uploadResourceFile(Collections.singletonList(path));
    }
}
