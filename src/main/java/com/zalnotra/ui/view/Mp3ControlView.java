/*
 * A floating audio-player panel. After inflation it finds its child controls, sizes them from the
 * screen dimensions and forwards play, seek, volume, mute and close actions to the TKRoomManager
 * singleton. Incoming media events drive the panel: onShareMediaState sets up visibility, the disk
 * animation and the file name, and onUpdateAttributeStream keeps progress, time text and play
 * state current. The listeners share mediaAttrs, vol, isMediaMute and mediaPeerId with these event
 * methods. onFinishInflate must run before initViewSize, bindMediaListener or the event methods,
 * because they use the child views it looks up. The panel can be dragged inside its RelativeLayout
 * parent, and its position is kept as fractions of the free space so it stays in proportion when
 * the parent's bounds change.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.thirdpartysource.glide.Glide;
import com.classroomsdk.thirdpartysource.glide.load.resource.gif.GifDrawable;
import com.classroomsdk.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.weplayer.videocontroller.GestureVideoController;
import com.velmeren.room.TKRoomManager;

import java.util.HashMap;
import java.util.Map;

public class Mp3ControlView extends LinearLayout {
    public FrameLayout fl_play_disk;
    public ImageView img_disk;
    public LinearLayout lin_audio_seek;
    public ImageView img_play_mp3;
    public TextView txt_mp3_name;
    public TextView txt_mp3_time;
    public SeekBar sek_mp3;
    public ImageView img_voice_mp3;
    public SeekBar sek_voice_mp3;
    public ImageView img_close_mp3;
    /**
     * Taken lazily from img_disk in onShareMediaState once Glide has put a GifDrawable there; it
     * stays null until then, so every start or stop call checks it first.
     */
    private GifDrawable gifDrawable;
    private Context mContext;
    /**
     * The last play state seen by onUpdateAttributeStream, so that it reacts only when the state
     * changes.
     */
    private boolean isPlayMp3;
    /**
     * Volume to restore on unmute, from 0 to 1; the volume bar shows it as vol*100, so 0.5 becomes
     * 50.
     */
    private double vol = 0.5;
    private boolean isMediaMute = false;
    private String mediaPeerId;

    public void setMediaPeerId(String mediaPeerId) {
        this.mediaPeerId = mediaPeerId;
    }

    public void setMediaMute(boolean mediaMute) {
        isMediaMute = mediaMute;
    }

    /**
     * Read by the play click and by the seek release; while null, the play click does nothing and
     * seeks are not sent.
     */
    private Map<String, Object> mediaAttrs;

    public void setMediaAttrs(Map<String, Object> mediaAttrs) {
        this.mediaAttrs = mediaAttrs;
    }

    public Mp3ControlView(Context context) {
        this(context, null);
    }

    public Mp3ControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Mp3ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children just added under it.
        View mediaControlLayout = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_mp3_play_control, this, true);
        fl_play_disk = mediaControlLayout.findViewById(R.id.fl_play_disk);
        img_disk = mediaControlLayout.findViewById(R.id.img_disk);
        img_play_mp3 = mediaControlLayout.findViewById(R.id.img_play);
        lin_audio_seek = mediaControlLayout.findViewById(R.id.lin_audio_seek);
        txt_mp3_name = mediaControlLayout.findViewById(R.id.txt_media_name);
        txt_mp3_time = mediaControlLayout.findViewById(R.id.txt_media_time);
        sek_mp3 = mediaControlLayout.findViewById(R.id.sek_media);
        img_voice_mp3 = mediaControlLayout.findViewById(R.id.img_media_voice);
        sek_voice_mp3 = mediaControlLayout.findViewById(R.id.sek_media_voice);
        img_close_mp3 = mediaControlLayout.findViewById(R.id.img_close_mp3);
        initData();
    }

    private void initData() {
        // Edge gap in pixels, used to clamp dragging and as the right margin in setDefaultLayout;
        // its base value is 5 on tablets and 4 elsewhere, scaled by screen width.
        margin = ScreenScale.getScaleValueByWidth(Tools.isPad(mContext)?5:4);
    }

    /**
     * 设置控件比例大小
     */
    public void initViewSize() {
        // Both children are cast to FrameLayout.LayoutParams, so they must sit in FrameLayout
        // parents. On a 1920x1080 screen: width 1920*4/11 = 698, height 1080*29/194 = 161, left
        // padding 161*24/25 = 154.
        ViewGroup.LayoutParams vgLayParams = lin_audio_seek.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vgLayParams;
        layoutParams.width = com.zalnotra.tools.ScreenScale.getScreenWidth() * 4 / 11;
        layoutParams.height = com.zalnotra.tools.ScreenScale.getScreenHeight() * 29 / 194;
        lin_audio_seek.setLayoutParams(layoutParams);
        lin_audio_seek.setPadding(layoutParams.height * 24 / 25, 0, 0, 0);

        ViewGroup.LayoutParams vlayoutParams = fl_play_disk.getLayoutParams();
        FrameLayout.LayoutParams vlayoutParams2 = (FrameLayout.LayoutParams) vlayoutParams;
        // The disk is a square whose side equals the seek row's left padding, 154 in the example
        // above, so the row's content starts past a disk of that size.
        vlayoutParams2.height = layoutParams.height * 24 / 25;
        vlayoutParams2.width = vlayoutParams2.height;
        fl_play_disk.setLayoutParams(vlayoutParams2);
        sek_mp3.setPadding((int) (10 * com.zalnotra.tools.ScreenScale.getWidthScale()), 0, (int) (10 * com.zalnotra.tools.ScreenScale.getWidthScale()), 0);

        // Written as a percentage, while the volume listener divides by getMax(); the two agree
        // when the bar's max is 100.
        int volInt = (int) (vol * 100);
        sek_voice_mp3.setProgress(volInt);
        sek_voice_mp3.setPadding((int) (10 * com.zalnotra.tools.ScreenScale.getWidthScale()), 0, (int) (10 * com.zalnotra.tools.ScreenScale.getWidthScale()), 0);
        // A failed GIF load is only printed, so sizing still completes; img_disk may then hold no
        // GifDrawable and the disk animation calls are skipped.
        try {
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.tk_play_mp3_gif)
                    .into(img_disk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindMediaListener() {
        img_close_mp3.setOnClickListener(view -> {
            CourseDialog.getInstance().updateMediaDoc("-1");
            TKRoomManager.getInstance().stopShareMedia();
            lin_audio_seek.setVisibility(View.GONE);
            fl_play_disk.setVisibility(GONE);
        });

        img_play_mp3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaAttrs == null) {
                    return;
                }
                // While this client is already publishing audio, the click only toggles play
                // state, with a missing "pause" treated as false. Otherwise it starts sharing the
                // current media document.
                if (RoomSession.isPublishMp3) {
                    boolean isPause = (Boolean) (mediaAttrs.get("pause") == null ? false : mediaAttrs.get("pause"));
                    TKRoomManager.getInstance().playMedia(isPause);
                } else {
                    ShareDoc shareDoc = WhiteBoradConfig.getsInstance().getCurrentMediaDoc();
                    String swfpath = shareDoc.getSwfpath();
                    if (swfpath == null) {
                        return;
                    }
                    int dot = swfpath.lastIndexOf('.');
                    String filenameWithoutExtension = swfpath.substring(0, dot);
                    String extensionName = swfpath.substring(dot);
                    int currpage = 1;
                    String filename = String.format("%s-%d%s", filenameWithoutExtension, currpage, extensionName);
                    String url = "https://" + WhiteBoradConfig.getsInstance().getFileServierUrl() + ":"
                            + WhiteBoradConfig.getsInstance().getFileServierPort() + filename;

                    HashMap<String, Object> attrs = new HashMap<>();
                    String moviePath = shareDoc.getFilename();
                    String movieid = shareDoc.getFileid();
                    attrs.put("filename", moviePath);
                    attrs.put("fileid", movieid);
                    // During class the share goes to the id from getToExauditor(); before class it
                    // goes only to this user's own peer id.
                    if (RoomSession.isClassBegin) {
                        TKRoomManager.getInstance().startShareMedia(url, false, RoomPubMsgToIdUtil.getInstance().getToExauditor(), attrs);
                    } else {
                        TKRoomManager.getInstance().startShareMedia(url, false, TKUserUtil.mySelf().getPeerId(), attrs);
                    }
                }
            }
        });
        sek_mp3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Kept across callbacks so that a single seek is sent when the drag ends, not one for
            // every step.
            int pro = 0;
            boolean isfromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    pro = progress;
                    isfromUser = fromUser;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isfromUser && mediaAttrs != null && mediaAttrs.get("duration") != null) {
                    // Maps bar position to media time. For example, pro 25 with max 100 and
                    // duration 200000 gives 0.25*200000 = 50000, which is passed to seekMedia. The
                    // duration must be an Integer for this cast.
                    double progress = (double) pro / seekBar.getMax() * (int) mediaAttrs.get("duration");
                    TKRoomManager.getInstance().seekMedia((long) progress);
                }
            }
        });

        img_voice_mp3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling setProgress here also fires the volume bar's listener with fromUser
                // false. That updates the icon and the remote volume again but leaves vol
                // unchanged, so unmuting can restore the earlier level.
                if (isMediaMute) {
                    TKRoomManager.getInstance().setRemoteAudioVolume(vol, mediaPeerId, 2);
                    img_voice_mp3.setImageResource(R.drawable.tk_icon_voice);
                    sek_voice_mp3.setProgress(((int) (100 * vol)));
                } else {
                    TKRoomManager.getInstance().setRemoteAudioVolume(0, mediaPeerId, 2);
                    img_voice_mp3.setImageResource(R.drawable.tk_icon_no_voice);
                    sek_voice_mp3.setProgress(0);
                }
                isMediaMute = !isMediaMute;
            }
        });

        sek_voice_mp3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Volume is progress divided by max, so 30 of 100 gives 0.3. Only user drags store
                // it in vol, so a programmatic setProgress(0) on mute keeps the value to restore.
                double curVol = (float) progress / seekBar.getMax();
                if (curVol > 0) {
                    img_voice_mp3.setImageResource(R.drawable.tk_icon_voice);
                } else {
                    img_voice_mp3.setImageResource(R.drawable.tk_icon_no_voice);
                }
                TKRoomManager.getInstance().setRemoteAudioVolume(curVol, mediaPeerId, 2);
                if (fromUser) {
                    vol = curVol;
                }
            }
        });
    }

    public void onShareMediaState(String peerId, int state, Map<String, Object> attrs, boolean zoomdoc) {
        if (gifDrawable == null) {
            if (img_disk.getDrawable() instanceof GifDrawable) {
                gifDrawable = (GifDrawable) img_disk.getDrawable();
            }
        }
        img_disk.setImageDrawable(gifDrawable);

        img_disk.setVisibility(View.VISIBLE);
        fl_play_disk.setVisibility(VISIBLE);
        // Teachers, and anyone before class starts, get the full controls unless zoomdoc is set.
        // Others see only the disk, and the seek row and play button are hidden whatever zoomdoc
        // is.
        if (TKUserUtil.mySelf_isTeacher() || !RoomSession.isClassBegin) {
            if (!zoomdoc) {
                lin_audio_seek.setVisibility(View.VISIBLE);
                img_play_mp3.setVisibility(View.VISIBLE);
                fl_play_disk.setVisibility(VISIBLE);
            }
        } else {
            if (!zoomdoc) {
                fl_play_disk.setVisibility(View.VISIBLE);
            }
            lin_audio_seek.setVisibility(View.GONE);
            img_play_mp3.setVisibility(View.GONE);
        }

        // A "pause" that is present and true stops the disk animation, one that is present and
        // false leaves it as it is, and a missing one starts it. A non-Boolean value would throw
        // on the cast.
        if (attrs.containsKey("pause")) {
            boolean b = (boolean) attrs.get("pause");
            if (b) {
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
            }
        } else {
            if (gifDrawable != null) {
                gifDrawable.start();
            }
        }
        // Each new share resets volume to half, so the bar shows 50.
        vol = 0.5;
        sek_voice_mp3.setProgress((int) (vol * 100));

        if (attrs.containsKey("duration")) {
            // "duration" must hold an Integer, because the cast from Object unboxes it. The time
            // text starts at "00:00/" followed by the formatted duration.
            int duration = (int) attrs.get("duration");
            // The duration is formatted as elapsed time, with hours shown only past an hour. The
            // trailing space is part of the output.
            String dateString = GestureVideoController.stringForTime(duration) + " ";
            txt_mp3_time.setText("00:00/" + dateString);
        }
        if (txt_mp3_name != null && attrs.containsKey("filename")) {
            txt_mp3_name.setText((String) attrs.get("filename"));
        }
    }

    public void onUpdateAttributeStream(String peerId, long playTime, boolean pause,
                                        Map<String, Object> attrs) {
        // Saved so that later volume changes target the peer that sends this stream.
        mediaPeerId = peerId;
        if (sek_mp3 != null) {
            double position = playTime;
            double duration = (int) attrs.get("duration");
            // Progress is a percentage of duration: playTime 30000 of duration 120000 gives 25.
            // "duration" must be present and an Integer here.
            int progress = (int) (position / duration * 100);
            sek_mp3.setProgress(progress);
        }
        if (img_play_mp3 != null) {
            // Acts only on a change from isPlayMp3. The first unpaused update calls
            // playMedia(true), shows tk_play and starts the disk; a paused update after playing
            // shows tk_pause and stops it. Repeated updates in the same state change nothing.
            if (!pause && !isPlayMp3) {
                TKRoomManager.getInstance().playMedia(true);
                isPlayMp3 = true;
                img_play_mp3.setImageResource(R.drawable.tk_play);
                if (gifDrawable != null) {
                    gifDrawable.start();
                }
            } else if (pause && isPlayMp3) {
                isPlayMp3 = false;
                img_play_mp3.setImageResource(R.drawable.tk_pause);
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
            }
        }

        if (txt_mp3_time != null) {
            // Shows elapsed time over duration, both formatted by stringForTime with a trailing
            // space, as in onShareMediaState.
            String dateString = GestureVideoController.stringForTime((int) playTime) + " ";
            String durationString = GestureVideoController.stringForTime((int) attrs.get("duration")) + " ";
            txt_mp3_time.setText(dateString + "/" + durationString);
        }

        if (txt_mp3_name != null) {
            txt_mp3_name.setText((String) attrs.get("filename"));
        }

    }

    /**
     * Stops the animation and hides the controls, but keeps gifDrawable so the next share reuses
     * it.
     */
    public void release() {
        if (img_disk != null) {
            img_disk.clearAnimation();
            if (gifDrawable != null) {
                gifDrawable.stop();
            }
        }
        lin_audio_seek.setVisibility(View.GONE);
        fl_play_disk.setVisibility(GONE);
    }

    private int tempRawX;
    private int tempRawY;

    /**
     * Requires a RelativeLayout parent. It anchors the panel at bottom center; dragging later
     * removes these rules and places the panel by margins.
     */
    public void setDefaultLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.rightMargin = margin;
        setLayoutParams(layoutParams);
    }

    /**
     * Last seen parent bounds, the panel's position as fractions of the parent's free space, and
     * the panel's measured size at the last drag.
     */
    int left, top, right, bottom;
    float ratioW, ratioH;
    int width, height;
    int margin = 0;
    private ViewGroup parentView;
    private int downX = 0, downY = 0;

    @Override
    protected void onLayout(final boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final ViewGroup viewGroup = (ViewGroup) getParent();
        // When the parent's bounds change, the margins are recomputed after this layout pass from
        // the stored fractions. For example, a parent 1000 wide, a panel 400 wide and ratioW 0.5
        // give leftMargin 300.
        if ((left != viewGroup.getLeft())
                || (top != viewGroup.getTop())
                || (right != viewGroup.getRight())
                || (bottom != viewGroup.getBottom())) {
            post(new Runnable() {
                @Override
                public void run() {
                    int canW = (viewGroup.getRight() - viewGroup.getLeft()) - width;
                    int canH = (viewGroup.getBottom() - viewGroup.getTop()) - height;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    layoutParams.leftMargin = (int) (ratioW * canW);
                    layoutParams.topMargin = (int) (ratioH * canH);
                    setLayoutParams(layoutParams);
                }
            });
        }
        left = viewGroup.getLeft();
        top = viewGroup.getTop();
        right = viewGroup.getRight();
        bottom = viewGroup.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent is cached on the first touch and reused after that.
        if (parentView == null) {
            parentView = (ViewGroup) getParent();
        }
        int prentWidth = parentView.getWidth();
        int prentHeight = parentView.getHeight();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int action = event.getAction();
        // Every event returns true, so the panel consumes its touches and keeps receiving MOVE
        // events after DOWN.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                tempRawX = (int) event.getRawX();
                tempRawY = (int) event.getRawY();

                downX = tempRawX;
                downY = tempRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from DOWN, because tempRawX
                // and tempRawY are updated on each move.
                int distancex = rawX - tempRawX;
                int distancey = rawY - tempRawY;

                int x = getLeft();
                int y = getTop();
                int left = distancex + x;
                int top = distancey + y;
                tempRawX = rawX;
                tempRawY = rawY;
                left = left > margin ? left : margin;
                top = top > margin ? top : margin;

                // Clamps the panel inside the parent's margins. With margin 4, a parent 1000 wide
                // and a panel 300 wide, left stays within 4 to 696, so 750 becomes 1000-300-4 =
                // 696.
                left = left + getWidth() >= prentWidth - margin ? prentWidth - getWidth() - margin : left;
                top = top + getHeight() >= prentHeight - margin ? prentHeight - getHeight() - margin : top;
                setLayoutParams(left, top);
                break;
        }
        return true;
    }

    private void setLayoutParams(int left, int top) {
        if (parentView == null) {
            parentView = (ViewGroup) getParent();
        }
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();

        int canW = (parentView.getRight() - parentView.getLeft()) - width;
        int canH = (parentView.getBottom() - parentView.getTop()) - height;
        // Stores position as a fraction of free space for onLayout. For example, left 348 with
        // canW 700 gives ratioW of about 0.497.
        ratioW = (float) left / canW;
        ratioH = (float) top / canH;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // The anchoring rules are removed so that the margins alone decide where the panel sits.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(left, top, 0, 0);
        setLayoutParams(layoutParams);
    }
}
