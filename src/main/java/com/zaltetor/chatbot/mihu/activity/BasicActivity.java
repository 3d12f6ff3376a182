/*
 * Base activity for the app's screens: a two-press back confirmation and an options menu that
 * opens the rating, home, profile or help pages. The back counter is cleared whenever a menu item
 * is chosen, so a menu action never counts toward exiting.
 */
package com.zaltetor.chatbot.mihu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.util.ViewUtil;

public class BasicActivity extends AppCompatActivity {
    /**
     * null means no pending press; 2 means a first press happened within the last two seconds.
     */
    private Integer backButtonHitCount = null;

    @Override
    public void onBackPressed() {
        if(backButtonHitCount == null)
            backButtonHitCount = 1;

        // The first press shows the confirmation snackbar and moves the counter to 2; only a press
        // at 2 finishes the activity.
        if(backButtonHitCount == 1){
            ViewUtil.getInstance().makeSnackbar(findViewById(android.R.id.content), getString(R.string.exist_confirm_message)).show();
            backButtonHitCount++;
            // After 2000 ms the counter is cleared, so a second press that comes later shows the
            // snackbar again instead of finishing.
            new Handler().postDelayed(()->{
                backButtonHitCount = null;
            }, 2000);
        } else if(backButtonHitCount == 2) {
            backButtonHitCount = null;
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        backButtonHitCount = null;
        switch (item.getItemId()) {
            case R.id.menu_rate_us:
                return loadRateAppPage();
            case R.id.menu_home:
                return loadMenuPage(ChatActivity.class);
            case R.id.menu_my_account:
                return loadMenuPage(UserProfileActivity.class);
            case R.id.menu_help:
                return loadHelpContents();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected boolean loadMenuPage(Class<? extends BasicActivity> activityClass){
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
        // The current activity is finished, so moving between menu pages does not build up a back
        // stack.
        finish();
        return true;
    }

    private boolean loadRateAppPage() {
        startActivity(ViewUtil.getInstance().createGooglePlayStoreIntent(this));
        return true;
    }

    private boolean loadHelpContents() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/playlist?list=PLACEHOLDER_PLAYLIST_ID")));
        return true;
    }


    protected void setPageTitle(int textResource) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(textResource);
        }
    }
}
