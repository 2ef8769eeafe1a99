package com.velmeren.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.velmeren.networkshcool.AppTestSupport;
import com.zalnotra.R;
import com.zalnotra.ui.activity.OneToManyActivity;
import com.zalnotra.utils.SpeechTranslationManager;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * Live subtitles in the one-to-many lesson 104, whose room names the teacher's language (en-US) and
 * translates for students: a student picks the subtitle language in the room's settings, and when
 * the teacher speaks her speech goes to the speech service in that language.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSubtitlesTest {

    @Test
    public void teacherSpeechIsTranslatedIntoThePickedLanguage() throws Exception {
        SchoolServer server = AppTestSupport.startServer();
        OneToManyRoom.moveToNow("104");
        AppTestSupport.login("86-13800000002", "learn123");
        OneToManyActivity room = Robolectric.buildActivity(OneToManyActivity.class, OneToManyRoom.joinFromDetails("104", 2)).setup().get();
        TextView subtitles = SpeechTranslationManager.getInstance().getSubtitleTextView();
        // The subtitle line is attached to the room's root layout.
        assertSame(room.mRootHolder.tk_rel_parent, subtitles.getParent());

        // settings -> translation: the student picks French, which the line then shows
        CompoundButton settings = room.findViewById(R.id.cb_setting);
        // Checking the settings box opens the settings popup.
        settings.setChecked(true);
        OneToManyRoom.latestPopup().getContentView().findViewById(R.id.setting_fanyi_ll).performClick();
        AppTestSupport.waitUntil(() -> room.getSupportFragmentManager().findFragmentByTag("LocaleSelectDialog") != null);
        RecyclerView locales = room.getSupportFragmentManager().findFragmentByTag("LocaleSelectDialog").getView().findViewById(R.id.rv_locale);
        // Row 3 of the locale list is French; the assertion below depends on that order.
        OneToManyRoom.tapRow(locales, 3);
        // Closing and reopening rebuilds the popup, so it shows the new pick.
        settings.setChecked(false);
        settings.setChecked(true);
        assertEquals("French", ((TextView) OneToManyRoom.latestPopup().getContentView().findViewById(R.id.fanyi_tv)).getText().toString());

        // the teacher speaks: the student hears her, and her speech goes to the speech service
        // (en-US into French), which does not answer here
        OneToManyRoom.Peer teacher = new OneToManyRoom.Peer("104", "1", "Tina", 0);
        teacher.room.changeUserProperty("1", "__all", "publishstate", 1);
        // Waits for the fixed status text the subtitle line shows, because the speech service
        // gives no reply here.
        AppTestSupport.waitUntil(() -> "停止服务".contentEquals(subtitles.getText()));
        // The recognizer is private, so it is read by reflection. Its target languages show that
        // the pick reached it as "fr".
        Field recognizer = SpeechTranslationManager.class.getDeclaredField("translationRecognizer");
        recognizer.setAccessible(true);
        assertEquals(Collections.singletonList("fr"), ((TranslationRecognizer) recognizer.get(SpeechTranslationManager.getInstance())).getTargetLanguages());

        room.findViewById(R.id.tk_room_exit).performClick();
        teacher.room.leaveRoom();
        server.stop();
    }
}
