// Stand-in for the room SDK's room manager. A peer joins an in-memory room (rooms are kept in a
// static registry by room id, so several peers in one process share a room), and the room's work
// is done here: users and their properties, published/deleted messages (saved ones replayed to
// late joiners), chat, and the media publish/play states. No media flows and no video is drawn.
// Callbacks reach each peer's observer synchronously, on the calling thread.
package com.velmeren.room;

import android.content.Intent;
import android.location.Address;
import android.media.MediaRecorder;
import com.velmeren.room.entity.CheckRoomEntity;
import com.velmeren.room.entity.RoomEntity;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.VideoProfile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;
import org.tkwebrtc.SurfaceViewRenderer;

public class TKRoomManager {
    public static final String SDKVERSION = "2.17.0-local";
    /** Roles that "__allExceptAuditor" leaves out, and that "__allSuperUsers" reaches. */
    static final int ROLE_AUDITOR = 98;
    static final List<Integer> SUPER_ROLES = Arrays.asList(0, 1, 5, 30, 31);

    private static TKRoomManager instance;

    private TKRoomManagerObserver observer;
    Room room;
    private RoomUser mySelf;
    /** What this peer plays: "peerId:cameraId" (video), peerId (audio), "media:"/"file:"/"screen:" + peerId. */
    private final Map<String, Object> playing = new HashMap<>();
    private final Map<String, Double> volumes = new HashMap<>();
    private VideoProfile videoProfile;
    private boolean frontCamera = true;
    private String sharedMediaUrl;
    private Map<String, Object> sharedMediaAttrs;
    private boolean mediaPaused;
    private long mediaPosition;
    private boolean sharingScreen;
    private MediaRecorder recorder;

    TKRoomManager() {
    }

    public static synchronized TKRoomManager getInstance() {
        if (instance == null) instance = new TKRoomManagerImpl();
        return instance;
    }

    /** A further peer of this process (a second user in a room), apart from getInstance(). */
    static TKRoomManager newPeer() {
        return new TKRoomManagerImpl();
    }

    public void registerRoomObserver(TKRoomManagerObserver observer) {
        this.observer = observer;
    }

    /**
     * Joins room params["serial"] as params["userid"] (a new id when absent) with role
     * params["userrole"]; the other params become room properties when the room is new (host and
     * port are kept as "host"/"port"). properties: the user's own properties. Returns 0, or -1
     * without a serial or when this peer is already in a room.
     */
    public int joinRoom(String host, int port, String nickName, Map<String, Object> params, Map<String, Object> properties) {
        Object serial = params == null ? null : params.get("serial");
        if (serial == null || room != null) return -1;
        Object uid = params.get("userid");
        String peerId = uid == null || uid.toString().isEmpty() ? UUID.randomUUID().toString() : uid.toString();
        Object role = params.get("userrole");
        Room r = Room.get(serial.toString());
        synchronized (r) {
            try {
                if (r.peers.isEmpty()) {
                    for (Map.Entry<String, Object> e : params.entrySet()) r.properties.put(e.getKey(), JSONObject.wrap(e.getValue()));
                    r.properties.put("host", host).put("port", port);
                }
            } catch (JSONException ignored) {
            }
            TKRoomManager old = r.peers.get(peerId);
            if (old != null) old.leaveRoom();
            room = r;
            mySelf = new RoomUser(peerId, nickName, role == null ? 2 : Integer.parseInt(role.toString()), properties);
            if (mySelf.getRole() == 0) mySelf.getProperties().put("candraw", true); // the room gives its teacher the pen
            List<TKRoomManager> others = new ArrayList<>(r.peers.values());
            r.peers.put(peerId, this);
            if (observer != null) {
                observer.onRoomJoin();
                for (TKRoomManager p : others) observer.onUserJoined(p.mySelf, true);
                for (Room.Msg m : r.saved.values()) {
                    if (reaches(m.toId, m.fromId, m.ext, this)) {
                        board(m.name, m.data);
                        observer.onRemotePubMsg(m.id, m.name, m.ts, m.data, true, m.fromId);
                    }
                }
            }
            for (TKRoomManager p : others) if (p.observer != null) p.observer.onUserJoined(mySelf, false);
        }
        return 0;
    }

    /** Leaves the room: the others hear onUserLeft, this peer onRoomLeave; messages tied to this user go. */
    public void leaveRoom() {
        Room r = room;
        if (r == null) return;
        synchronized (r) {
            r.peers.remove(mySelf.getPeerId());
            for (Room.Msg m : new ArrayList<>(r.saved.values())) {
                if (mySelf.getPeerId().equals(m.assocUser)) removeSaved(r, m, mySelf.getPeerId());
            }
            for (TKRoomManager p : r.peers.values()) if (p.observer != null) p.observer.onUserLeft(mySelf);
            room = null;
            playing.clear();
            Room.dropIfEmpty(r);
        }
        if (observer != null) observer.onRoomLeave();
    }

    public void destroy() {
        leaveRoom();
        stopAudioRecording();
        observer = null;
    }

    public RoomUser getMySelf() {
        return mySelf;
    }

    public RoomUser getUser(String peerId) {
        Room r = room;
        if (r == null || peerId == null) return null;
        synchronized (r) {
            TKRoomManager p = r.peers.get(peerId);
            return p == null ? null : p.mySelf;
        }
    }

    public Map<String, RoomUser> getUsers() {
        Map<String, RoomUser> users = new LinkedHashMap<>();
        Room r = room;
        if (r != null) synchronized (r) {
            for (TKRoomManager p : r.peers.values()) users.put(p.mySelf.getPeerId(), p.mySelf);
        }
        return users;
    }

    /** The room's properties; empty before joining. */
    public JSONObject getRoomProperties() {
        return room == null ? new JSONObject() : room.properties;
    }

    public RoomEntity getRoomEntity() {
        return room == null ? null : new RoomEntity(room.properties);
    }

    public CheckRoomEntity getCheckRoomEntity() {
        return room == null ? null : new CheckRoomEntity(room.properties);
    }

    public String getFormVersion() {
        return getRoomProperties().optString("formversion");
    }

    /** Where this device is; nothing is looked up here, so the list is empty. */
    public List<Address> getAddressList() {
        return new ArrayList<>();
    }

    // ---- messages ----

    public void pubMsg(String name, String id, String toId, Object data, boolean save, String assocMsg, String assocUser) {
        pubMsg(name, id, toId, data, save, assocMsg, assocUser, null);
    }

    /** ext: extra fields; "toRoles" (int[] or a list) narrows "__all" to those roles. */
    public void pubMsg(String name, String id, String toId, Object data, boolean save, String assocMsg, String assocUser, Map<String, Object> ext) {
        Room r = room;
        if (r == null) return;
        if (data instanceof JSONObject || data instanceof JSONArray) data = data.toString();
        String from = mySelf.getPeerId();
        Room.Msg m = new Room.Msg(name, id, from, toId, data, System.currentTimeMillis(), assocMsg, assocUser, ext);
        synchronized (r) {
            if (save) r.saved.put(id, m);
            for (TKRoomManager p : new ArrayList<>(r.peers.values())) {
                if (p.observer != null && reaches(toId, from, ext, p)) {
                    p.board(name, data);
                    p.observer.onRemotePubMsg(id, name, m.ts, data, false, from);
                }
            }
        }
    }

    /** The whiteboard of this process follows the room's "ShowPage" (for the app's own peer only). */
    private void board(String name, Object data) {
        if (this == instance && "ShowPage".equals(name)) com.classroomsdk.manage.WhiteBoradManager.getInstance().showPage(data);
    }

    /** Deletes message id (and the saved messages associated with it) and tells the peers toId reaches. */
    public void delMsg(String name, String id, String toId, Object data) {
        Room r = room;
        if (r == null) return;
        if (data instanceof JSONObject || data instanceof JSONArray) data = data.toString();
        synchronized (r) {
            Room.Msg gone = r.saved.remove(id);
            deliverDel(r, name, toId, data, mySelf.getPeerId());
            if (gone != null || id != null) removeAssociated(r, id, mySelf.getPeerId());
        }
    }

    private void removeSaved(Room r, Room.Msg m, String from) {
        r.saved.remove(m.id);
        deliverDel(r, m.name, m.toId, m.data, from);
        removeAssociated(r, m.id, from);
    }

    private void removeAssociated(Room r, String id, String from) {
        for (Room.Msg m : new ArrayList<>(r.saved.values())) {
            if (id.equals(m.assocMsg) && r.saved.containsKey(m.id)) removeSaved(r, m, from);
        }
    }

    private static void deliverDel(Room r, String name, String toId, Object data, String from) {
        long ts = System.currentTimeMillis();
        for (TKRoomManager p : new ArrayList<>(r.peers.values())) {
            if (p.observer != null && reaches(toId, from, null, p)) p.observer.onRemoteDelMsg(name, data, false, ts, from);
        }
    }

    /** Chat: onMessageReceived(sender, ext + "msg" + "ts") for the peers toId reaches. */
    public void sendMessage(String text, String toId, Map<String, Object> ext) {
        Room r = room;
        if (r == null) return;
        JSONObject message = ext == null ? new JSONObject() : new JSONObject(ext);
        try {
            message.put("msg", text).put("ts", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        synchronized (r) {
            for (TKRoomManager p : new ArrayList<>(r.peers.values())) {
                if (p.observer != null && reaches(toId, mySelf.getPeerId(), null, p)) p.observer.onMessageReceived(mySelf, message);
            }
        }
    }

    /** Whether a message from peer `from` to toId reaches peer p (the rules of the signalling in this tree). */
    static boolean reaches(String toId, String from, Map<String, Object> ext, TKRoomManager p) {
        if (toId == null) return false;
        String me = p.mySelf.getPeerId();
        int role = p.mySelf.getRole();
        boolean sender = me.equals(from);
        if (!toId.startsWith("__")) return me.equals(toId);
        switch (toId) {
            case "__all":
                return sender || ext == null || !ext.containsKey("toRoles") || roles(ext.get("toRoles")).contains(role);
            case "__none":
                return false;
            case "__allSuperUsers":
                return SUPER_ROLES.contains(role);
            case "__allExceptSender":
                return !sender;
            case "__allExceptAuditorAndSender":
                return !sender && role != ROLE_AUDITOR;
            case "__allExceptAuditor":
                return role != ROLE_AUDITOR;
            default:
                if (toId.startsWith("__group:")) return sender || inGroup(p.mySelf.getProperties().get("group"), toId.substring(8));
                return true;
        }
    }

    private static Set<Integer> roles(Object v) {
        Set<Integer> set = new HashSet<>();
        if (v instanceof int[]) for (int i : (int[]) v) set.add(i);
        else if (v instanceof Collection) for (Object o : (Collection<?>) v) set.add(Integer.parseInt(o.toString()));
        else if (v instanceof JSONArray) for (int i = 0; i < ((JSONArray) v).length(); i++) set.add(((JSONArray) v).optInt(i));
        return set;
    }

    private static boolean inGroup(Object group, String id) {
        if (group instanceof Object[]) return Arrays.asList((Object[]) group).contains(id);
        if (group instanceof Collection) return ((Collection<?>) group).contains(id);
        return group != null && id.equals(group.toString());
    }

    // ---- user properties ----

    public void changeUserProperty(String peerId, String toId, String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        changeUserProperty(peerId, toId, map);
    }

    /**
     * Sets the properties on user peerId and tells the peers toId reaches (and that user itself)
     * through onUserPropertyChanged; a changed "publishstate" is told as audio/video status too.
     */
    public void changeUserProperty(String peerId, String toId, Map<String, ?> props) {
        Room r = room;
        if (r == null) return;
        synchronized (r) {
            TKRoomManager target = r.peers.get(peerId);
            if (target == null) return;
            RoomUser user = target.mySelf;
            int before = user.getPublishState();
            Map<String, Object> changed = new HashMap<>(props);
            user.putAll(changed);
            int after = user.getPublishState();
            String from = mySelf.getPeerId();
            for (TKRoomManager p : new ArrayList<>(r.peers.values())) {
                if (p.observer == null || !(p == target || reaches(toId, from, null, p))) continue;
                p.observer.onUserPropertyChanged(user, changed, from);
                if (changed.containsKey("publishstate")) {
                    if (hasAudio(before) != hasAudio(after)) p.observer.onUserAudioStatus(peerId, hasAudio(after) ? 1 : 0);
                    if (hasVideo(before) != hasVideo(after)) p.observer.onUserVideoStatus(peerId, hasVideo(after) ? 1 : 0, user.getTkMainCamera());
                }
            }
        }
    }

    private static boolean hasAudio(int publishState) {
        return publishState == 1 || publishState == 3;
    }

    private static boolean hasVideo(int publishState) {
        return publishState == 2 || publishState == 3;
    }

    /** Sends peerId out of the room: it hears onKickedout(reason), then leaves. */
    public void evictUser(String peerId, int reason) {
        Room r = room;
        if (r == null) return;
        TKRoomManager target;
        synchronized (r) {
            target = r.peers.get(peerId);
        }
        if (target == null) return;
        if (target.observer != null) target.observer.onKickedout(reason);
        target.leaveRoom();
    }

    /** Leaves the group's media channel (groups are only a "group" property here), then tells listener. */
    public void exitGroup(TKRoomManagerObserver.GroupExitListener listener) {
        for (String key : new ArrayList<>(playing.keySet())) {
            RoomUser u = getUser(key.contains(":") ? key.substring(key.indexOf(':') + 1) : key);
            if (u != null && u != mySelf && u.getProperties().get("group") != null) playing.remove(key);
        }
        if (listener != null) listener.onExitGroup();
    }

    // ---- media: publish and play states ----

    public void playVideo(String peerId, SurfaceViewRenderer renderer, RendererCommon.ScalingType scalingType) {
        playVideo(peerId, renderer, scalingType, "");
    }

    public void playVideo(String peerId, SurfaceViewRenderer renderer, RendererCommon.ScalingType scalingType, String cameraId) {
        if (renderer != null) renderer.setScalingType(scalingType);
        playing.put(peerId + ":" + (cameraId == null ? "" : cameraId), renderer);
    }

    public void unPlayVideo(String peerId) {
        for (String key : new ArrayList<>(playing.keySet())) if (key.startsWith(peerId + ":")) playing.remove(key);
    }

    public void unPlayVideo(String peerId, String cameraId) {
        playing.remove(peerId + ":" + (cameraId == null ? "" : cameraId));
    }

    public void playAudio(String peerId) {
        playing.put(peerId, Boolean.TRUE);
    }

    public void unPlayAudio(String peerId) {
        playing.remove(peerId);
    }


    public void playMedia(String peerId, SurfaceViewRenderer renderer) {
        playing.put("media:" + peerId, renderer);
    }

    public void playFile(String peerId, SurfaceViewRenderer renderer) {
        playing.put("file:" + peerId, renderer);
    }

    public void playScreen(String peerId, SurfaceViewRenderer renderer) {
        playing.put("screen:" + peerId, renderer);
    }

    public void unPlayMedia(String peerId) {
        playing.remove("media:" + peerId);
    }

    public void unPlayFile(String peerId) {
        playing.remove("file:" + peerId);
    }

    public void unPlayScreen(String peerId) {
        playing.remove("screen:" + peerId);
    }

    /** type: which stream of peerId (kept per peer and type). */
    public void setRemoteAudioVolume(double volume, String peerId, int type) {
        volumes.put(peerId + "#" + type, volume);
    }

    public void setVideoProfile(VideoProfile profile) {
        videoProfile = profile;
    }

    public void selectCameraPosition(boolean front) {
        frontCamera = front;
    }

    /** Turns the local camera / microphone off or on; the room sees it in "disablevideo" / "disableaudio". */
    public void disableVideoDevice(boolean disable) {
        if (room != null) changeUserProperty(mySelf.getPeerId(), "__all", "disablevideo", disable);
    }

    public void disableAudioDevice(boolean disable) {
        if (room != null) changeUserProperty(mySelf.getPeerId(), "__all", "disableaudio", disable);
    }

    /** Shares a media file from this peer; the peers toId reaches hear onShareMediaState(me, 1, attrs). */
    public void startShareMedia(String url, boolean isVideo, String toId, Map<String, Object> attrs) {
        Room r = room;
        if (r == null) return;
        sharedMediaUrl = url;
        sharedMediaAttrs = attrs == null ? new HashMap<>() : new HashMap<>(attrs);
        sharedMediaAttrs.put("url", url);
        sharedMediaAttrs.put("video", isVideo);
        sharedMediaAttrs.put("toID", toId);
        mediaPaused = false;
        mediaPosition = 0;
        shareState(toId, 1, sharedMediaAttrs);
    }

    public void stopShareMedia() {
        if (sharedMediaUrl == null) return;
        sharedMediaUrl = null;
        shareState((String) sharedMediaAttrs.get("toID"), 0, sharedMediaAttrs);
    }

    /** Pauses (true) or resumes (false) the media this peer shares. */
    public void playMedia(boolean pause) {
        mediaPaused = pause;
        if (sharedMediaAttrs != null) sharedMediaAttrs.put("pause", pause);
    }

    public void seekMedia(long position) {
        mediaPosition = position;
        if (sharedMediaAttrs != null) sharedMediaAttrs.put("position", position);
    }

    private void shareState(String toId, int state, Map<String, Object> attrs) {
        Room r = room;
        if (r == null) return;
        synchronized (r) {
            for (TKRoomManager p : new ArrayList<>(r.peers.values())) {
                if (p.observer != null && reaches(toId, mySelf.getPeerId(), null, p)) p.observer.onShareMediaState(mySelf.getPeerId(), state, attrs);
            }
        }
    }

    /** Shares this peer's screen (the capture grant is kept, nothing is captured here). */
    public void startShareScreen(Intent permissionData) {
        sharingScreen = true;
        screenState(1);
    }

    public void stopShareScreen() {
        if (!sharingScreen) return;
        sharingScreen = false;
        screenState(0);
    }

    private void screenState(int state) {
        Room r = room;
        if (r == null) return;
        synchronized (r) {
            for (TKRoomManager p : new ArrayList<>(r.peers.values())) if (p.observer != null) p.observer.onShareScreenState(mySelf.getPeerId(), state);
        }
    }

    /** Records the microphone to path (AAC in MPEG-4). */
    public void startAudioRecording(String path, boolean mixRemote, boolean append) {
        stopAudioRecording();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder = null;
            if (observer != null) observer.onInfo(-1, "audio recording failed: " + e.getMessage());
        }
    }

    public void stopAudioRecording() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
    }
}
