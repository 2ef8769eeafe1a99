/*
 * Shows an overlay with delete, rename and bind actions for one course document, plus a rename
 * panel with an edit field. A caller passes the file to setFile or setShareDoc, which stores its
 * category, uploader id and name and chooses which action entries appear. Delete and rename taps
 * check the local user's role and the file's category and uploader against the local peer id, then
 * either show a toast or call the registered listener. Rename hides the action panel (rlyt_dialog)
 * and shows the edit panel (layout2). Touches released outside these panels close them. Names
 * typed into the field are held to 64 length units, and characters above 0xFF count as two units.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.classroomsdk.Constant;
import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.net.CourseRequestUtil;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.TKUserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseMoreRenameLayoutView extends ConstraintLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Category 1 blocks rename for every role and blocks delete for students and auditors;
     * setShareDoc also labels the delete entry as unbind for it.
     */
    private int filecategory;
    /**
     * Compared with the local peer id so that students and auditors act only on files they
     * uploaded; the non-null default lets the equals calls in onClick run before a file is set.
     */
    private String uploadthirduserid = "";
    private View contentView;
    private TextView tvDelect, tvRename, tvBind;
    private RelativeLayout rlyt_dialog;
    private LinearLayout llyt_dilog;
    private ImageView ivClear;
    private View vLine;
    private EditText etRename;
    private TextView tvCancle, tvCommit;
    /**
     * Prefilled into the edit field by setRename.
     */
    private String filename;
    private ConstraintLayout layout1, layout2;
    private onCourseDelectRenameLisitener delectRenameLisitener;

    public CourseMoreRenameLayoutView(Context context, boolean isGuide) {
        this(context, null, isGuide);
    }

    public CourseMoreRenameLayoutView(Context context, AttributeSet attrs, boolean isGuide) {
        this(context, attrs, 0, isGuide);
    }

    public CourseMoreRenameLayoutView(Context context, AttributeSet attrs, int defStyleAttr, boolean isGuide) {
        super(context, attrs, defStyleAttr);
        initView(context, isGuide);
    }

    private void initView(Context context, boolean isGuide) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.tk_layout_course_more_rename, this);
        ScreenScale.scaleView(contentView, "CourseMoreRenameLayoutView");
        layout1 = contentView.findViewById(R.id.tk_cl_layout1);
        rlyt_dialog = contentView.findViewById(R.id.rlyt_dialog);
        layout2 = contentView.findViewById(R.id.tk_cl_layout2);
        llyt_dilog = contentView.findViewById(R.id.llyt_dilog);
        // Outside guide mode both panels are sized to 442/1024 of the screen width and placed
        // below the toolbar; a 2048 px wide screen gives panels 884 px wide.
        if (!isGuide) {
            LayoutParams layoutParams = (LayoutParams) layout1.getLayoutParams();
            layoutParams.width = ScreenScale.getScreenWidth() * 442 / 1024;
            layoutParams.topMargin = Constant.toolBarHeight;
            layout1.setLayoutParams(layoutParams);
            LayoutParams layoutParams1 = (LayoutParams) layout2.getLayoutParams();
            layoutParams1.width = ScreenScale.getScreenWidth() * 442 / 1024;
            layoutParams1.topMargin = Constant.toolBarHeight;
            layout2.setLayoutParams(layoutParams1);
        }

        tvDelect = contentView.findViewById(R.id.tk_tv_course_delect);
        tvRename = contentView.findViewById(R.id.tk_tv_course_rename);
        tvBind = contentView.findViewById(R.id.tk_tv_course_bind);
        ivClear = contentView.findViewById(R.id.tk_ic_clear);
        vLine = contentView.findViewById(R.id.tk_view_line);
        etRename = contentView.findViewById(R.id.tv_et_rename);
        tvCancle = contentView.findViewById(R.id.tk_tv_course_rename_cancle);
        tvCommit = contentView.findViewById(R.id.tk_tv_course_rename_commit);

        // Consumes hardware Enter key events so Enter does nothing in the field; editor actions
        // that arrive without a key event return false and keep their default handling.
        etRename.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;

                }
                return false;
            }
        });

        // tvBind is not registered here; it gets its own listener in setShareDoc when selectedType
        // is 2.
        tvDelect.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvRename.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    public void setDialogLayout(int screenWidth, int topr) {
        // The screenWidth argument is applied as the panel's right margin, and topr as its top
        // margin, both in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llyt_dilog.getLayoutParams();
        layoutParams.rightMargin = screenWidth;
        layoutParams.topMargin = topr;
        llyt_dilog.setLayoutParams(layoutParams);
    }

    public void setDialogLayoutbind(int screenWidth, int topr) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llyt_dilog.getLayoutParams();
        layoutParams.rightMargin = screenWidth;
        // Lowers the panel by half its measured height, so topr 100 with a height of 80 gives a
        // top margin of 140; the measured height is 0 until the panel has been measured.
        layoutParams.topMargin = topr + llyt_dilog.getMeasuredHeight() / 2;
        llyt_dilog.setLayoutParams(layoutParams);
    }

    private void checkName(Editable nameEdit, EditText editText) {
        // Runs from the watcher added in setRename; the trimmed text is written back only when it
        // exceeds 64 units, along with a toast, and the cursor is then moved to the end.
        String nick = nameEdit.toString().trim();
        int nicklength = getTextSum(nick);

        if (nicklength > 64) {
            String server = getStringLength(nick, 64);
            TKToast.showToast(getContext().getApplicationContext(), getResources().getString(R.string.tk_rename_course_err2));
            editText.setText(server);
            editText.setSelection(editText.getText().toString().length());
        }
    }


    // 根据长度截取 字符串
    private String getStringLength(String value, int leng) {
        // Adds 2 for each character above 0xFF and 1 for the others, and returns the prefix ending
        // at the character where the total first reaches leng; with leng 64, 40 ASCII characters
        // followed by Chinese ones reach 64 at index 51 and return 52 characters, and text that
        // never reaches the limit is returned whole.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        int valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            /* 大于 0xFF 的字符按两个长度计算 */
            if (value.charAt(i) > 0xFF) {
                if (valueLength + 2 <= 64) {
                    valueLength += 2;
                }
            } else {
                if (valueLength + 1 <= 64) {
                    valueLength++;
                }
            }
            if (valueLength >= leng) {
                return value.substring(0, i + 1);
            }
        }
        return value;
    }

    // 判断汉字的字节长度
    public static int getTextSum(String e) {
        // Each UTF-16 unit above 0xFF counts 2 and any other counts 1, so "ab中" gives 4 and a
        // surrogate pair counts 4.
        int dd = 0;
        for (int i = 0; i < e.length(); i++) {
            int c = (int) e.charAt(i);
            if (c > 0xFF) {
                dd += 2;
            } else {
                dd += 1;
            }
        }
        return dd;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on release; super is still called afterwards, so child views receive the same
        // event and their clicks still fire.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (rlyt_dialog.getVisibility() == View.VISIBLE) {
                // A release outside the delete and rename entries hides the whole view while the
                // action panel is showing.
                if (Tools.isInView(ev, tvDelect) || Tools.isInView(ev, tvRename)) {

                } else {
                    setVisibility(View.GONE);
                }
            }
            if (layout2.getVisibility() == View.VISIBLE) {
                // A release outside the edit panel returns to the action panel and reports true
                // through onRenameUi.
                if (Tools.isInView(ev, layout2)) {

                } else {
                    rlyt_dialog.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.GONE);
                    layout2.setBackgroundColor(Color.TRANSPARENT);
                    delectRenameLisitener.onRenameUi(true);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tk_tv_course_delect) {//删除
            // Students and auditors cannot delete category 1 files or files someone else uploaded;
            // other roles always reach onDelectCourse.
            if ((TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()) && filecategory == 1) {
                TKToast.showToast(getContext().getApplicationContext(), getResources().getString(R.string.tk_course_rename_err2));
            } else if ((TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()) && !uploadthirduserid.equals(TKUserUtil.mySelf().getPeerId())) {
                TKToast.showToast(getContext().getApplicationContext(), getResources().getString(R.string.tk_rename_course_err3));
            } else {
                delectRenameLisitener.onDelectCourse();
            }
        } else if (viewId == R.id.tk_tv_course_rename) {//重命名
            // Runs before the permission checks, so the field is filled even when the rename is
            // then refused.
            setRename();
            if (filecategory == 1) {//解除绑定的
                TKToast.showToast(getContext().getApplicationContext(), getResources().getString(R.string.tk_course_rename_err1));
            } else if ((TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()) && !uploadthirduserid.equals(TKUserUtil.mySelf().getPeerId())) {
                TKToast.showToast(getContext().getApplicationContext(), getResources().getString(R.string.tk_rename_course_err1));
            } else {
                // Swaps the action panel for the edit panel, tints it, and reports false through
                // onRenameUi.
                rlyt_dialog.setVisibility(GONE);
                layout2.setVisibility(VISIBLE);
                layout2.setBackgroundResource(R.color.tk_tv_course_bg);
                delectRenameLisitener.onRenameUi(false);
            }
        } else if (viewId == R.id.tk_tv_course_rename_cancle) {
            // Cancel brings back the action panel and reports true, as a release outside the edit
            // panel does.
            rlyt_dialog.setVisibility(VISIBLE);
            layout2.setVisibility(View.GONE);
            contentView.setBackgroundColor(Color.TRANSPARENT);
            delectRenameLisitener.onRenameUi(true);
        } else if (viewId == R.id.tk_tv_course_rename_commit) {
            // Sends the untrimmed field text; the view stays open, and closing it is left to the
            // listener.
            delectRenameLisitener.onRenameCommit(etRename.getText().toString());
        } else if (viewId == R.id.tk_ic_clear) {
            etRename.setText("");
        }
    }

    public void setDelectRenameLisitener(onCourseDelectRenameLisitener delectRenameLisitener) {
        this.delectRenameLisitener = delectRenameLisitener;
    }

    /**
     * Always shows the delete and rename entries with the plain delete label and hides bind,
     * whatever the category.
     */
    public void setFile(String uploadthirduserid, int filecategory, String filename) {
        this.filecategory = filecategory;
        this.uploadthirduserid = uploadthirduserid;
        this.filename = filename;
        tvRename.setVisibility(VISIBLE);
        tvDelect.setVisibility(VISIBLE);
        tvDelect.setText(mContext.getText(R.string.tk_delect_course));
        tvBind.setVisibility(GONE);
    }

    /**
     * Stores the document's fields for the permission checks in onClick; selectedType 0 configures
     * delete or unbind and rename, 2 shows only bind, and any other value leaves the entries as
     * they were.
     */
    public void setShareDoc(final ShareDoc shareDoc, final int selectedType) {
        this.filecategory = shareDoc.getFilecategory();
        this.uploadthirduserid = shareDoc.getUploadthirduserid();
        this.filename = shareDoc.getFilename();
        if (selectedType == 0) {
            // Non-file entries get only the unbind entry and cannot be renamed.
            if (shareDoc.isFile()) {
                if (shareDoc.getFilecategory() == 1) {
                    tvDelect.setText(mContext.getText(R.string.tk_disbind_course));
                } else {
                    tvDelect.setText(mContext.getText(R.string.tk_delect_course));
                }
                tvRename.setVisibility(VISIBLE);
                tvDelect.setVisibility(VISIBLE);
            } else {
                tvRename.setVisibility(GONE);
                tvDelect.setVisibility(VISIBLE);
                tvDelect.setText(mContext.getText(R.string.tk_disbind_course));
            }
            tvBind.setVisibility(GONE);
        } else if (selectedType == 2) {
            tvDelect.setVisibility(GONE);
            tvRename.setVisibility(GONE);
            tvBind.setVisibility(VISIBLE);
            tvBind.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        List<JSONObject> mBodys = new ArrayList<>();
                        List<JSONObject> nFiles = new ArrayList<>();
                        // Data type "1" sends the id as fileid in the first list, "2" sends it as
                        // catalogid in the second list, and any other type sends two empty lists.
                        if (shareDoc.getData_type().equals("1")) {
                            JSONObject obj = new JSONObject();
                            obj.put("fileid", shareDoc.getFileid());
                            obj.put("companyid", shareDoc.getCompanyid());
                            mBodys.add(obj);
                        } else if (shareDoc.getData_type().equals("2")) {
                            JSONObject obj = new JSONObject();
                            obj.put("catalogid", shareDoc.getFileid());
                            obj.put("companyid", shareDoc.getCompanyid());
                            nFiles.add(obj);
                        }
                        // selectedType is 2 whenever this listener exists, since it is only set in
                        // that branch.
                        CourseRequestUtil.getmInstance().onBindCourse(mBodys, nFiles, selectedType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setRename() {
        // Prefills the stored name with the cursor at its end; an empty or null name leaves the
        // field unchanged.
        if (!TextUtils.isEmpty(filename)) {
            etRename.setText(filename);
            int length = getTextSum(filename);
            if (length > 64) {
                etRename.setSelection(filename.length());
            } else {
                etRename.setSelection(filename.length());// 光标默认在字符末尾
            }
        }
        etRename.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is removed while checkName runs because its setText would call
                // afterTextChanged again and recurse.
                etRename.removeTextChangedListener(this);
                checkName(s, etRename);
                etRename.addTextChangedListener(this);
            }
        });
    }

    /**
     * Implemented by the host; onRenameUi gets false when the edit panel opens and true when it
     * closes.
     */
    public interface onCourseDelectRenameLisitener {
        void onDelectCourse();

        void onRenameCommit(String point);

        void onRenameUi(boolean isVisible);
    }
}
