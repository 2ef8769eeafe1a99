// Stand-in for the whiteboard SDK's page state of the shown document (the "ShowPage" message):
// the document's kind and its file data (file id, page, page count, PPT step). toString gives the
// message's JSON.
package com.classroomsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPageBean implements Cloneable {
    private boolean isDynamicPPT;
    private boolean isH5Document;
    private boolean isSvg;
    private boolean isMedia;
    private FiledataBean filedata = new FiledataBean();

    public FiledataBean getFiledata() { return filedata; }
    public void setFiledata(FiledataBean filedata) { this.filedata = filedata; }
    public boolean isDynamicPPT() { return isDynamicPPT; }
    public void setDynamicPPT(boolean dynamicPPT) { isDynamicPPT = dynamicPPT; }
    public boolean isH5Document() { return isH5Document; }
    public void setH5Document(boolean h5Document) { isH5Document = h5Document; }
    public boolean isSvg() { return isSvg; }
    public void setSvg(boolean svg) { isSvg = svg; }
    public boolean isMedia() { return isMedia; }
    public void setMedia(boolean media) { isMedia = media; }

    @Override
    public ShowPageBean clone() {
        try {
            ShowPageBean copy = (ShowPageBean) super.clone();
            copy.filedata = filedata.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        try {
            JSONObject data = new JSONObject().put("fileid", filedata.fileid).put("currpage", filedata.currpage)
                    .put("pagenum", filedata.pagenum).put("pptstep", filedata.pptstep).put("steptotal", filedata.steptotal)
                    .put("nextStep", filedata.nextStep);
            return new JSONObject().put("sourceInstanceId", "default").put("isGeneralFile", !isDynamicPPT && !isH5Document)
                    .put("isDynamicPPT", isDynamicPPT).put("isH5Document", isH5Document).put("isSvg", isSvg)
                    .put("isMedia", isMedia).put("filedata", data).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static class FiledataBean implements Cloneable {
        private String fileid = "0";
        private int currpage = 1;
        private int pagenum = 1;
        private int pptstep;
        private int steptotal;
        private boolean nextStep;

        public String getFileid() { return fileid; }
        public void setFileid(String fileid) { this.fileid = fileid; }
        public int getCurrpage() { return currpage; }
        public void setCurrpage(int currpage) { this.currpage = currpage; }
        public int getPagenum() { return pagenum; }
        public void setPagenum(int pagenum) { this.pagenum = pagenum; }
        public int getPptstep() { return pptstep; }
        public void setPptstep(int pptstep) { this.pptstep = pptstep; }
        public int getSteptotal() { return steptotal; }
        public void setSteptotal(int steptotal) { this.steptotal = steptotal; }
        public boolean isNextStep() { return nextStep; }
        public void setNextStep(boolean nextStep) { this.nextStep = nextStep; }

        @Override
        public FiledataBean clone() {
            try {
                return (FiledataBean) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
