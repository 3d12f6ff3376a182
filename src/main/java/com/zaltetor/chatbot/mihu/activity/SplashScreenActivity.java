/*
 * Shows a full-screen splash for three seconds, then opens profile setup or the chat screen. If no
 * stored user profile exists, the profile screen opens with an extra flag marking that it came
 * from the splash; otherwise chat opens. The splash finishes itself, so pressing back does not
 * return to it.
 */
package com.zaltetor.chatbot.mihu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;
import com.zaltetor.chatbot.mihu.common.util.DatabaseUtil;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // let the window extend beyond the screen decorations
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // hide bottom navigation bar
        final View decorView = getWindow().getDecorView();
        // LAYOUT_STABLE keeps the content from shifting while the navigation bar is hidden.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_splash_screen);
        new Handler().postDelayed(() -> {
            Intent intent;
            // The profile check runs inside the delayed callback, after the three-second splash.
            if(DatabaseUtil.getInstance().loadUserProfile(SplashScreenActivity.this) == null) {
                intent = new Intent(SplashScreenActivity.this, UserProfileActivity.class);
                Bundle extras = new Bundle();
                // Tells the profile screen it was reached from the splash rather than from the
                // menu.
                extras.putBoolean(ApplicationConstantEnum.BUNDLE_KEY_IS_FROM_SPLASH_SCREEN.getValue(), true);
                intent.putExtras(extras);
            } else
                intent = new Intent(SplashScreenActivity.this, ChatActivity.class);
            startActivity(intent);
            finish();
        }, 3000);
    }
}
