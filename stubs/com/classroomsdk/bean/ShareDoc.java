// Stand-in for the whiteboard SDK's shared document: one room file or media entry as the server
// lists it (Gson fills the fields by their JSON names) plus the page the room is on.
package com.classroomsdk.bean;

import android.text.TextUtils;
import com.classroomsdk.manage.SharePadMgr;
import java.util.ArrayList;
import java.util.List;

public class ShareDoc {
    private String fileid;
    protected String filename;
    protected String filetype;
    private String swfpath;
    private String downloadpath;
    private String tailor;
    private String title;
    private String data_type;
    private String uploadthirduserid;
    protected String typeCategory;
    protected long companyid;
    private int filecategory;
    private int fileprop; // 0 general file, 2 dynamic PPT, 3 H5 courseware
    private int pagenum = 1;
    private int currentPage = 1;
    private int pptslide = 1;
    private int pptstep;
    private int steptotal;
    private int dynamicppt_thumb;
    protected int isContentDocument;
    private int converStatus;
    private int isMedia; // 1: an audio/video file, as listed
    private boolean media;
    protected boolean isDynamicPPT;
    protected boolean isGeneralFile;
    protected boolean isH5Docment;
    private List<String> useFileFolderIdList = new ArrayList<>();

    public String getFileid() { return fileid; }
    public void setFileid(String fileid) { this.fileid = fileid; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getFiletype() { return filetype; }
    public void setFiletype(String filetype) { this.filetype = filetype; }
    public String getSwfpath() { return swfpath; }
    public void setSwfpath(String swfpath) { this.swfpath = swfpath; }
    public String getDownloadpath() { return downloadpath; }
    public void setDownloadpath(String downloadpath) { this.downloadpath = downloadpath; }
    public String getTailor() { return tailor; }
    public String getTitle() { return title; }
    public String getData_type() { return TextUtils.isEmpty(data_type) ? "1" : data_type; }
    public String getUploadthirduserid() { return uploadthirduserid; }
    public long getCompanyid() { return companyid; }
    public int getFilecategory() { return filecategory; }
    public int getFileprop() { return fileprop; }
    public int getPagenum() { return pagenum; }
    public void setPagenum(int pagenum) { this.pagenum = pagenum; }
    public int getCurrentPage() { return currentPage; }
    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    public int getPptslide() { return pptslide; }
    public int getPptstep() { return pptstep; }
    public int getSteptotal() { return steptotal; }
    public int getDynamicppt_thumb() { return dynamicppt_thumb; }
    public void setDynamicppt_thumb(int dynamicppt_thumb) { this.dynamicppt_thumb = dynamicppt_thumb; }
    public int getConverStatus() { return converStatus; }
    public List<String> getUseFileFolderIdList() { return useFileFolderIdList; }

    /** Data type "1" is a file (the default); anything else is a folder. */
    public boolean isFile() { return "1".equals(getData_type()); }
    public boolean getIsMedia() { return isMedia == 1; }
    public boolean isMedia() { return media; }
    public void setMedia(boolean media) { this.media = media; }
    public boolean isNotExists() { return TextUtils.isEmpty(fileid) || "0".equals(fileid); }
    public boolean isDynamicPPT() { return isDynamicPPT || fileprop == 2; }
    public boolean isH5Docment() { return isH5Docment || fileprop == 3; }
    public boolean isGeneralFile() { return isGeneralFile || fileprop == 0; }
    public void setGeneralFile(boolean generalFile) { isGeneralFile = generalFile; }

    /** The thumbnail of page `page` on the document server. */
    public String getDocThumb(int page) {
        String path = swfpath == null ? "" : swfpath;
        String thumb;
        if (isDynamicPPT()) {
            thumb = path + "/thumbnails/thumbnail-" + page + ".jpg";
        } else {
            int dot = path.lastIndexOf('.');
            thumb = dot < 0 ? path + "-" + page + ".jpg" : path.substring(0, dot) + "-" + page + path.substring(dot);
        }
        return "https://" + SharePadMgr.getInstance().getDocServerAddr() + thumb + (TextUtils.isEmpty(tailor) ? "" : "?" + tailor);
    }
}
