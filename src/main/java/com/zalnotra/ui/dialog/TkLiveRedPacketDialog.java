/*
 * Shows a red packet on one of two faces: an "open" face with sender and blessing, and a detail
 * face with the received records. Callers use one shared instance, set it through chained setters,
 * then show it. Tapping open sends a request and spins the button. onSuccess fills the detail
 * views and raises isRequestCallback, and the next animation end switches faces. onFailure stops
 * the spin and shows a toast. dismiss resets the flags so the next show starts on the open face.
 */
package com.zalnotra.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.adapter.RedpacketRecordAdapter;
import com.zalnotra.entity.RedpacketRecordBean;
import com.zalnotra.net.RedpacketRequestUtil;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.XRotateAnimation;

import java.util.ArrayList;
import java.util.List;

public class TkLiveRedPacketDialog extends DialogFragment implements View.OnClickListener, Animation.AnimationListener, RedpacketRequestUtil.onResponseCall {
    private ImageView ivClose;
    private TextView tvOpen;
    private OnCallBackListener onCallBackListener;
    private String redpacket_blessing;

    private String redpacketId;
    private String nickName;
    private boolean isOpenDetail;
    private boolean isRequestCallback;
    private int role;
    private XRotateAnimation animation;
    private ArrayList<RedpacketRecordBean> recordBeans;
    private RedpacketRecordAdapter recordAdapter;
    private TextView tk_title_redpacket;
    private TextView tk_desc_redpacket;
    private TextView tk_redpacket_blessing;
    private TextView tk_number_redpacket;
    private TextView tk_redpacket_state;
    private RecyclerView rvListRedpacket;
    private ConstraintLayout rlRedpacketDetail;
    private RelativeLayout rlOpenRedpacket;
    private TextView tk_redpacket_title;
    private TextView tk_num_desc;
    private LinearLayout llView;
    /**
     * Created lazily with double-checked locking. volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile TkLiveRedPacketDialog mInstance;

    public static TkLiveRedPacketDialog getInstance() {
        if (mInstance == null) {
            synchronized (TkLiveRedPacketDialog.class) {
                if (mInstance == null) {
                    mInstance = new TkLiveRedPacketDialog();
                }
            }
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tk_fragment_redpacket_dialog, container, false);
        getDialog().getWindow().setWindowAnimations(R.style.tk_dialog_open);
        tvOpen = view.findViewById(R.id.tk_open_redpacket);
        ivClose = view.findViewById(R.id.tk_close_redpacket);
        rlOpenRedpacket = view.findViewById(R.id.tk_rl_open_redpacket);
        tk_num_desc = view.findViewById(R.id.tk_num_desc);
        tk_title_redpacket = view.findViewById(R.id.tk_title_redpacket);
        tk_desc_redpacket = view.findViewById(R.id.tk_desc_redpacket);
        tk_number_redpacket = view.findViewById(R.id.tk_number_redpacket);
        tk_redpacket_state = view.findViewById(R.id.tk_redpacket_state);
        tk_redpacket_blessing = view.findViewById(R.id.tk_redpacket_blessing);
        tk_redpacket_title = view.findViewById(R.id.tk_redpacket_title);
        llView = view.findViewById(R.id.ll_view1);
        rlRedpacketDetail = view.findViewById(R.id.tk_rl_redpacket_detail);
        rvListRedpacket = view.findViewById(R.id.tk_list_redpacket);
        // The list and adapter share recordBeans, so later clear/addAll calls on it show up after
        // notifyDataSetChanged.
        rvListRedpacket.setLayoutManager(new LinearLayoutManager(getContext()));
        recordBeans = new ArrayList<>();
        recordAdapter = new RedpacketRecordAdapter(getContext(), recordBeans, R.layout.tk_item_redpacket);
        rvListRedpacket.setAdapter(recordAdapter);
        // Must follow the adapter setup, because onReStart clears recordBeans and refreshes the
        // adapter.
        onReStart();
        // Registers this dialog as the response callback each time its view is created.
        RedpacketRequestUtil.getmInstance().setOnResponseCall(this);
        ivClose.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        ScreenScale.scaleView(view, TkLiveRedPacketDialog.class.getName());
        // In detail mode, it asks for the detail right away and shows the detail face directly,
        // with no spin.
        if (isOpenDetail) {
            RedpacketRequestUtil.getmInstance().onRequestRedpacketDetail(redpacketId);
            rlOpenRedpacket.setVisibility(View.GONE);
            rlRedpacketDetail.setVisibility(View.VISIBLE);
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.f;
        // Height is a fraction of screen height, and width keeps a 470:586 ratio. For example, a
        // phone with 1000px height gets 800 high and 800*470/586 = 641 wide. A pad with 768px
        // height gets 586 by 470.
        if (Tools.isPad(getContext()))
            params.height = (ScreenScale.getScreenHeight() * 586 / 768);
        else
            params.height = (ScreenScale.getScreenHeight() * 4 / 5);
        params.width = (params.height * 470 / 586);
        params.gravity = Gravity.CENTER;
        // Assigning flags replaces all earlier window flags with FLAG_NOT_FOCUSABLE alone, so the
        // window does not take input focus.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(params);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The shared instance may already be attached, so it is removed before show. Any
            // exception is printed and swallowed, which means the dialog may simply not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The reset means the next show opens on the open face unless onOpenDetail(true) is called
        // again.
        isOpenDetail = false;
        isRequestCallback = false;
        animation = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvOpen.getId()) {
            // The request and the spin start together. The spin loops in onAnimationEnd until a
            // response arrives or onFailure cancels it.
            RedpacketRequestUtil.getmInstance().onRequestRedpacket(redpacketId);
            animation = new XRotateAnimation();
            animation.setAnimationListener(this);
            tvOpen.startAnimation(animation);
        } else if (v.getId() == ivClose.getId()) {
            dismiss();
        }
    }

    public void onReStart() {
        recordBeans.clear();
        recordAdapter.notifyDataSetChanged();
        rlOpenRedpacket.setVisibility(View.VISIBLE);
        rlRedpacketDetail.setVisibility(View.GONE);
        // Role 0 shows the teacher label, and any other value shows the assistant label. Both
        // title views get the same text.
        tk_redpacket_title.setText(getString(R.string.tk_redpacket_title, nickName + " " + getString(role == 0 ? R.string.teacher : R.string.assistant)));
        tk_title_redpacket.setText(getString(R.string.tk_redpacket_title, nickName + " " + getString(role == 0 ? R.string.teacher : R.string.assistant)));
        tk_redpacket_blessing.setText(redpacket_blessing);
        tk_desc_redpacket.setText(redpacket_blessing);
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // Keep spinning until the request has answered
        if (!isRequestCallback) {
            // With no response the spin keeps going; onFailure stops it when the request fails.
            animation.reset();
            animation.start();
        } else {
            // The response arrived while the button spun, so the detail face replaces the open
            // face once the current turn ends.
            rlOpenRedpacket.setVisibility(View.GONE);
            rlRedpacketDetail.setVisibility(View.VISIBLE);
            this.animation = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public OnCallBackListener getOnCallBackListener() {
        return onCallBackListener;
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * The setters return mInstance, not this, so chaining stays on one object only when they are
     * called on the singleton.
     */
    public TkLiveRedPacketDialog onOpenDetail(boolean openDetail) {
        isOpenDetail = openDetail;
        return mInstance;
    }

    public TkLiveRedPacketDialog setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
        return mInstance;
    }

    public TkLiveRedPacketDialog setBlessing(String redpacket_blessing) {
        this.redpacket_blessing = redpacket_blessing;
        return mInstance;
    }

    public TkLiveRedPacketDialog setRedUser(String nickName) {
        this.nickName = nickName;
        return mInstance;
    }

    public TkLiveRedPacketDialog setRedUserRole(int role) {
        this.role = role;
        return mInstance;
    }

    @Override
    public void onFailure(String msg) {
        if (animation != null) {
            // The listener is detached before clearAnimation, so onAnimationEnd cannot restart the
            // spin.
            animation.setAnimationListener(null);
            tvOpen.clearAnimation();
            animation = null;
        }
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(int state, int received_num, int packet_num, int total_num, List<RedpacketRecordBean> redlist) {
        // Read at the next onAnimationEnd to stop the spin and switch faces.
        isRequestCallback = true;
        tk_number_redpacket.setText(String.valueOf(received_num));
        recordBeans.clear();
        recordBeans.addAll(redlist);
        recordAdapter.notifyDataSetChanged();
        // onCallBackListener must be set before a success arrives. It receives this id with state
        // 1 whatever state the server sent.
        onCallBackListener.onCallRedState(redpacketId, 1);
        // State 2 and 3 hide the count and show the finished or out-of-time text. State 1 shows
        // the count, and other values leave both as they were.
        if (state == 2) {
            tk_number_redpacket.setVisibility(View.GONE);
            tk_redpacket_state.setText(R.string.tk_redpacket_finish);
        } else if (state == 3) {
            tk_number_redpacket.setVisibility(View.GONE);
            tk_redpacket_state.setText(R.string.tk_redpacket_outtime);
        } else if (state == 1) {
            tk_number_redpacket.setVisibility(View.VISIBLE);
            tk_redpacket_state.setText(R.string.redpacket_piece);
        }
        // For teacher, patrol or assistant users, it sums each record's packet number as an int.
        // For example, records "3" and "5" give money 8, formatted with count 2, packet_num and
        // total_num. A non-numeric value throws NumberFormatException.
        if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isPatrol() || TKUserUtil.mySelf_isAssistant()) {
            int money = 0;
            for (int i = 0; i < redlist.size(); i++) {
                money += Integer.parseInt(redlist.get(i).getPacketNum());
            }
            tk_num_desc.setVisibility(View.VISIBLE);
            llView.setVisibility(View.GONE);
            tk_num_desc.setText(String.format(tk_num_desc.getContext().getString(R.string.opened), redlist.size(), packet_num, money, total_num));
        }
    }

    public interface OnCallBackListener {
        void onCallRedState(String redpacketId, int state);
    }
}
