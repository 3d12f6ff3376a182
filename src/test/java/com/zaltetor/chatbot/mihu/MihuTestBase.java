/*
 * Gives each Robolectric test a fresh app and the steps the tests share: reading and writing
 * APP_CONFIG rows, counting table rows, storing a profile, launching activities, asking the chat,
 * reading the chat's private lists and the latest dialog, and serving a Drive folder from a
 * separate process. DatabaseUtil's static fields are cleared before each test and its helper
 * closed after it, so no state carries over. Time moves only through the main looper: idle
 * advances its clock, while waitFor alternates looper runs with real sleeps for background work.
 */
package com.zaltetor.chatbot.mihu;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.zaltetor.chatbot.mihu.activity.ChatActivity;
import com.zaltetor.chatbot.mihu.activity.UserProfileActivity;
import com.zaltetor.chatbot.mihu.common.util.DatabaseUtil;
import com.zaltetor.chatbot.mihu.common.vo.ChatMessageVO;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A fresh app for each test, and the steps that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MihuTestBase {
    /**
     * A DATA_SUB_ITEM row in CSV column order (id, item, type, countries, value, keywords, empty
     * action items) attached to item_10.
     */
    protected static final String NEW_SUB_ITEM = "sub_14,item_10,TEXT,ALL,Mihu is on the phone too.,phone,";

    protected Application app;
    private Process driveStandIn;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app keeps its database helper and the loaded profile in static fields
        setStatic(DatabaseUtil.class, "databaseUtilInstance", null);
        setStatic(DatabaseUtil.class, "userProfileVO", null);
    }

    @After
    public void closeDatabaseAndStopDriveStandIn() throws Exception {
        // The helper is read by reflection, and the null check covers an instance whose helper was
        // never set.
        SQLiteOpenHelper mihuDB = (SQLiteOpenHelper) field(DatabaseUtil.getInstance(), "mihuDB");
        if (mihuDB != null) {
            mihuDB.close();
        }
        if (driveStandIn != null) {
            // Waiting after destroy makes sure the process has ended before the next test begins.
            driveStandIn.destroy();
            driveStandIn.waitFor();
        }
    }

    /**
     * Sets a static field by reflection, private ones included; passing null resets a singleton.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads an instance field declared on the object's own runtime class, so a field inherited
     * from a superclass is not found.
     */
    protected static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Each helper goes through the app's own DatabaseUtil, so it sees the same database as the
     * app.
     */
    protected SQLiteDatabase db() {
        return DatabaseUtil.getInstance().getWritableDatabase(app);
    }

    protected void setConfig(String key, Object value) {
        ContentValues values = new ContentValues();
        values.put("CONFIG_KEY", key);
        values.put("CONFIG_VALUE", String.valueOf(value));
        // CONFLICT_REPLACE makes this an upsert on a unique CONFIG_KEY; String.valueOf stores a
        // long as its decimal text.
        db().insertWithOnConflict("APP_CONFIG", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    protected String config(String key) {
        try (Cursor cursor = db().rawQuery("SELECT CONFIG_VALUE FROM APP_CONFIG WHERE CONFIG_KEY = ?", new String[]{key})) {
            // Returns the first matching value, or null when the key has no row.
            return cursor.moveToNext() ? cursor.getString(0) : null;
        }
    }

    protected int count(String table) {
        // COUNT(*) always yields one row, so moveToNext needs no check.
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToNext();
            return cursor.getInt(0);
        }
    }

    protected void storeProfile(String name, String countryCode, String countryName) {
        setConfig("USER_NAME", name);
        setConfig("USER_COUNTRY_CODE", countryCode);
        setConfig("USER_COUNTRY_NAME", countryName);
        // The app holds the profile in a static field, so the forced reload makes it see rows
        // written straight into APP_CONFIG.
        DatabaseUtil.getInstance().loadUserProfileForced(app);
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs each task due within it;
        // background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs the tasks the start has already queued, so the first screen has settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * My details as the splash screen opens it for a first start.
     */
    protected static UserProfileActivity myDetails() {
        Bundle extras = new Bundle();
        extras.putBoolean("BUNDLE_KEY_IS_FROM_SPLASH_SCREEN", true);
        // The extra is the same flag the splash screen sets for a first start.
        return launch(UserProfileActivity.class, new Intent().putExtras(extras));
    }

    protected ChatActivity chat(String name, String countryCode, String countryName) {
        // The profile is stored before the launch, since the chat reads it when it starts.
        storeProfile(name, countryCode, countryName);
        return launch(ChatActivity.class, null);
    }

    /**
     * Types the question, presses send and waits for the answer.
     */
    protected static void ask(ChatActivity chat, String question) {
        ((TextView) chat.findViewById(R.id.chat_edit_text_search)).setText(question);
        chat.findViewById(R.id.chat_button_send).performClick();
        // 1.5 s covers the delay before the typing indicator is replaced with the answer.
        idle(1500);
    }

    @SuppressWarnings("unchecked")
    protected static List<ChatMessageVO> messages(ChatActivity chat) throws Exception {
        // Returns the activity's own list, so later messages appear in it.
        return (List<ChatMessageVO>) field(chat, "chatMessageVOList");
    }

    @SuppressWarnings("unchecked")
    protected static List<ChatMessageVO> chips(ChatActivity chat) throws Exception {
        return (List<ChatMessageVO>) field(chat, "chipMessageVOList");
    }

    protected static List<String> texts(List<ChatMessageVO> messages) {
        List<String> texts = new ArrayList<>();
        for (ChatMessageVO message : messages) {
            texts.add(message.getMessage());
        }
        return texts;
    }

    /**
     * The texts of the chat from the given index on.
     */
    protected static List<String> textsFrom(ChatActivity chat, int from) throws Exception {
        List<ChatMessageVO> messages = messages(chat);
        // subList views the live list and texts copies it, so the result no longer changes; a from
        // beyond the size throws.
        return texts(messages.subList(from, messages.size()));
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown, when the latest one is closed, or when it has no
        // standard message view.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Runs the main looper until the condition holds, while the app's own threads work.
     */
    protected static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 300 rounds of 100 ms, about 30 s, before the test fails; the condition is checked
        // right after each looper run so results posted back from other threads count.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    /**
     * A Drive folder in which data_sub_item.csv has one row more than the bundled one.
     */
    protected File driveFolderWithNewSubItem() throws Exception {
        File folder = Files.createTempDirectory("drive").toFile();
        // Copies the three local table files, which must already be in dataitems, so only
        // data_sub_item.csv differs.
        for (String name : new String[]{"country.csv", "data_item.csv", "data_sub_item.csv"}) {
            Files.copy(new File(app.getFilesDir(), "dataitems/" + name).toPath(), new File(folder, name).toPath());
        }
        // The append relies on the copied file ending with a newline, or the new row would join
        // the last one.
        Files.write(new File(folder, "data_sub_item.csv").toPath(), (NEW_SUB_ITEM + "\n").getBytes(),
                java.nio.file.StandardOpenOption.APPEND);
        return folder;
    }

    /**
     * Starts the Drive stand-in (stubs/drive) on the folder, as its own process.
     */
    protected void startDriveStandIn(File folder) throws Exception {
        // Runs drive.DriveStandIn from target/classes on the same Java installation as the tests,
        // passing the folder to serve.
        driveStandIn = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", "target/classes", "drive.DriveStandIn", folder.getPath()).redirectErrorStream(true).start();
        // Blocks until the first output line; errors are merged into that stream, so a startup
        // error becomes the line shown in the failure message.
        String ready = new BufferedReader(new InputStreamReader(driveStandIn.getInputStream())).readLine();
        assertTrue("the Drive stand-in did not start: " + ready, ready != null && ready.contains("serving"));
    }
}
