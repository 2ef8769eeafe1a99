/*
 * Binds a course resource to a list row, showing its file name and size and choosing a file-type
 * icon from its extension string. The extension is matched against fixed lowercase groups: images,
 * spreadsheets, slides, documents, text, pdf, mp3, mp4 and zip.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.ResourseEntity;

import java.util.List;

public class CourseMaterialListAdapter extends BaseQuickAdapter<ResourseEntity, BaseViewHolder> {

    public CourseMaterialListAdapter(int layoutResId, @Nullable List<ResourseEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourseEntity item) {

        TextView tvFileName = helper.getView(R.id.tv_file_name);
        TextView tvFileSize = helper.getView(R.id.tv_file_size);
        ImageView imgFileType = helper.getView(R.id.img_file_type);

        // Name and size are written only when non-null; a null value leaves the TextView's current
        // text in place.
        if (item.getFilename()!=null) {
            tvFileName.setText(item.getFilename());
        }
        if (item.getSize()!=null) {
            tvFileSize.setText(item.getSize());
        }

        // Matching is exact and case-sensitive, so "JPG" or "Pdf" match no branch and the icon is
        // not set. A non-null extension outside every group also leaves the image as it was.
        if (item.getFiletype()!=null) {
            String fileType = item.getFiletype();
            if (fileType.equals("jpg") || fileType.equals("gif") || fileType.equals("jpeg")
                    || fileType.equals("png") || fileType.equals("bmp")) {
                imgFileType.setImageResource(R.drawable.ic_img);
            } else if (fileType.equals("xls") || fileType.equals("xlsx")) {
                imgFileType.setImageResource(R.drawable.ic_excel);
            } else if (fileType.equals("ppt") || fileType.equals("pptx")) {
                imgFileType.setImageResource(R.drawable.ic_ppt);
            } else if (fileType.equals("doc") || fileType.equals("docx")) {
                imgFileType.setImageResource(R.drawable.ic_word);
            } else if (fileType.equals("txt")) {
                imgFileType.setImageResource(R.drawable.ic_txt);
            } else if (fileType.equals("pdf")) {
                imgFileType.setImageResource(R.drawable.ic_pdf);
            }else if (fileType.equals("mp3")) {
                imgFileType.setImageResource(R.drawable.ic_mp3);
            }else if (fileType.equals("mp4")) {
                imgFileType.setImageResource(R.drawable.ic_mp4);
            }else if (fileType.equals("zip")) {
                imgFileType.setImageResource(R.drawable.ic_zip);
            }
        }else {
            // Only a null extension gets the unknown-file icon.
            imgFileType.setImageResource(R.drawable.ic_unknown);
        }
    }
}
