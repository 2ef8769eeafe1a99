/*
 * Maps a playback time to one frame inside sprite-sheet preview images and shows it in a
 * SpriteImageView. The URL-list constructor runs initPreView, which keeps only URLs of the widest
 * width found in their file names, sorts them by the last number in the name, and reads frame
 * height and time ranges from the first usable name. showPreViewPic divides the play time by those
 * ranges to pick a sheet and a frame. It loads a new sheet with Glide only when the sheet index
 * changes, and otherwise just redraws. With the no-argument constructor every range stays zero, so
 * showPreViewPic returns early.
 */
package com.zalnotra.weplayer.util;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zalnotra.weplayer.widget.SpriteImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreviewSpriteUtil {
    // 一行，图片的最小的宽度
    private static final int PREVIEW_IMAGE_MIN_SIZE = 180;
    // 预览的图片的默认宽度
    private static final int PREVIEW_IMAGE_WIDTH_PX = 272;
    /**
     * Width segment that filterAndSort replaces with maxSize inside the name regex, so the pattern
     * follows the widest width found.
     */
    private static final String DEFAULT_PREFIX = "preview_" + PREVIEW_IMAGE_WIDTH_PX;
    private static final String TAG = PreviewSpriteUtil.class.getSimpleName();
    // 预览的单个图片的高度
    private int previewPicHeight;
    // 每张大预览图覆盖的时间段
    private int timeRangePerSprite;
    // 每张小预览图覆盖的时间段
    private int timeRangePerPreview;
    // 当前大预览图的No
    private int currentSpriteNo = -1;
    // 预览图的图片宽度（一行由多个预览图拼接而成,一行图片的宽度称之为预览图的图片宽度）
    private String maxSize = "0";
    // 视频云预览图对应的正则表达式,该正则表达式中：数字的值为不固定值;以字母开始或者以字母结束的为固定值,不可变动;
    private static final String SPRITE_PICTURE_NAME_REGEX = ".+preview_272(_\\d+(\\.\\d+){0,1}){5}\\..+";

    /**
     * Filtered, sorted sheet URLs; index i is the sheet covering seconds i*timeRangePerSprite up
     * to (i+1)*timeRangePerSprite.
     */
    private List<String> previewPicUrls;

    public PreviewSpriteUtil() {
    }

    public PreviewSpriteUtil(List<String> previewPicUrls) {
        initPreView(previewPicUrls);
    }

    public void showPreViewPic(Context cxt,
                               SpriteImageView spriteImageView,
                               int playTimeInSec,
                               int defaultImg) {
        if (cxt == null) {
            LogUtils.d("context is empty, do nothing.");
            return;
        }
        //若预览图为空
        if (isEmpty(previewPicUrls)) {
            LogUtils.d("previewPicUrls is empty, do nothing.");
            return;
        }
        //若大time范围无效
        if (timeRangePerSprite <= 0) {
            LogUtils.d("timeRangePerSprite is invalid!");
            return;
        }
        //若小time范围无效
        if (timeRangePerPreview <= 0) {
            LogUtils.d("timeRangePerPreview is invalid!");
            return;
        }
        //若高为0
        if (previewPicHeight <= 0) {
            LogUtils.d("previewPicHeight is invalid!");
            return;
        }
        // Worked example: timeRangePerSprite 100, timeRangePerPreview 10 and play time 235 give
        // spriteNo 2, startTimeInSec 200 and previewNo 3, the fourth frame of the third sheet.
        int spriteNo = playTimeInSec / timeRangePerSprite;
        int startTimeInSec = spriteNo * timeRangePerSprite;
        int previewNo = (playTimeInSec - startTimeInSec) / timeRangePerPreview;

        LogUtils.d("大图位置 spriteNo=" + spriteNo + ",小图位置 previewNo=" + previewNo);
        // Negative indexes, or a frame index equal to the view's current position, end the call
        // before any view state changes.
        if (spriteNo < 0 || previewNo < 0 || previewNo == spriteImageView.getCurrentPosition()) {
            //相同拖动则不接受
            return;
        }
        //设置小预览图位置
        spriteImageView.setPosition(previewNo);
        //设置预览图尺寸
        int itemWidth = Integer.parseInt(maxSize) > 0 ? Integer.parseInt(maxSize) : PREVIEW_IMAGE_WIDTH_PX;
        spriteImageView.setSpriteSize(itemWidth, previewPicHeight);

        //切换到新的大预览图
        if (spriteNo != currentSpriteNo) {
            // Recorded before the bounds check, so a sheet index past the end of the list is
            // logged once and later calls with the same index only invalidate.
            currentSpriteNo = spriteNo;
            if (previewPicUrls.size() <= spriteNo) {
                LogUtils.d("Can not find pic from previewPicUrls, spriteNo=" + spriteNo);
            } else {
                // Loaded at its own size, which the frame positions are measured in.
                Glide.with(cxt).load(previewPicUrls.get(spriteNo)).placeholder(defaultImg)
                        .override(Target.SIZE_ORIGINAL).into(spriteImageView);
            }

        } else {
            // Same sheet: its bitmap is already in the view, so a redraw with the new position is
            // enough.
            spriteImageView.invalidate();
        }

    }

    /**
     * 输入：所有的预览图。取文件名中的最大宽度，过滤出宽度不小于预览图的图片的最小宽度、
     * 且文件名符合预览图命名规则的图片，输出：按照文件名末尾的数字升序排列的有效预览图数组
     */
    private void filterAndSort(List<String> previews) {
        // Null or empty input leaves previewPicUrls as it was, which is null when reached from the
        // constructor, so hasPreviewPicUrl reports false.
        if (isEmpty(previews)) {
            LogUtils.d("allPreviewPicUrls is empty, do nothing.");
            return;
        }
        previewPicUrls = new ArrayList<>();
        //获取最大的像素图片
        float max = 0;
        //循环获取每一个图片
        for (String prew : previews) {
            //取得文件名
            String fileName = prew.substring(prew.lastIndexOf("/") + 1, prew.length());
            //按_来分割的话数组中0为preview,1为272这样的数字
            String[] wh = fileName.split("_");
            // wh[1] must parse as a float or a NumberFormatException escapes; names without an
            // underscore are skipped and leave maxSize unchanged.
            if (wh.length > 1 && Float.parseFloat(wh[1]) >= max) {
                max = Float.parseFloat(wh[1]);
                maxSize = wh[1];
            }
        }
        LogUtils.d("Sprite picture max size is: " + maxSize);

        // Keeps a URL only when the widest width is at least 180 and the URL matches the regex
        // with its width replaced by maxSize, e.g. names with widths 180 and 272 keep only the 272
        // ones, and a widest width under 180 keeps nothing.
        for (String prew : previews) {
            //取得最大尺寸作为默认尺寸,若预览图尺寸不小于180,并且满足正则
            if (Float.parseFloat(maxSize) >= PREVIEW_IMAGE_MIN_SIZE
                    && !TextUtils.isEmpty(prew)
                    && prew.matches(SPRITE_PICTURE_NAME_REGEX.replace(
                    DEFAULT_PREFIX, "preview_" + maxSize
            ))) {
                previewPicUrls.add(prew);
            }
        }

        //按文件名末尾的数字升序排列
        Collections.sort(previewPicUrls, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                String aTime = "0";
                String bTime = "0";
                // Sort key is the text between the last underscore and the last dot, such as 90 in
                // ..._0_90.jpg, converted with OTTFormat.convertInt; the comparator returns the
                // difference of the two keys.
                int aDotLength = a.length() >= a.lastIndexOf(".") ? a.lastIndexOf(".") : a.length();
                int bDotLength = b.length() >= b.lastIndexOf(".") ? b.lastIndexOf(".") : b.length();
                if (a.length() >= aDotLength && b.length() >= bDotLength) {
                    aTime = a.substring(a.lastIndexOf("_") + 1, a.lastIndexOf("."));
                    bTime = b.substring(b.lastIndexOf("_") + 1, b.lastIndexOf("."));
                }
                int dura = OTTFormat.convertInt(aTime) - OTTFormat.convertInt(bTime);

                return dura;
            }
        });

    }

    /**
     * Clears all parsed values first, then filterAndSort builds previewPicUrls that the loop below
     * reads.
     */
    private void initPreView(List<String> previewPicUrls) {
        previewPicHeight = 0;
        timeRangePerSprite = 0;
        timeRangePerPreview = 0;
        currentSpriteNo = -1;
        maxSize = "0";
        this.filterAndSort(previewPicUrls);
        if (isEmpty(this.previewPicUrls)) {
            return;
        }
        for (String picUrl : this.previewPicUrls) {
            String fileName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length());
            LogUtils.d("Sprite picture name is: " + fileName);
            //提取文件中的数字
            Pattern pattern = Pattern.compile("\\d+(\\.\\d+){0,1}");
            Matcher matcher = pattern.matcher(fileName);
            List<Float> numberPara = new ArrayList<>();
            while (matcher.find()) {
                numberPara.add(Float.valueOf(matcher.group()));
            }
            previewPicHeight = numberPara.get(1).intValue();
            timeRangePerPreview = numberPara.get(2).intValue();
            int startTime = numberPara.get(4).intValue();
            int endTime = numberPara.get(5).intValue();
            // Example: numbers after the width of 150, 10, 3, 0 and 90 give height 150, frame
            // range 10 and sheet range (90 - 0) + 10 = 100 seconds.
            timeRangePerSprite = (endTime - startTime) + timeRangePerPreview;
            //如果当前预览图可用，则跳出
            if (previewPicHeight > 0 && timeRangePerPreview > 0 && timeRangePerSprite > 0) {
                LogUtils.d("previewPicHeight=" + previewPicHeight + ", " +
                        "timeRangePerSprite=" + timeRangePerSprite + "," +
                        "timeRangePerPreview=" + timeRangePerPreview);
                break;
            } else {
                LogUtils.d("Sprite picture name is invalid, try parse the next one.");
            }
        }

    }

    public boolean hasPreviewPicUrl() {
        return !this.isEmpty(previewPicUrls);
    }

    /**
     * Accepts null so callers can pass a list that was never built.
     */
    public boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }
}
