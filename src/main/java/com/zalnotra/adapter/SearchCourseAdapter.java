/*
 * Turns a list of ShareDoc entries into course rows for a recycler view. Each row gets its name,
 * with the search key coloured, a type label, an in-use label and a preview image chosen by file
 * type. The in-use label is checked against the whiteboard config's current file doc and a locally
 * tracked media id, or against an explicit used id when one is set. Tapping a file hands it to the
 * update listener and rebinds every row. Tapping a folder goes to the base adapter's item click
 * listener.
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

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.manage.SharePadMgr;
import com.classroomsdk.manage.WhiteBoradConfig;
import com.classroomsdk.manage.WhiteBoradManager;
import com.classroomsdk.thirdpartysource.glide.Glide;
import com.classroomsdk.thirdpartysource.glide.load.resource.bitmap.CenterCrop;
import com.classroomsdk.thirdpartysource.glide.request.RequestOptions;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.RoundBitmapTransformation;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchCourseAdapter extends BaseRecyclerViewAdapter<ShareDoc> {


    /**
     * Playback attributes for shared media. A tap on the media row already in use does nothing
     * while this is null, and its "pause" entry is passed to playMedia.
     */
    private Map<String, Object> shareMediaAttrs;
    /**
     * Id of the media file treated as in use. It stays "-1" unless a current media doc exists at
     * construction, or a tap or setLocalfileid replaces it.
     */
    private String localfileid = "-1";
    private boolean isShowCb = false;
    private boolean osShowCb = false;

    private Bitmap whiteBrodFileName;
    /**
     * Clears the download path of the first entry, when the list is non-empty and that entry is
     * non-null, then rebinds all rows.
     */
    public void setWhiteBroad(Bitmap whiteBrodFileName) {
        this.whiteBrodFileName = whiteBrodFileName;
        if (mData.size()>0 && mData.get(0)!=null){

            mData.get(0).setDownloadpath("");
        }
        notifyDataSetChanged();
    }

    /**
     * Built once and reused on every bind. Only the thumbnails of docs with fileprop 2 use it,
     * getting a default placeholder and error drawable, a center crop and rounded corners.
     */
    private final RequestOptions options ;
    private String searchKey;
    private CourseDialog.OnUpdateUseUiListener listener;
    /**
     * When true, the in-use label follows only the current file doc and localfileid. When false,
     * usedFileId decides which rule applies.
     */
    private boolean hasUsedFileId;
/**
 * Read only when hasUsedFileId is false. If it is non-empty, only a folder row whose id equals it
 * is marked in use.
 */
private String usedFileId;
/**
 * Combined with isSecondaryPage, a value of 0 hides the more button.
 */
private int selectedType;

    private boolean isSecondaryPage;
    public void setSecondaryPage(boolean secondaryPage) {
        isSecondaryPage = secondaryPage;
    }

    public void setUsedFileId(boolean hasUsedFileId,String usedFileId) {
        this.hasUsedFileId = hasUsedFileId;
        this.usedFileId = usedFileId;
    }
    /**
     * True only when the whiteboard manager's folder id list is non-null, non-empty and contains
     * the id.
     */
    private  boolean isUseFileFolder(String fileid){
        ArrayList<String> fileFolders = WhiteBoradManager.getInstance().getFileFolderIdList();
        if (fileFolders != null && !fileFolders.isEmpty() && fileFolders.contains(fileid)){
            return true;
        }
        return false;
    }
    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Takes the current media doc's id, if any, as the initial in-use media.
     */
    public SearchCourseAdapter(Context context, List<ShareDoc> datas, int layoutId) {
        super(context, datas, layoutId);
        if (WhiteBoradConfig.getsInstance().getCurrentMediaDoc() != null) {
            localfileid = WhiteBoradConfig.getsInstance().getCurrentMediaDoc().getFileid();
        }
        options = new RequestOptions()
                .placeholder(R.drawable.tk_course_pre_default)
                .error(R.drawable.tk_course_pre_default)
                .transforms(new CenterCrop(), new RoundBitmapTransformation(4,4));
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, final ShareDoc bean, final int position) {

        // Resets the preview image, size label and scale type first, because a recycled holder may
        // still show a previous row's thumbnail or CENTER_INSIDE scaling.
        holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_cloud_course_file_default);
        holder.getTextView(R.id.tk_tv_file_size).setVisibility(View.GONE);
        holder.getImageView(R.id.tk_iv_course_pre).setScaleType(ImageView.ScaleType.FIT_XY);

        // The type label is hidden for a doc marked not existing, or one whose file type is null
        // or empty.
        holder.getTextView(R.id.tk_tv_course_type).setVisibility((bean.isNotExists()||TextUtils.isEmpty(bean.getFiletype())||TextUtils.isEmpty(bean.getFiletype().toUpperCase())) ?  View.GONE: View.VISIBLE);


        if (bean.isFile()) {
            // A file marked not existing shows the share-pad string instead of its name.
            if (bean.isNotExists()) {
                holder.getTextView(R.id.tk_tv_course_name).setText(R.string.share_pad);
            } else {
                // Highlighting runs only when a search key is set. Otherwise the plain name or
                // title is shown.
                holder.getTextView(R.id.tk_tv_course_name).setText(TextUtils.isEmpty(searchKey) ? bean.getFilename() : onSetKeyColor(bean.getFilename()));
            }
        } else {
            holder.getTextView(R.id.tk_tv_course_name).setText(TextUtils.isEmpty(searchKey) ? bean.getTitle() : onSetKeyColor(bean.getTitle()));
        }

        // Without this null check, toUpperCase would throw for a doc with no file type.
        if (bean.getFiletype() != null) {
            holder.getTextView(R.id.tk_tv_course_type).setText(bean.getFiletype().toUpperCase());
        }

        // Example: with hasUsedFileId false and usedFileId "42", only a folder row with fileid
        // "42" shows the in-use label. File and media rows never do in that case.
        if (hasUsedFileId) {
            if ((bean.isFile() && TextUtils.equals(bean.getFileid(), WhiteBoradConfig.getsInstance().getCurrentFileDoc().getFileid()))|| (bean.getIsMedia() && TextUtils.equals(bean.getFileid(), localfileid))) {
                holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tk_tv_course_state).setText(R.string.tk_tv_course_inuse);
                // 0x000000 has zero alpha, so the label background is transparent.
                holder.getTextView(R.id.tk_tv_course_state).setBackgroundColor(0x000000);
                holder.getTextView(R.id.tk_tv_course_state).setTextColor(mContext.getResources().getColor(R.color.tk_course_state));
            } else {
                holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(usedFileId)) {
                // With no explicit used id, a file matches the current file doc, a folder matches
                // any id in the whiteboard folder list, and media matches localfileid.
                if ((bean.isFile() && TextUtils.equals(bean.getFileid(), WhiteBoradConfig.getsInstance().getCurrentFileDoc().getFileid())) || (!bean.isFile() && isUseFileFolder(bean.getFileid()))  || (bean.getIsMedia() && TextUtils.equals(bean.getFileid(), localfileid))) {
                    holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.tk_tv_course_state).setText(R.string.tk_tv_course_inuse);
                    holder.getTextView(R.id.tk_tv_course_state).setBackgroundColor(0x000000);
                    holder.getTextView(R.id.tk_tv_course_state).setTextColor(mContext.getResources().getColor(R.color.tk_course_state));
                } else {
                    holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.GONE);
                }
            }else{
                if (!bean.isFile() && bean.getFileid().equals(usedFileId)) {
                    holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.tk_tv_course_state).setText(R.string.tk_tv_course_inuse);
                    holder.getTextView(R.id.tk_tv_course_state).setBackgroundColor(0x000000);
                    holder.getTextView(R.id.tk_tv_course_state).setTextColor(mContext.getResources().getColor(R.color.tk_course_state));
                } else {
                    holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.GONE);
                }
            }

        }

        if (bean.isFile()) {
            // Matching is exact and case-sensitive. Only these lowercase types reach the zip, mp3
            // and video cases, and every other type falls to default.
            switch (bean.getFiletype()) {
                case "zip":
                    holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_zip);
                    break;
                case "mp3":
                    holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_mp3);
                    break;
                case "mp4":
                case "wmv":
                case "wav":
                    // The video thumbnail path is the swf path up to its first dot plus "-1.jpg".
                    // For example, "/d/clip.mp4" becomes "/d/clip-1.jpg", fetched over https from
                    // the doc server with "?" plus the tailor value, or this default query when
                    // the tailor is empty.
                    String courseImageUrl = "";
                    String defaultImage = "?imageMogr2/gravity/center/crop/276x160";
                    if (bean.getSwfpath().contains(".")) {
                        courseImageUrl = bean.getSwfpath().split("\\.")[0] + "-1.jpg";
                        // No load is started once the hosting activity is destroyed, so the row
                        // keeps the default image set above.
                        if (!((TKBaseActivity) mContext).isDestroyed()) {
                            Glide.with(mContext).load("https://" + SharePadMgr.getInstance().getDocServerAddr() + courseImageUrl + (!TextUtils.isEmpty(bean.getTailor()) ? "?" + bean.getTailor() : defaultImage)).into(holder.getImageView(R.id.tk_iv_course_pre));
                        }
                    }
                    break;
                default:
                    // Docs with fileprop 2 are centred rather than stretched and load page-1
                    // thumbnails through the shared options. Fileprop 3 only gets the zip icon.
                    if (bean.getFileprop() == 2) {
                        holder.getImageView(R.id.tk_iv_course_pre).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_zip);
                        String courseImageUrl1 = bean.getDocThumb(1);
                        TKLog.i("courseImageUrl", courseImageUrl1);
                        Glide.with(mContext).load(courseImageUrl1).apply(options).into(holder.getImageView(R.id.tk_iv_course_pre));
                    }else  if (bean.getFileprop() == 3) {
                        holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_course_zip);
                    }
                    else if (bean.isNotExists()) {
                        holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_round_4_fff);
                    } else {
                        if (bean.getSwfpath().contains(".") && !((TKBaseActivity) mContext).isDestroyed()) {
                            String courseImageUrl1 = "";
                            defaultImage = "?imageMogr2/gravity/center/crop/276x160";
                            // This branch keeps the original extension rather than forcing jpg.
                            // For example, "/d/page.png" becomes "/d/page-1.png".
                            String imageAddress = bean.getSwfpath().split("\\.")[0] + "-1." + bean.getSwfpath().split("\\.")[1];
                            courseImageUrl1 = imageAddress;
                            Glide.with(mContext).load("https://" + SharePadMgr.getInstance().getDocServerAddr() + courseImageUrl1 + (!TextUtils.isEmpty(bean.getTailor()) ? "?" + bean.getTailor() : defaultImage)).into(holder.getImageView(R.id.tk_iv_course_pre));
                        }
                    }
                    break;
            }


        } else {
            // Folders always show the folder icon, whatever their type.
            holder.getImageView(R.id.tk_iv_course_pre).setImageResource(R.drawable.tk_cloud_disk_folder);
        }
        //转换状态
        holder.itemView.findViewById(R.id.tk_ll_course_transformation_state).setVisibility(View.GONE);
        // The more button is hidden for patrol or auditor users, for missing docs, and on a
        // secondary page when selectedType is 0. Its tag stores the position so the adapter's
        // shared click handler can tell which row was hit.
        holder.getImageView(R.id.tk_iv_course_more).setVisibility((TKUserUtil.mySelf_isPatrol()||TKUserUtil.mySelf_isAuditors()||bean.isNotExists()||(isSecondaryPage && selectedType == 0))?View.GONE:View.VISIBLE);
        holder.getImageView(R.id.tk_iv_course_more).setTag(position);
        holder.getImageView(R.id.tk_iv_course_more).setOnClickListener(SearchCourseAdapter.this);
        // The listener is set on every bind so that it captures this row's bean and position
        // rather than a recycled row's.
        holder.RootView.setOnClickListener((View view) -> {
            if (bean.isFile()) {
                if (TKUserUtil.mySelf_isPatrol()) {
                    return;
                }
                // A file can be used only when the user can draw or class has not begun. Patrol
                // users already returned above.
                if(TKUserUtil.mySelf().isCanDraw() || !RoomSession.isClassBegin){

                    if (bean.getIsMedia()) {
                        // Tapping the media already in use does not reselect it. With mp3
                        // publishing on, it calls playMedia with the current pause flag. With no
                        // attributes, the tap is ignored.
                        if (TextUtils.equals(bean.getFileid(), localfileid)) {
                            if (shareMediaAttrs == null) {
                                return;
                            }
                            if (RoomSession.isPublishMp3) {
                                // A missing "pause" entry counts as false.
                                boolean pause = (shareMediaAttrs.get("pause")) != null ? (boolean) shareMediaAttrs.get("pause") : false;
                                TKRoomManager.getInstance().playMedia(pause);
                                return;
                            }
                        }
                        if (listener != null) {
                            listener.onUseCourse(bean);
                        }
                        // Records the tapped media as in use before rebinding, so the label moves
                        // to this row.
                        localfileid = bean.getFileid();
                        notifyDataSetChanged();
                    } else {
                        // Tapping the document that is already current does nothing.
                        if (TextUtils.equals(bean.getFileid(), WhiteBoradConfig.getsInstance().getCurrentFileDoc().getFileid())) {
                            return;
                        }
                        if (listener != null) {
                            listener.onUseCourse(bean);
                        }
                        // Unlike media, localfileid is left alone. The label follows whatever the
                        // current file doc becomes.
                        notifyDataSetChanged();
                    }
                }
            } else {//文件夹
                if (mListener != null) {
                    mListener.onItemClick(SearchCourseAdapter.this, view, position);
                }
            }
        });
        // Placed after all the state branches so that patrol users never see the in-use label.
        if (TKUserUtil.mySelf_isPatrol()) {
            holder.getTextView(R.id.tk_tv_course_state).setVisibility(View.GONE);
        }
    }

    /**
     * Colours only the first occurrence of the search key. For example, name "Unit Unit 2" with
     * key "Unit" gets a span over characters 0 to 4. Both strings must be non-null; onBindData
     * calls this only when the key is non-empty.
     */
    public SpannableString onSetKeyColor(String key) {
        String keyText = key;
        // Returning early here means indexOf below never yields -1.
        if (!keyText.contains(searchKey)) {
            return new SpannableString(keyText);
        }
        SpannableString spannableString = new SpannableString(keyText);
        int startIndex = keyText.indexOf(searchKey);
        int endIndex = startIndex + searchKey.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.tk_course_state));
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end takes the colour, but
        // text inserted at its start does not.
        spannableString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setOnUpdateUseUiListener(CourseDialog.OnUpdateUseUiListener listener) {
        this.listener = listener;
    }

    public void setShareMediaAttrs(Map<String, Object> shareMediaAttrs) {
        this.shareMediaAttrs = shareMediaAttrs;
    }

    /**
     * When the new id is "-1", the first non-null entry whose id equals it becomes the
     * whiteboard's current media doc. The id is then stored and all rows rebind.
     */
    public void setLocalfileid(String localfileid) {
        if(TextUtils.equals("-1",localfileid)){
            for (ShareDoc bean : mData) {
                if (bean == null)
                    continue;
                if (TextUtils.equals(bean.getFileid(), localfileid)) {
                    WhiteBoradConfig.getsInstance().setCurrentMediaDoc(bean);
                    break;
                }
            }
        }

        this.localfileid = localfileid;
        notifyDataSetChanged();
    }

    public String getLocalFileId() {
        return localfileid;
    }
}
