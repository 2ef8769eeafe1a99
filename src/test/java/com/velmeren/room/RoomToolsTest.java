/*
 * Drives one live lesson, serial 106, with two participants: the app under test, opened through
 * LiveClassActivity, and a second TKRoomManager peer that the test controls directly. enter starts
 * the server, moves the lesson to now, logs the app in, joins it, and then joins the peer, whose
 * observer writes every message it hears into heard. Tests check the app's outgoing signals by
 * reading the newest entry there. The peer's pubMsg, delMsg and sendMessage send the other side's
 * room signals, while call posts the ClientAPI form requests that side's pages would. This way
 * server state and room messages are set and checked separately.
 */
package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.tools.forms.FormDataUtil;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.dialog.TkLiveRedPacketDialog;
import com.zalnotra.ui.live.TKLiveWebView;
import com.zalnotra.ui.live.TKLiveWjDialog;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.viewutils.WeiQiWebViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * The live lesson 106's questionnaire, red packets, timer and Go board, with the app's user
 * in the room and the other side a second peer (whose app's calls the test makes itself).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomToolsTest {
    /**
     * Started only inside enter, so every test must call enter before tearDown can stop it.
     */
    private SchoolServer server;
    private TKRoomManager peer;
    /**
     * Filled by the peer's observer callbacks in arrival order. Published messages are stored as
     * "name data", removed ones as "deleted name" and chat as "chat message". Tests read the last
     * entry as the app's most recent signal.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() {
        // The peer is null if enter failed before creating it. It leaves the room before the
        // server it is connected to stops.
        if (peer != null) peer.leaveRoom();
        server.stop();
    }

    /** Enters lesson 106 (moved to now) from its details as the user, and lets the peer (user 3 or 2) join. */
    private LiveClassActivity enter(String account, String pwd, int role, String peerId, int peerRole) throws Exception {
        server = AppTestSupport.startServer();
        // Runs before the login and the join, so the lesson is current when the app reads its
        // details.
        OneToManyRoom.moveToNow("106");
        AppTestSupport.login(account, pwd);
        // The app enters first and the peer joins afterwards. waitUntil then holds until the app's
        // tool bar exists, the sign that the app's own join has completed.
        LiveClassActivity room = join(role);
        peer = TKRoomManager.newPeer();
        peer.registerRoomObserver(new TKRoomManagerObserver() {
            @Override
            public void onRemotePubMsg(String id, String name, long ts, Object data, boolean inList, String fromId) {
                heard.add(name + " " + data);
            }

            @Override
            public void onRemoteDelMsg(String name, Object data, boolean inList, long ts, String fromId) {
                heard.add("deleted " + name);
            }

            @Override
            public void onMessageReceived(com.velmeren.room.entity.RoomUser fromUser, JSONObject message) {
                heard.add("chat " + message);
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("serial", "106");
        params.put("userid", peerId);
        params.put("userrole", peerRole);
        // The params carry the lesson serial and the peer's user id and role. A student test
        // passes "3" with role 0, and a teacher test passes "2" with role 2.
        peer.joinRoom("127.0.0.1", 0, "Peer", params, null);
        AppTestSupport.waitUntil(() -> room.toolsView != null); // the app has joined: its tool bar is made at the join
        return room;
    }

    /** Enters lesson 106 from its details as the logged-in user with the role. */
    private static LiveClassActivity join(int role) throws Exception {
        // joinFromDetails returns the Intent the lesson details would start, and setup builds the
        // activity from it through its full start-up lifecycle.
        Intent started = OneToManyRoom.joinFromDetails("106", role);
        return Robolectric.buildActivity(LiveClassActivity.class, started).setup().get();
    }

    /** A room web call as the peer's app makes it. */
    private JSONObject call(String name, String... kv) throws Exception {
        // Every request carries serial 106 and companyid 1, and kv is read in name, value pairs,
        // so it must have an even length. For example, call("getFormNumber", "formid", "1") posts
        // serial, companyid and formid to ClientAPI/getFormNumber and parses the reply as a JSON
        // object.
        FormBody.Builder body = new FormBody.Builder().add("serial", "106").add("companyid", "1");
        for (int i = 0; i < kv.length; i += 2) body.add(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url(server.baseUrl() + "ClientAPI/" + name).post(body.build()).build();
        return new JSONObject(new OkHttpClient().newCall(r).execute().body().string());
    }

    private static String url(TKLiveWjDialog dialog) {
        WebView web = (WebView) ((TKLiveWebView) dialog.findViewById(R.id.wv_live_wj)).getWebView();
        // Returns the empty string until the web view has loaded anything, so contains checks
        // inside waitUntil can poll before the first load without hitting a null.
        String u = shadowOf(web).getLastLoadedUrl();
        return u == null ? "" : u;
    }

    private static void page(TKLiveWjDialog dialog, String action) {
        WebView web = (WebView) ((TKLiveWebView) dialog.findViewById(R.id.wv_live_wj)).getWebView();
        ((TKLiveWebView.FormBridge) shadowOf(web).getJavascriptInterface("JSWhitePadInterface")).webFormAction(action);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void studentAnswersThePublishedFormAndHandsItInWhenAnsweringEnds() throws Exception {
        LiveClassActivity room = enter("86-13800000002", "learn123", 2, "3", 0);
        assertEquals(0, call("modifyFormStatus", "formid", "1", "status", "1").getInt("result")); // the teacher publishes form 1
        // The peer's QuestionnaireIn message with action pub and form_number 1 tells the app about
        // the publish. The dialog must already be showing once this call returns.
        peer.pubMsg("QuestionnaireIn", "QuestionnaireIn_1", "__allExceptSender", "{\"id\":\"1\",\"action\":\"pub\",\"form_number\":1,\"isFromPpt\":false}", true, null, null);
        TKLiveWjDialog dialog = FormDataUtil.tkLiveWjDialog;
        assertTrue(dialog.isShowing());
        // The page loads asynchronously. Write mode, and a query naming form 1, user 2, role 2,
        // company 1, round 1 and serial 106, show the page was opened for answering.
        AppTestSupport.waitUntil(() -> url(dialog).contains("mode=write"));
        assertTrue(url(dialog).contains("form_id=1&user_id=2&role=2&companyid=1&form_number=1&serial=106"));

        // The answer only goes to the page bridge here; it reaches the server later, when
        // answering ends.
        page(dialog, "{\"type\":\"webFormAction_answer\",\"data\":{\"answer\":[\"Clear\",[\"Scales\",\"Chords\"]]}}");
        peer.pubMsg("QuestionnaireIn", "QuestionnaireIn_2", "__allExceptSender", "{\"id\":\"1\",\"action\":\"end\",\"form_number\":1}", true, null, null);
        // The end action closes the dialog and shows the stop_answering toast, but the hand-in
        // reaches the server only afterwards.
        assertFalse(dialog.isShowing());
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(room.getString(R.string.stop_answering), ShadowToast.getTextOfLatestToast());
        JSONObject count = call("getFormNumber", "formid", "1");
        // Polls getFormNumber up to 100 times, 50 ms apart (about five seconds), until answer_num
        // is no longer "0". After that the count must be exactly one.
        for (int i = 0; i < 100 && "0".equals(count.getJSONObject("data").getString("answer_num")); i++) {
            Thread.sleep(50);
            count = call("getFormNumber", "formid", "1");
        }
        assertEquals("1", count.getJSONObject("data").getString("answer_num"));
        assertEquals("1", call("answerReview", "formid", "1", "userid", "2", "form_number", "1").getJSONObject("data").getString("has_answer"));
        // The same student can't hand in twice, nor for a round that is over.
        assertEquals(5905, call("submitForm", "formid", "1", "userid", "2", "form_number", "1", "answer[0]", "x").getInt("result"));
        // User 4 with round 0 gets 5904, a different result from the 5905 of the repeated hand-in.
        assertEquals(5904, call("submitForm", "formid", "1", "userid", "4", "form_number", "0", "answer[0]", "x").getInt("result"));

        // Results sent: the student sees the form again, read-only.
        call("modifyFormStatus", "formid", "1", "status", "2");
        call("modifyFormStatus", "formid", "1", "status", "3");
        peer.pubMsg("QuestionnaireIn", "QuestionnaireIn_3", "__allExceptSender", "{\"id\":\"1\",\"action\":\"result\",\"form_number\":1}", true, null, null);
        assertTrue(FormDataUtil.tkLiveWjDialog.isShowing());
        AppTestSupport.waitUntil(() -> url(FormDataUtil.tkLiveWjDialog).contains("mode=preview"));
        // A form handed in by the page itself is not handed in again when answering ends.
        call("modifyFormStatus", "formid", "1", "status", "1");
        // Republishing as round 2 reopens the dialog. Waiting for form_number=2 in the URL makes
        // sure the submit goes to the new round's page, not the old preview.
        peer.pubMsg("QuestionnaireIn", "QuestionnaireIn_4", "__allExceptSender", "{\"id\":\"1\",\"action\":\"repub\",\"form_number\":2}", true, null, null);
        AppTestSupport.waitUntil(() -> url(FormDataUtil.tkLiveWjDialog).contains("form_number=2"));
        page(FormDataUtil.tkLiveWjDialog, "{\"type\":\"webFormAction_submit\"}");
        // A submit from the page closes the dialog at once.
        assertFalse(FormDataUtil.tkLiveWjDialog.isShowing());
        peer.pubMsg("QuestionnaireIn", "QuestionnaireIn_5", "__allExceptSender", "{\"id\":\"1\",\"action\":\"end\",\"form_number\":2}", true, null, null);
        // The toast for this end is submit_sucuess rather than the stop_answering shown when round
        // 1 ended.
        assertEquals(room.getString(R.string.submit_sucuess), ShadowToast.getTextOfLatestToast());
        // Every test ends by leaving through the exit button, before tearDown removes the peer and
        // stops the server.
        room.findViewById(R.id.tk_room_exit).performClick();
    }

    private static String customToast() {
        // This toast carries its own view, so its text is read from that view, which the cast
        // expects to be a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static boolean shown(TKLiveWjDialog dialog, int id) {
        // The dialog shows one action button per form state, so which button is visible tells the
        // test where the form stands.
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void teacherPublishesStopsAndSendsResultsAndLinksAnotherForm() throws Exception {
        LiveClassActivity room = enter("86-13800000003", "both123", 0, "2", 2);
        tool(6); // the tool box's forms
        TKLiveWjDialog dialog = FormDataUtil.tkLiveWjDialog;
        AppTestSupport.waitUntil(() -> url(dialog).contains("form_id=1"));
        assertTrue(url(dialog).contains("mode=preview"));
        assertTrue(url(dialog).startsWith(server.baseUrl() + "static/1.0.3/index.html?")); // the room's own scheme, as entered
        Request page = new Request.Builder().url(url(dialog)).build();
        // The page served at the dialog's URL is fetched directly, and it must contain the submit
        // action's name.
        assertTrue(new OkHttpClient().newCall(page).execute().body().string().contains("webFormAction_submit"));
        // Two forms are linked to the room and listed on the dialog's left.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.rlyt_formdata_left)).getAdapter().getItemCount());
        assertTrue(shown(dialog, R.id.tv_formdata_pub));

        dialog.findViewById(R.id.tv_formdata_pub).performClick();
        // Publishing swaps the publish button for stop-answering, and the peer hears a
        // QuestionnaireIn pub message for round 1.
        AppTestSupport.waitUntil(() -> shown(dialog, R.id.tv_formdata_stop_answer));
        assertTrue(heard.get(heard.size() - 1).matches("QuestionnaireIn .*\"action\":\"pub\".*\"form_number\":1.*"));
        // While form 1 is answered, form 2 can't be published.
        OneToManyRoom.tapRow(dialog.findViewById(R.id.rlyt_formdata_left), 1, R.id.tv_desc);
        dialog.findViewById(R.id.tv_formdata_pub).performClick();
        assertEquals(room.getString(R.string.tk_un_pub_desc), customToast());

        call("submitForm", "formid", "1", "userid", "2", "form_number", "1", "answer[0]", "Clear"); // the student's page
        // Row 0 reselects form 1. Its answer count becomes the tk_answer_number string formatted
        // with "1" once the student's hand-in is counted.
        OneToManyRoom.tapRow(dialog.findViewById(R.id.rlyt_formdata_left), 0, R.id.tv_desc);
        AppTestSupport.waitUntil(() -> ((TextView) dialog.findViewById(R.id.tv_answer_number)).getText().toString().equals(room.getString(R.string.tk_answer_number, "1")));
        dialog.findViewById(R.id.tv_formdata_stop_answer).performClick(); // ends for the students now, for the form in 5 s
        assertTrue(heard.get(heard.size() - 1).contains("\"action\":\"end\""));
        // After stopping, the send-results button appears. Sending leads to the already-sent
        // button, a QuestionnaireIn result message and status "3" on the server.
        AppTestSupport.waitUntil(() -> shown(dialog, R.id.tv_formdata_send_answer));
        dialog.findViewById(R.id.tv_formdata_send_answer).performClick();
        AppTestSupport.waitUntil(() -> shown(dialog, R.id.tv_formdata_pub_already));
        assertTrue(heard.get(heard.size() - 1).contains("\"action\":\"result\""));
        assertEquals("3", call("getFormPublishDetail", "formid", "1").getJSONObject("data").getString("status"));
        dialog.findViewById(R.id.iv_close_formdata).performClick();

        // Linking one more of the company's forms to the room.
        dialog.findViewById(R.id.rlyt_associate).performClick();
        com.zalnotra.tools.forms.FormDataAssociateView more = dialog.findViewById(R.id.formdata_associate);
        AppTestSupport.waitUntil(() -> more.getVisibility() == View.VISIBLE);
        // The associate view's list starts with "Concert interest"; tapping that row links it and
        // hides the view again.
        assertEquals("Concert interest", more.questionDTOList.get(0).getTitle());
        OneToManyRoom.tapRow(more.rv_associate, 0, R.id.tv_associate);
        AppTestSupport.waitUntil(() -> more.getVisibility() == View.GONE);
        // The two forms listed before plus the one just linked give a count of 3.
        assertEquals(3, call("getForms", "page", "1", "pagesize", "100", "type", "0").getInt("count"));
        room.findViewById(R.id.tk_room_exit).performClick();
    }

    /** Taps row `row` of the title bar's tool box (answer card, timer, groups, red packets, Go board, screen sharing, forms). */
    private static void tool(int row) {
        // cb_tool_case is a static field of the title bar and is shown only for the teacher, so
        // this assertion fails in a student's room.
        assertTrue(ClassRoomTitleBarView.cb_tool_case.isShown()); // the teacher's
        // The box toggles its popup. If it is still checked from an earlier call, one click closes
        // it, so the next click opens a fresh popup for latestPopup to return.
        if (ClassRoomTitleBarView.cb_tool_case.isChecked()) ClassRoomTitleBarView.cb_tool_case.performClick();
        ClassRoomTitleBarView.cb_tool_case.performClick();
        // Rows count from 0 in the order listed above: 1 is the timer, 3 the red packets, 4 the Go
        // board and 6 the forms.
        OneToManyRoom.tapRow((RecyclerView) OneToManyRoom.latestPopup().getContentView(), row);
    }

    @Test
    public void teacherStartsATimerSendsARedPacketAndOpensAndClosesTheGoBoardFromTheToolBox() throws Exception {
        LiveClassActivity room = enter("86-13800000003", "both123", 0, "2", 2);
        room.titleBarView.txt_class_begin.performClick(); // Begin class
        // Beginning class publishes ClassBegin with an empty object as its data.
        assertEquals("ClassBegin {}", heard.get(heard.size() - 1));
        tool(1);
        View timer = OneToManyRoom.latestPopup().getContentView();
        ((EditText) timer.findViewById(R.id.tk_timer_minutes)).setText("2");
        timer.findViewById(R.id.tk_timer_start).performClick();
        AppTestSupport.waitUntil(() -> heard.get(heard.size() - 1).startsWith("Timer "));
        // Two minutes typed into the timer are sent as 120 seconds.
        assertEquals("Timer {\"action\":\"start\",\"seconds\":120}", heard.get(heard.size() - 1));
        assertEquals("02:00", ((TextView) timer.findViewById(R.id.tk_timer_time)).getText().toString());
        // Advancing the main looper by 3.5 s lets three whole seconds pass: 120 minus 3 is 117 s,
        // shown as "01:57".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
        assertEquals("01:57", ((TextView) timer.findViewById(R.id.tk_timer_time)).getText().toString());
        timer.findViewById(R.id.tk_timer_close).performClick();

        tool(3); // a red packet: 3 shares of 30 coins, carried by the chat
        // The red packet entry opens an AlertDialog that asks for shares, coins and a blessing.
        android.app.AlertDialog form = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.tk_redpacket_shares)).setText("3");
        ((EditText) form.findViewById(R.id.tk_redpacket_coins)).setText("30");
        ((EditText) form.findViewById(R.id.tk_redpacket_blessing)).setText("Bravo");
        form.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> heard.get(heard.size() - 1).startsWith("chat "));
        // substring(5) strips the five-character "chat " prefix the observer added, leaving the
        // message JSON.
        JSONObject packet = new JSONObject(heard.get(heard.size() - 1).substring(5));
        assertEquals("redenvelope", packet.getString("msgtype"));
        assertEquals("Bravo", packet.getString("redpacket_blessing"));
        JSONObject grab = call("grabRedPacket", "packetId", packet.getString("redpacket_id"), "userId", "2", "userName", "Sam");
        // 30 coins in 3 shares gives each grab 10.
        assertEquals(10, grab.getInt("receivedNum"));

        tool(4); // the Go board, from the room's web server, for everyone
        // Opening the Go board publishes a WeiQi message.
        assertTrue(heard.get(heard.size() - 1).startsWith("WeiQi "));
        android.view.ViewGroup board = (android.view.ViewGroup) room.getWhiteBoardView();
        // The board's web view is the white board's last child, added when the board opened.
        WebView go = (WebView) board.getChildAt(board.getChildCount() - 1);
        assertTrue(shadowOf(go).getLastLoadedUrl().startsWith(server.baseUrl() + "static/wei_qi/index.html?client_type=app&role=0")); // the room's own scheme
        assertEquals(go, com.zalnotra.toolcase.ToolCaseMgr.getInstance().weiQiView);
        Request page = new Request.Builder().url(shadowOf(go).getLastLoadedUrl()).build();
        assertTrue(new OkHttpClient().newCall(page).execute().body().string().contains("nativeToWebFormAction"));
        tool(4); // the open board's entry asks whether to close it; OK closes it for everyone
        android.app.AlertDialog close = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.weiqi_dialog_content), ((TextView) close.findViewById(android.R.id.message)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog's buttons get their answers as it shows
        close.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> heard.get(heard.size() - 1).equals("deleted WeiQi"));
        // Closing detaches the web view from the white board.
        assertEquals(null, go.getParent());
        room.findViewById(R.id.tk_room_exit).performClick();
    }

    private static TextView text(TkLiveRedPacketDialog d, int id) {
        // Looks the id up in the red packet dialog's content view.
        return d.getView().findViewById(id);
    }

    private void sendPacket(String id) {
        // The extra fields mark the chat message as a red packet with this id and blessing. It is
        // sent to __all, and the main looper is idled so the app has shown its dialog before the
        // caller looks.
        Map<String, Object> ext = new HashMap<>();
        ext.put("msgtype", "redenvelope");
        ext.put("redpacket_id", id);
        ext.put("redpacket_blessing", "Well played!");
        peer.sendMessage("[red packet]", "__all", ext);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void studentOpensARedPacketOnceAndFollowsTheGoBoard() throws Exception {
        LiveClassActivity room = enter("86-13800000002", "learn123", 2, "3", 0);
        assertEquals(View.GONE, ClassRoomTitleBarView.cb_tool_case.getVisibility()); // no tool box for a student
        sendPacket("1");
        TkLiveRedPacketDialog red = TkLiveRedPacketDialog.getInstance();
        assertTrue(red.getDialog().isShowing());
        // The title names the sender's nickname "Peer" from the join, followed by the teacher
        // label.
        assertEquals("Red packet from Peer " + room.getString(R.string.teacher), text(red, R.id.tk_title_redpacket).getText().toString());
        text(red, R.id.tk_open_redpacket).performClick();
        AppTestSupport.waitUntil(() -> red.getView().findViewById(R.id.tk_rl_redpacket_detail).getVisibility() == View.VISIBLE);
        assertEquals("5", text(red, R.id.tk_number_redpacket).getText().toString()); // half of the 10 coins in 2 shares
        assertEquals(1, ((RecyclerView) red.getView().findViewById(R.id.tk_list_redpacket)).getAdapter().getItemCount());
        // A second grab is refused; the packet's records still hold one share.
        com.zalnotra.net.RedpacketRequestUtil.getmInstance().onRequestRedpacket("1");
        assertEquals(4902, call("grabRedPacket", "packetId", "1", "userId", "2", "userName", "Sam").getInt("result"));
        assertEquals(1, call("getPacketStatus", "packetId", "1", "userId", "3", "queryList", "1").getJSONArray("data").length());
        red.dismiss();
        sendPacket("1"); // opened already: it shows what the student got
        AppTestSupport.waitUntil(() -> red.getView() != null && "5".equals(text(red, R.id.tk_number_redpacket).getText().toString()));
        // The open button's area stays hidden for a packet already opened.
        assertEquals(View.GONE, red.getView().findViewById(R.id.tk_rl_open_redpacket).getVisibility());
        red.dismiss();
        sendPacket("2"); // expired yesterday
        // Packet 2 still offers the open button, and opening it shows the tk_redpacket_outtime
        // state.
        text(red, R.id.tk_open_redpacket).performClick();
        AppTestSupport.waitUntil(() -> red.getView().findViewById(R.id.tk_rl_redpacket_detail).getVisibility() == View.VISIBLE);
        assertEquals(room.getString(R.string.tk_redpacket_outtime), text(red, R.id.tk_redpacket_state).getText().toString());
        red.dismiss();

        // The teacher opens the Go board: its page loads, moves wait for it; closing it takes it away.
        peer.pubMsg("WeiQi", "WeiQi", "__allExceptAuditor", null, true, "ClassBegin", "");
        android.view.ViewGroup board = (android.view.ViewGroup) room.getWhiteBoardView();
        WebView go = (WebView) board.getChildAt(board.getChildCount() - 1);
        assertTrue(shadowOf(go).getLastLoadedUrl().contains("/static/wei_qi/index.html?client_type=app&role=2"));
        // The move is kept in MSGMAP under its message id, WeiQi_playId_1.
        peer.pubMsg("WeiQi_play", "WeiQi_playId_1", "__allExceptAuditor", "{\"x\":3,\"y\":4}", true, "ClassBegin", "");
        assertEquals("{\"x\":3,\"y\":4}", WeiQiWebViewUtil.MSGMAP.get("WeiQi_playId_1"));
        // Deleting WeiQi detaches the board and empties MSGMAP, so no stored move outlives the
        // board.
        peer.delMsg("WeiQi", "WeiQi", "__allExceptAuditor", null);
        assertEquals(null, go.getParent());
        assertTrue(WeiQiWebViewUtil.MSGMAP.isEmpty());
        room.findViewById(R.id.tk_room_exit).performClick();
    }
}
