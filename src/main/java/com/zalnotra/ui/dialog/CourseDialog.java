/*
 * Shows a right-anchored dialog that lists class, personal and public course documents, and lets
 * the user browse folders, search, filter to files only, page through results and put a document
 * or media file into use in the room. Class data comes from getRoomFile through a TKLiveApi
 * callback; personal and public data come from CourseRequestUtil, which answers through onSuccess
 * or onFailure. Both paths fill currentDocList, the single list the shared SearchCourseAdapter
 * shows. Folder navigation is kept as two parallel stacks, fileFolderIdTemporaryList of ids and
 * pidTitles of titles, while pid, index and key form the request arguments that the reset methods
 * clear. onUseCourse then either starts media sharing or publishes a page change, and redraws the
 * in-use panel.
 */
package com.zalnotra.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.common.Packager;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.manage.WhiteBoradManager;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.SmartRefreshLayout;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.api.RefreshLayout;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.footer.ClassicsFooter;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.header.ClassicsHeader;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.classroomsdk.tools.ScreenScale;
import com.classroomsdk.utils.ChangeCourseFileUtil;
import com.zalnotra.R;
import com.zalnotra.tools.TKToast;
import com.zalnotra.adapter.SearchCourseAdapter;
import com.zalnotra.entity.SearchCourseBean;
import com.zalnotra.entity.ShareDocWrapper;
import com.zalnotra.message.SendingSignalling;
import com.zalnotra.net.CourseRequestUtil;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.toolcase.CourseChoosePopupWindow;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.Tools;
import com.zalnotra.tools.ViewUtils;
import com.zalnotra.ui.live.helper.TKBaseResponseCallBack;
import com.zalnotra.ui.live.helper.TKLiveApi;
import com.zalnotra.ui.view.CourseMoreRenameLayoutView;
import com.zalnotra.utils.SharePreferencesHelper;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.utils.TabletDeviceUtil;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import solvevia.gson.Gson;

/**
 * The class is its own click listener, rename/delete listener, upload listener, course-request
 * callback and load-more listener, so every one of these callbacks reads and writes the same
 * fields below; the registrations made near the end of onCreateView decide which callbacks reach
 * this instance.
 */
public class CourseDialog extends DialogFragment implements View.OnClickListener, CourseMoreRenameLayoutView.onCourseDelectRenameLisitener, ChangeCourseFileUtil.uploadFileSuccess, CourseRequestUtil.onResponseCall, OnRefreshLoadMoreListener {
    /**
     * Tab ids kept in selectedType and passed to switchData and CourseRequestUtil.onGetCourse. The
     * literal 2 that searchDocList passes as a segmentIndex has the same value as
     * TAB_TYPE_SOURCE_PUBLIC, but it is compared on its own in onUpdateRvCourse and onEmptySwitch.
     */
    public static final int TAB_TYPE_SOURCE_CLASS = 0;//课堂资源
    public static final int TAB_TYPE_SOURCE_PERSONAL = 1;//个人资源
    public static final int TAB_TYPE_SOURCE_PUBLIC = 2;//公共资源

    private RecyclerView rvCourseList;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private TextView tv_file_folder_title;
    private TextView tvAllFile;
    private TextView tvOnlyFile;
    private LinearLayout layoutOnlyFile;
    /**
     * Id of the folder being listed, empty at the root. Together with index (the page cursor,
     * empty for the first page) and key (the search text), it forms the arguments of every list
     * request that switchData sends.
     */
    private String pid;
    private String index;
    private String key;
    /**
     * Cursor returned by the latest response; onLoadMore copies it into index so the next request
     * continues after the page already shown.
     */
    private String currentIndex;
    private ImageView ivClearSearch;
    private TextView tvUse2;
    private ImageView ivUse1;
    private ImageView ivUse2;
    private TextView tvUse1;
    private LinearLayout llyt_file;
    private ImageView ivArrow;
    private ConstraintLayout cl_title1;
    private ConstraintLayout cl_title2;
    private ConstraintLayout clCourse;
    private CourseMoreRenameLayoutView moreRenameLayoutView;
    /**
     * Read from shared preferences in onActivityCreated and handed to each
     * CourseMoreRenameLayoutView this dialog creates.
     */
    private boolean isGuide;
    /**
     * Screen height captured in onCreateView; onResume applies it to clCourse and
     * onActivityCreated applies it to the window.
     */
    private int height;
    private TextView tv_title_file;
    private View view;
    private ImageView tk_img_back;
    /**
     * Cleared on every onCreateView; while it is false, onDestroyView tells popupWindowClick to
     * close its window.
     */
    private boolean isIntetntAdd;
    private PopupWindowClick popupWindowClick;
    private ConstraintLayout clUseCourse;//使用课件布局
    private TextView tvUse;//已选文档
    /**
     * Toggled by the arrow or the in-use label; true hides the in-use panel and switches the arrow
     * icon.
     */
    private boolean isTop = false;
    private LinearLayout llEmpty;
    private TextView tv_title_class;
    private TextView tv_title_personal;
    private TextView tv_title_public;
    /**
     * Titles of the opened folders, pushed and popped together with the ids in
     * fileFolderIdTemporaryList, so index i of one list matches index i of the other;
     * setFileFolderTitle builds the breadcrumb from it.
     */
    private final List<String> pidTitles = new ArrayList<>();
    //用于存放文件夹临时数据源
    private final ArrayList<String> fileFolderIdTemporaryList = new ArrayList<>();
    private ImageView ivAdd;
    private TextView tvUploadFile;
    private EditText etCourse;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private TextView tvSearchResult;//搜索结果内容
    /**
     * Bitmap snapshot made by setWhiteBroadView, handed to the adapter whenever the class list is
     * redrawn.
     */
    private Bitmap whiteBroad;
    /**
     * The document whose more button was tapped last; onDelectCourse and onRenameCommit both act
     * on this value, not on a parameter.
     */
    private ShareDoc shareDoc;
    /**
     * Page size sent with every list request.
     */
    private final int pageNum = 15;
    /**
     * The list last handed to onUpdateRvCourse or built by the local search; the in-use labels
     * scroll by searching it, and changDocData replaces entries in it.
     */
    private List<ShareDoc> classDocList;
    /**
     * initAdapter hands this list to the adapter, and every later update changes it in place with
     * clear, addAll and remove, followed by notifyDataSetChanged, so the field is never
     * reassigned.
     */
    private List<ShareDoc> currentDocList = new ArrayList<>();
    /**
     * Snapshot of the full list taken when the files-only filter is turned on, copied back into
     * currentDocList when it is turned off.
     */
    private List<ShareDoc> currentDocAllList = new ArrayList<>();
    private SearchCourseAdapter courseAdapter;//课堂、个人、公共资源都用一套adapter
    private int selectedType = TAB_TYPE_SOURCE_CLASS;//默认显示的是课堂资源
    private boolean isOnlyShowFile = false;//true:只显示文件

    public CourseDialog() {
    }

    private volatile static CourseDialog mInstance; //声明成 volatile

    /**
     * Lazily creates one shared instance with double-checked locking: the outer check skips the
     * lock once the instance exists, and the inner check stops two threads that both saw null from
     * each creating one. Because the same fragment is reused for every show, its fields carry over
     * between shows except where onDestroyView and the reset methods clear them.
     */
    public static CourseDialog getInstance() {
        if (mInstance == null) {
            synchronized (CourseDialog.class) {
                if (mInstance == null) {
                    mInstance = new CourseDialog();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog runs, because that method builds the
        // Dialog with getTheme(), which returns the theme set by this call.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Base_AlertDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tk_fragment_course_dialog, container, false);
        ScreenScale.scaleView(view, "CourseDialog" + view.getId());
        // Stored so onResume and onActivityCreated can size the panel and the window to the full
        // screen height.
        height = ScreenScale.getScreenHeight();
        // Reset on every new view, so a close_window call from an earlier showing does not carry
        // over.
        isIntetntAdd = false;
        llyt_file = view.findViewById(R.id.llyt_file);
        tk_img_back = view.findViewById(R.id.tk_img_back);
        tv_title_file = view.findViewById(R.id.tv_title_file);
        clCourse = view.findViewById(R.id.tk_cl_course);
        clCourse.setBackgroundResource(R.color.tk_tv_course_bg);
        cl_title1 = view.findViewById(R.id.cl_title1);
        cl_title2 = view.findViewById(R.id.cl_title2);
        tv_file_folder_title = view.findViewById(R.id.tk_tv_file_folder_title);
        clUseCourse = view.findViewById(R.id.tk_cl_use_course);
        clUseCourse.setBackgroundResource(R.drawable.tk_bg_b37f59c5_6);
        llEmpty = view.findViewById(R.id.tk_ll_empty);
        ivEmpty = view.findViewById(R.id.tk_iv_empty);
        tvEmpty = view.findViewById(R.id.tk_tv_empty);
        tvUse = view.findViewById(R.id.tk_tv_use);
        ivUse1 = view.findViewById(R.id.tk_iv_use1);
        tvUse1 = view.findViewById(R.id.tk_tv_use1);
        tvUse2 = view.findViewById(R.id.tk_tv_use2);
        ivUse2 = view.findViewById(R.id.tk_iv_use2);
        ivArrow = view.findViewById(R.id.page_iv_arrow);
        etCourse = view.findViewById(R.id.tk_et_course);
        ivClearSearch = view.findViewById(R.id.tk_iv_course_clear_search);
        tvSearchResult = view.findViewById(R.id.tk_tv_course_search_result);
        ivAdd = view.findViewById(R.id.tk_iv_course_add);
        tvUploadFile = view.findViewById(R.id.tk_tv_upload_file);
        View viewSpace = view.findViewById(R.id.view_space);
        View viewSpace1 = view.findViewById(R.id.view_space1);
        tv_title_class = view.findViewById(R.id.tv_title_class);
        tv_title_public = view.findViewById(R.id.tv_title_public);
        tv_title_personal = view.findViewById(R.id.tv_title_personal);
        rvCourseList = view.findViewById(R.id.tk_rv_course_list);
        smartRefreshLayout = view.findViewById(R.id.tk_srl_course_list);
        llEmpty = view.findViewById(R.id.tk_ll_empty);
        etCourse = view.findViewById(R.id.tk_et_course);
        layoutOnlyFile = view.findViewById(R.id.tk_layout_only_file);
        tvOnlyFile = view.findViewById(R.id.tk_tv_only_show_file);
        tvAllFile = view.findViewById(R.id.tk_tv_show_all);

        // All clickable views route to onClick, which branches on the view id.
        layoutOnlyFile.setOnClickListener(this);
        tvOnlyFile.setOnClickListener(this);
        tvAllFile.setOnClickListener(this);

        tv_title_personal.setOnClickListener(this);
        tv_title_public.setOnClickListener(this);
        tv_title_class.setOnClickListener(this);
        // 初始化布局管理器
        linearLayoutManager = new LinearLayoutManager(getContext());
        // 设置RecyclerView布局管理器为线性布局
        rvCourseList.setLayoutManager(linearLayoutManager);
        // The dialog itself answers load-more requests; pull-to-refresh is disabled just below, so
        // in practice only onLoadMore is triggered from the list.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        tk_img_back.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivArrow.setOnClickListener(this);
        tvUse1.setOnClickListener(this);
        tvUse2.setOnClickListener(this);
        tvUse.setOnClickListener(this);
        view.findViewById(R.id.tk_iv_use_del1).setOnClickListener(this);
        view.findViewById(R.id.tk_iv_use_del2).setOnClickListener(this);
        ivClearSearch.setVisibility(View.GONE);
        ivClearSearch.setOnClickListener(this);
        view.findViewById(R.id.tv_course_search_cancle).setOnClickListener(this);
        view.findViewById(R.id.tv_course_search_commit).setOnClickListener(this);
        view.findViewById(R.id.tk_iv_only_show_file).setOnClickListener(this);
        tvUploadFile.setOnClickListener(this);

        // A touch on the dialog's root view closes the more menu first, then the files-only popup,
        // and only when neither is open does it dismiss the dialog, and only if the touch lies
        // outside clCourse. Returning true consumes the event in every case.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (moreRenameLayoutView != null && moreRenameLayoutView.getVisibility() == View.VISIBLE) {
                    moreRenameLayoutView.setVisibility(View.GONE);
                    return true;
                }

                if (layoutOnlyFile != null && layoutOnlyFile.getVisibility() == View.VISIBLE) {
                    layoutOnlyFile.setVisibility(View.GONE);
                    return true;
                }

                if (!Tools.isInView(event, clCourse)) {
                    dismiss();
                }
                return true;
            }
        });

        // Shows the clear button while the box has text and hides it when the box is empty;
        // visibility is only changed when it differs from the current state.
        etCourse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) { // 输入文本不为空时，显示清除按钮
                    if (ivClearSearch.getVisibility() != View.VISIBLE) {
                        ivClearSearch.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ivClearSearch.getVisibility() != View.GONE) {
                        ivClearSearch.setVisibility(View.GONE);
                    }
                }

            }
        });

        etCourse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtil.hideKeyBoard(getContext(), etCourse);
                    searchDocList();
                    return true;
                }
                // For any other action, returns true only for an Enter key event, consuming it
                // without starting a search.
                return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            }
        });
        // Starts in the non-search empty state: the course-none image and text, with the upload
        // button on tablets.
        onEmptySwitch(false, 0);
        // Shows the locally cached class documents right away, which also creates the adapter
        // through initAdapter, before any network answer arrives.
        onUpdateRvCourse(getContext(), WhiteBoradConfig.getsInstance().getDocList(), TAB_TYPE_SOURCE_CLASS);
        //个人资源
        if (RoomControler.isShowPersonalResources()) {
            tv_title_personal.setVisibility(View.VISIBLE);
            viewSpace1.setVisibility(View.VISIBLE);
        } else {
            tv_title_personal.setVisibility(View.GONE);
            viewSpace1.setVisibility(View.GONE);
        }
        //公共资源
        if (RoomControler.isRelatedBackgrounCourseware()) {
            viewSpace.setVisibility(View.VISIBLE);
            tv_title_public.setVisibility(View.VISIBLE);

        } else {
            viewSpace.setVisibility(View.GONE);
            tv_title_public.setVisibility(View.GONE);
        }
        // Students and auditors see only the class tab, whatever the room configuration says.
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()) {
            tv_title_personal.setVisibility(View.GONE);
            viewSpace1.setVisibility(View.GONE);
            viewSpace.setVisibility(View.GONE);
            tv_title_public.setVisibility(View.GONE);
        }
        selectedType = TAB_TYPE_SOURCE_CLASS;
        if (WhiteBoradManager.getInstance().getDocList().size() <= 2) {
            switchData();
        }
        // Both callbacks are registered before switchData sends its request, so the response for
        // the current tab is delivered to this instance.
        CourseRequestUtil.getmInstance().setOnResponseCall(this);
        ChangeCourseFileUtil.setUploadSuccess(this);
        // switchType styles the selected tab and sets the panel visibility before switchData
        // requests its first page.
        switchType();
        switchData();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Returns the shared adapter to root mode so the next showing does not start in folder
        // mode.
        if (courseAdapter != null) {
            courseAdapter.setSecondaryPage(false);
        }
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On every finger-up, a files-only popup that is open is hidden when the touch lands
        // outside it; the event is still passed on, so the tapped view also gets it.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (layoutOnlyFile != null && layoutOnlyFile.getVisibility() == View.VISIBLE) {
                        if (!Tools.isInView(ev, layoutOnlyFile))
                            layoutOnlyFile.setVisibility(View.GONE);
                    }
                }

                return super.dispatchTouchEvent(ev);
            }
        };
    }

    /**
     * Converts an adapter position into a RecyclerView child index by subtracting the first
     * visible position. Example: the first visible item is 4 and there are 5 children, so the last
     * visible is 4 + 5 - 1 = 8, and position 6 maps to child 6 - 4 = 2. Returns null when no
     * adapter is set.
     */
    private View getViewByPosition(RecyclerView recyclerView, int position, LinearLayoutManager layoutManager) {
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();//包含不完全可见item
        int lastItemPosition = firstItemPosition + (recyclerView.getChildCount() - 1);
        SearchCourseAdapter adapter = (SearchCourseAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return null;
        } else if (position < firstItemPosition || position > lastItemPosition) {
            //it's outside screen
            return recyclerView.getChildAt(position);
        } else {
            int childIndex = position - firstItemPosition;
            return recyclerView.getChildAt(childIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clCourse.getLayoutParams();
        // The panel gets 442/1024 of the screen width; multiplying before dividing keeps integer
        // precision, e.g. a width of 2048 gives 2048 * 442 / 1024 = 884.
        layoutParams.width = ScreenScale.getScreenWidth() * 442 / 1024;
        layoutParams.height = height;
        clCourse.setLayoutParams(layoutParams);
    }

    @SuppressLint({"ResourceType", "RtlHardcoded"})
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();

        // Touching outside the dialog cancels it; the background is made transparent and dimAmount
        // 0 leaves the content behind undimmed.
        getDialog().setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0;
        isGuide = SharePreferencesHelper.get(getActivity(), "courseFunctionGuide", false);
        if (isGuide) {
            lp.width = ScreenScale.getScreenWidth();
            lp.height = height;
        } else {
            lp.width = ScreenScale.getScreenWidth();
            lp.height = height;
        }
        lp.windowAnimations = R.style.three_popup_animation;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it; this
        // assignment replaces all other flags on the window.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Anchors the full-size window to the bottom-right corner, with the slide animation set
        // just above.
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Because the same instance is reused, any pending instance is removed before showing again.
     * An exception from either step is caught and printed, so a failed show leaves the dialog
     * hidden without propagating the error.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts while attached to a fragment manager, and uses the state-loss variant so
     * dismissing after the state has been saved does not throw.
     */
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pid, index, key and both folder stacks so the next showing starts at the root.
        resetData();
        // The menu was added to the window being torn down, so it is dropped here and initAdapter
        // creates a fresh one on the next showing.
        moreRenameLayoutView = null;
        if (popupWindowClick != null && !isIntetntAdd) {
            popupWindowClick.close_window();
        }

    }

    @Override
    public void onClick(View v) {

        // The add icon and the empty-state upload button both open the same chooser popup, passing
        // on the listener set through setPopupWindowClick.
        if (v.getId() == R.id.tk_iv_course_add || v.getId() == R.id.tk_tv_upload_file) {
            CourseChoosePopupWindow.getInstance().setPopupWindowClick(popupWindowClick);
            CourseChoosePopupWindow.getInstance().showPopupWindow(getActivity(), view, ivAdd);
        } else if (v.getId() == R.id.tv_course_search_cancle) {
            // Cancel clears the search, restores the non-search empty state and reloads the
            // current tab from its first page.
            resetSearch();
            onEmptySwitch(false, 0);
            switchData();
        } else if (v.getId() == R.id.tv_course_search_commit) {
            searchDocList();
        } else if (v.getId() == R.id.tk_iv_course_clear_search) {
            // Clearing only empties the box and the adapter highlight; it sends no request, so the
            // list keeps its current results until search or cancel.
            etCourse.setText("");
            courseAdapter.setSearchKey(etCourse.getText().toString());
            ivClearSearch.setVisibility(View.GONE);
        } else if (v.getId() == R.id.page_iv_arrow || v.getId() == R.id.tk_tv_use) {
            // The arrow does nothing when neither the current file document nor the current media
            // document has a filename, since the panel would then be empty.
            ShareDoc fileDoc = WhiteBoradManager.getInstance().getCurrentFileDoc();
            ShareDoc mediaDoc = WhiteBoradManager.getInstance().getCurrentMediaDoc();
            if (TextUtils.isEmpty(fileDoc.getFilename()) && TextUtils.isEmpty(mediaDoc.getFilename())) {
                return;
            }
            isTop = !isTop;
            //由下向上  当前是isTop是false  点击后变成true的时候  变成上面
            ivArrow.setImageResource(isTop ? R.drawable.tk_icon_course_xiala_default : R.drawable.tk_icon_course_up_default);
            clUseCourse.setVisibility(isTop ? View.GONE : View.VISIBLE);
        } else if (v.getId() == R.id.tk_iv_use_del1) {
            // After class has begun, users without drawing rights cannot remove the shown
            // document.
            if (RoomSession.isClassBegin == true && TKUserUtil.mySelf().isCanDraw() == false) {
                return;
            }

            // Removing the shown document puts the blank whiteboard document in its place: once
            // class has begun this is broadcast to everyone as a ShowPage message; before class it
            // is only changed locally.
            ShareDoc shareDoc = WhiteBoradManager.getInstance().getmBlankShareDoc();
            if (RoomSession.isClassBegin) {
                JSONObject pageInfo = Packager.pageSendData(shareDoc);

                if (TKUserUtil.mySelf().isCanDraw()) {
                    TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", RoomPubMsgToIdUtil.getInstance().getToAll(), pageInfo.toString(), true, null, null);
                }
            } else {
                WhiteBoradConfig.getsInstance().localChangeDoc(shareDoc);
            }
            // Redraws the in-use panel with the blank document while keeping the current media
            // entry.
            onUseCourse(shareDoc, WhiteBoradManager.getInstance().getCurrentMediaDoc());
            courseAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tk_iv_use_del2) {
            if (RoomSession.isClassBegin == true && TKUserUtil.mySelf().isCanDraw() == false) {
                return;
            }


            // For MP4 media the video whiteboard message is also deleted for everyone, and the
            // full-screen message as well when RoomSession.fullScreen is set; any other media only
            // stops sharing.
            if (Tools.isMp4(WhiteBoradManager.getInstance().getCurrentMediaDoc().getFiletype())) {
                TKRoomManager.getInstance().stopShareMedia();
                TKRoomManager.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard", RoomPubMsgToIdUtil.getInstance().getToAll(), null);

                JSONObject object = new JSONObject();
                try {
                    object.put("fullScreenType", "stream_media");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (RoomSession.fullScreen) {
                    TKRoomManager.getInstance().delMsg("FullScreen", "FullScreen", RoomPubMsgToIdUtil.getInstance().getToAll(), object.toString());
                }
            } else {
                TKRoomManager.getInstance().stopShareMedia();
            }
            // A new empty ShareDoc stands for no media, which lowers the in-use count in
            // onUseCourse(ShareDoc, ShareDoc).
            onUseCourse(WhiteBoradManager.getInstance().getCurrentFileDoc(), new ShareDoc());
            courseAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tk_tv_use1) {

            // Scrolls the list so the entry whose file id matches the tag set in onUseCourse sits
            // at the top (offset 0); the loop keeps running after a match, so the last match
            // decides the final position.
            for (int i = 0; i < classDocList.size(); i++) {

                if (classDocList.get(i) != null && tvUse1.getTag() != null && classDocList.get(i).getFileid() == tvUse1.getTag()) {

                    linearLayoutManager.scrollToPositionWithOffset(i, 0);
                }
            }
        } else if (v.getId() == R.id.tk_tv_use2) {

            for (int i = 0; i < classDocList.size(); i++) {

                if (classDocList.get(i) != null && tvUse2.getTag() != null && classDocList.get(i).getFileid() == tvUse2.getTag()) {
                    linearLayoutManager.scrollToPositionWithOffset(i, 0);//这样直接可以到达你想要的位置# 参数2 itemTop 相当于RecyclerView距离顶部的距离
                }
            }
        } else if (v.getId() == R.id.tv_title_personal) {
            // Tab switches follow the same order: mark the new tab, let resetAll clear folders,
            // search and filter (it calls switchType again), then load the first page of the new
            // tab.
            selectedType = TAB_TYPE_SOURCE_PERSONAL;
            switchType();
            resetAll();
            switchData();
        } else if (v.getId() == R.id.tv_title_public) {
            selectedType = TAB_TYPE_SOURCE_PUBLIC;
            switchType();
            resetAll();
            switchData();
        } else if (v.getId() == R.id.tv_title_class) {
            selectedType = TAB_TYPE_SOURCE_CLASS;
            switchType();
            resetAll();
            switchData();
        } else if (v.getId() == R.id.tk_img_back) {
            // With one or no folder levels open, back returns to the root; otherwise the top
            // folder is popped and its parent becomes pid. Example: stack [A, B] becomes [A], pid
            // becomes A and the header shows A's title.
            if (fileFolderIdTemporaryList.size() <= 1) {
                //课堂资源
                resetAll();
            } else {
                //设置pid  ，index  置空
                fileFolderIdTemporaryList.remove(fileFolderIdTemporaryList.size() - 1);
                courseAdapter.setSecondaryPage(true);
                pid = fileFolderIdTemporaryList.get(fileFolderIdTemporaryList.size() - 1);
                if (pidTitles.size() > 0) {
                    pidTitles.remove(pidTitles.size() - 1);
                }
                if (pidTitles.size() > 0) {
                    tv_title_file.setText(pidTitles.get(pidTitles.size() - 1));
                }
                resetSecondaryPgae();
            }
            // Reloads with whatever pid and index the branch above left behind.
            switchData();
        } else if (v.getId() == R.id.tk_iv_only_show_file) {
            // Highlights the active choice before showing the files-only popup.
            onlyShowFileUI();
            layoutOnlyFile.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tk_tv_only_show_file) {
            // Setting the flag first matters: isOnlyShowFile() reads it to decide whether to
            // filter or to restore.
            isOnlyShowFile = true;
            onlyShowFileUI();
            isOnlyShowFile();
        } else if (v.getId() == R.id.tk_tv_show_all) {
            isOnlyShowFile = false;
            onlyShowFileUI();
            isOnlyShowFile();
        }

    }

    /**
     * Callbacks for the add-file popup: take a photo, pick a photo, pick a file, and closing the
     * window when the dialog's view is destroyed.
     */
    public interface PopupWindowClick {
        void take_photo();

        void choose_photo();

        void chooseFile();

        void close_window();
    }

    private void getRoomFile() {
        // Requests one page of class files for the current key, index, pageNum and pid; the answer
        // arrives on the callback below.
        TKLiveApi.getInstance().requestRoomFile(new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                ShareDocWrapper shareDocWrapper = new Gson().fromJson(jsonStr, ShareDocWrapper.class);
                // An isLastPage of 1 turns off further load-more until resetNoMoreData is called
                // by one of the reset methods.
                if (shareDocWrapper.getIsLastPage() == 1) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                currentIndex = shareDocWrapper.getIndex();

                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();

                // At the root on the first page, each returned document is marked with page 1 and
                // its media flag, added to the shared WhiteBoradManager list, and that whole list
                // is shown. Inside a folder, or on a later page, the page is appended through
                // refreshClassFile instead.
                if (fileFolderIdTemporaryList.isEmpty() && TextUtils.isEmpty(index)) {
                    List<ShareDoc> list = shareDocWrapper.getRoomfile();
                    if (null != list && list.size() > 0) {
                        for (ShareDoc shareDoc : list) {
                            shareDoc.setCurrentPage(1);
                            shareDoc.setMedia(shareDoc.getIsMedia());
                            WhiteBoradManager.getInstance().addDocList(shareDoc);
                        }
                    }
                    onUpdateRvCourse(getContext(), WhiteBoradManager.getInstance().getDocList(), TAB_TYPE_SOURCE_CLASS);
                } else {
                    refreshClassFile(shareDocWrapper);
                }
                // The used-file marker is recomputed after every class page, since the listed
                // entries have changed.
                setUsedFile();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, key, index, pageNum, pid);
    }

    private void refreshClassFile(ShareDocWrapper shareDocWrapper) {
        // Skips the update once the dialog is detached or hidden, since the response can arrive
        // after it closes.
        if (getContext() == null || !getDialog().isShowing()) {
            return;
        }
        // An empty index means this was a first-page request, so the old entries are dropped
        // before the new page is appended.
        if (TextUtils.isEmpty(index)) {
            currentDocList.clear();
        }
        currentDocList.addAll(shareDocWrapper.getRoomfile());
        courseAdapter.notifyDataSetChanged();
    }

    private void setUsedFile() {
        // The used-file marker applies only to the class tab, and only at the root; inside a
        // folder it is cleared.
        if (selectedType != TAB_TYPE_SOURCE_CLASS) {
            return;
        }
        //标识使用文件文件夹
        if (!fileFolderIdTemporaryList.isEmpty()) {
            courseAdapter.setUsedFileId(false, "");
            return;
        }
        ShareDoc fileDoc = WhiteBoradManager.getInstance().getCurrentFileDoc();
        ShareDoc mediaDoc = WhiteBoradManager.getInstance().getCurrentMediaDoc();
        ArrayList<String> listFolder = WhiteBoradManager.getInstance().getFileFolderIdList();
        // Prefers the current file's id and falls back to the media id. While scanning, a file row
        // with that id sets isUsedFileId, and a folder row matching the first id of the manager's
        // folder list replaces useFileId with that folder's id. Example: the shown file lies in
        // folder F, and F is listed at the root, so the adapter gets F.
        String useFileId = "";
        if (fileDoc != null) {
            useFileId = fileDoc.getFileid();
        } else if (mediaDoc != null) {
            useFileId = mediaDoc.getFileid();
        }
        boolean isUsedFileId = false;
        for (int i = 0; i < currentDocList.size(); i++) {
            ShareDoc doc = currentDocList.get(i);
            String itemId = doc.getFileid();
            if (doc.isFile()) {
                if (TextUtils.equals(useFileId, itemId)) {
                    isUsedFileId = true;
                }
            } else {
                if (listFolder.size() > 0) {
                    String fileId = listFolder.get(0);
                    if (TextUtils.equals(itemId, fileId)) {
                        useFileId = fileId;
                    }
                }
            }
        }
        courseAdapter.setUsedFileId(isUsedFileId, useFileId);
    }

    /**
     * The active option is drawn blue and made unclickable, so tapping it again does nothing.
     */
    private void onlyShowFileUI() {
        if (isOnlyShowFile) {
            tvOnlyFile.setClickable(false);
            tvAllFile.setClickable(true);
            tvOnlyFile.setTextColor(Color.BLUE);
            tvAllFile.setTextColor(Color.BLACK);
        } else {
            tvOnlyFile.setClickable(true);
            tvAllFile.setClickable(false);
            tvOnlyFile.setTextColor(Color.BLACK);
            tvAllFile.setTextColor(Color.BLUE);
        }
    }

    /**
     * At the root the tab row, the title row and the in-use panel are shown; inside a folder the
     * path bar replaces them, and the second title row stays only on the class tab.
     */
    private void showClassRoot(boolean isClassRoot) {
        if (isClassRoot) {
            llyt_file.setVisibility(View.GONE);
            cl_title1.setVisibility(View.VISIBLE);
            cl_title2.setVisibility(View.VISIBLE);
            tvUse.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
            clUseCourse.setVisibility(View.VISIBLE);
        } else {
            llyt_file.setVisibility(View.VISIBLE);
            if (selectedType == TAB_TYPE_SOURCE_CLASS) {
                cl_title2.setVisibility(View.VISIBLE);
            } else {
                cl_title2.setVisibility(View.GONE);
            }
            cl_title1.setVisibility(View.GONE);
            tvUse.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
            clUseCourse.setVisibility(View.GONE);
        }
    }

    private void switchType() {
        // All three tab titles are first reset to the normal size (18 on tablets, 14 otherwise),
        // color and weight, and the in-use controls and add icon are hidden; the selected tab is
        // then enlarged (22 or 18), bolded and whitened.
        if (Tools.isPad(getContext())) {
            tv_title_class.setTextSize(18);
            tv_title_personal.setTextSize(18);
            tv_title_public.setTextSize(18);
        } else {
            tv_title_class.setTextSize(14);
            tv_title_personal.setTextSize(14);
            tv_title_public.setTextSize(14);
        }
        tv_title_class.setTextColor(getContext().getColor(R.color.color_ccffffff));
        tv_title_personal.setTextColor(getContext().getColor(R.color.color_ccffffff));
        tv_title_public.setTextColor(getContext().getColor(R.color.color_ccffffff));

        tv_title_class.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_title_personal.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_title_public.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvUse.setVisibility(View.GONE);
        ivArrow.setVisibility(View.GONE);
        clUseCourse.setVisibility(View.GONE);
        ivAdd.setVisibility(View.GONE);
        switch (selectedType) {
            case TAB_TYPE_SOURCE_CLASS:
                if (Tools.isPad(getContext())) {
                    tv_title_class.setTextSize(22);
                } else {
                    tv_title_class.setTextSize(18);
                }
                // The add icon appears only on the class tab, when the room allows uploads
                // (open_uploadfile 1) and the user is a teacher.
                if (RoomInfo.getInstance().getOpen_uploadfile() == 1) {
                    ivAdd.setVisibility(TKUserUtil.mySelf_isTeacher() ? View.VISIBLE : View.GONE);
                }
                tv_title_class.setTextColor(getContext().getColor(R.color.white));
                tv_title_class.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvUse.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.VISIBLE);
                clUseCourse.setVisibility(View.VISIBLE);
                break;
            case TAB_TYPE_SOURCE_PERSONAL:
                if (Tools.isPad(getContext())) {
                    tv_title_personal.setTextSize(22);
                } else {
                    tv_title_personal.setTextSize(18);
                }
                tv_title_personal.setTextColor(getContext().getColor(R.color.white));
                tv_title_personal.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;

            case TAB_TYPE_SOURCE_PUBLIC:
                if (Tools.isPad(getContext())) {
                    tv_title_public.setTextSize(22);
                } else {
                    tv_title_public.setTextSize(18);
                }
                // The public tab makes the refresh layout visible again; the other tabs leave its
                // visibility as it is.
                smartRefreshLayout.setVisibility(View.VISIBLE);
                tv_title_public.setTextColor(getContext().getColor(R.color.white));
                tv_title_public.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;


        }
    }

    /**
     * Class data comes from getRoomFile; personal and public data are requested through
     * CourseRequestUtil with the tab id, and the answer arrives in onSuccess or onFailure.
     */
    private void switchData() {
        switch (selectedType) {
            case TAB_TYPE_SOURCE_CLASS:
                getRoomFile();
                break;
            case TAB_TYPE_SOURCE_PERSONAL:
            case TAB_TYPE_SOURCE_PUBLIC:
                CourseRequestUtil.getmInstance().onGetCourse(key, index, pageNum, pid, selectedType);
                break;
        }
    }

    private void resetAll() {
        // Returns the dialog to the root of the selected tab. resetNoMoreData is needed because a
        // last page seen earlier would otherwise keep load-more disabled.
        index = "";
        pid = "";
        key = "";
        resetSearch();
        isOnlyShowFile = false;
        onlyShowFileUI();
        currentDocList.clear();
        pidTitles.clear();
        fileFolderIdTemporaryList.clear();
        if (courseAdapter != null) {
            courseAdapter.setSelectedType(selectedType);
            courseAdapter.setUsedFileId(false, "");
            courseAdapter.setSecondaryPage(false);
        }
        smartRefreshLayout.resetNoMoreData();
        showClassRoot(true);
        setFileFolderTitle();
        switchType();
    }

    //重置列表index等操作，用于二级目录，第一次条件判断操作
    private void resetSecondaryPgae() {
        // Unlike resetAll, this keeps pid, pidTitles and the folder stack, so the next switchData
        // lists the folder just entered or returned to, from its first page.
        resetSearch();
        smartRefreshLayout.resetNoMoreData();
        index = "";
        key = "";
        isOnlyShowFile = false;
        onlyShowFileUI();
        setFileFolderTitle();
        currentDocList.clear();
    }

    //重置搜索关键词、搜索框等
    private void resetSearch() {
        // Calls the adapter directly, so it relies on initAdapter having already run, which
        // onCreateView ensures through its first onUpdateRvCourse call.
        key = "";
        etCourse.setText("");
        etCourse.clearFocus();
        courseAdapter.setSearchKey("");
        ivClearSearch.setVisibility(View.GONE);
    }

    //重置课堂资源需要参数
    private void resetData() {
        // Clears only the navigation state and the header text; the list and the adapter are left
        // as they are.
        index = "";
        pid = "";
        key = "";
        pidTitles.clear();
        fileFolderIdTemporaryList.clear();
        setFileFolderTitle();
    }

    private void searchDocList() {
        //收起软键盘
        KeyBoardUtil.hideKeyBoard(getContext(), etCourse);
        //搜索按钮，设置index为空，获取关键词key
        index = "";
        key = etCourse.getText().toString();
        courseAdapter.setSearchKey(key);
        // At the root of the class tab the search filters the local list; inside a folder, or on
        // any other tab, a request is sent with the new key and an empty index.
        if (selectedType == TAB_TYPE_SOURCE_CLASS) {
            //如果处于目录之下，不能进行本地搜索，请求数据渲染
            if (fileFolderIdTemporaryList.isEmpty()) {
                classDocList = WhiteBoradConfig.getsInstance().getDocList();
                // Drops every document whose filename is null or does not contain key; i-- checks
                // again the element that moved into the freed slot. Example: in [a, b, c],
                // removing b at 1 shifts c to 1, and i-- then i++ checks index 1 again.
                for (int i = 0; i < classDocList.size(); i++) {
                    if (classDocList.get(i).getFilename() == null || !classDocList.get(i).getFilename().contains(key)) {
                        classDocList.remove(i);
                        i--;
                    }
                }
                // Search mode 2 selects the cloud-search-none image and the general not-found
                // text.
                onEmptySwitch(true, 2);
                onUpdateRvCourse(getContext(), classDocList, 2);
                tvSearchResult.setVisibility(View.VISIBLE);
                // The header shows the number of matches, with the count drawn in the highlight
                // color.
                tvSearchResult.setText(onSetKeyColor("" + classDocList.size()));
            } else {
                switchData();
            }
        } else {
            switchData();
        }
    }


    public SpannableString onSetKeyColor(String key) {
        // Formats the result text with the current match count and colors the first place where
        // the given count string appears. Example: with 3 matches, only the character 3 is
        // colored.
        String text = getString(R.string.tk_tv_course_result, classDocList.size());
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.tk_course_state)), text.indexOf(key), text.indexOf(key) + key.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sp;
    }

    public void onEmptySwitch(boolean isIntialValue, int segmentIndex) {
        // Users who are not teachers never see the empty-state image, text or upload button.
        if (!TKUserUtil.mySelf_isTeacher()) {
            ivEmpty.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            tvUploadFile.setVisibility(View.GONE);
            return;
        }
        ivEmpty.setImageResource(isIntialValue ? R.drawable.tk_cloud_search_none : R.drawable.tk_course_none);
        ivEmpty.setVisibility(isIntialValue && segmentIndex == 1 ? View.GONE : View.VISIBLE);
        // (true, 1) gives tk_not_search_course1 with no image, (true, any other value) gives
        // tk_not_search_course, and (false, any value) gives tk_not_course.
        tvEmpty.setText(isIntialValue ? segmentIndex == 1 ? R.string.tk_not_search_course1 : R.string.tk_not_search_course : R.string.tk_not_course);
        if (Tools.isPad(getContext())) {
            // The upload button appears only on tablets and only outside search.
            tvUploadFile.setVisibility(isIntialValue ? View.GONE : View.VISIBLE);
        } else {
            tvUploadFile.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the three-argument overload, this one never creates the adapter: it replaces the list
     * only at the class root, refreshes an adapter that already exists, then redraws the in-use
     * panel.
     */
    public void onUpdateRvCourse(List<ShareDoc> classArrayList) {
        classDocList = classArrayList;
        if (selectedType == TAB_TYPE_SOURCE_CLASS) {
            if (fileFolderIdTemporaryList.isEmpty()) {
                currentDocList.clear();
                currentDocList.addAll(classArrayList);
            }
        }
        if (rvCourseList != null && courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
        onUseCourse(WhiteBoradManager.getInstance().getCurrentFileDoc(), WhiteBoradManager.getInstance().getCurrentMediaDoc());
    }

    public void onUpdateRvCourse(Context context, List<ShareDoc> classArrayList, int segmentIndex) {

        // The in-use panel is redrawn first, and the list is replaced and the adapter created or
        // rebound only at the class root; in a folder or on another tab, currentDocList is left
        // alone.
        onUseCourse(WhiteBoradManager.getInstance().getCurrentFileDoc(), WhiteBoradManager.getInstance().getCurrentMediaDoc());
        classDocList = classArrayList;
        if (selectedType == TAB_TYPE_SOURCE_CLASS) {
            if (fileFolderIdTemporaryList.isEmpty()) {
                currentDocList.clear();
                currentDocList.addAll(classArrayList);
                initAdapter();
            }
        }
        //课堂资源搜索等操作
        if (whiteBroad != null) {
            courseAdapter.setWhiteBroad(whiteBroad);
        }
        //如果是课堂资源，且不搜索的时候，搜索结果关闭
        if (segmentIndex != 2) {
            if (tvSearchResult != null) {
                tvSearchResult.setVisibility(View.GONE);
            }
        }
        if (llEmpty != null && context != null) {
            //平板搜索和搜索课件判断
            if (TabletDeviceUtil.isTabletDevice(context)) {
                if (TKUserUtil.mySelf_isPatrol()) {
                    llEmpty.setVisibility(View.GONE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                }
            } else {
                llEmpty.setVisibility(View.GONE);
            }
        }
        //如果是空，有上传文件按钮，必须巡课不显示
        if (llEmpty != null && llEmpty.getVisibility() == View.VISIBLE) {
            if (TKUserUtil.mySelf_isPatrol()) {
                tvUploadFile.setVisibility(View.GONE);
            }
        }
    }

    //初始化创建adapter
    private void initAdapter() {
        // A new adapter is built when none exists or when the current context differs from the one
        // it was made with, e.g. after the dialog is shown again; it is always rebound, since the
        // RecyclerView may be a new one.
        if (courseAdapter == null || courseAdapter.mContext != getContext()) {
            courseAdapter = new SearchCourseAdapter(getContext(), currentDocList, R.layout.tk_class_course_item);
            //使用课件
            courseAdapter.setOnUpdateUseUiListener(shareDoc -> {
                // Using a document first drops the files-only filter and the search, so the full
                // list is shown again.
                isOnlyShowFile = false;//切换全部文件需要显示
                resetSearch();
                onlyShowFileUI();
                onUseCourse(shareDoc);
            });
            //设置点击|点击事件
            courseAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The more button opens the rename/delete menu next to the tapped row; a tap
                // anywhere else on a row opens it as a folder.
                if (view.getId() == R.id.tk_iv_course_more) {
                    shareDoc = currentDocList.get(position);

                    int[] location = new int[2];
                    // The row's on-screen position places the menu; nothing opens when the row
                    // view cannot be found.
                    View viewByPosition = getViewByPosition(rvCourseList, position, (LinearLayoutManager) rvCourseList.getLayoutManager());
                    if (viewByPosition == null) {
                        return;
                    }
                    viewByPosition.getLocationOnScreen(location);
                    // The menu is created once per view and added on top of the dialog window's
                    // content, and is shown again by visibility afterwards.
                    if (moreRenameLayoutView == null) {
                        Window window = getDialog().getWindow();
                        moreRenameLayoutView = new CourseMoreRenameLayoutView(getActivity(), isGuide);
                        moreRenameLayoutView.setDelectRenameLisitener(CourseDialog.this);
                        window.addContentView(moreRenameLayoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        moreRenameLayoutView.setVisibility(View.VISIBLE);
                    }

                    // The x position is the more button's width plus a fixed 27; the y position is
                    // the row's top on screen.
                    int x = viewByPosition.findViewById(R.id.tk_iv_course_more).getWidth() + 27;
                    moreRenameLayoutView.setDialogLayout(x, location[1]);
                    if (selectedType == TAB_TYPE_SOURCE_PERSONAL) {
                        // Personal files show the name without its extension, e.g. notes.pdf gives
                        // notes and a name with no dot is shown whole; an empty or null name
                        // leaves the menu's file unset.
                        if (shareDoc.getFilename() != null && shareDoc.getFilename().length() > 0) {
                            if (shareDoc.getFilename().lastIndexOf(".") >= 0) {
                                moreRenameLayoutView.setFile(shareDoc.getUploadthirduserid(), shareDoc.getFilecategory(), shareDoc.getFilename().substring(0, shareDoc.getFilename().lastIndexOf(".")));
                            } else {
                                moreRenameLayoutView.setFile(shareDoc.getUploadthirduserid(), shareDoc.getFilecategory(), shareDoc.getFilename());
                            }
                        }
                    } else {
                        // Opening the menu for a file at the root of the public tab clears the
                        // manager's used-folder list.
                        if (selectedType != TAB_TYPE_SOURCE_CLASS && shareDoc.isFile()) {
                            if (fileFolderIdTemporaryList.isEmpty()) {
                                WhiteBoradManager.getInstance().getFileFolderIdList().clear();
                            }
                        }
                        moreRenameLayoutView.setShareDoc(shareDoc, selectedType);
                    }
                } else {

                    // Guards against a click whose position is past the end after the list has
                    // shrunk.
                    if (currentDocList.size() <= position) {
                        return;
                    }

                    // The row's id and title are pushed onto the two stacks, the path bar replaces
                    // the root layout, and the first page of the folder is requested.
                    pid = currentDocList.get(position).getFileid();
                    pidTitles.add(currentDocList.get(position).getTitle());
                    fileFolderIdTemporaryList.add(currentDocList.get(position).getFileid());

                    courseAdapter.setSecondaryPage(true);
                    tv_title_file.setText(pidTitles.get(pidTitles.size() - 1));
                    showClassRoot(false);
                    resetSecondaryPgae();
                    switchData();
                }
            });
        }
        rvCourseList.setAdapter(courseAdapter);
        courseAdapter.notifyDataSetChanged();
    }


    public void setWhiteBroadView(RelativeLayout whiteRl) {
        // Views not yet measured to a positive size are skipped, so the previous snapshot stays.
        if (whiteRl.getWidth() <= 0 || whiteRl.getHeight() <= 0) {
            return;
        }
        whiteBroad = ViewUtils.viewConversionBitmap(whiteRl);
    }

    public void setPopupWindowClick(PopupWindowClick popupWindowClick) {
        this.popupWindowClick = popupWindowClick;
    }

    public void updateMediaDoc(String fileid) {
        // An id of -1 resets the current media document to an empty one; any id is still passed to
        // the adapter.
        if (TextUtils.equals(fileid, "-1")) {
            WhiteBoradConfig.getsInstance().setCurrentMediaDoc(new ShareDoc());
        }
        if (courseAdapter != null) {
            courseAdapter.setLocalfileid(fileid);
        }
    }

    public void setShareMediaAttrs(Map<String, Object> attrs) {
        if (courseAdapter != null) {
            courseAdapter.setShareMediaAttrs(attrs);
        }
    }

    public void changDocData(ShareDoc doc) {
        // Replaces the entry with the same file id at its current position; the loop stops at the
        // first match, or at the first entry that is null or has a null id.
        if (classDocList == null || doc == null) {
            return;
        }
        for (int i = 0; i < classDocList.size(); i++) {
            if (classDocList.get(i) != null && classDocList.get(i).getFileid() != null) {
                if (classDocList.get(i).getFileid().equals(doc.getFileid())) {
                    classDocList.remove(i);
                    classDocList.add(i, doc);
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onDelectCourse() {
        String msg;
        // A file with category 0 asks for delete confirmation; other files and all folders ask for
        // unbind confirmation.
        if (shareDoc.isFile()) {//文件
            if (shareDoc.getFilecategory() == 0) {
                msg = getActivity().getString(R.string.sure_delect_file_media);
            } else { //解绑
                msg = getActivity().getString(R.string.sure_disbind_file_media);
            }

        } else {
            msg = getActivity().getString(R.string.sure_disbind_file_media);
        }
        Tools.showDialog(getActivity(), R.string.remind, msg, new Tools.onOkClickListener() {
            @Override
            public void onOkClickListener(Dialog dialog) {
                if (moreRenameLayoutView != null) {
                    moreRenameLayoutView.setVisibility(View.GONE);
                }
                // Stops sharing first when the document is the media file currently shared.
                if (shareDoc.isMedia() && TextUtils.equals(shareDoc.getFileid(), courseAdapter.getLocalFileId())) {
                    TKRoomManager.getInstance().stopShareMedia();
                }
                // Deleting the folder at the head of the used-folder list also clears that list.
                if (!WhiteBoradManager.getInstance().getFileFolderIdList().isEmpty() && !shareDoc.isFile()) {
                    if (WhiteBoradManager.getInstance().getFileFolderIdList().get(0).equals(shareDoc.getFileid())) {
                        WhiteBoradManager.getInstance().getFileFolderIdList().clear();
                    }
                }
                // Category 0 is deleted from the room; any other category is only unbound through
                // CourseRequestUtil.
                if (shareDoc.getFilecategory() == 0) {
                    WhiteBoradConfig.getsInstance().delRoomFile(shareDoc, RoomInfo.getInstance().getSerial(), RoomSession.isClassBegin);
                } else {
                    CourseRequestUtil.getmInstance().onCancleBindCourse(shareDoc);
                }
            }
        });
        // The menu is hidden at once, while the confirmation dialog is still open.
        moreRenameLayoutView.setVisibility(View.GONE);
    }

    //重命名
    @Override
    public void onRenameCommit(String name) {
        if (!TextUtils.isEmpty(name)) {
            // The original extension is added back, e.g. notes with type pdf gives notes.pdf; an
            // empty name sends nothing, yet the dialog still closes.
            CourseRequestUtil.getmInstance().onRenameCourse(shareDoc.getFileid(), name + "." + shareDoc.getFiletype());
        }
        moreRenameLayoutView.setVisibility(View.GONE);
        dismiss();
    }

    @Override
    public void onRenameUi(boolean isByClick) {
        // The main panel is hidden while the rename box is open and shown again afterwards.
        clCourse.setVisibility(isByClick ? View.VISIBLE : View.GONE);
    }

    //上传文件监听
    @Override
    public void fileUpSuccess() {
        // After an upload the class list is rebuilt from the local document list, not fetched
        // again.
        onUpdateRvCourse(getContext(), WhiteBoradConfig.getsInstance().getDocList(), TAB_TYPE_SOURCE_CLASS);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //上拉加载更多方法
        index = currentIndex;
        switchData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //下拉刷新方法
        index = "";
        switchData();
    }

    @Override
    public void onSuccess(List<SearchCourseBean> searchCourseBean, String indexStr, int isLastPage, int totalCount) {
        // Responses that arrive after the dialog closes are dropped.
        if (getContext() == null || !getDialog().isShowing()) {
            return;
        }
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        if (isLastPage == 1) {//等于 1 的话就是最后一页
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
        // The field index, not indexStr, decides whether to clear: only first-page requests
        // replace the list.
        if (TextUtils.isEmpty(index)) {
            currentDocList.clear();
        }
        currentIndex = indexStr;
        // Each SearchCourseBean is added to a List<ShareDoc>, so it is a ShareDoc and the shared
        // adapter can show it.
        currentDocList.addAll(searchCourseBean);
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(boolean isSearch, String msg) {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        //错误列表空状态显示
        onSuccess(new ArrayList<>(), "", 0, 0);
    }

    @Override
    public void onBindSuccess() {
        if (courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
        // The application context is used, so the toast can outlive the dialog.
        if (getContext() != null) TKToast.showToast(getContext().getApplicationContext(), R.string.tk_course_bind_success);
        moreRenameLayoutView.setVisibility(View.GONE);
    }

    /**
     * Callback from the adapter when the user picks a document to use.
     */
    public interface OnUpdateUseUiListener {
        void onUseCourse(ShareDoc doc);
    }

    public void onUseCourse(ShareDoc shareDoc) {
        //如果是音频需要固定获取课件 old数据
        ShareDoc fileDoc, mediaDoc;
        // Using a media file keeps the current file document, and using a file keeps the current
        // media, so the panel shows both.
        if (shareDoc.isMedia()) {
            fileDoc = WhiteBoradManager.getInstance().getCurrentFileDoc();
            mediaDoc = shareDoc;
        } else {
            fileDoc = shareDoc;
            mediaDoc = WhiteBoradManager.getInstance().getCurrentMediaDoc();

        }
        onUseCourse(fileDoc, mediaDoc);
        // A document flagged as missing clears both folder lists.
        if (shareDoc.isNotExists()) {
            WhiteBoradManager.getInstance().getFileFolderIdList().clear();
            fileFolderIdTemporaryList.clear();
        }

        if (shareDoc.isMedia()) {
            WhiteBoradConfig.getsInstance().setCurrentMediaDoc(shareDoc);
            // Any running share is stopped before the new one starts.
            TKRoomManager.getInstance().stopShareMedia();
            String swfpath = shareDoc.getSwfpath();
            if (swfpath != null && !swfpath.isEmpty()) {
                int pos = swfpath.lastIndexOf('.');
                if (pos != -1) {
                    // Inserts -1 before the extension, e.g. /a/b.mp4 gives /a/b-1.mp4, which is
                    // then prefixed with https and the file server's host and port.
                    String s = String.format("%s-%d%s", swfpath.substring(0, pos), 1, swfpath.substring(pos));
                    String url = "https://" + WhiteBoradConfig.getsInstance().getFileServierUrl() + ":" + WhiteBoradConfig.getsInstance().getFileServierPort() + s;
                    HashMap<String, Object> addAttrs = new HashMap<>();
                    addAttrs.put("filename", shareDoc.getFilename());
                    addAttrs.put("fileid", shareDoc.getFileid());
                    addAttrs.put("source", "mediaFileList");
                    if (Tools.isMp4(shareDoc.getFiletype()))
                        addAttrs.put("pauseWhenOver", RoomControler.isNotCloseVideoPlayer());
                    else
                        addAttrs.put("pauseWhenOver", false);
                    // Once class has begun, the media is shared to everyone; before that, only to
                    // the user's own peer id.
                    TKRoomManager.getInstance().startShareMedia(url, Tools.isMp4(shareDoc.getFiletype()), RoomSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToAll() : TKUserUtil.mySelf().getPeerId(), addAttrs);
                }
            }
        } else {
            // The open folder stack is copied into the manager so the used-file marker can find
            // the folder that holds this document.
            WhiteBoradManager.getInstance().getFileFolderIdList().clear();
            WhiteBoradManager.getInstance().getFileFolderIdList().addAll(fileFolderIdTemporaryList);
            WhiteBoradConfig.getsInstance().setCurrentFileDoc(shareDoc);
            SendingSignalling.getInstance().sendShowPageWithChangeCourse(RoomSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToAll() : TKUserUtil.mySelf().getPeerId(), Packager.pageSendData(shareDoc).toString(), RoomSession.isClassBegin);
        }
    }

    public void onUseCourse(ShareDoc fileDoc, ShareDoc mediaDoc) {
        // A document that carries its own folder path replaces the manager's used-folder list.
        if (fileDoc.getUseFileFolderIdList() != null && !fileDoc.getUseFileFolderIdList().isEmpty()) {
            WhiteBoradManager.getInstance().setFileFolderIdList(fileDoc.getUseFileFolderIdList());
        }

        if (fileFolderIdTemporaryList.isEmpty()&&courseAdapter != null) {
            courseAdapter.setUsedFileId(false, "");
        }

        // Before the view exists, the panel cannot be drawn, so only the state above is updated.
        if (tvUse2 == null) {
            return;
        }

        //第一个文件是否存在，看是否存在2个文件
        int state = 0;
        if (TextUtils.isEmpty(fileDoc.getFilename())) {
            //是否打开音频文件
            if (TextUtils.isEmpty(mediaDoc.getFilename())) {

            } else {
                state = 1;
            }
        } else {
            //是否打开音频文件
            if (TextUtils.isEmpty(mediaDoc.getFilename())) {
                state = 1;
            } else {
                state = 2;
            }
        }

        if (tvUse != null && getActivity() != null) {
            String text = getActivity().getString(R.string.tk_course_use1, state);
            tvUse.setText(text);
        }
        if (state == 0) {
            ivArrow.setImageResource(R.drawable.tk_icon_xiala_default);
            clUseCourse.setVisibility(View.GONE);
            return;
        }

        tvUse2.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        ivUse2.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // The first slot shows the file when it has a name, otherwise the media; its tag holds the
        // id that onClick searches for when scrolling.
        tvUse1.setTag(TextUtils.isEmpty(fileDoc.getFilename()) ? mediaDoc.getFileid() : fileDoc.getFileid());
        tvUse1.setText(TextUtils.isEmpty(fileDoc.getFilename()) ? mediaDoc.getFilename() : fileDoc.getFilename());
        // A file with no id is the blank whiteboard, so its label is replaced.
        if (TextUtils.isEmpty(fileDoc.getFileid())) {//没有文件id时显示白板
            tvUse1.setText(R.string.share_pad);
        }
        // The audio icon is used only when the first slot is media and not MP4.
        ivUse1.setImageResource(TextUtils.isEmpty(fileDoc.getFilename()) && !Tools.isMp4(mediaDoc.getFiletype()) ? R.drawable.tk_ic_course_mp3_use : R.drawable.tk_ic_course_use);
        if (state == 2) {
            tvUse2.setTag(mediaDoc.getFileid());
            tvUse2.setText(mediaDoc.getFilename());
            ivUse2.setImageResource(Tools.isMp4(mediaDoc.getFiletype()) ? R.drawable.tk_ic_course_use : R.drawable.tk_ic_course_mp3_use);
        }
    }

    private void setFileFolderTitle() {

        if (this.tv_file_folder_title == null) {
            return;
        }
        // getString needs the fragment to be attached.
        if (!isAdded()) {
            return;
        }
        SpannableString titleSpan = new SpannableString(getString(R.string.current_pos) + ":" + getString(R.string.dir_root));

        SpannableString folderTitle = null;
        SpannableString fileTitle = null;

        if (pidTitles.size() > 0) {
            if (pidTitles.size() == 1) {
                if (pidTitles.get(0) == null) {
                    fileTitle = null;
                } else {
                    fileTitle = new SpannableString(pidTitles.get(0));
                }
            } else if (pidTitles.size() == 2) {
                String title = pidTitles.get(0) + "/" + pidTitles.get(1);
                folderTitle = null;
                fileTitle = new SpannableString(title);
            } else {
                folderTitle = new SpannableString("...");
                String titleFile = pidTitles.get(pidTitles.size() - 2) + "/" + pidTitles.get(pidTitles.size() - 1);
                fileTitle = new SpannableString(titleFile);
            }
        }

        ClickableSpan classClickSpan;
        if (fileTitle != null) {
            classClickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    resetAll();
                    switchData();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); //去掉下划线
                    ds.setColor(Color.GRAY);
                }
            };
            // The span from character 5 to the end of the root label returns to the root when
            // clicked.
            titleSpan.setSpan(classClickSpan, 5, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 5, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            // Clicking the part before the first slash steps back one level, exactly like the back
            // button.
            ClickableSpan folderClickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                    if (fileFolderIdTemporaryList.size() <= 1) {
                        //课堂资源
                        resetAll();
                    } else {
                        //设置pid  ，index  置空
                        fileFolderIdTemporaryList.remove(fileFolderIdTemporaryList.size() - 1);
                        courseAdapter.setSecondaryPage(true);
                        pid = fileFolderIdTemporaryList.get(fileFolderIdTemporaryList.size() - 1);
                        if (pidTitles.size() > 0) {
                            pidTitles.remove(pidTitles.size() - 1);
                        }
                        if (pidTitles.size() > 0) {
                            tv_title_file.setText(pidTitles.get(pidTitles.size() - 1));
                        }
                        resetSecondaryPgae();
                    }
                    switchData();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); //去掉下划线
                    ds.setColor(Color.GRAY);
                }
            };
            // This local index shadows the page-cursor field of the same name.
            int index = fileTitle.toString().indexOf("/");
            if (index != -1) {
                fileTitle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, index, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                fileTitle.setSpan(folderClickSpan, 0, index, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }


        SpannableStringBuilder builder = new SpannableStringBuilder(titleSpan); // 抓换成builder
        if (folderTitle != null) {
            builder.append("/");
            builder.append(folderTitle);
        }
        if (fileTitle != null) {
            builder.append("/");
            builder.append(fileTitle);
        }

        if (tv_file_folder_title != null) {
            tv_file_folder_title.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件
            tv_file_folder_title.setText(builder);
            tv_file_folder_title.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮

        }

    }

    /**
     * 音频房间 查看课堂资源
     */
    public void notifyDataChangeOnlyAudioRoom() {
        classDocList = WhiteBoradConfig.getsInstance().getDocList();
        if (RoomSession.isOnliyAudioRoom) {
            if (classDocList != null && classDocList.size() != 0) {
                //是只有音频房间时，做显示过滤，去掉mp4文件
                for (int i = classDocList.size() - 1; i >= 0; i--) {
                    if ("mp4".equals(classDocList.get(i).getFiletype())) {
                        classDocList.remove(i);
                    }
                }
            }
        }
        if (courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
    }

    public void isOnlyShowFile() {
        // On, the full list is saved and non-file rows removed backwards; off, the saved list is
        // copied back. Example: [folder F, a.pdf] becomes [a.pdf], and turning the filter off
        // restores both rows.
        if (isOnlyShowFile) {
            currentDocAllList.clear();
            currentDocAllList.addAll(currentDocList);
            if (currentDocList != null && currentDocList.size() != 0) {
                for (int i = currentDocList.size() - 1; i >= 0; i--) {
                    if (!currentDocList.get(i).isFile()) {
                        currentDocList.remove(i);
                    }
                }
            }
        } else {
            currentDocList.clear();
            currentDocList.addAll(currentDocAllList);
        }
        if (courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
    }
}
