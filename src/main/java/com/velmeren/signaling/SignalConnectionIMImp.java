/*
 * Runs a room signaling connection over a group-messaging SDK that lives as JavaScript in a web
 * view, talking to it only through JSON commands. init loads the page and routes every reply from
 * it to handleCallback, which drives setup in order: ready, create, event subscriptions and login,
 * then, on SDK ready, a profile update and a group join. Outgoing room events from
 * sendMessageToConnection are wrapped, given a priority and queued, and one WorkThread sends them
 * one at a time, waiting for each send result. Incoming group messages, and echoes of this
 * client's own sends, pass recipient filters before reaching the RoomListener as room
 * notifications. Leaving asks the page to destroy the SDK, and its reply runs clearRoom.
 */
package com.velmeren.signaling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.velmeren.room.TKRoomManager;
import com.velmeren.tkwebview.TKIMAdapterInterface;
import com.velmeren.tkwebview.TKWebView;
import com.velmeren.utils.NetUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvevia.elvishew.xlog.XLog;

/**
 * Instance state is reached from the caller's thread, the worker thread, the main thread (web view
 * calls and login retries) and whatever thread delivers callbacks from TKIMAdapterInterface.
 */
public class SignalConnectionIMImp extends SignalConnection<SignalConnectionIMImp.Params> {

    private static final String TAG = "SignalConnectionIMImp";

    private Context mContext;
    private RoomListener mListener;
    private WorkThread mWorkThread;
    /**
     * Messages waiting for the worker; with capacity 10000, addMessageTask blocks its caller once
     * that many are pending.
     */
    private ArrayBlockingQueue<SendMessage> mArrayBlockingQueue;
    private String mUserAccount;
    private String mGroupId;
    private String mUserSig;
    private int sdkAppID;
    /**
     * Subtracted from local time to get a server-relative time; for example, a local time of
     * 125,000 ms with an offset of 5,000 gives ts 120 in interceptSendMessage, which divides by
     * 1000.
     */
    private long mDifferenceTime;
    private String userId;
    private int    role;
    private String nickname;
    private String roomId;
    /**
     * Kept after the call, so each later member-count reply goes to the most recently given
     * callback.
     */
    private OnlineMemberCountCallback onlineMemberCountCallback;
    private TKWebView tkWebView;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Cleared only by clearRoom, which is also the only place that acts on it.
     */
    private boolean  mleaveroomPending = false;
    private boolean  isConnected  = false;
    /**
     * Values of the "type" field in page replies; isSuccess compares against JS_SUCCESS, and
     * anything else, including the error value, counts as failure.
     */
    final private String JS_SUCCESS = "IMadapter_result";
    final private String JS_ERROR = "IMadapter_error";
    /**
     * The SEND_ON_* names are passed to on() to subscribe; the page then reports those events with
     * the "IMadapter_on_" prefix, matched by the ON_* names in handleCallback.
     */
    final private String SEND_ON_KICKED_OUT = "kickedOut";
    final private String SEND_ON_MESSAGE_RECEIVED = "onMessageReceived";
    final private String ON_LOG = "IMadapter_log";
    final private String SEND_ON_LOG = "log";
    final private String SEND_ON_SDKSTATEREADY = "sdkStateReady";
    final private String SEND_ON_NET_STATE_CHANGE = "netStateChange";
    final private String ON_KICKED_OUT = "IMadapter_on_kickedOut";
    final private String ON_MESSAGE_RECEIVED = "IMadapter_on_onMessageReceived";
    final private String ON_NET_STATE_CHANGE = "IMadapter_on_netStateChange";

    /**
     * Names used as the "type" of requests built for loadJavaScript and as the "command" of
     * replies in handleCallback; COMMAND_READY and COMMAND_IMSDKREADY only ever arrive as replies
     * here.
     */
    final private String COMMAND_READY = "IMadapter_ready";
    final private String COMMAND_IMSDKREADY = "IMadapter_on_sdkStateReady";
    final private String COMMAND_CREATE = "IMadapter_create";
    final private String COMMAND_LOGIN = "IMadapter_login";
    final private String COMMAND_ON = "IMadapter_on";
    final private String COMMAND_OFF = "IMadapter_off";
    final private String COMMAND_LOGOUT = "IMadapter_logout";
    final private String COMMAND_JOIN_GROUP = "IMadapter_joinGroup";
    final private String COMMAND_QUIT_GROUP = "IMadapter_quitGroup";
    final private String COMMAND_GET_GROUP_PROFILE = "IMadapter_getGroupProfile";
    final private String COMMAND_GET_GROUP_ONLINE_MEMBER_COUNT = "IMadapter_getGroupOnlineMemberCount";
    final private String COMMAND_SEND_TEXT_MESSAGE = "IMadapter_sendTextMessage";
    final private String COMMAND_SEND_CUSTOM_MESSAGE = "IMadapter_sendCustomMessage";
    final private String COMMAND_DESTROY = "IMadapter_destroy";
    final private String COMMAND_UPDATEMYPROFILE = "IMadapter_updateMyProfile";
    /**
     * Set when the page confirms destroy; a later disconnect then goes straight to clearRoom
     * instead of asking the page again.
     */
    private boolean isDestroyIM =false;
    /**
     * Guards creation of mainHandler in init and posting through it in runOnUiThread.
     */
    private final Object mainHandlerLock = new Object();
    private Handler mainHandler = null;
    /**
     * Set by onLoginIMSuccess and cleared by clearRoom; connectSuccess ignores "connected" network
     * states until it is true.
     */
    private boolean isLoginSuccess =false;
    /**
     * Keys that lift a super-user setProperty from "low" to "normal" priority; see
     * isPredefinedProperty.
     */
    private List<String> predefinedPropertys = Arrays.asList("hasaudio","hasvideo","id","nickname","role","publishstate");
    /**
     * Login retries made by reLoginIM, compared with the limit of 30; reset on login success and
     * by clearRoom.
     */
    int reLoginCount=0;
    /**
     * Must run before any other method, since the queue, the worker, the main-thread handler and
     * the web view are all created here. Nothing is sent yet: the setup chain begins when the page
     * reports IMadapter_ready through the callback registered last.
     */
    @Override
    public void init(Context context, Params params, RoomListener listener) {
        mListener = listener;
        mContext = context;
        mUserAccount = params.userAccount;
        mGroupId = params.groupId;
        if(!TextUtils.isEmpty(params.appId)){
            // An empty appId leaves sdkAppID at its previous value, 0 on a fresh instance; a
            // non-numeric one throws NumberFormatException out of init.
            sdkAppID = Integer.valueOf(params.appId);
        }
        mUserSig = params.userSign;
        mDifferenceTime = params.differenceTime;
        userId = params.userId;
        role = params.role;
        nickname = params.nickname;
        roomId = params.roomId;
        // A new queue and worker for each session; requestStart starts the thread, which then
        // blocks in take() until the first message.
        mArrayBlockingQueue = new ArrayBlockingQueue<>(10000);
        mWorkThread = new WorkThread();
        mWorkThread.requestStart();
        isDestroyIM = false;
        synchronized (mainHandlerLock) {
            mainHandler = new Handler(mContext.getMainLooper());
        }
        if (scheduledExecutorService == null){
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            }

        // Kept non-focusable so the page never takes input focus.
        tkWebView = new TKWebView(mContext);
        tkWebView.setFocusable(false);
        tkWebView.setFocusableInTouchMode(false);
        // The page calls Java through the object exposed as "AndroidSDKInterface"; Java calls the
        // page through loadJavaScript.
        tkWebView.addJavascriptInterface(TKIMAdapterInterface.getInstance(), "AndroidSDKInterface");
        tkWebView.loadUrl("file:///android_asset/dist/index.html");
        XLog.i("webIM load", TAG, 0);
        // Every reply and event from the page arrives here as one JSON string.
        TKIMAdapterInterface.getInstance().setWBCallBack(new TKIMAdapterInterface.IWBCallback() {

            @Override
            public void IMadapterAction(String result) {
                handleCallback(result);
            }

        });

    }



    /**
     * True after login success or after a "connected" network state that follows login; false
     * after disconnect or a "disconnected" or "connecting" state.
     */
    @Override
    public boolean connected() {
        return isConnected;
    }

    @Override
    public void close() {

    }

    @Override
    public void connect() {

    }

    /**
     * Once the queue is empty or NetUtil reports -1, marks the connection down; then it tears down
     * at once through clearRoom if the page was already destroyed or NetUtil reports -1, and
     * otherwise sends the destroy command and lets the IMadapter_destroy reply run clearRoom.
     */
    @Override
    public void disconnect() {
            // While queued messages remain and the network is up, leaving is deferred: the flag is
            // checked by the send result handlers, which call clearRoom once the queue drains.
            if(!mArrayBlockingQueue.isEmpty() && !(mContext != null && NetUtil.getNetWorkState(mContext) == -1)){
                mleaveroomPending =true;
                return;
            }
            XLog.i("disconnect onSuccess ", TAG, 0);
            this.isConnected = false;
            if (isDestroyIM || (mContext != null && NetUtil.getNetWorkState(mContext) == -1)) {
                clearRoom();
                return;
            }
            destroyIM();
    }

    /**
     * Releases everything tied to one session: the web view, the login state, the retry counter,
     * the pending leave, the worker and any queued messages, then reports the disconnect to the
     * listener if one is still set.
     */
    private void clearRoom(){
        destroyWebView();
        isLoginSuccess = false;
        reLoginCount = 0;
        mleaveroomPending = false;
        if (mWorkThread != null) {
            // requestStop only clears the flag and signals the condition, which cannot wake a
            // worker blocked in take(); the interrupt wakes it there as well as in await.
            mWorkThread.requestStop();
            mWorkThread.interrupt();
            mWorkThread = null;
        }
        if (mArrayBlockingQueue != null) {
            mArrayBlockingQueue.clear();
        }

        // destory clears the listener before disconnecting, so a teardown started by destory
        // reports nothing.
        if(mListener!=null) {
            mListener.onRoomDisconnected("连接已断开", getConnectionType());
        }
    }

    /**
     * Packs the event and data into [event, data...]; interceptSendMessage reads only the first
     * data item and only a JSONObject yields a message, so other types or no data at all are
     * dropped silently.
     */
    @Override
    public void sendMessageToConnection(String event, Object target, Object... data) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(event);
        if(data!=null) {
            for (Object datum : data) {
                jsonArray.put(datum);
            }
        }
        SendMessage sendMessage = interceptSendMessage(jsonArray);
        checkGroupCacheAndSendMessage(sendMessage);
    }

    /**
     * The listener is dropped first, so neither the disconnect this starts nor the later destroy
     * reply reaches it.
     */
    @Override
    public void destory() {
        mListener = null;
        disconnect();
    }

    /**
     * put blocks while the queue is full; if the caller is interrupted while waiting, the message
     * is dropped after the stack trace is printed.
     */
    private void addMessageTask(SendMessage message) {

        Log.i(TAG, "addMessageTask");
        try {
            mArrayBlockingQueue.put(message);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns {"msgType": event, "msg": data}, adding fromID and a server-relative ts in seconds
     * to the caller's JSONObject itself, or null when data is missing or not a JSONObject.
     * Priority follows the sender's role: role 0 sending setProperty gets "high"; role 2 sending
     * setProperty with properties {"hasaudio":true} gets "normal"; role 2 with only other keys
     * gets "low"; any role sending "sendMessage" gets "lowest".
     */
    private SendMessage interceptSendMessage(JSONArray array) {
        SendMessage sendMessage = null;
        try {
            String event = array.getString(0);
            Object data = array.get(1);
            Log.i(TAG, "interceptSendMessage,name = " + event + ",data = " + data);
            if(data instanceof JSONObject) {
                JSONObject dataObj =(JSONObject) data;
                sendMessage = new SendMessage();
                JSONObject messageObject = new JSONObject();
                dataObj.put("fromID",userId);
                dataObj.put("ts",(System.currentTimeMillis() - mDifferenceTime) / 1000);
                // RecordSignInfo messages are addressed to the sender itself.
                if("RecordSignInfo".equals(event)){
                    dataObj.put("toID",userId);
                }
                messageObject.put("msgType",event);
                messageObject.put("msg",dataObj);
                sendMessage.groupID = mGroupId;
                if(!isAllSuperUsers(role)){
                    sendMessage.priority = "high";
                }else{
                    sendMessage.priority = "low";
                    if("setProperty".equals(event) && dataObj.has("properties")){
                        JSONObject properties = dataObj.getJSONObject("properties");
                        if(isPredefinedProperty(properties)){
                            sendMessage.priority = "normal";
                        }
                    }
                }
                // Overrides whatever priority the role checks chose.
                if("sendMessage".equals(event)){
                    sendMessage.priority = "lowest";
                }
                sendMessage.message = messageObject.toString();
                sendMessage.event = event;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendMessage;
    }



    /**
     * Routes by the "name" field inside msg: UpdateTime is never queued but restamped by
     * updateBoxing and handed straight to the listener, while every other message, with or without
     * a name, goes to the queue. A null message from interceptSendMessage stops here.
     */
    private void checkGroupCacheAndSendMessage(final SendMessage sendMessage) {
        if(sendMessage == null){
            return;
        }
        try {
            JSONObject sendMobj = new JSONObject(sendMessage.message);
            JSONObject msg = new JSONObject(sendMobj.optString("msg"));
            if (msg.has("name")) {
                String name = msg.getString("name");
                if ("ClassBegin".equals(name)|| "EveryoneBanChat".equals(name)) {
                    addMessageTask(sendMessage);
                } else if("UpdateTime".equals(name)) {
                    // Time updates are answered locally instead of being sent through the group
                    ReceiveMessage message = updateBoxing(sendMessage);
                    // With no listener the UpdateTime message is simply lost, since it was never
                    // queued.
                    if (mListener != null && !TextUtils.isEmpty(message.message)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(message.message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mListener.onRoomNotification(message.event, new Object[]{jsonObject}, getConnectionType(),false);
                    }
                } else {
                    addMessageTask(sendMessage);
                }
            } else {
                addMessageTask(sendMessage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Reparses the queued text and returns only its msg part with ts replaced by the current
     * server-relative seconds; on a parse failure the message stays null, which the caller's
     * isEmpty check treats as nothing to deliver.
     */
    private ReceiveMessage updateBoxing(SendMessage sendMessage) {
        long ts = System.currentTimeMillis() - mDifferenceTime;
        ReceiveMessage message = new ReceiveMessage();
        JSONObject messageObject = null;
        try {
            messageObject = new JSONObject(sendMessage.message);
            JSONObject msg = new JSONObject(messageObject.optString("msg"));
            msg.put("ts",ts / 1000);
            message.message = msg.toString();
            message.event = sendMessage.event;
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Runs on the worker thread and reparses the text built by interceptSendMessage to recover
     * msg; "sendMessage" events go out as text messages without priority, all others as custom
     * messages carrying their event and priority.
     */
    private void sendMessage(SendMessage message) {
        if (message == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message.message);
            JSONObject msg = new JSONObject(jsonObject.optString("msg"));
            if(message.event.equals("sendMessage")){
                sendTextMessage(msg);
            }else{
                sendCustomMessage(message.event,msg,message.priority);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Decides whether a message sent by this client is also delivered to the local listener
    private boolean checkMsgHandlerOnSend(String type,JSONObject msgContent) {
        boolean send = false;
        String targetId = msgContent.optString("toID");
        // A toID containing "__" names a group target such as "__all"; any other toID is a single
        // peer id and is delivered only when it equals this client's peer id.
        boolean isPortion = targetId.contains("__");
        String id = msgContent.optString("id");
        int currentRole = TKRoomManager.getInstance().getMySelf().getRole();
        String myId = TKRoomManager.getInstance().getMySelf().getPeerId();
        if (!isPortion) {
            send =  TextUtils.equals(myId, targetId);
        } else {
            // On the sender's side, "__allExceptSender" and "__allExceptAuditorAndSender" are
            // never echoed, "__all" ignores toRoles, and unknown "__" targets are echoed. For
            // example, "__allSuperUsers" sent by a role-0 client is echoed because
            // isAllSuperUsers(0) is false.
            switch (targetId) {
                case "__all":
                     send = true;
                     break;
                case "__none":
                     send = false;
                     break;
                case "__allSuperUsers":
                    if(!isAllSuperUsers(currentRole)){
                        send = true;
                    }
                    break;
                case "__allExceptSender":
                    send = false;
                    break;
                case "__allExceptAuditorAndSender":
                    send = false;
                    break;
                case "__allExceptAuditor":
                    if(currentRole != 98){
                        send = true;
                    }
                    break;
                default:
                    send = true;
                    break;
            }
        }
        // A setProperty whose id is this client's own peer id is always echoed, whatever toID
        // says.
        if("setProperty".equals(type) &&  myId.equals(id)) {
            send =true;
        }
        return send;
    }

    // Decides whether a message received from the group is delivered to the local listener
    private boolean checkMsgHandlerOnRecv(String type,JSONObject msgContent) throws JSONException {
        // participantLeft skips every recipient check.
        if(type.equals("participantLeft")){
            return  true;
        }
        boolean send = false;
        String targetId = msgContent.optString("toID");
        // Here the flag is true for plain peer ids, the reverse of the sender-side check.
        boolean isPortion = !targetId.contains("__");
        String id = msgContent.optString("id");
        int currentRole = TKRoomManager.getInstance().getMySelf().getRole();
        String myId = TKRoomManager.getInstance().getMySelf().getPeerId();
        if (isPortion) {
            send =  TextUtils.equals(myId, targetId);
        } else {
            switch (targetId) {
                case "__all":
                    // toRoles narrows "__all" to the listed roles: with toRoles [0,2], a client of
                    // role 2 gets the message and a client of role 1 does not.
                    if(msgContent.has("toRoles")){
                        JSONArray toRoles = msgContent.optJSONArray("toRoles");
                        send =false;
                        for(int j = 0; j < toRoles.length(); j++){
                            if(toRoles.getInt(j) == currentRole){
                                send =true;
                                break;
                            }
                        }
                    }else{
                        send = true;
                    }
                    break;
                case "__none":
                    send = false;
                    break;
                case "__allSuperUsers":
                    if(!isAllSuperUsers(currentRole)){
                        send = true;
                    }
                    break;
                // Unlike the send side, copies addressed to everyone but the sender are delivered,
                // since this client is a receiver here.
                case "__allExceptSender":
                    send = true;
                    break;
                case "__allExceptAuditorAndSender":
                    if(currentRole != 98){
                        send = true;
                    }
                    break;
                case "__allExceptAuditor":
                    if(currentRole != 98){
                        send = true;
                    }
                    break;
                default:
                    send = true;
                    break;
            }
        }
        if("setProperty".equals(type) &&  myId.equals(id)) {
            send = true;
        }
        return send;
    }

    /**
     * True when any key of properties matches any predefined key: {"hasaudio":true,"custom":1}
     * gives true, {"custom":1} gives false, and an empty object gives false.
     */
    private boolean isPredefinedProperty(JSONObject properties){
        Iterator<String> iterator = properties.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            for(String predefinedProperty: predefinedPropertys) {
                if( key.equals(predefinedProperty)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ReceiveMessage extracts the event and msg text and blanks repeated uuids, so a duplicate or
     * empty msg never reaches the listener. participantLeft is reported with just data.userid as a
     * string; other events get the parsed object, or the raw text if it is not valid JSON.
     */
    private void handleReceiveMessage(String message,long ts) {
        ReceiveMessage receiveMessage = new ReceiveMessage();
        receiveMessage.analysisMessage(message, ts);

        if (mListener != null && !TextUtils.isEmpty(receiveMessage.message)) {
            Object jsonObject = null;
            try {
                jsonObject =  new JSONObject(receiveMessage.message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(receiveMessage.event.equals("participantLeft") && jsonObject != null){
                JSONObject jobj = (JSONObject) jsonObject;
                JSONObject jj = jobj.optJSONObject("data");
                String leftUserId = jj.optString("userid");
                mListener.onRoomNotification(receiveMessage.event, new Object[]{leftUserId}, getConnectionType(),false);
            }else {
                mListener.onRoomNotification(receiveMessage.event, new Object[]{jsonObject == null ? receiveMessage.message : jsonObject}, getConnectionType(),false);
            }
        }
    }
    /**
     * The count arrives later through onMemberCount, which calls the callback stored here.
     */
    @Override
    public void getGroupOnlineMemberCount(OnlineMemberCountCallback onlineMemberCountCallback) {
        this.onlineMemberCountCallback = onlineMemberCountCallback;
        getGroupOnlineMemberCount();
    }

    /**
     * First releases the worker so the queue moves on, or tears down when a leave is pending and
     * nothing is queued. It then digs the original message out of error.data.message.payload and,
     * when the recipient rules allow, delivers it locally just as a successful send would be. Code
     * 2024 stops after a log line.
     */
    private void onSendMessageError(JSONObject jsonObject){
        if (mleaveroomPending && mArrayBlockingQueue.isEmpty()) {
            clearRoom();
            return;
        }
        if (mWorkThread != null) {
            mWorkThread.requestNotify();
        }
        if (jsonObject == null) {
            return;
        }
        JSONObject error = jsonObject.optJSONObject("data").optJSONObject("error");
        int code = error.optInt("code");
        if (code == 2024) {
            XLog.i("用户未登录，不能发送消息", TAG, 0);
            return;
        }
        String message = error.optString("message");
        JSONObject data = error.optJSONObject("data");
        if (!data.has("message")) {
            return;
        }
        String msgText = "";
        JSONObject p = data.optJSONObject("message").optJSONObject("payload");
        if (p.has("data")) {
            msgText = p.optString("data");
        } else if (p.has("text")) {
            msgText = p.optString("text");
        }

        if (TextUtils.isEmpty(msgText)) {
            return;
        }
        try {
            JSONObject sendMsgObj = new JSONObject(msgText);
            String msgType = sendMsgObj.optString("msgType");
            String operateDetail = sendMsgObj.optString("msg");
            JSONObject operateDetailObj = new JSONObject(operateDetail);
            // For code 80001 the inner "message" is reparsed and tagged, so {"text":"hi"} becomes
            // {"text":"hi","suggestion":"block"} in the echoed copy; a message value that is not
            // JSON throws JSONException, which the catch below rethrows as RuntimeException.
            if(operateDetailObj.has("message") && code == 80001 ){
                 String  suggestionMsg = operateDetailObj.optString("message");
                 if(!TextUtils.isEmpty(suggestionMsg)){
                       JSONObject suggestionObj= new JSONObject(suggestionMsg);
                       suggestionObj.put("suggestion","block");
                       operateDetailObj.put("message",suggestionObj);
                       sendMsgObj.put("msg",operateDetailObj);

                 }
            }
            if(checkMsgHandlerOnSend(msgType,operateDetailObj)){
                handleReceiveMessage(sendMsgObj.toString(), System.currentTimeMillis());
            }
        }catch (JSONException e){
            throw  new RuntimeException(e);
        }

        Log.i(TAG, "onSendMessageError： code= " + code + "  message= " + message);
    }
    /**
     * One send worker per session: it takes a message, hands it to the web view, then blocks until
     * a send result calls requestNotify or work is cleared.
     */
    private class WorkThread extends Thread {

        private ReentrantLock mMessageWorkLock = new ReentrantLock();
        private Condition mMessageWorkCondition = mMessageWorkLock.newCondition();
        volatile private boolean work;
        /**
         * Guarded by mMessageWorkLock; it records a result that arrives before the worker reaches
         * await, so that signal is not lost.
         */
        private boolean mNotified;

        /**
         * A Thread can be started only once, so connectSuccess builds a new WorkThread rather than
         * calling this again on a finished one.
         */
        void requestStart() {
            XLog.i("imConnect   WorkThread requestStart", TAG, 0);
            work = true;
            start();
        }

        /**
         * Clears work and wakes a worker waiting for a send result; a worker blocked in take()
         * also needs the interrupt that clearRoom adds.
         */
        void requestStop() {
            work = false;
            mMessageWorkLock.lock();
            try {
                mMessageWorkCondition.signal();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMessageWorkLock.unlock();
            }
        }

        void requestNotify() {
            Log.i(TAG, "WorkThread Notify");
            mMessageWorkLock.lock();
            try {
                mNotified = true;
                mMessageWorkCondition.signal();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMessageWorkLock.unlock();
            }
        }

        @Override
        public void run() {
            // connetError clears work without signalling, so the loop ends only after the worker
            // next wakes; a worker blocked in take() still sends one more message before it sees
            // the flag.
            while (work) {
                SendMessage sendMessage = null;
                try {
                    Log.i(TAG, "WorkThread wait get message");
                    // Blocks while the queue is empty; an interrupt from clearRoom lands here or
                    // in the await below, and here it goes straight back to the loop check.
                    sendMessage = mArrayBlockingQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                } catch (Exception e) {
                    // Any other failure leaves sendMessage null, which the outer sendMessage
                    // ignores before the wait below.
                    e.printStackTrace();
                }
                if (sendMessage != null) {
                    Log.d(TAG, "WorkThread get priority = " + sendMessage.priority + ", message = " + sendMessage.message);
                }
                SignalConnectionIMImp.this.sendMessage(sendMessage);

                // Wait until the send result arrives before taking the next message
                mMessageWorkLock.lock();
                Log.i(TAG, "WorkThread wait");
                try {
                    // The worker parks here after every send and only moves on once
                    // onSendMessageSuccess or onSendMessageError has signalled the condition, so at
                    // most one message is in flight in the web view at a time; a send whose result
                    // never arrives leaves the queue stalled.
                    while (!mNotified && work) {
                        mMessageWorkCondition.await();
                    }
                    // Consumed here so the next send waits for its own result.
                    mNotified = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    mMessageWorkLock.unlock();
                }
            }
        }

    }

    /**
     * Releases the worker first, or tears down when a leave is pending and the queue is empty,
     * then reads data.data.message.payload ("data" for custom messages, "text" for text messages)
     * and echoes this client's own message to the listener when checkMsgHandlerOnSend allows.
     * ClassBegin is never echoed here.
     */
    private void onSendMessageSuccess(JSONObject jsonObject)  {
        try {

            if (mleaveroomPending && mArrayBlockingQueue.isEmpty()) {
                clearRoom();
                return;
            }
            if (mWorkThread != null) {
                mWorkThread.requestNotify();
            }
            if (jsonObject == null) {
                return;
            }
            // Throws JSONException when the reply has no "type", ending handling after the worker
            // was already released.
            jsonObject.getString("type");
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject sendMessage = data.optJSONObject("data").optJSONObject("message");
            JSONObject payload = sendMessage.optJSONObject("payload");
            String msgText = "";
            if (payload.has("data")) {
                msgText = payload.optString("data");
            } else if (payload.has("text")) {
                msgText = payload.optString("text");
            }
            if (TextUtils.isEmpty(msgText)) {
                return;
            }
            JSONObject sendMsgObj = new JSONObject(msgText);
            String msgType = sendMsgObj.optString("msgType");
            if(msgType.equals("ClassBegin")){
                return;
            }
            String operateDetail = sendMsgObj.optString("msg");
            JSONObject operateDetailObj = new JSONObject(operateDetail);
            if(checkMsgHandlerOnSend(msgType,operateDetailObj)){
                handleReceiveMessage(sendMsgObj.toString(), System.currentTimeMillis());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, e.toString());
        }
    }

    /**
     * "connecting" is handled like "disconnected"; any other state string is ignored.
     */
    private void onConnectState(String state) {
        if ("disconnected".equals(state)) {
            connetError();
        } else if ("connecting".equals(state)) {
            connetError();
        } else if ("connected".equals(state)) {
            connectSuccess();
        }
    }

    /**
     * Acts only on a change from connected, so repeated "disconnected" or "connecting" states
     * report once; it stops the worker loop through its flag and keeps the queue.
     */
    void connetError() {
        if (isConnected) {
            isConnected = false;
            if (mWorkThread != null) {
                mWorkThread.work = false;
            }
            if(mListener!=null) {
                mListener.onRoomDisconnected("连接已断开", getConnectionType());
            }
        }

    }

    /**
     * Ignored until login has succeeded. A worker that is still alive is reused; a finished one is
     * replaced, since a Thread cannot restart, while a null worker after clearRoom stays null. The
     * listener gets the same imJoinRoom response as after joining the group.
     */
    void connectSuccess() {
        XLog.i("IM connectSuccess ", TAG, 0);
        if(!isLoginSuccess){
            return;
        }
        isConnected = true;
        if (mWorkThread != null) {
            mWorkThread.work = true;
            if (!mWorkThread.isAlive()) {
                mWorkThread = new WorkThread();
                mWorkThread.requestStart();
            }
        }
        if (mListener != null) {
            XLog.i("IM connectSuccess respone imJoinRoom ", TAG, 0);
            mListener.onRoomResponse("imJoinRoom", null, null, null, getConnectionType());
        }
    }


    /**
     * Reads data.data.memberCount, which optInt turns into 0 when absent.
     */
    private void onMemberCount(JSONObject jsonObject){
        JSONObject data = jsonObject.optJSONObject("data").optJSONObject("data");
        int count = data.optInt("memberCount");
        if(onlineMemberCountCallback != null){
            onlineMemberCountCallback.callback(count);
        }
    }

    /**
     * The four subscriptions are posted before the login request, in call order, through
     * loadJavaScript.
     */
    void onCreateIM(){
        on(SEND_ON_MESSAGE_RECEIVED);
        on(SEND_ON_NET_STATE_CHANGE);
        on(SEND_ON_KICKED_OUT);
        on(SEND_ON_SDKSTATEREADY);
        loginIM();
    }

    /**
     * Dispatches each page reply by its "command"; for commands with a success or failure path,
     * isSuccess on "type" chooses the path. Replies to text sends are left out of the XLog trace;
     * all others are logged.
     */
    public void handleCallback(String result){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String type = jsonObject.optString("type");
        String command = jsonObject.optString("command");
        if (!COMMAND_SEND_TEXT_MESSAGE.equals(command)) {
            XLog.i("webIM recevie msg: " + result, TAG, 0);
        }
        switch (command) {
            // Setup step one: the page is ready, so the SDK is created; create, subscribe and log
            // in follow from its reply.
            case COMMAND_READY:
                if (isSuccess (type)) {
                    createIM();
                }
                break;
            // Runs on the SDK's ready event: nickname first, then the group join.
            case COMMAND_IMSDKREADY:
                 updateMyProfile();
                 joinGroup();
                 break;
            case COMMAND_CREATE:
                onCreateIM();
                break;
            case COMMAND_LOGIN:
                if (isSuccess (type)) {
                    onLoginIMSuccess ();
                } else {
                    onLoginIMError (jsonObject);
                }
                break;
            // Treated as joined whatever the reply type; the group profile is requested only while
            // a listener is set.
            case COMMAND_JOIN_GROUP:
                if (mListener != null) {
                    mListener.onRoomResponse("imJoinRoom", null, null, null, getConnectionType());
                    getGroupProfile();
                }
                break;
            case COMMAND_GET_GROUP_PROFILE:
                getGroupProfileIM (command, jsonObject);
                break;
            case COMMAND_SEND_TEXT_MESSAGE:
            case COMMAND_SEND_CUSTOM_MESSAGE:
                if (isSuccess (type)) {
                    onSendMessageSuccess (jsonObject);
                } else {
                    onSendMessageError (jsonObject);
                }
                break;
            case ON_MESSAGE_RECEIVED:
                onMessageReceivedIM (command,jsonObject);
                break;
            case ON_NET_STATE_CHANGE:
                onNetStateChange (jsonObject);
                break;
            case COMMAND_GET_GROUP_ONLINE_MEMBER_COUNT:
                onMemberCount (jsonObject);
                break;
            // The reply to destroyIM; isDestroyIM lets a later disconnect skip straight to
            // clearRoom.
            case COMMAND_DESTROY:
                isDestroyIM =  true;
                clearRoom();
                break;
            case ON_LOG:
                Log.i(TAG," IMadapter_log " + result);
                break;
            // Reported to the listener as an eviction with reason 400 and reconnect false, built
            // from this client's own userId.
            case ON_KICKED_OUT:
                try {
                    JSONObject kickOffObj = new JSONObject();
                    kickOffObj.put("fromID", userId);
                    kickOffObj.put("reason", 400);
                    kickOffObj.put("desc","im onKickedOffline");
                    kickOffObj.put("reconnect", false);
                    if(mListener!=null){
                        mListener.onRoomNotification("participantEvicted", new Object[]{kickOffObj}, getConnectionType(), false);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    boolean isSuccess (String type){
        return JS_SUCCESS.equals(type);
    }
    /**
     * Marks the connection up at once, without waiting for a network state event.
     */
    void onLoginIMSuccess() {
        isConnected = true;
        isLoginSuccess =true;
        reLoginCount=0;
    }

    /**
     * Error code 2025 is handled exactly like a successful login; any other error, or one without
     * a code, schedules a retry.
     */
    void onLoginIMError(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data").optJSONObject("error");
        if (data != null && data.optInt("code") == 2025) {
            onLoginIMSuccess();
        } else {
            reLoginIM();
        }
    }
    /**
     * Each retry runs on the main thread 1000 ms later and raises the count before calling
     * loginIM, so failures with counts 0 to 29 each schedule one more attempt and the failure seen
     * at count 30 gives up. Giving up disconnects and calls onRoomLeave only while a listener is
     * set; otherwise nothing further happens.
     */
    void reLoginIM() {
         if(reLoginCount >= 30){
             if(mListener!=null) {
                 disconnect();
                 mListener.onRoomLeave(getConnectionType());
             }
         } else {
             mainHandler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     reLoginCount++;
                     loginIM ();
                 }
             },1000);

         }
    }

    /**
     * Forwards the whole reply as a GroupProfile notification, whether it reports success or not.
     */
    private void getGroupProfileIM(String command, JSONObject jsonObject) {
        if(mListener!=null) {
            mListener.onRoomNotification("GroupProfile", new Object[]{jsonObject}, getConnectionType(), false);
        }
    }

    /**
     * Walks the data.data array: custom elements carry the message in payload.data, text elements
     * in payload.text, group tips may announce a joiner, and other types are skipped. A
     * JSONException ends the whole batch, including messages not yet read.
     */
    private void onMessageReceivedIM(String command,JSONObject jsonObject){
        try {
            JSONObject data = jsonObject.optJSONObject ("data");
            JSONArray messageArray = data.optJSONArray ("data");
            for (int i = 0;i < messageArray.length ();i++) {
                JSONObject message = messageArray.optJSONObject (i);
                JSONObject payload = message.optJSONObject("payload");
                // The message time as read by optInt, passed on to handleReceiveMessage.
                long time = message.optInt("time");

                String msgType = message.getString ("type");
                String msgText = "";
                if (msgType.equals ("TIMCustomElem")) {
                    msgText = payload.optString ("data");
                } else if (msgType.equals ("TIMTextElem")) {
                    msgText = payload.optString ("text");
                } else if (msgType.equals ("TIMGroupTipElem")) {

                        // Group tip with operation type 1 announces a joining member
                        if (payload.has("operationType") && payload.getInt("operationType") == 1) {
                            String nickName = message.getString("nick");
                            if (nickName.isEmpty()){
                                continue;
                            }
                            String  operateID = payload.getString("operatorID");
                            String operateID_ID = "";
                            // The member id is the part after the first ":" of operatorID:
                            // "grp:u42" gives "u42", and an id without ":" gives an empty id.
                            String[] operateIDParts = operateID.split(":");
                            if (operateIDParts.length > 1) {
                                operateID_ID = operateIDParts[1];
                            }
                            if (operateID_ID.equals(userId)){
                                continue;
                            }
                            // Joins with these two nicknames produce no notification.
                            if(nickName.equals("tk_real_time_recorder")||nickName.equals("tk_mix_stream_pusher")) {
                                continue;
                            }
                            String role = message.getString("userRole");

                            // Properties are synthetic defaults, audio and video on and
                            // publishstate 0, with fromTIM marking where they came from.
                            JSONObject jsonObject_member = new JSONObject();
                            jsonObject_member.put("role", role);
                            jsonObject_member.put("hasaudio",true);
                            jsonObject_member.put("hasvideo",true);
                            jsonObject_member.put("nickname", nickName);
                            jsonObject_member.put("publishstate", 0);
                            jsonObject_member.put("id", operateID_ID);
                            jsonObject_member.put("fromTIM", true);


                            JSONObject jo = new JSONObject();
                            jo.put("id",operateID_ID);
                            jo.put("properties",jsonObject_member);

                            Log.i(TAG, " memberLIst onRoomNotification  " +jsonObject_member.toString());

                            if(mListener!=null) {
                                mListener.onRoomNotification("participantJoined", new Object[]{jo}, getConnectionType(), false);
                            }
                        }

                    continue;
                }
                // Filtered by the receiver rules on the inner msg, then passed on as the original
                // text with its time.
                if(!TextUtils.isEmpty(msgText)){
                    JSONObject receiveMsgObj = new JSONObject(msgText);
                    String msgType_t = receiveMsgObj.optString("msgType");
                    String operateDetail = receiveMsgObj.optString("msg");
                    JSONObject operateDetailObj = new JSONObject(operateDetail);
                    if(checkMsgHandlerOnRecv(msgType_t,operateDetailObj)){
                        handleReceiveMessage(msgText, time);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, e.toString());
        }
    }

    /**
     * The state sits at data.data.state; onConnectState maps it to connect or disconnect handling.
     */
    private void onNetStateChange(JSONObject jsonObject){
        JSONObject data = jsonObject.optJSONObject("data").optJSONObject("data");
        String state = data.optString("state");
        onConnectState(state);
    }

    /**
     * Runs the task inline on the main thread or before init has created the handler; otherwise
     * posts it, so tasks posted from one thread run in order.
     */
    void runOnUiThread(Runnable runnable) {
        if (mainHandler == null ||  Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            synchronized (mainHandlerLock) {
                if (mainHandler != null) {
                    mainHandler.post(runnable);
                }
            }
        }
    }

    /**
     * data is inserted unquoted as the argument, so the JSON object text reaches the page's
     * nativeToIMadapterAction as an object literal; the view is checked when the task runs, so
     * calls after destroyWebView are skipped.
     */
    void loadJavaScript(String data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(tkWebView != null) {
                    tkWebView.onLoadJavascript("javascript:window.nativeToIMadapterAction(" + data + ")", null);
                }
            }
        });
    }
    /**
     * Each request carries a fresh random uid; handleCallback matches replies by their command and
     * does not read uid.
     */
    private void createIM(){
       XLog.i("SignalConnectionIMImp create= ",TAG, 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_CREATE);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject data = new JSONObject();
            data.put("SDKAppID",sdkAppID);
            jsonObject.put("data",data);
            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void updateMyProfile(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_UPDATEMYPROFILE);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject data = new JSONObject();
            data.put("nickname",nickname);
            jsonObject.put("data",data);
            Log.i(TAG, " updateMyProfile " +jsonObject.toString());

            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called by reLoginIM for each retry, with the same account and signature.
     */
    private  void loginIM(){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_LOGIN);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject data = new JSONObject();
            data.put("userID",mUserAccount);
            data.put("userSig",mUserSig);
            jsonObject.put("data",data);

            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void joinGroup(){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_JOIN_GROUP);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject data = new JSONObject();
            data.put("groupID", mGroupId);
            jsonObject.put("data",data);
            Log.i(TAG, " joinGroup " +jsonObject.toString());
            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logout(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_LOGOUT);
            jsonObject.put("uid", UUID.randomUUID().toString());
            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void quitGroup(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_QUIT_GROUP);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject data = new JSONObject();
            data.put("groupID", mGroupId);
            jsonObject.put("data",data);
            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void getGroupProfile(){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", COMMAND_GET_GROUP_PROFILE);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject data = new JSONObject();
            data.put("groupID", mGroupId);
            jsonObject.put("data",data);
            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

     /**
      * The bridge singleton is reset at once, but the view is destroyed on the main thread;
      * JavaScript calls posted earlier run first, later ones find tkWebView null.
      */
     private  void destroyWebView(){
         TKIMAdapterInterface.getInstance().resetInstance();
         runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 if (tkWebView!=null){
                     tkWebView.destroy();
                     tkWebView = null;
                 }
             }
         });
    }

    /**
     * Only the request; the IMadapter_destroy reply sets isDestroyIM and runs clearRoom.
     */
    private void destroyIM(){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_DESTROY);
            jsonObject.put("uid", UUID.randomUUID().toString());

            loadJavaScript (jsonObject.toString ());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Text messages go to the group with serial set to roomId and type "sendMessage", but no
     * priority.
     */
    private void sendTextMessage(JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_SEND_TEXT_MESSAGE);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject jdata = new JSONObject();
            jdata.put("groupID", mGroupId);
            jdata.put("serial",roomId);
            jdata.put("type", "sendMessage");
            jdata.put("data", data);
            jsonObject.put("data",jdata);
            Log.i(TAG, " 123456 text" +jsonObject.toString());
            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The event name travels as the type, with the priority chosen in interceptSendMessage.
     */
    private void sendCustomMessage(String type, JSONObject data,String priority)  {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_SEND_CUSTOM_MESSAGE);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject jdata = new JSONObject();
            jdata.put("groupID", mGroupId);
            jdata.put("serial",roomId);
            jdata.put("type", type);
            jdata.put("priority",priority);
            jdata.put("data", data);
            jsonObject.put("data",jdata);
            Log.i(TAG, " 123456 custom" +jsonObject.toString());
            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void getGroupOnlineMemberCount(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",COMMAND_GET_GROUP_ONLINE_MEMBER_COUNT);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject data = new JSONObject();
            data.put("groupID", mGroupId);
            jsonObject.put("data",data);
            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void on(String eventName) {
        JSONObject jsonObject = new JSONObject ();
        try {
            jsonObject.put ("type",COMMAND_ON);
            jsonObject.put("uid", UUID.randomUUID().toString());
            JSONObject data = new JSONObject();
            data.put("eventType", eventName);
            jsonObject.put("data",data);
            loadJavaScript (jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
      }
      /**
       * Returns false only for roles 0, 1, 5, 30 and 31 and true for every other role, such as 2
       * or 98.
       */
      private boolean isAllSuperUsers(int role){
        switch (role){
              case 0:
              case 1:
              case 5:
              case 30:
              case 31:
                  return false;
              default:
                  return true;
          }
      }

    /**
     * Queue entry built by interceptSendMessage: message holds the full {"msgType","msg"} text,
     * which sendMessage and checkGroupCacheAndSendMessage parse again.
     */
    public static class SendMessage {
        private String priority;
        private String message;
        private String event;
        private int type;
        private String userID;
        private String groupID;
        private static final int TYPE_SEND_C2C    = 0;
        private static final int TYPE_SEND_GROUP  = 1;
    }

    public static class ReceiveMessage {
        private String event;
        private String message;

        /**
         * Sets event from msgType and message from the msg text; message stays null when msg is
         * missing and becomes "" for a repeated uuid, and handleReceiveMessage drops both.
         */
        void analysisMessage(String content, long ts) {

            try {
                JSONObject messageObject = new JSONObject(content);
                event = messageObject.optString("msgType");
                String msgContent = messageObject.optString("msg");

                if( msgContent.isEmpty()){
                    return;
                }
                JSONObject  jobj_msg = new JSONObject(msgContent);
                if(jobj_msg.has("uuid")){

                    // Drop messages whose uuid was already handled
                    String uuid = jobj_msg.optString("uuid");
                    // cacheMap is static on SignalConnection and shared by every connection: the
                    // first message with uuid "u1" is stored and delivered, and any later "u1" is
                    // blanked.
                    if(!TextUtils.isEmpty(uuid) && SignalConnection.cacheMap.containsKey(uuid)) {
                        message="";
                    }else{
                        SignalConnection.cacheMap.put(uuid,uuid);
                        message = msgContent;
                    }

                }else{
                    message = msgContent;
                }
                if (!messageObject.has("ts")) {
                    messageObject.put("ts", ts);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * The constructor takes appId before userSign and roomId before userid, unlike the field
     * order; userid becomes the fromID of outgoing messages, while userAccount is the login id.
     */
    public static class Params extends SignalingParams{
        private String userAccount;
        private String groupId;
        private String userSign;
        private long   differenceTime;
        private String appId;
        private String userId;
        private int role;
        private String nickname;
        private String roomId;

        public Params(String userAccount, String groupId, String appId, String userSign,String roomId,String userid,long differenceTime, int role, String nickname) {
            this.userAccount = userAccount;
            this.groupId = groupId;
            this.appId = appId;
            this.userSign = userSign;
            this.roomId = roomId;
            this.differenceTime = differenceTime;
            this.userId = userid;
            this.role = role;
            this.nickname = nickname;
        }
    }
}
