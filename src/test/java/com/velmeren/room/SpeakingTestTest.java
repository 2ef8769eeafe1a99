package com.velmeren.room;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.oralEvaluation.OralPopupWindow;
import com.zalnotra.oralEvaluation.PrivateInfo;
import com.zalnotra.ui.activity.OneToManyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** The teacher's speaking test reaches the student in the one-to-many room. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTestTest {
    private SchoolServer server;
    private OneToManyActivity room;

    @After
    public void tearDown() {
        room.findViewById(R.id.tk_room_exit).performClick();
        server.stop();
    }

    @Test
    public void studentGetsThePromptAndTheScoringKeysOfTheRoom() throws Exception {
        server = AppTestSupport.startServer();
        room = OneToManyRoom.enter(2);
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("1", "Tina", 0);
        PrivateInfo.secretId = "";
        teacher.room.pubMsg("SpeechAssessment", "SpeechAssessment", "__all", "{\"status\":\"start\",\"time\":60,\"type\":0,\"content\":\"Good morning\","
                + "\"condition\":1,\"fraction\":[60,70,80,90],\"evaluationid\":7,\"evalMode\":0}", true, "ClassBegin", null);
        assertTrue(OralPopupWindow.getInstance().isShowing());
        AppTestSupport.waitUntil(() -> !PrivateInfo.secretId.isEmpty());
        teacher.room.leaveRoom();
    }
}
