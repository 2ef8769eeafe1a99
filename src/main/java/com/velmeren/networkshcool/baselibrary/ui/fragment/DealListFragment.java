/*
 * Shows a list of to-do items split into collapsible groups, with course and type filters, and
 * keeps it in step with a DealPresenter and EventBus. onCreateView reads the status argument,
 * builds the groups in initData, wires the filter dialogs and makes the first getDealList call.
 * Presenter callbacks then fill either the first group or the group last expanded (curHolder), and
 * update each group's count. Expanding a group or finishing a deal does not fetch directly. It
 * posts a refresh event, and handleEvent on this same fragment turns that event into a new
 * getDealList call using the current dates, type and course filters.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.DealGroupAdapter;
import com.velmeren.networkshcool.baselibrary.entity.CourseEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealBeanEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealItemInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealNumEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealTypeEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.presenters.DealPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CalendarCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.views.DealView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own DealView for presenter results, as click listener for the header views, and as
 * the adapter's callback for group expand and handle actions.
 */
public class DealListFragment extends Fragment implements DealView, View.OnClickListener, DealGroupAdapter.CallbackListener {

    private RecyclerView recyclerView;
    DealNumEntity info;
    private DealPresenter dealPresenter;
    private List<DealInfoEntity> dealDatalist = new ArrayList<>();
    private DealGroupAdapter adapter;
    /**
     * Tab index read from the "status" argument, or -1 when there are no arguments. A value of 0
     * selects the multi-group layout in initData and makes deal requests pass 1 instead of 0.
     */
    private int status = -1;
    /**
     * Group whose item list receives the next getDealList result. When null, the result goes into
     * the first group instead.
     */
    private DealGroupAdapter.ItemViewHolder curHolder;
    /**
     * type holds the chosen deal type ids joined by commas, for example "1,3", and is empty when
     * no type filter is applied. initData and onExpandClick set the dates and set a side to ""
     * when the group does not bound it.
     */
    private String type = "", end_date, start_date;
    /**
     * -1 matches the id of the synthetic all-courses entry added in courseListCallback.
     */
    private int course_id = -1;
    private LinearLayout all_course_ll, all_type_ll;
    private TextView tv_all_course, tv_all_type;
    private ImageView img_all_course, img_all_type;
    private SelectCommonDialog selectCourseDialog, selectTypeDialog;
    /**
     * Holds the type entries together with their selected flags, so the type dialog reopens with
     * the previous choices.
     */
    List<DealTypeEntity> dealTypeList = new ArrayList<>();
    /**
     * Last course picked, passed to the dialog so it can preselect that course when shown again.
     */
    private CourseEntity selectedInfo;

    /**
     * Packs the tab index under the "status" key that onCreateView reads back.
     */
    public static DealListFragment newInstance(int index) {
        DealListFragment fragment = new DealListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null when the fragment has no activity, so nothing is inflated or wired in that
        // case.
        View view = null;
        if (getActivity() != null) {
            if (getArguments() != null) {
                status = getArguments().getInt("status");//获取各个Fragment的type
            }
            view = LayoutInflater.from(getActivity()).inflate(R.layout.deal_list_fragment, container, false);
            all_course_ll = view.findViewById(R.id.all_course_ll);
            all_type_ll = view.findViewById(R.id.all_type_ll);
            tv_all_course = view.findViewById(R.id.tv_all_course);
            tv_all_type = view.findViewById(R.id.tv_all_type);
            img_all_course = view.findViewById(R.id.img_all_course);
            img_all_type = view.findViewById(R.id.img_all_type);
            recyclerView = view.findViewById(R.id.rv_course_list);

            all_course_ll.setOnClickListener(this);
            all_type_ll.setOnClickListener(this);
            view.findViewById(R.id.cl_course_tab).setOnClickListener(this);

            // The guard stops a second registration when onCreateView runs again for the same
            // instance. Registration lasts until onDestroy.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // Only flips the arrow and requests courses here; the course dialog itself is built in
            // courseListCallback once the list arrives.
            tv_all_course.setOnClickListener(v -> {
                img_all_course.setImageResource(R.drawable.mk_black_arrow_up);

                if (dealPresenter != null) {
                    dealPresenter.getCourseList();
                }
            });

            // For identity "7" the course filter is centred and the type filter shown. For other
            // identities the type filter is INVISIBLE, so it keeps its space in the layout.
            all_course_ll.setGravity(AppPrefsUtil.getUserIdentity().equals("7") ? Gravity.CENTER : Gravity.LEFT);
            all_type_ll.setVisibility(AppPrefsUtil.getUserIdentity().equals("7") ? View.VISIBLE : View.INVISIBLE);

            // Must run before the adapter is built so dealDatalist already holds the groups, and
            // it sets start_date and end_date for the first fetch.
            initData();
            tv_all_type.setOnClickListener(v -> {
                img_all_type.setImageResource(R.drawable.mk_black_arrow_up);

                // The dialog and its listener are created once and reused. Each opening refills
                // the dialog from dealTypeList.
                if (selectTypeDialog == null) {
                    selectTypeDialog = new SelectCommonDialog(getActivity());
                    selectTypeDialog.showTitle2(getString(R.string.select_del_type));

                    selectTypeDialog.setSelectTypeItemClickListener(t -> {
                        dealTypeList.clear();
                        dealTypeList.addAll(t);

                        List<DealTypeEntity> event = new ArrayList<>();
                        event.addAll(dealTypeList);
                        // size records the total number of types before filtering, so the check
                        // below can tell whether only some of them are selected.
                        int size = event.size();
                        type = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            event = event.stream().filter(e -> e.isSeleted()).collect(Collectors.toList());
                        }

                        // A type filter applies only when some but not all types are selected. For
                        // example, choosing ids 1 and 3 out of three gives type "1,3" and joins
                        // their names with commas. Choosing all three or none shows the all-types
                        // label and clears type.
                        if (event != null && event.size() > 0 && event.size() < size) {
                            String itemName = "";
                            for (int i = 0; i < event.size(); i++) {
                                if (((DealTypeEntity) event.get(i)).isSeleted()) {
                                    if (i == event.size() - 1) {
                                        itemName += ((DealTypeEntity) event.get(i)).getName();
                                        type += ((DealTypeEntity) event.get(i)).getId();
                                    } else {
                                        itemName += ((DealTypeEntity) event.get(i)).getName() + ",";
                                        type += ((DealTypeEntity) event.get(i)).getId() + ",";
                                    }
                                }
                            }
                            tv_all_type.setText(itemName);
                        } else {
                            tv_all_type.setText(getString(R.string.all_del_type));
                            type = "";
                        }

                        // Refetches with the new type and keeps the current dates, status and
                        // course.
                        dealPresenter.getDealList(start_date, end_date, type, status, course_id);
                        return null;
                    });
                }

                // Passes the shared list that holds the selected flags from the last confirmation.
                selectTypeDialog.setItemContentList4(dealTypeList);
                selectTypeDialog.show();

                // Closing the dialog, by picking or cancelling, turns the arrow back down.
                selectTypeDialog.setOnDismissListener(dialog -> img_all_type.setImageResource(R.drawable.mk_black_arrow_down));
            });

            // The adapter gets dealDatalist itself, so the changes in initData, refreshTabNum and
            // dealListCallback reach it through notifyDataSetChanged.
            adapter = new DealGroupAdapter(getActivity(), dealDatalist, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);

            // The presenter is created after the click handlers are set; the course handler checks
            // it for null because of this.
            dealPresenter = new DealPresenter(this, getActivity());
            dealPresenter.getDealList(start_date, end_date, type, status, course_id);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the course tab header opens the calendar screen. The two filter rows reach this
        // method but do nothing here.
        if (v.getId() == R.id.cl_course_tab && getActivity() != null) {
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(getActivity(),
                    CalendarCourseActivity.class,
                    -1, null, false, R.anim.activity_right_in, R.anim.activity_xhold);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the bus drops its reference to this
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void dealListCallback(boolean success, Object object) {
        if (success) {
            // A null body is ignored, so neither the list nor the counts change.
            DealBeanEntity resultObj = (DealBeanEntity) object;
            if (resultObj == null) {
                return;
            }
            List<DealItemInfoEntity> dealList = resultObj.getData();
            if (dealList != null && dealList.size() >= 0) {
                // With no expanded group yet (right after initData), results go into group 0,
                // which initData marks as expanded. Otherwise only the held group's adapter is
                // updated, and its empty label shows when there are zero items.
                if (curHolder == null) {
                    dealDatalist.get(0).setItemInfolist(dealList);
                    adapter.notifyDataSetChanged();
                } else {
                    curHolder.dealList.clear();
                    curHolder.dealList.addAll(dealList);
                    curHolder.tv_nodata.setVisibility(dealList.size() == 0 ? View.VISIBLE : View.GONE);
                    curHolder.dealItemAdapter.notifyDataSetChanged();
                }
            }
            // Copies the five counts from the response into a DealNumEntity, so refreshTabNum can
            // map them onto the groups the same way initData does.
            DealNumEntity resultObj1 = new DealNumEntity();
            resultObj1.setNum1(resultObj.getNum1());
            resultObj1.setNum2(resultObj.getNum2());
            resultObj1.setNum3(resultObj.getNum3());
            resultObj1.setNum4(resultObj.getNum4());
            resultObj1.setNum5(resultObj.getNum5());
            refreshTabNum(resultObj1);
        }
    }

    @Override
    public void dealCallback(boolean success, Object object) {
        if (success) {
            MessageEvent messageEvent = new MessageEvent();
            // After a deal request succeeds, this event makes handleEvent fetch the list and
            // counts again.
            messageEvent.setMessage_type("event_resfreshundeal_num");
            EventBus.getDefault().post(messageEvent);
        }
    }

    @Override
    public void courseListCallback(boolean success, Object object) {
        if (success) {
            List<CourseEntity> resultObj = (List<CourseEntity>) object;
            if (resultObj != null && resultObj.size() >= 0) {
                // Puts an all-courses entry with id -1 at the top of the returned list, matching
                // the default course_id.
                CourseEntity courseEntity = new CourseEntity();
                courseEntity.setName(getString(R.string.all_course_type));
                courseEntity.setId(-1);

                resultObj.add(0, courseEntity);

                // A new dialog is built for each fetched list, so the course choices always
                // reflect the latest response.
                selectCourseDialog = null;
                selectCourseDialog = new SelectCommonDialog(getActivity());
                selectCourseDialog.showTitle2(getString(R.string.select_course_type));

                selectCourseDialog.setSelectCourseItemClickListener((entity, position) -> {
                    tv_all_course.setText(entity.getName());
                    this.selectedInfo = entity;
                    course_id = entity.getId();

                    dealPresenter.getDealList(start_date, end_date, type, status, course_id);
                    return null;
                });

                // The first time the dialog opens, the all-courses entry is preselected; after
                // that, the last picked course is.
                if (selectedInfo == null) {
                    selectedInfo = resultObj.get(0);
                }
                selectCourseDialog.setItemContentList3(resultObj, selectedInfo);
                selectCourseDialog.show();

                selectCourseDialog.setOnDismissListener(dialog -> img_all_course.setImageResource(R.drawable.mk_black_arrow_down));
            }
        }
    }

    private void initData() {
        // Assumes the host is a MainMenuActivity, because of the cast. The stored counts are used
        // only when that activity already has them.
        if (((MainMenuActivity) getActivity()).dealNumInfo != null) {
            info = ((MainMenuActivity) getActivity()).dealNumInfo;
        }

        dealDatalist.clear();
        // Clearing curHolder sends the next result to the first group, because the old holders
        // belong to groups that no longer exist.
        curHolder = null;

        // Tab 0 gets four date groups (types 1 to 4) for identity "7", or two groups otherwise.
        // Every other tab gets a single group. Each layout ends with an extra entry of type -1.
        if (status == 0) {
            if (AppPrefsUtil.getUserIdentity().equals("7")) {
                start_date = MKDateUtils.INSTANCE.dateByDay(0);
                end_date = MKDateUtils.INSTANCE.dateByDay(0);

                DealInfoEntity entity1 = new DealInfoEntity();
                entity1.setType(1);
                entity1.setExpand(true);//默认展开

                DealInfoEntity entity2 = new DealInfoEntity();
                entity2.setType(2);

                DealInfoEntity entity3 = new DealInfoEntity();
                entity3.setType(3);

                DealInfoEntity entity4 = new DealInfoEntity();
                entity4.setType(4);

                dealDatalist.add(entity1);
                dealDatalist.add(entity2);
                dealDatalist.add(entity3);
                dealDatalist.add(entity4);

                DealInfoEntity entity = new DealInfoEntity();
                entity.setType(-1);
                dealDatalist.add(entity);

                // The counts map by position: num1 to num4 fill groups 0 to 3 for identity "7".
                if (info != null) {
                    if (dealDatalist.size() > 0) {
                        dealDatalist.get(0).setToDealNum(info.getNum1());
                    }
                    if (dealDatalist.size() > 1) {
                        dealDatalist.get(1).setToDealNum(info.getNum2());
                    }
                    if (dealDatalist.size() > 2) {
                        dealDatalist.get(2).setToDealNum(info.getNum3());
                    }
                    if (dealDatalist.size() > 3) {
                        dealDatalist.get(3).setToDealNum(info.getNum4());
                    }
                }
            } else {
                // Only start_date is set here, so end_date keeps whatever value it had before.
                start_date = MKDateUtils.INSTANCE.dateByDay(0);

                DealInfoEntity entity1 = new DealInfoEntity();
                entity1.setType(1);
                entity1.setExpand(true);//默认展开

                DealInfoEntity entity2 = new DealInfoEntity();
                entity2.setType(2);

                dealDatalist.add(entity1);
                dealDatalist.add(entity2);

                DealInfoEntity entity = new DealInfoEntity();
                entity.setType(-1);
                dealDatalist.add(entity);

                // In the two-group layout, group 0 takes num5 and group 1 takes num4;
                // refreshTabNum uses the same mapping.
                if (info != null) {
                    if (dealDatalist.size() > 0) {
                        dealDatalist.get(0).setToDealNum(info.getNum5());
                    }
                    if (dealDatalist.size() > 1) {
                        dealDatalist.get(1).setToDealNum(info.getNum4());
                    }
                }
            }
        } else {
            // Tabs other than 0 get one expanded group and no dates set here.
            DealInfoEntity entity = new DealInfoEntity();
            entity.setType(1);
            entity.setExpand(true);
            dealDatalist.add(entity);

            DealInfoEntity entity4 = new DealInfoEntity();
            entity4.setType(-1);
            dealDatalist.add(entity4);
        }

        DealTypeEntity dealTypeEntity = new DealTypeEntity();
        dealTypeEntity.setId(1);
        dealTypeEntity.setName(getString(R.string.mk_pub_homework));

        DealTypeEntity dealTypeEntity2 = new DealTypeEntity();
        dealTypeEntity2.setId(2);
        dealTypeEntity2.setName(getString(R.string.deal_homework_comment));

        DealTypeEntity dealTypeEntity3 = new DealTypeEntity();
        dealTypeEntity3.setId(3);
        dealTypeEntity3.setName(getString(R.string.class_review));

        // Seeded only when empty, so recreating the view keeps the selections already made in the
        // type dialog.
        if (dealTypeList.isEmpty()) {
            dealTypeList.add(dealTypeEntity);
            dealTypeList.add(dealTypeEntity2);
            dealTypeList.add(dealTypeEntity3);
        }
    }

    /**
     * The size checks let the same mapping work for every layout. For example, a two-entry list
     * takes only the first two counts for identity "7".
     */
    public void refreshTabNum(DealNumEntity info) {
        if (AppPrefsUtil.getUserIdentity().equals("7")) {
            if (info != null) {
                if (dealDatalist.size() > 0) {
                    dealDatalist.get(0).setToDealNum(info.getNum1());
                }
                if (dealDatalist.size() > 1) {
                    dealDatalist.get(1).setToDealNum(info.getNum2());
                }
                if (dealDatalist.size() > 2) {
                    dealDatalist.get(2).setToDealNum(info.getNum3());
                }
                if (dealDatalist.size() > 3) {
                    dealDatalist.get(3).setToDealNum(info.getNum4());
                }
            }
        } else {
            if (info != null) {
                if (dealDatalist.size() > 0) {
                    dealDatalist.get(0).setToDealNum(info.getNum5());
                }
                if (dealDatalist.size() > 1) {
                    dealDatalist.get(1).setToDealNum(info.getNum4());
                }
            }
        }

        // A full refresh redraws every group header with its new count.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExpandClick(DealInfoEntity info, DealGroupAdapter.ItemViewHolder holder) {
        if (info != null && holder != null) {
            // Remembers the group so the refetched items land in it rather than in group 0.
            curHolder = holder;

            // For identity "7", types 1 to 4 pass day offsets 0 to 0, 1 to 7, 8 with no end, and
            // no start up to -1. For other identities, type 1 is 0 with no end and type 2 is no
            // start up to -1. Other types keep the previous dates.
            if (AppPrefsUtil.getUserIdentity().equals("7")) {
                if (info.getType() == 1) {
                    start_date = MKDateUtils.INSTANCE.dateByDay(0);
                    end_date = MKDateUtils.INSTANCE.dateByDay(0);
                } else if (info.getType() == 2) {
                    start_date = MKDateUtils.INSTANCE.dateByDay(1);
                    end_date = MKDateUtils.INSTANCE.dateByDay(7);
                } else if (info.getType() == 3) {
                    start_date = MKDateUtils.INSTANCE.dateByDay(8);
                    end_date = "";
                } else if (info.getType() == 4) {
                    end_date = MKDateUtils.INSTANCE.dateByDay(-1);
                    start_date = "";
                }
            } else {
                if (info.getType() == 1) {
                    start_date = MKDateUtils.INSTANCE.dateByDay(0);
                    end_date = "";
                } else if (info.getType() == 2) {
                    end_date = MKDateUtils.INSTANCE.dateByDay(-1);
                    start_date = "";
                }
            }

            // The fetch goes through the bus, so handleEvent here runs getDealList with the dates
            // just set, and other subscribers also receive the event.
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setMessage_type("event_resfreshundeal_num");
            EventBus.getDefault().post(messageEvent);
        }
    }

    @Override
    public void onAlldealClick(DealInfoEntity entity, DealGroupAdapter.ItemViewHolder holder) {
        // Sets the target group before the request, so the refetch that follows the dealCallback
        // event fills this group.
        curHolder = holder;
        if (dealPresenter != null) {
            List<Integer> dealList = new ArrayList<>();
            if (holder != null && holder.dealItemAdapter != null && holder.dealItemAdapter.mlist.size() > 0) {
                for (int i = 0; i < holder.dealItemAdapter.mlist.size(); i++) {
                    dealList.add(holder.dealItemAdapter.mlist.get(i).getId());
                }
            }
            int size = dealList.size();
            // Sends the ids of every item currently shown in the group, or an empty array when the
            // group has none or no holder was given.
            dealPresenter.toDealList(dealList.toArray(new Integer[size]), status == 0 ? 1 : 0);
        }
    }

    @Override
    public void onItemDealClick(int id) {
        // Handles one item by sending it as a one-element id array with the same flag rule as
        // onAlldealClick.
        dealPresenter.toDealList(new Integer[]{id}, status == 0 ? 1 : 0);
    }

    //接收刷新待办列表的事件
    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent event) {
        // Ignores "event_undeal_num" entirely. It runs synchronously on the posting thread, with
        // priority 100 among this event's subscribers.
        if (!event.getMessage_type().equals("event_undeal_num")) {
            if (event.getMessage_type().equals("event_resfreshundeal_num")) {
                if (dealPresenter != null) {
                    // When the event carries a message, it is cast to boolean and passed as an
                    // extra argument to getDealList; otherwise the five-argument form is used.
                    if (event.getMessage() != null) {
                        dealPresenter.getDealList(start_date, end_date, type, status, course_id,
                                (boolean) event.getMessage());
                    } else {
                        dealPresenter.getDealList(start_date, end_date, type, status, course_id);
                    }
                }
            } else if ("event_publish_homework_success".equals(event.getMessage_type())
                    && recyclerView != null) {
                // After a homework is published, the list is refetched 2500 ms later, on the
                // RecyclerView's thread, with the current filters.
                recyclerView.postDelayed(() -> {
                    if (dealPresenter != null) {
                        dealPresenter.getDealList(start_date, end_date, type, status, course_id);
                    }
                }, 2500);
            }
        }
    }
}
