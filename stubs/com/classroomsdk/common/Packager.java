// Stand-in for the whiteboard SDK's message packer: the "ShowPage" state of a document.
package com.classroomsdk.common;

import com.classroomsdk.bean.ShareDoc;
import com.classroomsdk.bean.ShowPageBean;
import org.json.JSONException;
import org.json.JSONObject;

public class Packager {
    public static ShowPageBean getShowPageBean(ShareDoc doc) {
        ShowPageBean bean = new ShowPageBean();
        bean.setDynamicPPT(doc.isDynamicPPT());
        bean.setH5Document(doc.isH5Docment());
        bean.setSvg(doc.getFiletype() != null && doc.getFiletype().toLowerCase().endsWith("svg"));
        bean.setMedia(doc.isMedia());
        ShowPageBean.FiledataBean data = bean.getFiledata();
        data.setFileid(doc.getFileid() == null ? "0" : doc.getFileid());
        data.setCurrpage(doc.getCurrentPage());
        data.setPagenum(doc.getPagenum());
        data.setPptstep(doc.getPptstep());
        data.setSteptotal(doc.getSteptotal());
        return bean;
    }

    public static JSONObject pageSendData(ShareDoc doc) {
        try {
            return new JSONObject(getShowPageBean(doc).toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
