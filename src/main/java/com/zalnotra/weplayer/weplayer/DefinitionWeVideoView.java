package com.zalnotra.weplayer.weplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.classroomsdk.thirdpartysource.videocache.file.Md5FileNameGenerator;
import com.zalnotra.weplayer.util.LogUtils;
import com.zalnotra.weplayer.util.StorageUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A video view with named definitions (name to address, the first one played). A stream already
 * downloaded ("downed" + MD5 of its address in the mp4Cache folder) plays from the device.
 */
public class DefinitionWeVideoView extends BaseWeVideoView {
    /**
     * These are static, so one setting holds for every view of this class in the process.
     */
    private static boolean isM3u8;
    private static boolean isM3u8Downed;

    private LinkedHashMap<String, String> mDefinitionVideos;
    private String mDefinition;
    private String mCompanyId;
    private String mUserId;
    private String mRecordTitle;
    private String mSerial;

    public DefinitionWeVideoView(Context context) {
        super(context);
    }

    public DefinitionWeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setIsM3u8(boolean m3u8) {
        isM3u8 = m3u8;
    }

    public static void setIsM3u8Downed(boolean downed) {
        isM3u8Downed = downed;
    }

    /** The company and user the recording is played for. */
    public void setInitId(String companyId, String userId) {
        mCompanyId = companyId;
        mUserId = userId;
    }

    /** The recording's name and its room, shown when the video has no title of its own. */
    public void setRecordtitleAndSerial(String recordtitle, String serial) {
        mRecordTitle = recordtitle;
        mSerial = serial;
        // This only fills an empty title; a title already set wins.
        if (TextUtils.isEmpty(mTitle)) mTitle = recordtitle;
    }

    public void setDefinitionVideos(LinkedHashMap<String, String> videos) {
        mDefinitionVideos = videos;
        if (videos == null || videos.isEmpty()) return;
        // LinkedHashMap keeps insertion order, so the first entry put is the one played. A null or
        // empty map keeps the current address.
        Map.Entry<String, String> first = videos.entrySet().iterator().next();
        mDefinition = first.getKey();
        setUrl(first.getValue());
    }

    public String getCurrentDefinition() {
        return mDefinition;
    }

    /**
     * Starts playing the current definition; keepPosition (after a switch of definition) prepares
     * the new address and goes on from where the last one was.
     */
    public void start(boolean keepPosition) {
        LogUtils.d("play room " + mSerial + " for user " + mUserId + " of company " + mCompanyId + ": " + mUrl);
        // From idle, getCurrentPosition is 0, so this starts from the beginning.
        if (keepPosition) startFrom(getCurrentPosition());
        else start();
    }

    @Override
    protected String playUrl() {
        // Both flags are needed, and the file must exist. Otherwise the usual address or its cache
        // copy is played.
        if (isM3u8 && isM3u8Downed) {
            File downed = new File(StorageUtils.getCacheDirectory(getContext()), "mp4Cache/downed"
                    + new Md5FileNameGenerator().generate(mUrl));
            if (downed.exists()) return Uri.fromFile(downed).toString();
        }
        return super.playUrl();
    }
}
