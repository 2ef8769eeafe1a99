/*
 * Shows short status messages as Android toasts: plain system toasts, or custom views (a rounded
 * black TextView, an icon with text, or inflated layouts) placed at the center or near the top.
 * Most custom variants first check that the given Activity is not finishing or destroyed and still
 * has a window, and return silently otherwise. Two variants throttle repeats through separate
 * static timestamps. On API level 25 only, each toast is passed through hook before show, which
 * wraps the toast's internal handler so exceptions thrown while it handles messages are caught and
 * printed.
 */
package com.zalnotra.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.classroomsdk.Constant;
import com.classroomsdk.thirdpartysource.lang3.StringUtils;
import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;

import java.lang.reflect.Field;

public class TKToast {
	private static String oldMsg;
	/**
	 * Time in milliseconds when customToastOnce last showed a toast; 0 lets the first call
	 * through.
	 */
	private static long oneTime=0;
	/**
	 * Time in milliseconds when showToast(Context, String) last showed a toast; separate from
	 * oneTime, so the two throttles do not block each other.
	 */
	private static long twoTime=0;

	private static Field sField_TN;
	private static Field sField_TN_Handler;

	static { //7.1
		// Looks up the private toast fields by reflection only on API level 25, where hook is
		// called. If a lookup fails, the exception is swallowed and hook's own catch ignores the
		// later failure, so the toast is shown unwrapped.
		if (Build.VERSION.SDK_INT == 25) {
			try {
				sField_TN = Toast.class.getDeclaredField("mTN");
				sField_TN.setAccessible(true);
				sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
				sField_TN_Handler.setAccessible(true);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Delegates every message to the handler it wraps, but catches any Exception so it is printed
	 * instead of being thrown out of handleMessage.
	 */
	private static class SafelyHandlerWarpper extends Handler {
		private Handler impl;

		public SafelyHandlerWarpper(Handler impl) {
			this.impl = impl;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				impl.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Swaps the toast's internal handler for a wrapper around the same handler, so messages are
	 * still handled by the original code.
	 */
	private static void hook(Toast toast) {
		try {
			Object tn = sField_TN.get(toast);
			Handler preHandler = (Handler) sField_TN_Handler.get(tn);
			sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
		} catch (Exception e) {
		}
	}



	/**
	 * Shows a system toast for text, skipping an Activity that is finishing, destroyed or has no
	 * window; a null context shows nothing, and a non-Activity context skips the state check.
	 */
	public static void showToast(Context context, CharSequence charSequence, int duration) {
		if (context != null) {
			// 以下到的addView 才区分Activity 和 Application的不同
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (activity.isFinishing() || activity.isDestroyed() || activity.getWindow()==null) {
					return;
				}
			}
			Toast toast1 = Toast.makeText(context, charSequence, duration);
			if (Build.VERSION.SDK_INT == 25 ) { //7.1
				hook(toast1);
			}
			toast1.show();
		}
	}

	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			// 以下到的addView 才区分Activity 和 Application的不同
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (activity.isFinishing() || activity.isDestroyed() || activity.getWindow()==null) {
					return;
				}
			}
			// Resolves the string resource through the context's resources before building the
			// toast; an unknown id fails here, before anything is shown.
			Toast toast1 = Toast.makeText(context, context.getResources().getText(resId), duration);
			if (Build.VERSION.SDK_INT == 25 ) { //7.1
				hook(toast1);
			}
			toast1.show();
		}
	}

	/**
	 * Uses Toast.LENGTH_SHORT and the same checks as the resource overload.
	 */
	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg) {
		// Drops any call within 2000 ms of the last shown toast. For example, shown at 10000, a
		// call at 11500 is dropped (1500 < 2000) and one at 12100 is shown. This overload has no
		// null or Activity state check.
		if (System.currentTimeMillis() - twoTime < 2000){
			return;
		}
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();
		// The timestamp is set only after a toast is shown, so dropped calls do not extend the
		// quiet period.
		twoTime = System.currentTimeMillis();
	}

	/**
	 * The context must be an Activity or null, because the cast runs before any check; null
	 * returns early.
	 */
	public static void customToast(Context context, String msg) {
		Activity activity = (Activity) context;
		if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getWindow()==null) {
			return;
		}
		Toast toast = new Toast(context);
		TextView tv1 = new TextView(context);
		tv1.setText(msg);
		tv1.setTextColor(Color.WHITE);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#ff000000"));
		drawable.setCornerRadius(6);
		tv1.setBackground(drawable);
		tv1.setTextSize(15);
		tv1.setPadding(30, 20, 50, 20);
		if (tv1.getParent() != null) {
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(tv1);
		}
		toast.setView(tv1);
		// Centered with no offset, shown for Toast.LENGTH_SHORT.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();
	}

	/**
	 * Same black rounded view as customToast, but shown for Toast.LENGTH_LONG; the second argument
	 * is not read.
	 */
	public static void customToastFiveSecond(Context context, String msg, int second) {
		Activity activity = (Activity) context;
		if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getWindow()==null) {
			return;
		}
		Toast toast = new Toast(context);
		TextView tv1 = new TextView(context);
		tv1.setText(msg);
		tv1.setTextColor(Color.WHITE);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#ff000000"));
		drawable.setCornerRadius(6);
		tv1.setBackground(drawable);
		tv1.setTextSize(15);
		tv1.setPadding(30, 20, 50, 20);
		if (tv1.getParent() != null) {
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(tv1);
		}
		toast.setView(tv1);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();
	}

	/**
	 * The duration goes straight to Toast.setDuration, so callers pass Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void customTimeToast(Context context, String msg, int duration) {
		Activity activity = (Activity) context;
		if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getWindow()==null) {
			return;
		}
		Toast toast = new Toast(context);
		TextView tv1 = new TextView(context);
		tv1.setText(msg);
		tv1.setTextColor(Color.WHITE);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#ff000000"));
		drawable.setCornerRadius(6);
		tv1.setBackground(drawable);
		tv1.setTextSize(15);
		tv1.setPadding(30, 20, 50, 20);
		if (tv1.getParent() != null) {
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(tv1);
		}
		toast.setView(tv1);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();
	}

	/**
	 * Like customToast but throttled by oneTime: a call within 2000 ms of the last shown toast
	 * returns without showing anything.
	 */
	public static void customToastOnce(Context context, String msg) {
		Activity activity = (Activity) context;
		if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getWindow()==null) {
			return;
		}
		// The Activity check runs first, so a rejected Activity never touches oneTime.
		if ((System.currentTimeMillis() - oneTime < 2000)){
			return;
		}
		TextView tv1 = new TextView(context);
		tv1.setText(msg);
		tv1.setTextColor(Color.WHITE);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#ff000000"));
		drawable.setCornerRadius(6);
		tv1.setBackground(drawable);
		tv1.setTextSize(15);
		tv1.setPadding(30, 20, 50, 20);
		Toast toast = new Toast(context);
		if (tv1.getParent() != null) {
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(tv1);
		}
		toast.setView(tv1);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();
		oneTime = System.currentTimeMillis();
	}

	/**
	 * Unlike the other custom variants, this one accepts any non-null context and does no Activity
	 * state check.
	 */
	public static void customToastTop(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast toast = new Toast(context);
		TextView tv1 = new TextView(context);
		tv1.setText(msg);
		tv1.setTextColor(Color.WHITE);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#ff000000"));
		drawable.setCornerRadius(6);
		tv1.setBackground(drawable);
		tv1.setTextSize(15);
		// Pushes the toast down from the top by the toolbar height plus 30 dp converted to pixels,
		// so it appears just below the toolbar area.
		int offset = Constant.toolBarHeight + KeyBoardUtil.dp2px(context,30);
		tv1.setPadding(50, 20, 50, 20);
		if (tv1.getParent() != null) {
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(tv1);
		}
		toast.setView(tv1);
		toast.setGravity(Gravity.TOP, 0, offset);
		toast.setDuration(Toast.LENGTH_SHORT);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();
	}

	/**
	 * Shows the text with a message icon on its left inside the rounded black background resource.
	 */
	public static void customImageToast(Context context, String msg) {
		Activity activity = (Activity) context;
		if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getWindow()==null) {
			return;
		}
		Toast toast = new Toast(context);
		TextView tv1 = new TextView(context);
		tv1.setText(msg);
		tv1.setTextColor(Color.WHITE);
		tv1.setBackgroundResource(R.drawable.tk_round_toast_black);
		tv1.setTextSize(15);
		tv1.setPadding(32, 32, 32, 32);
		Drawable drawable = context.getResources().getDrawable(R.drawable.tk_ic_message);
		// setCompoundDrawables draws only within the bounds already set on the drawable, so they
		// are set to the drawable's minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv1.setCompoundDrawables(drawable, null, null, null);
		tv1.setCompoundDrawablePadding(3 * 8);
		if (tv1.getParent() != null) {
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(tv1);
		}
		toast.setView(tv1);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();
	}

	/**
	 * Inflates the icon-and-text layout, fills in the given image resource and message, and shows
	 * it centered for Toast.LENGTH_LONG.
	 */
	public static void showImageToast(Context context, String msg, int resId) {
		Activity activity = (Activity) context;
		if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getWindow()==null) {
			return;
		}
		final Toast toast = new Toast(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the returned view is the layout root and can be handed to
		// the toast as is.
		final View view = inflater.inflate(R.layout.tk_layout_toast_view, null);
		ImageView iv_icon = view.findViewById(R.id.iv_icon_tk_toast);
		TextView tv_message = view.findViewById(R.id.tv_msg_tk_toast);

		iv_icon.setImageResource(resId);
		tv_message.setText(msg);

		if (view.getParent() != null) {
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(view);
		}
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();
	}

	/**
	 * Shows the problem layout near the top with a close icon that cancels this same toast; the
	 * toast is final so the click listener can reach it.
	 */
	public static void showProblemToast(Context context, String msg) {
		Activity activity = (Activity) context;
		if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.getWindow()==null) {
			return;
		}
		final Toast toast = new Toast(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.tk_layout_problem_toast_view, null);
		ImageView close_iv = view.findViewById(R.id.tk_iv_close);
		TextView content_tv = view.findViewById(R.id.tk_tv_content);

		// An empty message keeps whatever text the layout defines; a null message throws here.
		if( !msg.isEmpty() ){
			content_tv.setText(msg);
		}

		close_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toast.cancel();
			}
		});

		if( view.getParent() != null ){
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(view);
		}
		toast.setView(view);
		// The top offset is 44 scaled by ScreenScale's width-based factor, so it follows screen
		// width.
		toast.setGravity(Gravity.TOP, 0, ScreenScale.getScaleValueByWidth(44));
		toast.setDuration(3000);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();

	}


	//处理音频设备问题
	public static void showDeviceProblemToastAudio(Context context, String msg){
		// Maps an audio device state keyword to a localized message and shows it; a null context
		// or empty message shows nothing.
		if (context==null || StringUtils.isEmpty(msg) ) {
			return;
		}
		//0中断1异常2占用3无权限
		int type = -1;
		// Two steps: keyword to code (0 interrupt, 1 abnormal, 2 occupied, 3 undetect), then code
		// to string. Any other keyword gives -1, no string matches, and the toast is still shown
		// with empty text.
		switch ( msg ){
			case "interrupt": type = 0 ;break;
			case "abnormal": type = 1 ;break;
			case "occupied": type = 2 ;break;
			case "undetect": type = 3 ;break;
			default: type = -1;
		}

		String str = "";
		switch ( type ){
			case 0: str =  context.getString(R.string.tk_device_interrupt) ;break;
			case 1: str = context.getString(R.string.tk_device_abnormal) ;break;
			case 2: str = context.getString(R.string.tk_device_occupied) ;break;
			case 3: str = context.getString(R.string.tk_device_have_no_permissions) ;break;
		}



		Toast toast = new Toast(context);
		TextView tv1 = new TextView(context);
		tv1.setText(str);
		tv1.setTextColor(Color.WHITE);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#ff000000"));
		drawable.setCornerRadius(6);
		tv1.setBackground(drawable);
		tv1.setTextSize(15);
		int offset = Constant.toolBarHeight + KeyBoardUtil.dp2px(context,30);
		tv1.setPadding(50, 20, 50, 20);
		if (tv1.getParent() != null) {
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(tv1);
		}
		toast.setView(tv1);
		// CENTER gravity with a positive y offset, so the toast sits below the screen center by
		// the toolbar height plus 30 dp.
		toast.setGravity(Gravity.CENTER, 0, offset);
		toast.setDuration(Toast.LENGTH_SHORT);
		if (Build.VERSION.SDK_INT == 25 ) { //7.1
			hook(toast);
		}
		toast.show();
	}

}
