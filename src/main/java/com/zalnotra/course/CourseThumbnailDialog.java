/*
 * Shows a side panel that lists every page of the current whiteboard document as a thumbnail and
 * jumps to the page the user taps. setBundle builds the arguments, resolveBundle reads them back
 * into position, gravity, panel height and aspect ratio, and initData sizes the window, fills the
 * list, highlights the current page and scrolls towards it. A tap on a dynamic PPT goes through
 * step-aware navigation. Otherwise it sends a room-wide ShowPage message once class has begun, and
 * before that it changes the page on this device only.
 */
package com.zalnotra.course;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.bean.ShowPageBean;
import com.classroomsdk.common.Packager;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.SharePadMgr;
import com.classroomsdk.manage.WBSession;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.manage.WhiteBoradManager;
import com.classroomsdk.utils.WhiteBoardChangeBgUtil;
import com.zalnotra.R;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.ui.dialog.BaseFragmentDialog;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;

public class CourseThumbnailDialog extends BaseFragmentDialog implements View.OnClickListener {
    public static final String KEY_X = "key_x";
    public static final String KEY_Y = "key_Y";
    public static final String KEY_GRAVITY = "key_gravity";
    public static final String KEY_DOC_RATIO = "key_doc_ratio";
    public static final String KEY_ROOT_HEIGHT = "key_root_height";

    private RecyclerView recyclerView;
    /**
     * Document width-to-height ratio; 0 means unknown and makes initData fall back to 16:9.
     */
    private double docRatio;
    private ShareDoc shareDoc;
    /**
     * Height in pixels applied both to the dialog window and to its root view.
     */
    private int rootViewHeight;
    private final ArrayList<DocThumbnailBean> docThumbnailBeans = new ArrayList<>();
    private CourseThumbnailAdapter courseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tk_course_thumbnail_dialog;
    }

    @Override
    protected void initView(View view) {
        ScreenScale.scaleView(view, "CourseDialog" + view.getId());
        ((TextView) view.findViewById(R.id.tk_tv_course_name)).setText(WhiteBoradManager.getInstance().getCurrentFileDoc().getFilename());
        view.findViewById(R.id.tk_iv_close).setOnClickListener(v -> dismiss());
        recyclerView = ((RecyclerView) view.findViewById(R.id.tk_recyclerview));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        // showX, showY and gravity are inherited from BaseFragmentDialog; any missing key reads as
        // 0.
        showX = bundle.getInt(KEY_X, 0);
        showY = bundle.getInt(KEY_Y, 0);
        gravity = bundle.getInt(KEY_GRAVITY, 0);
        rootViewHeight = bundle.getInt(KEY_ROOT_HEIGHT, 0);
        docRatio = bundle.getDouble(KEY_DOC_RATIO, 0);
    }

    @Override
    protected void initData() {
        // The panel width follows a 1024-unit design width: 236/1024 of the screen, e.g. 472 px on
        // a 2048 px wide screen.
        int dialogWidth = (int) (ScreenScale.getScreenWidth() / 1024f * 236);
        getDialog().getWindow().setLayout(dialogWidth, rootViewHeight);
        getView().getLayoutParams().height = rootViewHeight;

        shareDoc = WhiteBoradManager.getInstance().getCurrentFileDoc();
        docThumbnailBeans.clear();
        // Page numbers are 1-based, so page i sits at list index i-1; a document with no pages
        // gives an empty list.
        for (int i = 1; i <= shareDoc.getPagenum(); i++) {
            docThumbnailBeans.add(new DocThumbnailBean(shareDoc.getDocThumb(i), i));
        }
        int docHeight;
        // The thumbnail width reuses dialogWidth at 192/1024 of the screen, and its height is
        // width / docRatio. E.g. 384 px wide at ratio 1.5 gives 256 px, or 9*384/16 = 216 px when
        // the ratio is unknown.
        dialogWidth = (int) (ScreenScale.getScreenWidth() / 1024f * 192);
        if (docRatio != 0) {
            docHeight = (int) (dialogWidth / docRatio);
        } else {
            docHeight = 9 * dialogWidth / 16;
        }
        courseAdapter = new CourseThumbnailAdapter(getContext(), docThumbnailBeans, docHeight);
        recyclerView.setAdapter(courseAdapter);
        // getCurrentPage is 1-based and adapter positions are 0-based, hence the -1.
        courseAdapter.setCurrentPosition(shareDoc.getCurrentPage() - 1);
        courseAdapter.notifyDataSetChanged();
        courseAdapter.setOnItemClickListener((adapter, view, position) -> {
            int pageNum = position + 1;
            // A dynamic PPT page resumes at the animation step stored for it in getDocStepMap when
            // there is one.
            if (shareDoc.isDynamicPPT()) {
                Integer step = (Integer) WhiteBoradManager.getInstance().getDocStepMap().get(pageNum);
                if (step != null)
                    WhiteBoradConfig.getsInstance().skipToPageNum(pageNum, step, true);
                else
                    WhiteBoradConfig.getsInstance().skipToPageNum(pageNum, true);
            } else {
                ShowPageBean showPageBean = Packager.getShowPageBean(shareDoc);
                showPageBean.getFiledata().setCurrpage(pageNum);
                // Once class has begun, the page change is published to everyone. Before that, the
                // current document, the shared pad and the whiteboard background are updated on
                // this device only.
                if (WBSession.isClassBegin) {
                    TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", RoomPubMsgToIdUtil.getInstance().getToAll(), showPageBean.toString(), true, null, null);
                } else {
                    ShareDoc shareDoc = WhiteBoradManager.getInstance().getCurrentFileDoc();
                    shareDoc.setCurrentPage(showPageBean.getFiledata().getCurrpage());
                    WhiteBoradManager.getInstance().setCurrentFileDoc(shareDoc);
                    SharePadMgr.getInstance().showCourseSelectPage(showPageBean, true);
                    WhiteBoardChangeBgUtil.studentLocalChangeWB(showPageBean.getFiledata().getCurrpage());
                }
            }
        });

        // If two thumbnails plus 20dp fit in the panel and the current page is not one of the last
        // two, the list scrolls to the row after the current page. Otherwise it scrolls to the
        // current page's own row, but only from page 2 on. E.g. page 3 of 10 scrolls to index 3,
        // and page 9 of 10 scrolls to index 8.
        if (rootViewHeight > (docHeight * 2 + KeyBoardUtil.dp2px(mContext, 20)) && shareDoc.getCurrentPage() + 1 < shareDoc.getPagenum()) {
            recyclerView.smoothScrollToPosition(shareDoc.getCurrentPage());
        } else if (shareDoc.getCurrentPage() - 1 > 0) {
            recyclerView.smoothScrollToPosition(shareDoc.getCurrentPage() - 1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds, but does not attach, a Bundle holding the values resolveBundle reads back under the
     * KEY_ constants.
     */
    public Bundle setBundle(int x, int y, int rootViewHeight, double docRatio, int gravity) {
        Bundle dialogBundle = new Bundle();
        dialogBundle.putInt(KEY_X, x);
        dialogBundle.putInt(KEY_Y, y);
        dialogBundle.putInt(KEY_GRAVITY, gravity);
        dialogBundle.putInt(KEY_ROOT_HEIGHT, rootViewHeight);
        dialogBundle.putDouble(KEY_DOC_RATIO, docRatio);
        return dialogBundle;
    }

}
