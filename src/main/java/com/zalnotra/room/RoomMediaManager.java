/*
 * Sends audio, video, shared-media and screen playback for room peers to one of two back ends:
 * TxVideoViewCatchUtils, which draws into TXCloudVideoView, or TKRoomManager, which draws into
 * WebRTC surfaces. The choice comes from the static isTxVideo flag, which initTxVideo sets when
 * the singleton is built. The flag is true only in room type 8 when the local user is a student or
 * spectator. Even then, the local peer's own streams still go through TKRoomManager, as isMyVideo
 * checks. The flag is computed once, so a later change of role or room type takes effect only when
 * initTxVideo is called again.
 */
package com.zalnotra.room;

import android.view.View;

import com.zalnotra.tools.TxVideoViewCatchUtils;
import com.zalnotra.ui.holder.BaseVideoItem;
import com.zalnotra.ui.holder.TkSurfaceViewRenderer;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.tkwebrtc.RendererCommon;

public class RoomMediaManager {
    /**
     * Volatile so that, under double-checked locking, other threads never see a half-built
     * instance.
     */
    private static volatile RoomMediaManager mInstance;
    /**
     * Static and read by every routing method; it keeps its first value until initTxVideo runs
     * again.
     */
    private static boolean isTxVideo;

    private RoomMediaManager() {
        initTxVideo();
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static RoomMediaManager getInstance(){
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (mInstance == null){
            synchronized(RoomMediaManager.class){
                if (mInstance == null){
                    mInstance = new RoomMediaManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 房间类型为8且自己是学生或旁听者时，他人的音视频通过腾讯云播放
     */
    public boolean initTxVideo(){
        // Example: room type 8 with a student user gives true, while room type 8 with any other
        // role, or any other room type, gives false.
        isTxVideo = RoomInfo.getInstance().getRoomType() == 8 && (TKUserUtil.mySelf_isStudent()||TKUserUtil.mySelf_isSpectator());
        return isTxVideo;
    }

    /**
     * 视频播放
     */
    public void playVideo(String peerId, BaseVideoItem view, RendererCommon.ScalingType scalingType){
        // The short-circuit means isMyVideo is called only in cloud mode, so peerId may only be
        // null when isTxVideo is false.
        if(isTxVideo && !isMyVideo(peerId)){
            TxVideoViewCatchUtils.getmInstance().onPlayVideo(view.parent.getContext(),view,peerId);
        }else{
            TKRoomManager.getInstance().playVideo(peerId, view.sf_video, scalingType);
        }
    }

    /**
     * 视频播放，指定摄像头
     */
    public void playVideo(String peerId,VideoItemToMany view,RendererCommon.ScalingType scalingType,String cameraId){
        if(isTxVideo && !isMyVideo(peerId)){
            TxVideoViewCatchUtils.getmInstance().onPlayVideo(view.parent.getContext(),view,peerId);
        }else{
            // The same item can hold both view kinds, so the cloud view is hidden and the WebRTC
            // surface shown before rendering into it.
            if (view.txsf_video!=null){
                view.txsf_video.setVisibility(View.GONE);
            }
            if (view.sf_video!=null){
                view.sf_video.setVisibility(View.VISIBLE);
            }
            TKRoomManager.getInstance().playVideo(peerId, view.sf_video, scalingType,cameraId);
        }

    }

    public void unPlayVideo(String peerId,String cameraId){
        // For a remote peer in cloud mode this overload does nothing, because no cloud close call
        // is made here.
        if(!isTxVideo || isMyVideo(peerId)){
            TKRoomManager.getInstance().unPlayVideo(peerId,cameraId);
        }
    }

    /**
     * 关闭视频
     */
    public void unPlayVideo(String peerId){
        if(isTxVideo && !isMyVideo(peerId)){
            TxVideoViewCatchUtils.getmInstance().onCloseVideo(peerId);
        }else{
            TKRoomManager.getInstance().unPlayVideo(peerId);
        }
    }
    public void playAudio(String peerId){
        if(isTxVideo && !isMyVideo(peerId)){
            TxVideoViewCatchUtils.getmInstance().onPlayAudio(peerId);
        }else{
            TKRoomManager.getInstance().playAudio(peerId);
        }
    }

    public void unPlayAudio(String peerId){
        if(isTxVideo && !isMyVideo(peerId)){
            TxVideoViewCatchUtils.getmInstance().onCloseAudio(peerId);
        }else{
            TKRoomManager.getInstance().unPlayAudio(peerId);
        }

    }

    public void onPlayFile(String peerIdShareFile,TkSurfaceViewRenderer suf_mp4,TXCloudVideoView txCloudVideoView){
        // Only the WebRTC path exists here; in cloud mode no file playback starts.
        if(!isTxVideo) {
            TKRoomManager.getInstance().playFile(peerIdShareFile,suf_mp4);
        }

    }

    /**
     * 播放视频或者音频，suf_mp4为空时不指定渲染视图
     */
    public void onPlayMedia(String shareMediaPeerId,TkSurfaceViewRenderer suf_mp4,TXCloudVideoView txCloudVideoView){
        if(isTxVideo) {
            // In cloud mode txCloudVideoView must be non-null, since its context is taken from it.
            TxVideoViewCatchUtils.getmInstance().playMedia(txCloudVideoView.getContext(), txCloudVideoView, shareMediaPeerId);
        }else{
            if(suf_mp4 == null){
                // With no surface, media plays without a render view, for example audio-only
                // playback.
                TKRoomManager.getInstance().playMedia(true);
            }else{
                TKRoomManager.getInstance().playMedia(shareMediaPeerId, suf_mp4);
            }
        }

    }

    /**
     * 屏幕共享播放
     */
    public void onplayScreen(String peerIdScreen,TkSurfaceViewRenderer suf_mp4,TXCloudVideoView txCloudVideoView){
        if(isTxVideo) {
            TxVideoViewCatchUtils.getmInstance().playScreen(txCloudVideoView.getContext(),txCloudVideoView,peerIdScreen);
        }else{
            TKRoomManager.getInstance().playScreen(peerIdScreen, suf_mp4);
        }
    }

    private boolean isMyVideo(String peerId){
        // Compares against the local user's peer id; a null peerId throws NullPointerException.
        return peerId.equals(TKUserUtil.mySelf().getPeerId());
    }

    public void onPauseLive(String peerid) {
        // Pause and resume act only on cloud playback; on the WebRTC path they are no-ops.
        if(isTxVideo && !isMyVideo(peerid)){
            TxVideoViewCatchUtils.getmInstance().onPause(peerid);
        }
    }

    public void onResumeLive(String peerid){
        if(isTxVideo && !isMyVideo(peerid)){
            TxVideoViewCatchUtils.getmInstance().onResumeLive(peerid);
        }
    }

    public void onPauseVideo(String peerid){
        if(isTxVideo && !isMyVideo(peerid)){
            TxVideoViewCatchUtils.getmInstance().onPauseVideo(peerid);
        }
    }

    public void onResumeLiveVideo(VideoItemToMany videoItemToMany){
        if(isTxVideo && !isMyVideo(videoItemToMany.peerid)){
            TxVideoViewCatchUtils.getmInstance().onResumeLiveVideo(videoItemToMany.peerid);
        }else{
            if (videoItemToMany.txsf_video!=null){
                videoItemToMany.txsf_video.setVisibility(View.GONE);
            }
            if (videoItemToMany.sf_video!=null){
                videoItemToMany.sf_video.setVisibility(View.VISIBLE);
            }
            // Resume always uses balanced aspect scaling, whatever scaling the item used before.
            TKRoomManager.getInstance().playVideo(videoItemToMany.peerid, videoItemToMany.sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        }
    }
}
