/*
 * Runs in one of two modes chosen once from the "serial" extra: with none it lists the user's
 * courses under three state tabs, and with one it shows that course's header plus a lessons tab
 * and a materials tab. Only the presenter for the chosen mode is created, and load() picks between
 * them with the same serial test. Every list follows one loop: a tab selection or a pull calls
 * load(), which records the page and asks a presenter, and the reply comes back to a callback. The
 * callback hands the rows to show() or, on failure, calls failed(). The fields tab and page decide
 * which request goes out and whether a reply replaces the rows or is appended to them.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.CourseListAdapter;
import com.velmeren.networkshcool.baselibrary.adapter.CourseMaterialListAdapter;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListMainAdapter;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.base.BaseJoinRoomActivity;
import com.velmeren.networkshcool.baselibrary.entity.BasePageListEntity;
import com.velmeren.networkshcool.baselibrary.entity.CourseDetailInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.CourseInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.CourseListEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoByPageEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.ResourseByPageEntity;
import com.velmeren.networkshcool.baselibrary.entity.ResourseEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherOrAssitorEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseDetailPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.CourseListPresenter;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.CourseDetailView;
import com.velmeren.networkshcool.baselibrary.views.CourseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * "My courses" from the Me tab: the user's courses by state, ROWS a page (CourseListPresenter, CourseListAdapter).
 * A course opens this screen again with its "serial"; it then shows that course (CourseDetailPresenter): its
 * details, and its lessons or its materials (CourseMaterialListAdapter), 20 a page. Pull up for the next page.
 */
public class MyCourseActivity extends BaseJoinRoomActivity implements CourseListView<Object>, CourseDetailView<Object> {
    /**
     * Page size sent only with the course-list request; the course's lesson and material requests
     * pass just the serial and the page.
     */
    private static final int ROWS = 10;
    /** The list's tabs: courses under way, not started yet, with every lesson held. */
    private static final String[] STATES = {"2", "1", "3"};
    /**
     * Indexed in step with STATES: tab 0 is titled as under way and asks for state "2".
     */
    private static final int[] STATE_TITLES = {R.string.course_state_doing, R.string.course_not_start, R.string.course_comple};
    /**
     * Tab 0 is lessons and tab 1 is materials; select() and load() rely on this order.
     */
    private static final int[] COURSE_TITLES = {R.string.course_lessons, R.string.course_materials};

    /**
     * The adapters are built over these very lists and show() changes them in place before
     * notifyDataSetChanged(), so they are never reassigned.
     */
    private final List<CourseInfoEntity> courses = new ArrayList<>();
    private final List<LessonInfoEntity> lessons = new ArrayList<>();
    private final List<ResourseEntity> materials = new ArrayList<>();
    /**
     * Null means list mode; it is read once in initData and decides the tabs, the presenter and
     * every request.
     */
    private String serial;
    /**
     * page is the last page requested, set by load() before any reply comes; show() reads it to
     * replace or append, and failed() steps it back.
     */
    private int tab, page = 1;
    private CourseListPresenter listPresenter;
    private CourseDetailPresenter detailPresenter;
    private TabLayout tabs;
    private SmartRefreshLayout refresh;
    private RecyclerView list;
    private TextView tvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    protected void initUiView() {
        tabs = findViewById(R.id.tl_my_course);
        refresh = findViewById(R.id.srl_my_course);
        list = findViewById(R.id.rv_my_course);
        tvEmpty = findViewById(R.id.tv_my_course_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        serial = getIntent().getStringExtra("serial");
        // Tabs are added unselected, so no tab is selected and nothing loads until initListener
        // selects tab 0.
        for (int title : serial == null ? STATE_TITLES : COURSE_TITLES) tabs.addTab(tabs.newTab().setText(title), false);
        if (serial == null) {
            listPresenter = new CourseListPresenter(this, this);
        } else {
            detailPresenter = new CourseDetailPresenter(this, this);
            // The course header is fetched once and apart from the paged lessons and materials.
            detailPresenter.getCourseDetail(serial);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_my_course_back).setOnClickListener(v -> finish());
        refresh.setOnRefreshListener(r -> load(1));
        // Asks for the page after the last one requested: with page 2 loaded, a pull asks for page
        // 3.
        refresh.setOnLoadMoreListener(r -> load(page + 1));
        // Only the course list has row clicks; each attached row gets a listener that opens this
        // same screen in detail mode for its course.
        if (serial == null) list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> {
                    // The position is NO_POSITION (-1) while the row is being removed or rebound,
                    // and that click is skipped; otherwise it indexes courses, the list the
                    // adapter shows.
                    int i = list.getChildAdapterPosition(v);
                    if (i >= 0) startActivity(new Intent(MyCourseActivity.this, MyCourseActivity.class).putExtra("serial", courses.get(i).getSerial()));
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                select(t.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {
            }
        });
        // No tab was selected before, so this call fires onTabSelected and starts the first load
        // through select(0).
        tabs.selectTab(tabs.getTabAt(0));
    }

    /**
     * The lesson rows report room clicks to this activity, which extends BaseJoinRoomActivity.
     */
    private LessonListMainAdapter lessonRows() {
        LessonListMainAdapter rows = new LessonListMainAdapter(this, lessons);
        rows.setOnRoomItemClickListener(this);
        return rows;
    }

    /**
     * All three lists are cleared and a new adapter is set, so rows from the last tab never show
     * under the new one. resetNoMoreData() lets pull-up work again after the last tab reached its
     * end.
     */
    private void select(int position) {
        tab = position;
        courses.clear();
        lessons.clear();
        materials.clear();
        if (serial == null) list.setAdapter(new CourseListAdapter(R.layout.item_course_list, courses, STATES[tab]));
        else list.setAdapter(tab == 0 ? lessonRows() : new CourseMaterialListAdapter(R.layout.item_course_material, materials));
        refresh.resetNoMoreData();
        load(1);
    }

    private void load(int page) {
        this.page = page;
        if (serial == null) listPresenter.getCourseList(STATES[tab], page, ROWS);
        else if (tab == 0) detailPresenter.getCourseDetailByPage(serial, page);
        else detailPresenter.getCourseMaterialByPage(serial, page);
    }

    /**
     * The page field, not the reply's own page number, decides between replacing and appending. A
     * null rows list adds nothing but still ends the refresh. With current_page 3 and last_page 3,
     * load-more is closed until the next select().
     */
    private <T> void show(List<T> rows, List<T> got, BasePageListEntity p) {
        if (page == 1) rows.clear();
        if (got != null) rows.addAll(got);
        list.getAdapter().notifyDataSetChanged();
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        refresh.finishRefresh();
        if (p.getCurrent_page() >= p.getLast_page()) refresh.finishLoadMoreWithNoMoreData();
        else refresh.finishLoadMore();
    }

    /** A page that did not come: the next pull asks for it again. */
    private void failed() {
        // With page 3 requested and failed, page goes back to 2 and the next pull asks for 3
        // again; page 1 stays 1. The empty text follows what the adapter still holds.
        if (page > 1) page--;
        refresh.finishRefresh();
        refresh.finishLoadMore(false);
        tvEmpty.setVisibility(list.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void courseListCallback(boolean isSucc, Object body) {
        if (!isSucc) {
            // On failure body is shown as the message text.
            ToastUtils.showShortTop(String.valueOf(body));
            failed();
            return;
        }
        // On success body is an ApiResponse whose data is the page entity, holding both the rows
        // and the paging numbers.
        CourseListEntity p = ((ApiResponse<CourseListEntity>) body).getData();
        show(courses, p.getData(), p);
    }

    @Override
    public void courseDetailCallback(boolean isSucc, Object entity) {
        // On failure the header is left as it was.
        if (!isSucc) return;
        CourseDetailInfoEntity course = (CourseDetailInfoEntity) entity;
        ((TextView) findViewById(R.id.tv_my_course_title)).setText(course.getName());
        // The header is built line by line: the period if any, always the lesson count, the
        // teachers' names if there are any, and the intro if not empty. For example, a period, 12
        // lessons and teachers A and B give three lines ending in ": 12" and ": A, B".
        List<String> lines = new ArrayList<>();
        if (course.getPeriod() != null) lines.add(course.getPeriod());
        lines.add(getString(R.string.course_lessons) + ": " + course.getLesson_sum());
        List<String> teachers = new ArrayList<>();
        if (course.getTeachers() != null) for (TeacherOrAssitorEntity t : course.getTeachers()) teachers.add(t.getName());
        if (!teachers.isEmpty()) lines.add(getString(R.string.course_teacher_left) + ": " + TextUtils.join(", ", teachers));
        if (!TextUtils.isEmpty(course.getIntro())) lines.add(course.getIntro());
        TextView header = findViewById(R.id.tv_my_course_header);
        header.setText(TextUtils.join("\n", lines));
        header.setVisibility(View.VISIBLE);
    }

    @Override
    public void courseDetailByPageCallback(boolean isSucc, Object page) {
        if (tab != 0) return; // a reply for the other tab
        if (!isSucc) {
            failed();
            return;
        }
        // The reply is itself the page entity: it carries the lesson rows and the current and last
        // page that show() checks.
        LessonInfoByPageEntity p = (LessonInfoByPageEntity) page;
        show(lessons, p.getData(), p);
    }

    @Override
    public void courseMaterialByPageCallback(boolean isSucc, Object page) {
        if (tab != 1) return; // a reply for the other tab
        if (!isSucc) {
            failed();
            return;
        }
        // As with lessons, one entity carries both the material rows and the paging numbers.
        ResourseByPageEntity p = (ResourseByPageEntity) page;
        show(materials, p.getData(), p);
    }
}
