/*
 * Adapts a socket.io-style client into a signaling connection. init copies the URL, event names,
 * secure flag, playback flag and path, and connect then builds a websocket-only socket with one
 * listener per configured event name. Incoming events pass through onRecMsg, which turns lifecycle
 * events into RoomListener callbacks and passes other events on as room notifications, dropping
 * repeats by uuid outside playback. Outgoing messages leave through sendMessageToConnection, and
 * each ack comes back through onResponse with the sender's userdata. Every access to the socket
 * field holds mSocketLock, and init must run before connect.
 */
package com.velmeren.signaling;

import android.content.Context;
import android.text.TextUtils;

import com.velmeren.room.TKRoomManagerImpl;
import com.velmeren.room.entity.TK_ROOM_TYPE;
import com.velmeren.signaling.io.tksocket.client.Ack;
import com.velmeren.signaling.io.tksocket.client.IO;
import com.velmeren.signaling.io.tksocket.client.Socket;
import com.velmeren.signaling.io.tksocket.emitter.Emitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import solvevia.elvishew.xlog.XLog;
import solvevia.okhttp3.OkHttpClient;

public class SignalConnectionSocketImp extends SignalConnection<SignalConnectionSocketImp.Params> {

    public static final String TAG = "SignalConnection";

    /**
     * Receives the event name along with the raw arguments, so one handler can serve every
     * subscribed event.
     */
    private interface SignalCall {
        void call(String event, Object... args);
    }

    /**
     * Ack callback that gets the event name, the reply arguments, and the userdata and extra
     * argument captured when the message was sent.
     */
    private interface SignalAck {
        void call(String event, Object[] args, Object userdata, Object userarg);
    }

    /**
     * Emitter.Listener only receives arguments, so this binds the event name in, letting onRecMsg
     * branch on it.
     */
    private class ListenerEx implements Emitter.Listener {
        public final String event;
        public final SignalCall fn;

        public ListenerEx(String event, SignalCall fn) {
            this.event = event;
            this.fn = fn;
        }

        @Override
        public void call(Object... objects) {
            fn.call(event, objects);
        }
    }

    /**
     * Captures the method, userdata and userarg at send time and hands them back together with the
     * reply when the ack fires.
     */
    private class AckEx implements Ack {
        public final String event;
        public final Object object;
        public final SignalAck fn;
        public final Object userarg;

        public AckEx(String event, Object object, Object userarg, SignalAck fn) {
            this.event = event;
            this.object = object;
            this.fn = fn;
            this.userarg = userarg;
        }

        @Override
        public void call(Object... args) {
            fn.call(event, args, object, userarg);
        }
    }

    /**
     * Value bundle read only by init; the constructor overwrites every field default.
     */
    public static class Params extends SignalingParams {
        private String uri;
        private String[] methods;
        private boolean userScureSocket = false;
        private boolean roomPlayback = false;
        private String path = "/socket.io";

        public Params(String uri, String[] methods, boolean userScureSocket, boolean roomPlayback, String path) {
            this.uri = uri;
            this.methods = methods;
            this.userScureSocket = userScureSocket;
            this.roomPlayback = roomPlayback;
            this.path = path;
        }
    }

    private String mStrUrl;
    private RoomListener listener = null;
    /**
     * Guards mIo in connect, connected, close, disconnect and sendMessageToConnection, so these
     * calls see one consistent socket.
     */
    private Object mSocketLock = new Object();
    /**
     * Null until the first connect, and replaced by any later connect that finds it not connected.
     */
    private Socket mIo;
    /**
     * Event names subscribed on each new socket; connect reads its length, so init must have set
     * it.
     */
    private String[] methods;
    private boolean userScureSocket = false;
    public String connectionType;
    private boolean roomPlayback = false;
    private String path = "/socket.io";

    /**
     * Copies the settings and opens nothing; it must precede connect.
     */
    @Override
    public void init(Context context, Params params, RoomListener listener) {

        this.mStrUrl = params.uri;
        this.listener = listener;
        this.methods = params.methods;
        this.userScureSocket = params.userScureSocket;
        this.roomPlayback = params.roomPlayback;
        this.path = params.path;

        this.connectionType = "signalConnection_velmeRen";
    }

    /**
     * Releases nothing and leaves the socket as it is.
     */
    @Override
    public void destory() {
    }

    @Override
    public String getConnectionType() {
        return "signalConnection_velmeRen";
    }

    /**
     * One client shared by all instances; it stays null if the static setup throws, because both
     * exception types are only printed.
     */
    private static OkHttpClient sOkHttpClient;

    static {
        try {
            prepareOkHttpClient();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses one JKS key store for both key and trust managers, then builds a client whose TLS uses
     * them and whose hostname verifier accepts only "localhost".
     */
    private static void prepareOkHttpClient() throws GeneralSecurityException, IOException {

        KeyStore keyStore = KeyStore.getInstance("JKS");
        File keyFile = new File("src/test/resources/keystore.jks");
        keyStore.load(new FileInputStream(keyFile), "password".toCharArray());

        KeyManagerFactory keyManagerFactory = KeyManagerFactory
                .getInstance("SunX509");
        keyManagerFactory.init(keyStore, "password".toCharArray());

        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance("SunX509");
        trustManagerFactory.init(keyStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null SecureRandom lets the provider pick its default source.
        sslContext.init(keyManagerFactory.getKeyManagers(),
                trustManagerFactory.getTrustManagers(), null);

        sOkHttpClient = new OkHttpClient.Builder()
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return hostname.equals("localhost");
                    }
                })
                .sslSocketFactory(sslContext.getSocketFactory(),
                        (X509TrustManager) trustManagerFactory.getTrustManagers()[0])
                .build();
    }

    @Override
    public void connect() {

        // Returning here keeps a live socket from being replaced and its listeners registered
        // twice.
        if(connected())
            return;

        // A null or empty URL is logged and no socket is created.
        if (TextUtils.isEmpty(mStrUrl)){
            XLog.i("connect url =  null", TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }

        // Cleared so that the first reconnect event of this connection is reported.
        reconnectReported = false;

        IO.Options opt = new IO.Options();

        // Secure mode sends both the call factory and the websocket factory through the shared TLS
        // client.
        if(userScureSocket) {
            opt.callFactory = sOkHttpClient;
            opt.webSocketFactory = sOkHttpClient;
        }

        opt.transports = new String[]{"websocket"};
        opt.forceNew = false;
        opt.reconnection = true;
        opt.path = path;

        synchronized (mSocketLock) {
            try {
                // A malformed URL becomes an unchecked exception that aborts connect.
                mIo = IO.socket(mStrUrl, opt);
                XLog.i("connect = url = " + mStrUrl + " opt = " + opt.path, TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
            // Lifecycle names such as "connect" or "reconnect" reach onRecMsg only if they appear
            // in methods.
            for(int i=0; i<methods.length; i++) {
                mIo.on(methods[i], new ListenerEx(methods[i], onRecMsg));
            }
            // Connects only after every listener is registered, so no early event is missed.
            mIo.connect();
        }
    }

    @Override
    public boolean connected() {
        // False while no socket has been created.
        synchronized (mSocketLock) {
            if (mIo != null)
                return mIo.connected();
            else
                return false;
        }
    }

    @Override
    public void close() {
        // mIo stays set, so connected() keeps asking the old socket, and a later connect builds a
        // fresh one.
        synchronized (mSocketLock) {
            if (mIo != null)
                mIo.close();
        }
    }

    /**
     * Set by the first reconnect event and cleared by connect, by the connect event and by the
     * disconnect event, so one outage reports one lost connection.
     */
    private boolean reconnectReported;

    @Override
    public void disconnect() {
        synchronized (mSocketLock) {
            if (mIo != null)
                mIo.disconnect();
        }
    }

    @Override
    public void sendMessageToConnection(String method, Object userdata, Object... args) {

        // With no socket, the message is dropped and no response callback fires.
        synchronized (mSocketLock) {
            if(mIo != null) {
                // userarg is always null from this path; the ack routes the reply to onResponse
                // with this userdata.
                mIo.emit(method, args, new AckEx(method, userdata, null, onResponse));
            }
        }
    }

    private SignalCall onRecMsg = new SignalCall() {

        @Override
        public void call(String method, Object... args) {
            if (listener != null) {
                if (method == "connect") {
                    reconnectReported = false;
                    listener.onRoomConnected("signalConnection_velmeRen");
                } else if (method == "disconnect") {
                    reconnectReported = false;
                    // In IM-class rooms the socket is disconnected on this event; other room types
                    // leave it as it is.
                    if(TK_ROOM_TYPE.isIMClass(TKRoomManagerImpl.getInstance().getRoomType())) {
                        SignalConnectionSocketImp.this.disconnect();
                    }
                    // String.valueOf turns a null first argument into the text "null".
                    listener.onRoomDisconnected(String.valueOf(args[0]), "signalConnection_velmeRen");
                } else if (method == "reconnect") {    //重连上
                    // Two reconnect events in a row produce one onRoomConnectionLost call; the
                    // flag resets only on connect or disconnect.
                    if(reconnectReported)
                        return;
                    reconnectReported = true;
                    listener.onRoomConnectionLost("signalConnection_velmeRen");
                } else if (method == "reconnect_attempt") {
                    listener.onRoomReconnectAttempt(args, "signalConnection_velmeRen");
                } else if (method == "connect_error" ||
                        method == "connect_timeout" ||
                        method == "error") {
                    // All three error kinds share one callback that receives the raw arguments.
                    listener.onRoomConnectionError(args, "signalConnection_velmeRen");
                } else {
                    // Dedup needs a JSONObject as the first argument: if two messages both carry
                    // uuid "a", the second returns before any notification.
                    if(roomPlayback==false && args.length>0 && args[0] instanceof JSONObject){  //防止重复缓存
                        JSONObject jsonObject = (JSONObject)args[0];
                        if(jsonObject.has("uuid")){
                            String msgid = jsonObject.optString("uuid");
                            if(!TextUtils.isEmpty(msgid) && cacheMap.containsKey(msgid)) {  //存在返回，不存在继续
                                return;
                            }else{
                                // An empty uuid fails the isEmpty test, lands here and is stored,
                                // so such messages are still always delivered.
                                cacheMap.put(msgid, msgid);
                            }
                        }
                    }
                    listener.onRoomNotification(method, args, "signalConnection_velmeRen", false);
                }
            }
        }
    };

    /**
     * Forwards each ack with its method, reply data and the sender's userdata; it does nothing
     * when no listener is set.
     */
    private SignalAck onResponse = new SignalAck() {
        @Override
        public void call(String method, Object[] data, Object userdata, Object userarg) {
            if (listener != null) {
                listener.onRoomResponse(method, data, userdata, userarg, "signalConnection_velmeRen");
            }
        }
    };

    /**
     * Does nothing and never invokes the callback.
     */
    @Override
    public void getGroupOnlineMemberCount(OnlineMemberCountCallback callback) {
    }
}
