/*
 * Describes a course file found by search and adapts it to the ShareDoc type it extends,
 * overriding several ShareDoc methods to derive answers from local fields. fileprop drives the
 * kind checks and the thumbnail path; data_type and filetype decide isFile; fileid decides
 * isNotExists; the file name suffix decides isMedia. Number-carrying strings are parsed, with the
 * page number and content flag tolerating bad input. getDocThumb combines swfpath, page and tailor
 * with the document server address from SharePadMgr to build a thumbnail URL.
 */
package com.zalnotra.entity;

import android.text.TextUtils;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.manage.SharePadMgr;
import com.classroomsdk.utils.TKLog;

public class SearchCourseBean extends ShareDoc {
    /**
     * Starts as "1", and getData_type also maps null or empty back to "1", so isFile treats an
     * unset type as a file.
     */
    private String data_type = "1";
    private String id;
    private String title;
    private String pid;
    private long size;
    private String uploadtime;
    private String swfpath;
    private String fileCount;
    private int fileprop; //0:一般文件，2：动态ppt，3H5课件
    private String downloadpath;
    private String tailor;
    private boolean isClassResource = false;
    private String pagenum;
    private String dynamicppt;
    private String fileid;
    private int isshareuse;
    private int dynamicppt_thumb; //缩略图
    public boolean notRoomFile = false;


    public SearchCourseBean() {

    }

    /**
     * Copies arguments into its own and inherited fields: type goes to typeCategory and name to
     * filename. companyid must be decimal text, since Long.parseLong throws NumberFormatException
     * for null or other text and aborts construction.
     */
    public SearchCourseBean(String id, String title, String pid, String type, String filetype, String name, String uploadtime, long size, String swfpath, String fileCount, int fileprop, String downloadpath, String tailor, String companyid, boolean isClassResource, String pagenum, String dynamicppt, String fileid, String isContentDocument, int isshareuse, int dynamicppt_thumb, boolean notRoomFile, String data_type) {

        this.id = id;
        this.title = title;
        this.pid = pid;
        this.typeCategory = type;
        this.filetype = filetype;
        this.filename = name;
        this.size = size;
        this.uploadtime = uploadtime;
        this.swfpath = swfpath;
        this.fileCount = fileCount;
        this.fileprop = fileprop;
        this.downloadpath = downloadpath;
        this.tailor = tailor;
        this.companyid = Long.parseLong(companyid);
        this.isClassResource = isClassResource;

        this.pagenum = pagenum;
        this.dynamicppt = dynamicppt;
        this.notRoomFile = notRoomFile;
        this.fileid = fileid;
        // A null or non-numeric isContentDocument is swallowed, leaving the inherited field at
        // whatever value it already had.
        try {
            this.isContentDocument = Integer.parseInt(isContentDocument);
        } catch (Exception e) {
        }
        this.isshareuse = isshareuse;
        this.dynamicppt_thumb = dynamicppt_thumb;
        this.data_type = data_type;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }


    public String getData_type() {
        return TextUtils.isEmpty(data_type) ? "1" : data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setNotRoomFile(boolean notRoomFile) {
        this.notRoomFile = notRoomFile;
    }

    public boolean isNotRoomFile() {
        return notRoomFile;
    }

    public void setDynamicppt(String dynamicppt) {
        this.dynamicppt = dynamicppt;
    }

    public String getDynamicppt() {
        return dynamicppt;
    }

    public void setIsshareuse(int isshareuse) {
        this.isshareuse = isshareuse;
    }

    public int getIsshareuse() {
        return isshareuse;
    }

    @Override
    public void setDynamicppt_thumb(int dynamicppt_thumb) {
        this.dynamicppt_thumb = dynamicppt_thumb;
    }

    @Override
    public int getDynamicppt_thumb() {
        return dynamicppt_thumb;
    }

    public void setClassResource(boolean classResource) {
        isClassResource = classResource;
    }

    public boolean getClassResource() {
        return isClassResource;
    }

    public String getTailor() {
        return tailor;
    }

    public void setTailor(String tailor) {
        this.tailor = tailor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }


    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSwfpath() {
        return swfpath;
    }

    public void setSwfpath(String swfpath) {
        this.swfpath = swfpath;
    }

    public String getFileCount() {
        return fileCount;
    }

    public void setFileCount(String fileCount) {
        this.fileCount = fileCount;
    }

    public int getFileprop() {
        return fileprop;
    }

    public void setFileprop(int fileprop) {
        this.fileprop = fileprop;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    @Override
    public int getPagenum() {
        // Any parse failure, including a null pagenum, yields 1; e.g. "12" gives 12 and "" gives
        // 1.
        try {
            return Integer.parseInt(pagenum);
        } catch (Exception e) {
        }
        return 1;

    }

    @Override
    public boolean isFile() {
        // True for data_type "1" (which includes an unset type, see getData_type) or for filetype
        // whiteboard regardless of data_type.
        return TextUtils.equals(getData_type(), "1") || TextUtils.equals(getFiletype(), "whiteboard");
    }

    public boolean isDynamicPPT() {
        // The inherited flag wins when set; otherwise fileprop 2 marks a dynamic PPT.
        // isGeneralFile and isH5Docment follow the same pattern with 0 and 3.
        return isDynamicPPT || getFileprop() == 2;
    }

    public boolean isGeneralFile() {
        return isGeneralFile || getFileprop() == 0;
    }

    public boolean isH5Docment() {
        return isH5Docment || getFileprop() == 3;
    }

    public String getDocThumb(int page) {
        String docThumb = "";
        String docType = "";
        if (getFileprop() == 2) {
            docThumb = getSwfpath() + "/thumbnails/thumbnail";
            docType = ".jpg";
        } else if (getFileprop() == 0 && getSwfpath() != null) {
            if (getSwfpath().contains(".")) {
                docThumb = getSwfpath().split("\\.")[0];
                docType = "." + getSwfpath().split("\\.")[1];
            } else {
                docThumb = getSwfpath();
                docType = ".jpg";
            }
        } else {
            docType = "";
        }
        // A non-empty tailor replaces the default crop query entirely and is appended after the
        // question mark.
        String docPath = "https://" + SharePadMgr.getInstance().getDocServerAddr()
                + docThumb + "-" + page + docType + (TextUtils.isEmpty(getTailor()) ? "?imageMogr2/gravity/center/crop/276x160" : ("?" + getTailor()));
        TKLog.i("doc_thumbnails", docPath);
        return docPath;
    }

    /**
     * Fixed values: a searched file reports slide 1, step 0 and 0 total steps, whatever the
     * inherited fields hold.
     */
    @Override
    public int getPptslide() {
        return 1;
    }

    @Override
    public int getPptstep() {
        return 0;
    }

    @Override
    public int getSteptotal() {
        return 0;
    }

    @Override
    public boolean isNotExists() {
        // Both a missing id and the id "0" count as not existing.
        return TextUtils.isEmpty(fileid) || TextUtils.equals("0", fileid);
    }

    @Override
    public boolean isMedia() {

        return getIsMedia();
    }

    @Override
    public boolean getIsMedia() {
        // Lower-cases the name first, so matching ignores case. Only mp3 is matched with its
        // leading dot; the other suffixes match bare endings, e.g. clip.MP4 and video.webm both
        // count.
        return filename.toLowerCase().endsWith(".mp3") ||
                filename.toLowerCase().endsWith("mp4") ||
                filename.toLowerCase().endsWith("webm") || filename.toLowerCase().endsWith("ogg") || filename.toLowerCase().endsWith("wav") || filename.toLowerCase().endsWith("wmv");
    }
}
