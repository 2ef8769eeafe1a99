/*
 * Builds and sizes the overlay views of one video tile inside the `TkVideoRelativeLayout` held in
 * `parent`, which must be set before `initView` runs because every view is found through it.
 * `initView` binds the child views, adds a Tencent video view when `RoomMediaManager` enables it,
 * and loads the trophy icon. `showWaterMark` adds a room watermark once. `setParentLayoutParamt`
 * rescales the bar, icons, text, watermark and renderer to a new tile size. The watermark load and
 * `setParentLayoutParamt` share `bitmapWidth`/`bitmapHeight` so the watermark keeps its aspect
 * ratio.
 */
package com.zalnotra.ui.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classroomsdk.thirdpartysource.glide.Glide;
import com.classroomsdk.thirdpartysource.glide.load.DataSource;
import com.classroomsdk.thirdpartysource.glide.load.engine.DiskCacheStrategy;
import com.classroomsdk.thirdpartysource.glide.load.engine.GlideException;
import com.classroomsdk.thirdpartysource.glide.request.RequestListener;
import com.classroomsdk.thirdpartysource.glide.request.target.Target;
import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.entity.RewardTilte;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomMediaManager;
import com.zalnotra.setting.NetworkStatusPopupWindow;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.TkVideoViewCatchUtils;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.viewutils.SendGiftPopUtils;
import com.quarero.view.AutoHScrollView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class BaseVideoItem {
    public RelativeLayout rlVideoRoot;  //子控件的root
    public RelativeLayout rlButtom;//底部的区域
    public TkSurfaceViewRenderer sf_video;
    public TXCloudVideoView txsf_video;
    public ImageView img_video_back, img_volume, img_pen_new, icon_gif,ivRewardIcon;
    public ProgressBar volume_bar;
    public AutoHScrollView SVAuto;
    public TextView txt_name, txt_gift_num,txt_reward_title,tvCenterText;
    public ViewGroup lin_gift;
    public View view_choose_selected;
    /**
     * -1 until a role is assigned.
     */
    public int role = -1;
    /**
     * Empty until set; `getPeerid` returns this value as is.
     */
    public String peerid = "";
    public boolean canMove = false, isDrag, isRewardShow = false;
    public float moveLeft, moveTop, moveScale;
    public TkVideoRelativeLayout parent;
    public Activity mActivity;
    public ImageView ivWaterMark;
    public String rewardId;
    public VideoState videoState = VideoState.defult;
    /**
     * Intrinsic size of the loaded watermark; both stay 0 until the watermark image is ready, and
     * `setParentLayoutParamt` then falls back to a square watermark.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Last tile width and height passed to `setParentLayoutParamt`.
     */
    public int parentWid;
    public int parentHid;

    public void initView(Activity mActivity) {
        this.mActivity = mActivity;
        rlVideoRoot = parent.findViewById(R.id.rlVideoRoot);
        rlButtom = parent.findViewById(R.id.rlButtom);
        TkVideoViewCatchUtils.getmInstance().onSetRadius(parent, KeyBoardUtil.dp2px(mActivity, 4));
        // When the Tencent view is enabled, a new view is added at index 0 so it is drawn behind
        // the overlay children.
        if (RoomMediaManager.getInstance().initTxVideo()) {
            txsf_video = new TXCloudVideoView(mActivity);
            rlVideoRoot.addView(txsf_video, 0);
            // Posted so the layout params set by `addView` exist before they are widened to fill
            // the root.
            txsf_video.post(() -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txsf_video.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                txsf_video.setLayoutParams(params);
            });
        } else if (txsf_video != null){
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(txsf_video);
        }
        img_video_back = parent.findViewById(R.id.img_video_back);
        tvCenterText = parent.findViewById(R.id.tvCenterText);
        volume_bar = parent.findViewById(R.id.volume_bar);
        img_volume = parent.findViewById(R.id.img_volume);
        txt_name = parent.findViewById(R.id.txt_name);
        img_pen_new = parent.findViewById(R.id.img_pen_new);
        SVAuto = parent.findViewById(R.id.SVAuto);
        lin_gift = parent.findViewById(R.id.lin_gift);
        icon_gif = parent.findViewById(R.id.icon_gif);
        txt_gift_num = parent.findViewById(R.id.txt_gift_num);
        ivRewardIcon = parent.findViewById(R.id.ivRewardIcon);
        txt_reward_title = parent.findViewById(R.id.txt_reward_title);
        view_choose_selected = parent.findViewById(R.id.view_choose_selected);
        // `Glide.with` throws on a destroyed activity, so the load is skipped while the activity
        // is finishing or destroyed.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            // The trophy icon is only loaded when the list holds exactly one entry.
            if (SendGiftPopUtils.trophy_icon != null && SendGiftPopUtils.trophy_icon.size() == 1) {
                Glide.with(mActivity).load(SendGiftPopUtils.trophy_icon.get(0)).
                        diskCacheStrategy(DiskCacheStrategy.ALL).into(icon_gif);
            }
        }
    }

    public void showWaterMark() {
        // Room type 8 never shows a watermark.
        if (RoomInfo.getInstance().getRoomType() == 8) {
            return;
        }
        // All four watermark settings must be present, since opacity and image size are parsed as
        // numbers below.
        if (TextUtils.isEmpty(RoomInfo.getInstance().getPosition())
                || TextUtils.isEmpty(RoomInfo.getInstance().getWatermark_path())
                || TextUtils.isEmpty(RoomInfo.getInstance().getOpacity())
                || TextUtils.isEmpty(RoomInfo.getInstance().getImgsize())) {
            return;
        }
        // Creates the watermark at most once per item while `ivWaterMark` stays set.
        if (ivWaterMark != null) {
            return;
        }
        ivWaterMark = new ImageView(mActivity);
        ivWaterMark.setAdjustViewBounds(true);
        ivWaterMark.setScaleType(ImageView.ScaleType.FIT_XY);
        rlVideoRoot.addView(ivWaterMark);
        // Read after `addView`, which gives the view default `RelativeLayout` params that the
        // alignment rules below are added to.
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) ivWaterMark.getLayoutParams();
        Glide.with(mActivity).load(RoomInfo.getInstance().getWatermark_path())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Sets the watermark size from the image aspect ratio. Example: with
                        // `imgsize` "10", a parent height of 200 and a 300x150 image, height is 20
                        // and width is 300*20/150 = 40.
                        bitmapWidth = resource.getIntrinsicWidth();
                        bitmapHeight = resource.getIntrinsicHeight();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivWaterMark.getLayoutParams();
                        if (layoutParams != null) {
                            // A height still unset (0 or a negative constant) is replaced by the
                            // `imgsize` percentage of the tile height.
                            if (layoutParams.height <= 0) {
                                if (parent.getLayoutParams() != null) {
                                    layoutParams.height = (int) (Float.parseFloat(RoomInfo.getInstance().getImgsize()) / 100.0f * parent.getLayoutParams().height);
                                }
                            }
                            layoutParams.width = (int) ((float) bitmapWidth * layoutParams.height / bitmapHeight);
                        }
                        ivWaterMark.setLayoutParams(layoutParams);
                        // False lets Glide still place the drawable into `ivWaterMark`.
                        return false;
                    }
                })
                .into(ivWaterMark);
        int margins;
        // Position "1" aligns top-left, "2" bottom-left, "3" top-right, and any other value
        // bottom-right.
        if ("1".endsWith(RoomInfo.getInstance().getPosition())) {
            margins = ScreenScale.getScaleValueByWidth(2);
            l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            l.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("2".endsWith(RoomInfo.getInstance().getPosition())) {
            margins = ScreenScale.getScaleValueByWidth(2);
            l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            l.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("3".endsWith(RoomInfo.getInstance().getPosition())) {
            margins = ScreenScale.getScaleValueByWidth(2);
            l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            margins = ScreenScale.getScaleValueByWidth(2);
            l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Opacity is parsed with `Integer.parseInt`, so a non-numeric value throws here.
        float alpha = (float) NetworkStatusPopupWindow.chuFa(100L, Integer.parseInt(RoomInfo.getInstance().getOpacity()));
        ivWaterMark.setAlpha(alpha);
        // The right margin is four times the other margins.
        l.setMargins(margins, margins, margins * 4, margins);
        ivWaterMark.setLayoutParams(l);
    }

    /**
     * Sizes derive from the tile height on an 89-unit scale, each clamped by a cap `width` taken
     * from 16% of `TKBaseActivity.mScreenValueHeight`. Example: a height of 178 with a screen
     * value of 1000 gives a width of 160. The back image is 112. The bar is 60, clamped to its
     * maximum of 53. Icons are 28, clamped to 25. Text is 24, clamped to 21.
     */
    public void setParentLayoutParamt(RelativeLayout.LayoutParams layoutParams) {
        parentWid = layoutParams.width;
        parentHid = layoutParams.height;
        int width = (int) (TKBaseActivity.mScreenValueHeight * 16.0f / 100);
        RelativeLayout.LayoutParams back = (RelativeLayout.LayoutParams) img_video_back.getLayoutParams();
        back.height = (int) (layoutParams.height * 56.0f / 89.0f);
        img_video_back.setLayoutParams(back);
        // The bar height is kept between width*12/89 and width*30/89.
        int buttom_height = (int) (layoutParams.height * 30.0f / 89.0f);
        if (buttom_height > (int) (width * 30.0f / 89.0f)) {
            buttom_height = (int) (width * 30.0f / 89.0f);
        } else if (buttom_height < (int) (width * 12.0f / 89.0f)) {
            buttom_height = (int) (width * 12.0f / 89.0f);
        }
        RelativeLayout.LayoutParams buttom = (RelativeLayout.LayoutParams) rlButtom.getLayoutParams();
        buttom.height = buttom_height;
        rlButtom.setLayoutParams(buttom);

        // The icon size is kept between width*7/89 and width*14/89 and applied to all four icons.
        int icon_size = (int) (layoutParams.height * 14.0f / 89.0f);
        if (icon_size > (int) (width * 14.0f / 89.0f)) {
            icon_size = (int) (width * 14.0f / 89.0f);
        } else if (icon_size < (int) (width * 7.0f / 89.0f)) {
            icon_size = (int) (width * 7.0f / 89.0f);
        }
        LinearLayout.LayoutParams reward = (LinearLayout.LayoutParams) ivRewardIcon.getLayoutParams();
        LinearLayout.LayoutParams iconGif = (LinearLayout.LayoutParams) icon_gif.getLayoutParams();
        RelativeLayout.LayoutParams img_voice = (RelativeLayout.LayoutParams) img_volume.getLayoutParams();
        RelativeLayout.LayoutParams img_pen = (RelativeLayout.LayoutParams) img_pen_new.getLayoutParams();

        img_pen.height = icon_size;
        img_pen.width = icon_size;
        img_voice.height = icon_size;
        img_voice.width = icon_size;
        iconGif.height = icon_size;
        iconGif.width = icon_size;
        reward.width = icon_size;
        reward.height = icon_size;

        img_pen_new.setLayoutParams(img_pen);
        img_volume.setLayoutParams(img_voice);
        icon_gif.setLayoutParams(iconGif);
        ivRewardIcon.setLayoutParams(reward);

        int volume_bar_height = (int) (layoutParams.height * 2.0f / 89.0f);

        // Both bounds are width*2/89, so the bar ends up at that height whatever the tile height.
        if (volume_bar_height > (int) (width * 2.0f / 89.0f)) {
            volume_bar_height = (int) (width * 2.0f / 89.0f);
        } else if (volume_bar_height < (int) (width * 2.0f / 89.0f)) {
            volume_bar_height = (int) (width * 2.0f / 89.0f);
        }

        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) volume_bar.getLayoutParams();
        l.height = volume_bar_height;
        volume_bar.setLayoutParams(l);

        // The text size is in pixels, kept between width*7/89 and width*12/89.
        int text_size = (int) (layoutParams.height * 12.0f / 89.0f);
        if (text_size > (int) (width * 12.0f / 89.0f)) {
            text_size = (int) (width * 12.0f / 89.0f);
        } else if (text_size < (int) (width * 7.0f / 89.0f)) {
            text_size = (int) (width * 7.0f / 89.0f);
        }

        txt_reward_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        txt_gift_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        txt_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        tvCenterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);

        // Rescales a visible watermark to the `imgsize` percentage of the new height. The aspect
        // ratio comes from the loaded image, or a square if it has not loaded yet.
        if (ivWaterMark != null && ivWaterMark.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivWaterMark.getLayoutParams();
            params.height = (int) (Float.parseFloat(RoomInfo.getInstance().getImgsize()) / 100.0f * layoutParams.height);
            if (bitmapWidth != 0) {
                params.width = (int) ((float) bitmapWidth * params.height / bitmapHeight);
            } else {
                params.width = params.height;
            }
            ivWaterMark.setLayoutParams(params);
        }
        // The renderer is resized to the full tile size.
        if (sf_video != null) {
            RelativeLayout.LayoutParams sf_video_layout = (RelativeLayout.LayoutParams) sf_video.getLayoutParams();
            sf_video_layout.width = layoutParams.width;
            sf_video_layout.height = layoutParams.height;
            sf_video.setLayoutParams(sf_video_layout);
        }
    }

    /**
     * `rewardTilte` must be non-null even when hiding, because its name is always written to the
     * title.
     */
    public void showReward(boolean isShow, RewardTilte rewardTilte) {
        txt_reward_title.setVisibility(isShow ? View.VISIBLE : View.GONE);
        parent.findViewById(R.id.vLineGifReward).setVisibility(isShow ? View.VISIBLE : View.GONE);
        ivRewardIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        txt_reward_title.setText(rewardTilte.getName());
        if (isShow) {
            if (!TextUtils.isEmpty(rewardTilte.getIcon())) {
                // An icon URL loads through Glide; without one, the built-in flower drawable is
                // shown.
                Glide.with(mActivity).load(rewardTilte.getIcon()).into(ivRewardIcon);
            } else {
                ivRewardIcon.setImageResource(R.drawable.tk_flower);
            }
        }
        isRewardShow = isShow;
        if (isShow) {
            // Posted so widths are measured after layout. A gift row wider than the tile starts
            // the auto-scroll.
            lin_gift.post(() -> {
                if (lin_gift.getMeasuredWidth() > (parent.getMeasuredWidth())) {
                    SVAuto.onStartScroll();
                }
            });
        }
    }

    public String getPeerid() {
        return peerid;
    }
}
