package com.zaltetor.chatbot.mihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltetor.chatbot.mihu.activity.ChatActivity;
import com.zaltetor.chatbot.mihu.activity.SplashScreenActivity;
import com.zaltetor.chatbot.mihu.activity.UserProfileActivity;
import com.zaltetor.chatbot.mihu.common.vo.ChatMessageVO;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

/**
 * One test for each of the app's jobs, from its start.
 */
public class JobsTest extends MihuTestBase {

    /**
     * Class name of the next activity the given one started, or null if none; each call takes that
     * intent off the shadow's queue.
     */
    private static String startedActivity(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Whole days from now to the stored NEXT_DATE_FOR_DATA_ITEM_UPDATE, with toDays truncating, so
     * a next date 19.5 days away gives 19.
     */
    private long daysUntilNextUpdate() {
        long nextDate = Long.parseLong(config("NEXT_DATE_FOR_DATA_ITEM_UPDATE"));
        return TimeUnit.MILLISECONDS.toDays(nextDate - System.currentTimeMillis());
    }

    @Test
    public void launchLoadsTheBaseAndOpensMyDetailsFirstThenTheChat() {
        SplashScreenActivity splash = launch(SplashScreenActivity.class, null);
        // At 2.5 s the splash screen has started nothing yet; the next 0.5 s passes its 3 s delay.
        idle(2500);
        assertNull(startedActivity(splash));
        idle(500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        // The extra marks a first start, so the profile screen opens in its My details form.
        assertTrue(next.getBooleanExtra("BUNDLE_KEY_IS_FROM_SPLASH_SCREEN", false));
        assertTrue(splash.isFinishing());
        // The bundled data loaded at first start holds 5 countries, 7 items and 13 sub-items.
        assertEquals(5, count("COUNTRY"));
        assertEquals(7, count("DATA_ITEM"));
        assertEquals(13, count("DATA_SUB_ITEM"));
        assertTrue(new File(app.getFilesDir(), "dataitems/data_sub_item.csv").isFile());
        // The first load sets the next update between 19 and 20 days ahead.
        assertEquals(19, daysUntilNextUpdate());

        // With a stored profile, the same 3 s lead to the chat instead.
        storeProfile("Asha", "IN", "India");
        splash = launch(SplashScreenActivity.class, null);
        idle(3000);
        assertEquals(ChatActivity.class.getName(), startedActivity(splash));
    }

    @Test
    public void myDetailsStoresWhatIsTypedAndOpensTheChat() {
        UserProfileActivity profile = myDetails();
        // The first-start form is titled My details and hides the options block.
        assertEquals(app.getString(R.string.title_my_details), profile.getSupportActionBar().getTitle());
        assertEquals(View.GONE, profile.findViewById(R.id.user_profile_options).getVisibility());
        assertEquals("", text(profile, R.id.user_profile_edit_text_name));

        ((TextView) profile.findViewById(R.id.user_profile_edit_text_name)).setText("Asha");
        ((TextView) profile.findViewById(R.id.user_profile_auto_complete_country)).setText("india");
        // Lower-case india must resolve to code IN and the stored name India on save.
        profile.findViewById(R.id.user_profile_save).performClick();

        assertEquals("Asha", config("USER_NAME"));
        assertEquals("IN", config("USER_COUNTRY_CODE"));
        assertEquals("India", config("USER_COUNTRY_NAME"));
        assertEquals(ChatActivity.class.getName(), startedActivity(profile));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void chatWelcomesTheUserAndShowsTheMainTopicsOfTheirCountry() throws Exception {
        // The mixed-case name checks that the welcome capitalises each word, giving Asha Rao.
        ChatActivity chat = chat("aSHA rAO", "IN", "India");
        // The greeting follows the hour: before 12 morning, before 17 afternoon, otherwise
        // evening, so hour 16 gives afternoon.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String greeting = app.getString(hour < 12 ? R.string.greeting_morning
                : hour < 17 ? R.string.greeting_afternoon : R.string.greeting_evening);
        List<ChatMessageVO> messages = messages(chat);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).getMessage(), messages.get(0).getMessage().startsWith(greeting + " Asha Rao"));
        // The main topics for IN become chips in table order.
        assertEquals(List.of("Passport", "Visa", "Driving licence", "Contact us"), texts(chips(chat)));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_chip_recycler_view).getVisibility());

        View send = chat.findViewById(R.id.chat_button_send);
        TextView input = chat.findViewById(R.id.chat_edit_text_search);
        // The send button shows only while the input holds text.
        assertEquals(View.GONE, send.getVisibility());
        input.setText("visa");
        assertEquals(View.VISIBLE, send.getVisibility());
        input.setText("");
        assertEquals(View.GONE, send.getVisibility());
    }

    @Test
    public void typedQuestionShowsTheTypingIndicatorThenTheAnswer() throws Exception {
        ChatActivity chat = chat("Asha", "IN", "India");
        ((TextView) chat.findViewById(R.id.chat_edit_text_search)).setText("Passport ");
        // The echoed question is trimmed of its trailing space, and a typing-indicator row is
        // added at once.
        chat.findViewById(R.id.chat_button_send).performClick();
        List<ChatMessageVO> messages = messages(chat);
        assertEquals("Passport", messages.get(1).getMessage());
        assertTrue(messages.get(2).isShowTypingIndicator());

        idle(1500);
        // After the delay: the echo, the passport answer, the two example questions merged into
        // one comma-joined message, a further answer, then the heading for the related chips.
        assertEquals(List.of("Passport",
                "A passport proves who you are when you travel abroad.",
                "How do I renew my passport?,How long is a passport valid?",
                "Apply at your passport office and bring your old passport.",
                "You may also want to know about:"), textsFrom(chat, 1));
        assertEquals(List.of("Fees", "Photos"), texts(chips(chat)));
    }

    @Test
    public void chipTapAsksForThatTopic() throws Exception {
        ChatActivity chat = chat("Asha", "FR", "France");
        RecyclerView chipList = chat.findViewById(R.id.chat_chip_recycler_view);
        // Child 1 of the chip list is the second main topic, Visa.
        TextView visa = (TextView) chipList.getChildAt(1);
        assertEquals("Visa", visa.getText().toString());
        visa.performClick();
        assertEquals("Visa", messages(chat).get(1).getMessage());
        // Chips are cleared as soon as one is tapped, before the answer arrives.
        assertTrue(chips(chat).isEmpty());

        idle(1500);
        // For FR, Visa gives only the general answer, without the extra line the US profile gets.
        assertEquals(List.of("Visa", "A visa lets you enter another country for a given time.", "See also:"),
                textsFrom(chat, 1));
        assertEquals(List.of("Fees"), texts(chips(chat)));
    }

    @Test
    public void menuOpensHomeMyAccountTheStoreAndHelp() {
        ChatActivity chat = chat("Asha", "IN", "India");
        ShadowActivity shadow = shadowOf(chat);
        // Rate us opens the store page for this package as an ACTION_VIEW intent.
        assertTrue(shadow.clickMenuItem(R.id.menu_rate_us));
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zaltetor.chatbot.mihu", store.getDataString());
        assertTrue(shadow.clickMenuItem(R.id.menu_help));
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://www.youtube.com/playlist?list="));
        // Home starts ChatActivity again.
        assertTrue(shadow.clickMenuItem(R.id.menu_home));
        assertEquals(ChatActivity.class.getName(), startedActivity(chat));

        chat = launch(ChatActivity.class, null);
        // My account opens UserProfileActivity and finishes the chat.
        assertTrue(shadowOf(chat).clickMenuItem(R.id.menu_my_account));
        assertEquals(UserProfileActivity.class.getName(), startedActivity(chat));
        assertTrue(chat.isFinishing());
        UserProfileActivity account = launch(UserProfileActivity.class, null);
        // The options menu is built by hand on a RoboMenu to read item visibility: on My account
        // its own entry is hidden and Home is shown.
        Menu menu = new RoboMenu(account);
        account.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_my_account).isVisible());
        assertTrue(menu.findItem(R.id.menu_home).isVisible());
    }

    @Test
    public void myAccountEditsTheStoredProfile() {
        storeProfile("Asha", "IN", "India");
        UserProfileActivity account = launch(UserProfileActivity.class, null);
        // With a stored profile the screen is My account, with the options visible and the fields
        // filled from the profile.
        assertEquals(app.getString(R.string.title_my_account), account.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, account.findViewById(R.id.user_profile_options).getVisibility());
        assertEquals(app.getString(R.string.user_profile_edit_message), text(account, R.id.user_profile_page_caption));
        assertEquals("Asha", text(account, R.id.user_profile_edit_text_name));
        assertEquals("India", text(account, R.id.user_profile_auto_complete_country));

        ((TextView) account.findViewById(R.id.user_profile_edit_text_name)).setText("Ravi");
        ((TextView) account.findViewById(R.id.user_profile_auto_complete_country)).setText("france");
        // Saving stores the new name and resolves france to FR, then a snackbar confirms and the
        // field shows the stored name France.
        account.findViewById(R.id.user_profile_save).performClick();
        idle(100);
        assertEquals("Ravi", config("USER_NAME"));
        assertEquals("FR", config("USER_COUNTRY_CODE"));
        assertEquals(app.getString(R.string.save_success_user_profile),
                text(account, com.google.android.material.R.id.snackbar_text));
        assertEquals("France", text(account, R.id.user_profile_auto_complete_country));

        ((TextView) account.findViewById(R.id.user_profile_edit_text_name)).setText("Zed");
        // Clear puts back the stored values, so the unsaved Zed is replaced by Ravi.
        account.findViewById(R.id.user_profile_clear).performClick();
        idle(100);
        assertEquals("Ravi", text(account, R.id.user_profile_edit_text_name));

        // Send feedback opens a web form.
        account.findViewById(R.id.user_profile_send_feedback).performClick();
        assertTrue(shadowOf(account).getNextStartedActivity().getDataString().startsWith("https://docs.google.com/forms/"));
    }

    @Test
    public void refreshContentsDownloadsWhatChangedOnDrive() throws Exception {
        storeProfile("Asha", "IN", "India");
        // The Drive folder holds the bundled files plus one new sub-item row.
        startDriveStandIn(driveFolderWithNewSubItem());
        UserProfileActivity account = launch(UserProfileActivity.class, null);
        account.findViewById(R.id.user_profile_refresh_content).performClick();
        // The first refresh downloads the changed file and reloads it, giving 14 sub-items.
        waitFor(() -> app.getString(R.string.refresh_data_success).equals(dialogMessage()));
        assertEquals(14, count("DATA_SUB_ITEM"));

        // A second refresh finds nothing changed and reports no data.
        account.findViewById(R.id.user_profile_refresh_content).performClick();
        waitFor(() -> app.getString(R.string.refresh_no_data).equals(dialogMessage()));

        // With no active network, the refresh shows the internet-required dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        account.findViewById(R.id.user_profile_refresh_content).performClick();
        idle(100);
        assertEquals(app.getString(R.string.error_active_internet_required), dialogMessage());
    }

    @Test
    public void chatStartUpdatesTheBaseOnceTheNextDateHasPassed() throws Exception {
        storeProfile("Asha", "IN", "India");
        // A next date one second in the past makes the chat start run the update.
        setConfig("NEXT_DATE_FOR_DATA_ITEM_UPDATE", System.currentTimeMillis() - 1000);
        startDriveStandIn(driveFolderWithNewSubItem());
        launch(ChatActivity.class, null);
        // The update must both load the new row and move the next date between 19 and 20 days
        // ahead.
        waitFor(() -> count("DATA_SUB_ITEM") == 14 && daysUntilNextUpdate() == 19);
    }

    @Test
    public void backTwiceLeavesAndTheFirstPressExpiresAfterTwoSeconds() {
        ChatActivity chat = chat("Asha", "IN", "India");
        // The first press only shows the exit snackbar and keeps the chat open.
        chat.onBackPressed();
        idle(100);
        assertFalse(chat.isFinishing());
        assertEquals(app.getString(R.string.exist_confirm_message), text(chat, com.google.android.material.R.id.snackbar_text));
        // After 2 s the first press has expired, so the next press only warns again and the one
        // after it finishes the chat.
        idle(2000);
        chat.onBackPressed();
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }
}
