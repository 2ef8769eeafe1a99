/*
 * Shows one shared inline button over a member list row that toggles whether that room user is in
 * the blacklist. initPop must run first: it inflates the button, wires its click handler and
 * installs a scroll listener on the list. showPopViewWithAnchorView labels the button from the
 * user's inblacklist property, attaches it to the list's parent at the row and records the user
 * and position, and scrolling re-runs it so the button follows the row. A click, releaseView or an
 * outside touch detaches the button, and a click also flips the flag locally and in the room.
 */
package com.zalnotra.viewutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.plusfunction.TkStatisticsManager;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.util.HashMap;

public class JoinBlackListViewUtils {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static JoinBlackListViewUtils mInstance = null;

    String TAG = JoinBlackListViewUtils.class.getSimpleName();

    private View contentView = null;

    TextView mTvJoinBlackList;

    private ListView mListView = null;

    private RoomUser mRoomUser;

    private boolean isFirstShow = true;

    /**
     * True only while contentView is attached by showPopViewWithAnchorView; the scroll listener
     * re-anchors only when this is set.
     */
    private boolean isShow = false;

    /**
     * List index of the row the button is anchored to, read by getViewByPosition.
     */
    private int currentPosition;

    int[] anchor = new int[2];

    int[] rootViewloca = new int[2];

    /**
     * Throws if an instance already exists, so only the first getInstance call can construct one.
     */
    private JoinBlackListViewUtils() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static JoinBlackListViewUtils getInstance() {
        if (mInstance == null) {
            synchronized (JoinBlackListViewUtils.class) {
                if (mInstance == null) {
                    mInstance = new JoinBlackListViewUtils();
                }
            }
        }
        return mInstance;
    }


    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isShowing() {
        return isShow;
    }

    public boolean isFirstShow() {
        return isFirstShow;
    }

    /**
     * Returns a visible child for currentPosition when that row is on screen, otherwise a fresh
     * unattached row built by the adapter, and null when the list has no adapter; with first
     * visible 5 and 4 children the last is 8, so position 7 maps to child 2 while position 10 goes
     * to the adapter.
     */
    private View getViewByPosition(ListView listView) {
        int firstPosition = listView.getFirstVisiblePosition();
        int currentLastPosition = listView.getChildCount() - 1 + firstPosition;
        if (listView.getAdapter() == null) {
            return null;
        }
        if (currentPosition >= firstPosition && currentPosition <= currentLastPosition) {
            return listView.getChildAt(currentPosition - firstPosition);
        } else {
            return listView.getAdapter().getView(currentPosition, null, listView);
        }
    }

    /**
     * Resets both flags and replaces any scroll listener already set on the list.
     */
    public void initPop(Context context, final ListView listView) {
        isShow = false;
        isFirstShow = true;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isShow) {
                    View view1 = getViewByPosition(listView);
                    if (view1 != null) {
                        showPopViewWithAnchorView(view1, (ViewGroup) listView.getParent(), currentPosition, mRoomUser);
                    }
                }
            }
        });
        // Inflated with no parent, so it stays detached until showPopViewWithAnchorView adds it.
        contentView = LayoutInflater.from(context).inflate(R.layout.tk_layout_join_black_view, null);
        mTvJoinBlackList = contentView.findViewById(R.id.tv_join_black_list);
        mTvJoinBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.getParent() != null) {
                    isShow = false;
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                if (mRoomUser != null) {
                    boolean inblacklist = false;
                    // A missing key counts as not in the blacklist.
                    if (mRoomUser.getProperties().containsKey("inblacklist")) {
                        inblacklist = (Boolean) mRoomUser.getProperties().get("inblacklist");
                    }
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("nickname", mRoomUser.getNickName());
                    // The toast is shown only when adding to the blacklist.
                    if (inblacklist == false) {
                        TKToast.customToast(context, context.getResources().getString(R.string.add_black_list_toast));
                    }
                    // Each branch writes the flipped flag both to the local properties and to the
                    // room, so the next show labels the button to match, then logs a statistics
                    // event.
                    if (inblacklist) {
                        hashMap.put("inblacklist", false);
                        mRoomUser.getProperties().put("inblacklist", false);
                        TKRoomManager.getInstance().changeUserProperty(mRoomUser.getPeerId(), "__allSuperUsers", hashMap);
                        TkStatisticsManager.getInstance().onEventUserListClick("click_sendmsg_authorizatio", "移除黑名单");
                    } else {
                        hashMap.put("inblacklist", true);
                        mRoomUser.getProperties().put("inblacklist", true);
                        TKRoomManager.getInstance().changeUserProperty(mRoomUser.getPeerId(), "__allSuperUsers", hashMap);
                        TkStatisticsManager.getInstance().onEventUserListClick("click_sendmsg_authorizatio", "加入黑名单");
                    }
                }
            }
        });
    }


    /**
     * Places the button inside rootView at anchorView's window position; any null argument or a
     * contentView not yet inflated by initPop makes it a no-op.
     */
    public void showPopViewWithAnchorView(View anchorView, ViewGroup rootView, int position, RoomUser currentRoomUser) {
        if (anchorView == null || rootView == null || currentRoomUser == null) {
            return;
        }
        if (contentView == null) {
            return;
        }
        // A view that already has a parent cannot be added again, so it is detached first; this
        // happens on every scroll-driven re-show.
        if (contentView.getParent() != null) {
            isShow = false;
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        boolean inblacklist = false;
        if (currentRoomUser.getProperties().containsKey("inblacklist")) {
            inblacklist = (Boolean) currentRoomUser.getProperties().get("inblacklist");
        }
        // The label and icon show what a click will do: the speak string to lift the blacklist,
        // the add string otherwise.
        if (inblacklist) {
            mTvJoinBlackList.setText(contentView.getContext().getString(R.string.speak));
            Drawable topDrawable = contentView.getContext().getResources().getDrawable(R.drawable.tk_remove_black_list);
            mTvJoinBlackList.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
        } else {
            mTvJoinBlackList.setText(contentView.getContext().getString(R.string.add_black_list));
            Drawable topDrawable = contentView.getContext().getResources().getDrawable(R.drawable.tk_join_black_list);
            mTvJoinBlackList.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
        }
        this.mRoomUser = currentRoomUser;
        this.currentPosition = position;
        anchorView.getLocationInWindow(anchor);
        rootView.getLocationInWindow(rootViewloca);
        rootView.addView(contentView);
        // Any non-null params pass this check, and the branch then needs rootView to be a
        // RelativeLayout for the cast below.
        if (contentView.getLayoutParams() instanceof ViewGroup.LayoutParams) {
            contentView.post(() -> {
                
                // contentView是相对父布局条目布局
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                
                lp.leftMargin = (int) anchorView.getX();
                // Row top relative to rootView in window coordinates, e.g. anchor at 300 and root
                // at 100 give a margin of 200; the left margin uses the row's X within its own
                // parent.
                lp.topMargin =  anchor[1] - rootViewloca[1];
                    
                contentView.setLayoutParams(lp);
            });
        } else {
            contentView.bringToFront();
            contentView.setX(anchorView.getX());
            if (Tools.isPad(rootView.getContext())) {
                // On tablets the button is placed below the row top by its own height plus 10 dp,
                // less rootView's top.
                contentView.setY(anchor[1] + contentView.getHeight() + KeyBoardUtil.dp2px(rootView.getContext(), 10) - rootView.getTop());
            } else {
                // Raises the button by one and a half of its height, then lowers it by 8 dp; a
                // height of 40 gives anchor Y minus 60 plus 8 dp.
                contentView.setY(anchor[1] - (contentView.getHeight() * 3 >> 1) + KeyBoardUtil.dp2px(rootView.getContext(), 8));
            }
        }
        isShow = true;
        isFirstShow = false;
    }

    public void releaseView() {
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        isShow = false;
    }

    /**
     * A touch outside an attached button hides it, a touch inside fires its click, and nothing
     * happens while the button is detached.
     */
    public void onTouchHide(MotionEvent ev) {
        if (contentView != null && contentView.getParent() != null) {
            if (!Tools.isInView(ev, contentView)) {
                releaseView();
            } else {
                mTvJoinBlackList.performClick();
            }
        }
    }

}
