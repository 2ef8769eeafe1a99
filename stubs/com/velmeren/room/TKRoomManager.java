// Stand-in for the room SDK's room manager. A peer joins an in-memory room (rooms are kept in a
// static registry by room id, so several peers in one process share a room), and the room's work
// is done here: users and their properties, published/deleted messages (saved ones replayed to
// late joiners), chat, and the media publish/play states. Published and deleted messages go out
// and come back through each peer's signalling connection (SignalConnectionSocketImp on the
// in-process socket hub of the room); the audio this peer plays goes through its media engine's
// peer connections. No media flows and no video is drawn.
// Callbacks reach each peer's observer synchronously, on the calling thread. As the app's own peer
// joins, the room's log lines go to the log service (RemotePrinter, tagged with the room and the user).
package com.velmeren.room;

import android.content.Intent;
import android.location.Address;
import android.media.MediaRecorder;
import com.velmeren.media.TKMediaEngine;
import com.velmeren.media.entity.TKAudioFrame;
import com.velmeren.room.entity.CheckRoomEntity;
import com.velmeren.room.entity.RoomEntity;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.VideoProfile;
import com.velmeren.signaling.RoomListener;
import com.velmeren.signaling.SignalConnectionSocketImp;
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
import java.util.function.BiConsumer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;
import org.tkwebrtc.SurfaceViewRenderer;
import solvevia.elvishew.xlog.XLog;
import solvevia.elvishew.xlog.printer.PrinterSet;
import solvevia.elvishew.xlog.printer.RemotePrinter;

public class TKRoomManager {
    public static final String SDKVERSION = "2.17.0-local";
    /** Roles that "__allExceptAuditor" leaves out, and that "__allSuperUsers" reaches. */
    static final int ROLE_AUDITOR = 98;
    static final List<Integer> SUPER_ROLES = Arrays.asList(0, 1, 5, 30, 31);

    private static TKRoomManager instance;
    /** The room server's database: gets (room id, {name, id, fromId, ts, data}) of each message sent with ext "write2DB". */
    public static volatile BiConsumer<String, JSONObject> database;

    private TKRoomManagerObserver observer;
    Room room;
    private RoomUser mySelf;
    /** What this peer plays: "peerId:cameraId" (video), peerId (audio), "media:"/"file:"/"screen:" + peerId. */
    private final Map<String, Object> playing = new HashMap<>();
    /** This peer's connections to the streams it plays, while it is in a room. */
    TKMediaEngine media;
    /** This peer's signalling connection, while it is in a room. */
    private SignalConnectionSocketImp signal;
    private String sharedMediaUrl;
    private Map<String, Object> sharedMediaAttrs;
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
     * port are kept as "host"/"port", the host also as the room's "servername"). properties: the user's own properties. Returns 0, or -1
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
                    r.properties.put("host", host).put("port", port).put("servername", host);
                }
            } catch (JSONException ignored) {
            }
            TKRoomManager old = r.peers.get(peerId);
            if (old != null) old.leaveRoom();
            room = r;
            media = new TKMediaEngine(peerId, false);
            mySelf = new RoomUser(peerId, nickName, role == null ? 2 : Integer.parseInt(role.toString()), properties);
            if (this == instance && observer instanceof android.content.Context) {
                RemotePrinter.getInstance().setValue(((android.content.Context) observer).getApplicationContext(), peerId, serial.toString(), host);
                XLog.init(new PrinterSet(RemotePrinter.getInstance()));
            }
            signal = new SignalConnectionSocketImp();
            signal.init(null, new SignalConnectionSocketImp.Params("http://" + r.properties.optString("host") + ":" + r.properties.optInt("port"),
                    new String[]{"pubMsg", "delMsg"}, false, false, "/room/" + serial), new Signals());
            signal.connect();
            if (mySelf.getRole() == 0) mySelf.getProperties().put("candraw", true); // the room gives its teacher the pen
            List<TKRoomManager> others = new ArrayList<>(r.peers.values());
            r.peers.put(peerId, this);
            if (observer != null) {
                observer.onRoomJoin();
                board("ShowPage", "{\"filedata\":{\"fileid\":\"0\",\"currpage\":1,\"pagenum\":1}}", null); // the blank board, until the room shows another
                for (TKRoomManager p : others) observer.onUserJoined(p.mySelf, true);
                for (Room.Msg m : r.saved.values()) {
                    if (reaches(m.toId, m.fromId, m.ext, this)) {
                        board(m.name, m.data, m.fromId);
                        observer.onRemotePubMsg(m.id, m.name, m.ts, m.data, true, m.fromId);
                        classBegun(m.name);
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
            if (this == instance) com.classroomsdk.manage.WBSession.isClassBegin = false;
            playing.clear();
            media.close();
            signal.disconnect();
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

    /**
     * ext: extra fields; "toRoles" (int[] or a list) narrows "__all" to those roles. The room server
     * also counts: ext "type" "count" adds the message's ext "actions" ({option: +1/-1}) to the
     * count kept under its id (a first answer, ext "modify" not 1, adds one to "answerCount"), and
     * ext "type" "getCount" is answered with that count ({answerCount, values}) as its data; a saved
     * message published under the id starts the count over. ext "write2DB" true: the message goes
     * to the room's database too.
     */
    public void pubMsg(String name, String id, String toId, Object data, boolean save, String assocMsg, String assocUser, Map<String, Object> ext) {
        Room r = room;
        if (r == null) return;
        if (data instanceof JSONObject || data instanceof JSONArray) data = data.toString();
        String from = mySelf.getPeerId();
        Object type = ext == null ? null : ext.get("type");
        if ("count".equals(type)) r.count(id, ext);
        else if ("getCount".equals(type)) data = r.countOf(id).toString();
        else if (save) r.counts.remove(id);
        Room.Msg m = new Room.Msg(name, id, from, toId, data, System.currentTimeMillis(), assocMsg, assocUser, ext);
        BiConsumer<String, JSONObject> db = database;
        if (db != null && ext != null && Boolean.TRUE.equals(ext.get("write2DB"))) {
            try {
                db.accept(r.id, new JSONObject().put("name", name).put("id", id).put("fromId", from).put("ts", m.ts).put("data", data));
            } catch (JSONException ignored) {
            }
        }
        synchronized (r) {
            if (save) r.saved.put(id, m);
            signal("pubMsg", name, id, toId, data, m.ts, from, ext);
        }
    }

    /** Sends a message to the room's peers through the signalling connection (no uuid: every peer here shares its repeat filter). */
    private void signal(String method, String name, String id, String toId, Object data, long ts, String from, Map<String, Object> ext) {
        try {
            signal.sendMessageToConnection(method, null, new JSONObject().put("name", name).put("id", id).put("toId", toId)
                    .put("data", data).put("ts", ts).put("fromId", from).put("ext", ext));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** What the signalling connection brings: the messages meant for this peer go to its observer. */
    private class Signals implements RoomListener {
        @SuppressWarnings("unchecked")
        @Override
        public void onRoomNotification(String method, Object[] args, String connectionType, boolean fromCache) {
            JSONObject n = (JSONObject) args[0];
            String from = n.optString("fromId");
            if (observer == null || room == null || room.peers.get(mySelf.getPeerId()) != TKRoomManager.this || !reaches((String) n.opt("toId"), from, (Map<String, Object>) n.opt("ext"), TKRoomManager.this)) return;
            String name = n.optString("name");
            if ("pubMsg".equals(method)) {
                board(name, n.opt("data"), from);
                observer.onRemotePubMsg((String) n.opt("id"), name, n.optLong("ts"), n.opt("data"), false, from);
                classBegun(name);
            } else {
                if (TKRoomManager.this == instance && "ClassBegin".equals(name)) com.classroomsdk.manage.WBSession.isClassBegin = false;
                observer.onRemoteDelMsg(name, n.opt("data"), false, n.optLong("ts"), from);
            }
        }

        @Override public void onRoomConnected(String connectionType) {}
        @Override public void onRoomDisconnected(String reason, String connectionType) {}
        @Override public void onRoomConnectionLost(String connectionType) {}
        @Override public void onRoomReconnectAttempt(Object[] args, String connectionType) {}
        @Override public void onRoomConnectionError(Object[] args, String connectionType) {}
        @Override public void onRoomResponse(String method, Object[] data, Object userdata, Object userarg, String connectionType) {}
        @Override public void onRoomLeave(String connectionType) {}
    }

    /** The whiteboard of this process follows the room's "ShowPage", its file list's "DocumentChange", the blank board's "WBPageCount", the mouse or pen another user picked ("whiteboardMarkTool"),
     * and its session the class ("ClassBegin"), for the app's own peer only. */
    private void board(String name, Object data, String fromId) {
        if (this != instance) return;
        if ("ShowPage".equals(name)) com.classroomsdk.manage.WhiteBoradManager.getInstance().showPage(data);
        if ("WBPageCount".equals(name)) com.classroomsdk.manage.WhiteBoradManager.getInstance().pageCount(data);
        if ("DocumentChange".equals(name)) com.classroomsdk.manage.WhiteBoradManager.getInstance().documentChange(data);
        if ("ClassBegin".equals(name)) com.classroomsdk.manage.WBSession.isClassBegin = true;
        if ("whiteboardMarkTool".equals(name) && !mySelf.getPeerId().equals(fromId)) {
            try {
                com.classroomsdk.manage.SharePadMgr.getInstance().mouseSelected(new JSONObject(String.valueOf(data)).optBoolean("selectMouse"));
            } catch (JSONException ignored) {
            }
        }
    }

    /** Once the room has heard "ClassBegin", the board shows its page again (the page bar follows the class). */
    private void classBegun(String name) {
        if (this != instance || !"ClassBegin".equals(name)) return;
        com.classroomsdk.manage.WhiteBoradManager board = com.classroomsdk.manage.WhiteBoradManager.getInstance();
        board.showPage(com.classroomsdk.common.Packager.pageSendData(board.getCurrentFileDoc()));
    }

    /** Deletes message id (and the saved messages associated with it) and tells the peers toId reaches. */
    public void delMsg(String name, String id, String toId, Object data) {
        Room r = room;
        if (r == null) return;
        if (data instanceof JSONObject || data instanceof JSONArray) data = data.toString();
        synchronized (r) {
            Room.Msg gone = r.saved.remove(id);
            r.counts.remove(id);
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

    private void deliverDel(Room r, String name, String toId, Object data, String from) {
        signal("delMsg", name, null, toId, data, System.currentTimeMillis(), from, null);
    }

    /**
     * Chat: onMessageReceived(sender, ext + "msg" + "ts" + "toID") for the peers toId reaches; the
     * room's database keeps the line ({name "chat", fromId, nickname, role, ts, data: the message}).
     */
    public void sendMessage(String text, String toId, Map<String, Object> ext) {
        Room r = room;
        if (r == null) return;
        JSONObject message = ext == null ? new JSONObject() : new JSONObject(ext);
        BiConsumer<String, JSONObject> db = database;
        try {
            message.put("msg", text).put("ts", System.currentTimeMillis()).put("toID", toId);
            if (db != null) db.accept(r.id, new JSONObject().put("name", "chat").put("fromId", mySelf.getPeerId())
                    .put("nickname", mySelf.getNickName()).put("role", mySelf.getRole()).put("ts", message.getLong("ts")).put("data", message));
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
        RoomUser u = room == null ? null : getUser(peerId);
        if (u == null) return;
        playing.put(peerId, Boolean.TRUE);
        media.connect(peerId, u == mySelf, hasAudio(u.getPublishState()));
        // No media flows here: the remote audio track tells its format (16-bit mono PCM at 16 kHz)
        // in one frame with no samples.
        if (u != mySelf && hasAudio(u.getPublishState()) && observer != null) {
            TKAudioFrame frame = new TKAudioFrame();
            frame.samplesPerSec = 16000;
            frame.bytesPerSample = 2;
            frame.channels = 1;
            frame.buffer = new byte[0];
            observer.onAudioFrame(peerId, frame);
        }
    }

    public void unPlayAudio(String peerId) {
        if (playing.remove(peerId) != null) media.disconnect(peerId);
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

    /** type: which stream of peerId; the volume goes to the stream this peer plays of it. */
    public void setRemoteAudioVolume(double volume, String peerId, int type) {
        if (media != null) media.setRemoteVolume(peerId, volume);
    }

    /** No camera captures here: the profile and the camera picked change nothing. */
    public void setVideoProfile(VideoProfile profile) {
    }

    public void selectCameraPosition(boolean front) {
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
        shareState(toId, 1, sharedMediaAttrs);
    }

    public void stopShareMedia() {
        if (sharedMediaUrl == null) return;
        sharedMediaUrl = null;
        shareState((String) sharedMediaAttrs.get("toID"), 0, sharedMediaAttrs);
    }

    /** Pauses (true) or resumes (false) the media this peer shares. */
    public void playMedia(boolean pause) {
        if (sharedMediaAttrs != null) sharedMediaAttrs.put("pause", pause);
    }

    public void seekMedia(long position) {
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

    /** Records the microphone to path (AAC in MPEG-4); the file is there from the start, as a recorder makes it. */
    public void startAudioRecording(String path, boolean mixRemote, boolean append) {
        stopAudioRecording();
        try {
            java.io.File file = new java.io.File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            file.createNewFile();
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
