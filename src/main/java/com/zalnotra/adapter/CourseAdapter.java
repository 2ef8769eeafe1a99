/*
 * Lists shared documents and media for a course picker and lets the user choose one to use. Each
 * bind sets the title (highlighting the search key), the type label, and an "in use" marker. The
 * marker appears when the item is the whiteboard's current document, or when it is media whose id
 * equals localfileid. Each bind also sets a preview image by kind, the more button, a row click
 * handler and a conversion-status overlay. Row clicks pass role, conversion and drawing checks,
 * then notify the OnUpdateUseUiListener. Tapping the active media while audio is published replays
 * or pauses it, and tapping other media makes it the local media through setLocalfileid.
 */
package com.zalnotra.adapter;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.manage.SharePadMgr;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.thirdpartysource.glide.Glide;
import com.classroomsdk.thirdpartysource.glide.load.resource.bitmap.CenterCrop;
import com.classroomsdk.thirdpartysource.glide.request.RequestOptions;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.RoundBitmapTransformation;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.util.List;
import java.util.Map;

public class CourseAdapter extends BaseRecyclerViewAdapter<ShareDoc> {

    /**
     * Shared by every Glide load: default preview as placeholder and on error, centre crop, then
     * corners rounded with 4 and 4.
     */
    private final RequestOptions options;
    private Bitmap whiteBrodFileName;
    /**
     * Id of the media item chosen from this list. "-1" means none, and setLocalfileid skips the
     * document lookup for it.
     */
    private String localfileid = "-1";
    private Context context;
    private String searchKey;
    private CourseDialog.OnUpdateUseUiListener listener;
    private Map<String, Object> shareMediaAttrs;
    /**
     * Starts as the list given to the base adapter. notifyDataChangeOnlyAudioRoom replaces it with
     * the whiteboard's document list.
     */
    private List<ShareDoc> docArrayList;
    /**
     * These views are looked up again on every bind, so they only hold the most recently bound
     * row.
     */
    private LinearLayout linearLayout;
    private ImageView tk_iv_course_transformation_state;
    private TextView tk_tv_course_transformationing, tk_tv_course_transformation_fail;


    public CourseAdapter(Context context, List<ShareDoc> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        this.docArrayList = data;
        this.context = context;
        options = new RequestOptions().
                placeholder(R.drawable.tk_course_pre_default)
                .error(R.drawable.tk_course_pre_default)
                .transforms(new CenterCrop(), new RoundBitmapTransformation(4, 4));
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, final ShareDoc fileDoc, int position) {
        if (fileDoc == null) {
            return;
        }
        // Stops RecyclerView from reusing this holder, so no row's views are shared with another
        // position.
        holder.setIsRecyclable(false);

        holder.getTextView(R.id.tk_tv_course_name).setText(
                TextUtils.isEmpty(searchKey) ? fileDoc.getFilename() : onSetKeyColor(fileDoc.getFilename()));
        // The type label is hidden when the document is missing or has no file type.
        holder.getTextView(R.id.tk_tv_course_type).setVisibility(
                (fileDoc.isNotExists() || TextUtils.isEmpty(fileDoc.getFiletype())) ? View.GONE : View.VISIBLE);
        // Runs after the title was set, so a missing document always shows the share-pad label
        // instead of its filename.
        if (fileDoc.isNotExists()) {
            holder.getTextView(R.id.tk_tv_course_name).setText(R.string.share_pad);
        }
        if (fileDoc.getFiletype() != null) {
            holder.getTextView(R.id.tk_tv_course_type).setText(fileDoc.getFiletype().toUpperCase());
        }
        // The whiteboard's current document wins first. Media is marked in use only through the
        // localfileid match below.
        if (fileDoc.getFileid().equals(WhiteBoradConfig.getsInstance().getCurrentFileDoc().getFileid())) {
            holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tk_tv_course_state).setText(R.string.tk_tv_course_inuse);
            holder.getTextView(R.id.tk_tv_course_state).setBackgroundColor(0x00000000);
            holder.getTextView(R.id.tk_tv_course_state).setTextColor(context.getResources().getColor(R.color.tk_course_state));
        } else if (fileDoc.isMedia() && TextUtils.equals(fileDoc.getFileid(), localfileid)) {
            holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tk_tv_course_state).setText(R.string.tk_tv_course_inuse);
            holder.getTextView(R.id.tk_tv_course_state).setBackgroundColor(0x00000000);
            holder.getTextView(R.id.tk_tv_course_state).setTextColor(context.getResources().getColor(R.color.tk_course_state));
        } else {
            holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.GONE);
        }
        if (fileDoc.isMedia()) {
            // Non-mp4 media gets the audio icon. For mp4, the cover URL is built from the text
            // before the first dot of the download path. For example, "/a/b.mp4" becomes
            // "/a/b-1.jpg", with the document's tailor query or a 276x160 centre crop appended.
            // The context must be a TKBaseActivity for the destroyed check.
            if (!Tools.isMp4(fileDoc.getFiletype())) {
                holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_mp3);
            } else if (null != fileDoc.getDownloadpath() && fileDoc.getDownloadpath().contains(".")
                    && !((TKBaseActivity)mContext).isDestroyed()) {
                String coverImgUrl = fileDoc.getDownloadpath().split("\\.")[0] + "-1.jpg";
                Glide.with(mContext).load("https://" + SharePadMgr.getInstance().getDocServerAddr() + coverImgUrl + (TextUtils.isEmpty(fileDoc.getTailor()) ? "?imageMogr2/gravity/center/crop/276x160" : "?" + fileDoc.getTailor())).
                        apply(options)
                        .into(holder.getImageView(R.id.tk_iv_course_pre));
            }
        } else if (fileDoc.getFileprop() == 3) {
            holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_zip);
        } else {
            if (fileDoc.isNotExists()) {
                holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_round_4_fff);
            } else {
                // The default image is set first, so a recycled view never shows an old preview
                // while getDocThumb(1) loads.
                holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_pre_default);
                String courseImageUlr = fileDoc.getDocThumb(1);
                TKLog.i("courseImageUrl", courseImageUlr);
                Glide.with(mContext).load(courseImageUlr).apply(options)
                        .into(holder.getImageView(R.id.tk_iv_course_pre));
            }
        }
        // The more button is hidden for patrol and auditor users and for missing documents. Its
        // tag carries the row position for the adapter's own click handler.
        holder.getImageView(R.id.tk_iv_course_more).setVisibility((TKUserUtil.mySelf_isPatrol() || TKUserUtil.mySelf_isAuditors()
                || fileDoc.isNotExists()) ? View.GONE : View.VISIBLE);
        holder.getImageView(R.id.tk_iv_course_more).setTag(position);
        holder.getImageView(R.id.tk_iv_course_more).setOnClickListener(this);
        holder.RootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored for patrol users and for documents whose conversion status is
                // not 0.
                if (TKUserUtil.mySelf_isPatrol()) {
                    return;
                }
                if (fileDoc.getConverStatus() != 0) {// 转换状态
                    return;
                }
                // This blocks only when class has begun and the user cannot draw. Before class
                // begins, anyone passing the earlier checks can pick a course.
                if (!(TKUserUtil.mySelf().isCanDraw() || !RoomSession.isClassBegin)) {
                    return;
                }
                // Media notifies the listener before its checks; a document notifies it only when
                // it is not the current one.
                if (fileDoc.isMedia()) {
                    if (listener != null) {
                        listener.onUseCourse(fileDoc);
                    }
                    // Tapping the active media again does nothing without media attributes. While
                    // mp3 publishing is on, it calls playMedia with the "pause" attribute,
                    // treating a missing value as false. Otherwise the media is selected again.
                    if (fileDoc.getFileid().equals(localfileid)) {
                        if (shareMediaAttrs == null) {
                            return;
                        }
                        if (RoomSession.isPublishMp3) {
                            boolean paused = shareMediaAttrs.get("pause") == null
                                    ? false : (boolean) shareMediaAttrs.get("pause");
                            TKRoomManager.getInstance().playMedia(paused);
                            return;
                        }
                    }
                    // setLocalfileid also marks the matching document as the whiteboard's current
                    // media and redraws the list.
                    localfileid = fileDoc.getFileid();
                    setLocalfileid(localfileid);
                } else {
                    if (fileDoc.getFileid().equals(WhiteBoradConfig.getsInstance().getCurrentFileDoc().getFileid())) {
                        return;
                    }
                    if (listener != null) {
                        listener.onUseCourse(fileDoc);
                    }
                }

            }
        });

        // Patrol users never see the in-use label, even when a branch above showed it.
        if (TKUserUtil.mySelf_isPatrol()) {
            holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.GONE);
        }
        linearLayout = holder.itemView.findViewById(R.id.tk_ll_course_transformation_state);
        tk_iv_course_transformation_state = holder.itemView.findViewById(R.id.tk_iv_course_transformation_state);
        tk_tv_course_transformationing = holder.itemView.findViewById(R.id.tk_tv_course_transformationing);
        tk_tv_course_transformation_fail = holder.itemView.findViewById(R.id.tk_tv_course_transformation_fail);
        // Conversion status 0 hides the overlay and 1 shows the in-progress icon and text. Any
        // other value shows the failure text.
        if (fileDoc.getConverStatus() == 0) {
            linearLayout.setVisibility(View.GONE);
        } else if (fileDoc.getConverStatus() == 1) {
            linearLayout.setVisibility(View.VISIBLE);
            tk_iv_course_transformation_state.setVisibility(View.VISIBLE);
            tk_tv_course_transformationing.setVisibility(View.VISIBLE);
            tk_tv_course_transformation_fail.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            tk_tv_course_transformation_fail.setVisibility(View.VISIBLE);
            tk_tv_course_transformationing.setVisibility(View.GONE);
            tk_iv_course_transformation_state.setVisibility(View.GONE);
        }

    }

    public List<ShareDoc> getDocArrayList() {
        return docArrayList;
    }

    /**
     * Only the first non-null document with a matching id becomes the current media document. The
     * id is stored and the list redrawn even when nothing matches.
     */
    public void setLocalfileid(String localfileid) {
        if (!TextUtils.equals(localfileid, "-1")) {
            for (ShareDoc doc : docArrayList) {
                if (doc == null) {
                    continue;
                }
                if (TextUtils.equals(doc.getFileid(), localfileid)) {
                    WhiteBoradConfig.getsInstance().setCurrentMediaDoc(doc);
                    break;
                }
            }
        }
        this.localfileid = localfileid;
        this.notifyDataSetChanged();
    }

    public String getLocalfileid() {
        return localfileid;
    }

    public void setShareMediaAttrs(Map<String, Object> shareMediaAttrs) {
        this.shareMediaAttrs = shareMediaAttrs;
    }

    public void setOnUpdateUseUiLisitener(CourseDialog.OnUpdateUseUiListener lisitener) {
        listener = lisitener;
    }

    /**
     * Reloads from WhiteBoradConfig. In audio-only rooms, entries whose file type is exactly "mp4"
     * are removed. Walking backwards keeps removals from shifting indices not yet visited.
     */
    public void notifyDataChangeOnlyAudioRoom() {
        docArrayList = WhiteBoradConfig.getsInstance().getDocList();
        if (RoomSession.isOnliyAudioRoom) {
            if (docArrayList != null && docArrayList.size() != 0) {
                for (int i = docArrayList.size() - 1; i >= 0; i--) {
                    if ("mp4".equals(docArrayList.get(i).getFiletype())) {
                        docArrayList.remove(i);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new object at the position of the first entry with the same file id. The scan
     * stops at the first null entry. No redraw happens here, so callers must notify the adapter
     * themselves.
     */
    public void changDocData(ShareDoc doc) {
        if (docArrayList == null || doc == null) {
            return;
        }
        for (int i = 0; i < docArrayList.size(); i++) {
            if (docArrayList.get(i) == null) {
                return;
            }
            if (docArrayList.get(i).getFileid().equals(doc.getFileid())) {
                docArrayList.remove(i);
                docArrayList.add(i, doc);
                break;
            }
        }
    }

    /**
     * Colours only the first occurrence of searchKey. For example, "Lesson 1" with key "son" spans
     * 3..6. A name without the key comes back as uncoloured text.
     */
    public SpannableString onSetKeyColor(String string) {
        SpannableString sp;
        if (string.contains(searchKey)) {
            sp = new SpannableString(string);
            ForegroundColorSpan colorSpan = null;
            colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.tk_course_state));
            sp.setSpan(colorSpan, string.indexOf(searchKey), string.indexOf(searchKey) + searchKey.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            sp = new SpannableString(string);
        }
        return sp;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Blanks the first entry's download path before redrawing.
     */
    public void setWhiteBroad(Bitmap fileName) {
        whiteBrodFileName = fileName;
        if (docArrayList.size() > 0 && docArrayList.get(0) != null) {
            docArrayList.get(0).setDownloadpath("");
        }
        notifyDataSetChanged();
    }

}
