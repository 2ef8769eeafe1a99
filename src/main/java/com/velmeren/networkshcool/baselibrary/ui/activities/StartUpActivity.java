package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.views.StartUpView;

/**
 * The launcher: the app's opening screen, which asks once for the privacy terms to be accepted, then goes to
 * the login screen, or to the main menu when a login token is saved.
 */
public class StartUpActivity extends AppCompatActivity implements StartUpView {

    static final String PREFS = "startup";
    static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        // Private preferences file, so the agreement outlasts restarts of the app.
        prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        findViewById(R.id.btn_agree_privacy).setOnClickListener(v -> {
            // Saved before moving on, so the privacy prompt appears only until it is accepted
            // once.
            prefs.edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
            agreePrivacy();
        });
        // Already agreed: go straight on. The layout is set first because agreePrivacy hides
        // ll_privacy in it.
        if (prefs.getBoolean(KEY_PRIVACY_AGREED, false)) {
            agreePrivacy();
        }
    }

    @Override
    public void agreePrivacy() {
        findViewById(R.id.ll_privacy).setVisibility(View.GONE);
        // TextUtils.isEmpty counts both null and "" as no token, meaning not logged in.
        boolean loggedIn = !TextUtils.isEmpty(MySPUtilsUser.getInstance().getUserToken());
        startActivity(new Intent(this, loggedIn ? MainMenuActivity.class : LoginPlusActivity.class));
        // Finished so that Back from the next screen leaves the app instead of returning here.
        finish();
    }
}
