/*
 * Keeps a process-wide cache of Tencent live players, the peer ids they play, the stream URLs and
 * the views they render into. A URL must first be registered with setRoomTxVideoUrl. Then
 * onPlayVideo, playMedia and playScreen all go through playLive, which takes a player from
 * getRenderer, binds it to a TXCloudVideoView and starts pulling the URL with the local user's id
 * appended. The player-to-peer map is the shared state: the pause, resume, audio and close methods
 * find a player by scanning it for the peer id, and closing writes an empty id so the player can
 * be reused. onRelease stops all players and drops the singleton.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.holder.BaseVideoItem;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TxVideoViewCatchUtils {
    /**
     * Created lazily by getmInstance and reset to null by onRelease, so the next getmInstance call
     * builds an instance with fresh, empty maps.
     */
    private static TxVideoViewCatchUtils mInstance;
    /**
     * Maps each player to the peer id it currently plays; an empty string marks a player that
     * getRenderer may hand out again. Players leave this map only in onRelease.
     */
    private HashMap<V2TXLivePlayerImpl, String> playerArrayList;//V2TXLivePlayer
    /**
     * Holds the video item whose default view was swapped for the Tencent view; while a peer has
     * an entry, onPlayVideo ignores that peer until onCloseVideo removes it.
     */
    private HashMap<String, BaseVideoItem> rendererArrayList;
    /**
     * Stream URL per peer id, read through toString; a peer without an entry is never played.
     */
    private HashMap<String, Object> urlArrayList;
    /**
     * Stored per extension id and handed out through getMediaOptions; nothing else here reads it.
     */
    private HashMap<String, JSONObject> mediaOptions;
    /**
     * Records the render view per peer id so the error handler can post a delayed restart on that
     * view.
     */
    private HashMap<String, TXCloudVideoView> videoViewArrayList;

    public static TxVideoViewCatchUtils getmInstance() {
        // Locking on the class object keeps two threads from each creating an instance.
        synchronized (TxVideoViewCatchUtils.class) {
            if (mInstance == null) {
                mInstance = new TxVideoViewCatchUtils();
            }
            return mInstance;
        }
    }

    private TxVideoViewCatchUtils() {
        // The constructor is private and only reached from getmInstance after the null check.
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
        // The fields have no initializers, so each check finds null and creates an empty map.
        if (urlArrayList == null) {
            urlArrayList = new HashMap<>();
        }

        if (rendererArrayList == null) {
            rendererArrayList = new HashMap<>();
        }

        if (playerArrayList == null) {
            playerArrayList = new HashMap<>();
        }

        if (videoViewArrayList == null) {
            videoViewArrayList = new HashMap<>();
        }

        if (mediaOptions == null) {
            mediaOptions = new HashMap<>();
        }
    }

    /**
     * Returns the first player whose entry is empty or already equals peerId, and claims it by
     * writing peerId. Otherwise it returns a new player that is not yet in the map; playLive adds
     * it. Example: with {A:"p1", B:""} and peerId "p2", B is returned and becomes "p2"; with
     * {A:"p1"} a new player is created. HashMap iteration order decides which free player wins.
     */
    public V2TXLivePlayerImpl getRenderer(Context Context, String peerId) {
        synchronized (this) {
            if (playerArrayList.size() > 0) {
                for (V2TXLivePlayerImpl player : playerArrayList.keySet()) {
                    // peerId must be non-null, since equals is called on it.
                    if (player != null && (TextUtils.isEmpty(playerArrayList.get(player)) || peerId.equals(playerArrayList.get(player)))) {
                        playerArrayList.put(player, peerId);
                        return player;
                    }
                }
                return onCreatePlayer(Context);
            } else {
                return onCreatePlayer(Context);
            }
        }
    }

    private V2TXLivePlayerImpl onCreatePlayer(Context context) {
        return new V2TXLivePlayerImpl(context);
    }

    /**
     * Requires a registered URL and no active renderer for the peer. It then hides the default
     * view, shows txsf_video and starts playback.
     */
    public void onPlayVideo(Context context, BaseVideoItem videoItemToMany, String peerId) {
        //不是主播的视频 或者 不存在
        if (!urlArrayList.containsKey(peerId)) {
            return;
        }

        if (rendererArrayList.containsKey(peerId)) {
            return;
        }

        if (videoItemToMany.sf_video != null) {
            videoItemToMany.sf_video.setVisibility(View.GONE);
        }
        // Stored under the item's own peerid, while the check above and onCloseVideo look it up by
        // the peerId argument, so the two are expected to match.
        rendererArrayList.put(videoItemToMany.peerid, videoItemToMany);

        if (videoItemToMany.txsf_video != null) {
            videoItemToMany.txsf_video.setVisibility(View.VISIBLE);
            playLive(context, videoItemToMany.txsf_video, peerId);
        }
    }

    /**
     * Starts or restarts playback of a peer's registered URL in the given view, reusing or
     * creating a player.
     */
    private void playLive(Context contex, TXCloudVideoView sf_video, String peerId) {

        // The view is recorded before the URL check, so it is kept even when the method returns
        // early.
        videoViewArrayList.put(peerId, sf_video);

        if (!urlArrayList.containsKey(peerId)) {
            return;
        }

        V2TXLivePlayerImpl player = getRenderer(contex, peerId);

        // getRenderer already claims reused players; this put is what registers a newly created
        // one.
        playerArrayList.put(player, peerId);

        // Ids containing "media" or "screen" are scaled to fit the whole frame; other streams fill
        // the view and may be cropped.
        player.setRenderFillMode(peerId.contains("media") || peerId.contains("screen") ?
                V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit :
                V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill);

        player.setRenderView(sf_video);

        // The same value is used as both the minimum and the maximum cache time, in seconds.
        float cacheTime = 1.0f;//设置缓冲区间
        player.setCacheParams(cacheTime, cacheTime);

        //声音分贝
        player.enableVolumeEvaluation(1000);

        // Volume evaluation at 1000 ms feeds onPlayoutVolumeUpdate below; the other overrides only
        // call super.
        player.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);

                // Returns if onRelease has nulled the maps; errors with code 8 are ignored.
                if (playerArrayList == null || urlArrayList == null || code == 8 ) return;

                // Searches by identity for the entry of the player that raised the error.
                for (Map.Entry<V2TXLivePlayerImpl, String> next : playerArrayList.entrySet()) {
                    if (next.getKey() == player) {
                        // For media, screen and file streams, playback restarts 1500 ms later on
                        // the view's message queue, whatever the publisher state.
                        if (next.getValue().toString().contains("media") || next.getValue().toString().contains("screen") || next.getValue().toString().contains("file")) {
                            if (videoViewArrayList.get(next.getValue().toString()) != null)
                                videoViewArrayList.get(next.getValue().toString())
                                        .postDelayed(() -> {
                                            // Checked again when the delayed task runs, because
                                            // the maps may have been released or the URL removed
                                            // during the 1.5 s.
                                            if (next.getValue() != null && player != null && urlArrayList != null && next.getValue() != null &&
                                                    urlArrayList.get(next.getValue().toString()) != null) {
                                                player.startLivePlay(urlArrayList.get(next.getValue().toString()).toString() + "&userid=" + TKUserUtil.mySelf_peerId());
                                            }
                                        }, 1500);
                            return;
                        }
                        String shareMediaPeerId;
                        // The room user id is the text before the first colon, e.g. "u1:cam" gives
                        // "u1".
                        if (next.getValue().toString().contains(":")) {
                            shareMediaPeerId = next.getValue().toString().substring(0, next.getValue().toString().indexOf(":"));
                        } else {
                            shareMediaPeerId = next.getValue().toString();
                        }
                        // Playback restarts only if that user is in the room and has a publish
                        // state from 1 to 4.
                        if (!TextUtils.isEmpty(next.getValue().toString()) && TKRoomManager.getInstance().getUser(shareMediaPeerId) != null && TKRoomManager.getInstance().getUser(shareMediaPeerId).getPublishState() > 0 && TKRoomManager.getInstance().getUser(shareMediaPeerId).getPublishState() < 5) {
                            videoViewArrayList.get(next.getValue().toString())
                                    .postDelayed(() -> {
                                        if (player != null && urlArrayList != null && next.getValue() != null &&
                                                urlArrayList.get(next.getValue().toString()) != null) {
                                            player.startLivePlay(urlArrayList.get(next.getValue().toString()).toString() + "&userid=" + TKUserUtil.mySelf_peerId());
                                        }
                                    }, 1500);
                        }
                        // Only the first matching entry is handled.
                        return;
                    }
                }
            }

            @Override
            public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onWarning(player, code, msg, extraInfo);
            }

            @Override
            public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
                super.onConnected(player, extraInfo);
            }

            @Override
            public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onVideoLoading(player, extraInfo);
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onVideoPlaying(player, firstPlay, extraInfo);

            }

            @Override
            public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
                super.onPlayoutVolumeUpdate(player, volume);

                // Reports the volume, scaled by 200, under the peer id this player is mapped to.
                if (playerArrayList != null && playerArrayList.containsKey(player)) {
                    RoomSession.getInstance().onAudioVolume(playerArrayList.get(player), volume * 200);
                }
            }

            @Override
            public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
                super.onStatisticsUpdate(player, statistics);
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
                super.onSnapshotComplete(player, image);
            }

            @Override
            public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
                super.onRenderVideoFrame(player, videoFrame);
            }

            @Override
            public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
                super.onReceiveSeiMessage(player, payloadType, data);
            }
        });
        // The URL is expected to already carry a query string, since "&userid=" is appended; e.g.
        // "...?k=v" becomes "...?k=v&userid=<own peer id>".
        if (urlArrayList.containsKey(peerId)) {
            player.startLivePlay(urlArrayList.get(peerId).toString() + "&userid=" + TKUserUtil.mySelf_peerId());
        } else {
            player.startLivePlay(peerId);
        }

    }

    /**
     * Pauses video and audio of the first player mapped to peerId; does nothing if none matches.
     */
    public void onPause(String peerId) {
        for (V2TXLivePlayerImpl player : playerArrayList.keySet()) {
            if (playerArrayList.get(player).equals(peerId)) {
                player.pauseVideo();
                player.pauseAudio();
                return;
            }
        }
    }

    /**
     * Like onPause, but audio keeps playing.
     */
    public void onPauseVideo(String peerId) {
        for (V2TXLivePlayerImpl player : playerArrayList.keySet()) {
            if (playerArrayList.get(player).equals(peerId)) {
                player.pauseVideo();
                return;
            }
        }
    }

    /**
     * Resumes both video and audio of the first player mapped to peerId.
     */
    public void onResumeLive(String peerId) {
        for (V2TXLivePlayerImpl player : playerArrayList.keySet()) {
            if (playerArrayList.get(player).equals(peerId)) {
                player.resumeVideo();
                player.resumeAudio();
                return;
            }
        }
    }

    /**
     * Resumes only the video, pairing with onPauseVideo.
     */
    public void onResumeLiveVideo(String peerId) {
        for (V2TXLivePlayerImpl player : playerArrayList.keySet()) {
            if (playerArrayList.get(player).equals(peerId)) {
                player.resumeVideo();
                return;
            }
        }
    }

    /**
     * onCloseVideo only overwrites existing keys, which is not a structural change, so iterating
     * the values here stays valid.
     */
    public void onCloseAllVideo() {
        for (String liveId : playerArrayList.values()) {
            if (!TextUtils.isEmpty(liveId)) {
                onCloseVideo(liveId);
            }
        }
    }

    public void onCloseAllPeeridVideo() {
        for (String liveId : playerArrayList.values()) {
            // Ids containing a colon are skipped, so those streams keep playing.
            if (!TextUtils.isEmpty(liveId)&&!liveId.contains(":")) {
                onCloseVideo(liveId);
            }
        }
    }

    /**
     * Stops the first player mapped to peerId, detaches its observer and frees its entry with "",
     * then restores the default view and drops the renderer and view entries.
     */
    public void onCloseVideo(String peerId) {
        for (Map.Entry<V2TXLivePlayerImpl, String> next : playerArrayList.entrySet()) {
            if (next.getKey() == null) continue;
            if (!TextUtils.isEmpty(next.getValue().toString()) && peerId.equals(next.getValue().toString())) {
                next.getKey().stopPlay();
                next.getKey().setObserver(null);
                playerArrayList.put(next.getKey(), "");
                if (rendererArrayList.get(peerId) != null) {
                    rendererArrayList.get(peerId).txsf_video.setVisibility(View.GONE);
                    if (rendererArrayList.get(peerId).sf_video != null) {
                        rendererArrayList.get(peerId).sf_video.setVisibility(View.VISIBLE);
                    }
                    rendererArrayList.remove(peerId);
                }
                videoViewArrayList.remove(peerId);
                return;
            }
        }
    }

    /**
     * Pauses audio on every player, including free ones.
     */
    public void onCloseAllAudio() {
        for (Map.Entry<V2TXLivePlayerImpl, String> next : playerArrayList.entrySet()) {
            if (next.getKey() != null) {
                next.getKey().pauseAudio();
            }
        }
    }

    /**
     * Pauses only the audio of the first player mapped to peerId.
     */
    public void onCloseAudio(String peerId) {
        for (Map.Entry<V2TXLivePlayerImpl, String> next : playerArrayList.entrySet()) {
            if (next.getKey() == null) continue;
            if (!TextUtils.isEmpty(next.getValue().toString()) && peerId.equals(next.getValue().toString())) {
                next.getKey().pauseAudio();
                return;
            }
        }
    }

    /**
     * Resumes only the audio of the first player mapped to peerId.
     */
    public void onPlayAudio(String peerId) {
        for (Map.Entry<V2TXLivePlayerImpl, String> next : playerArrayList.entrySet()) {
            if (next.getKey() == null) continue;
            if (!TextUtils.isEmpty(next.getValue().toString()) && peerId.equals(next.getValue().toString())) {
                next.getKey().resumeAudio();
                return;
            }
        }
    }

    /**
     * Unlike onPlayVideo, no renderer entry is recorded and no duplicate check is made.
     */
    public void playMedia(Context context, TXCloudVideoView txCloudVideoView, String shareMediaPeerId) {
        playLive(context, txCloudVideoView, shareMediaPeerId);
    }

    public void playScreen(Context context, TXCloudVideoView txCloudVideoView, String peerIdScreen) {
        playLive(context, txCloudVideoView, peerIdScreen);
    }

    /**
     * Must happen before any play call for this peer, because playLive and onPlayVideo return
     * early without a URL.
     */
    public void setRoomTxVideoUrl(String peerId, String url) {
        this.urlArrayList.put(peerId, url);
    }

    public void setMediaOptions(String extensionid, JSONObject message) {
        mediaOptions.put(extensionid, message);
    }

    /**
     * Returns the live map, so changes made by callers alter this cache.
     */
    public HashMap<V2TXLivePlayerImpl, String> getPlayerArrayList() {
        return playerArrayList;
    }

    public HashMap<String, BaseVideoItem> getRendererArrayList() {
        return rendererArrayList;
    }

    public HashMap<String, Object> getUrlArrayList() {
        return urlArrayList;
    }

    public HashMap<String, JSONObject> getMediaOptions() {
        return mediaOptions;
    }

    /**
     * Stops every player, then clears and nulls four maps and resets the singleton; delayed
     * restarts already posted check for the null maps.
     */
    public void onRelease() {
        for (Map.Entry<V2TXLivePlayerImpl, String> next : playerArrayList.entrySet()) {
            if (next.getKey() != null) {
                next.getKey().stopPlay();
            }
        }
        playerArrayList.clear();
        playerArrayList = null;

        urlArrayList.clear();
        urlArrayList = null;

        mediaOptions.clear();
        mediaOptions = null;

        rendererArrayList.clear();
        rendererArrayList = null;

        mInstance = null;
    }
}
