/*
 * Shows a profile form bound to a UserProfileBindVO. The form starts empty for a new profile when
 * the launching intent carries extras, and is filled from the database for editing otherwise.
 * setContents builds the form and the country suggestions, isValidData checks the name and country
 * against the country map loaded there, and saveUserProfile writes the three values as APP_CONFIG
 * rows, inserting them in create mode and updating them in edit mode. The edit flag on the bound
 * object is shared state: it decides the caption, the visible options, the options menu and which
 * write path runs. refreshData downloads data item files on a worker thread behind a progress
 * dialog.
 */
package com.zaltetor.chatbot.mihu.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.textfield.TextInputLayout;
import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;
import com.zaltetor.chatbot.mihu.common.util.CommonUtil;
import com.zaltetor.chatbot.mihu.common.util.DataProviderUtil;
import com.zaltetor.chatbot.mihu.common.util.DatabaseUtil;
import com.zaltetor.chatbot.mihu.common.util.ViewUtil;
import com.zaltetor.chatbot.mihu.common.vo.UserProfileBindVO;
import com.zaltetor.chatbot.mihu.databinding.ActivityUserProfileBinding;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class UserProfileActivity extends BasicActivity {

    /**
     * The form's bound state. It is replaced with a new object on each setContents call, so any
     * reference kept to an earlier one goes stale.
     */
    private UserProfileBindVO userProfileBindVO;
    /**
     * Country code to display name, loaded in setContents. validateCountry reads it, so it must be
     * filled before any save.
     */
    private Map<String, String> countryCodeAndNameMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents();
    }

    /**
     * Rebuilds the whole screen: the bound object, the layout binding, the country suggestions and
     * the menu. It also runs after a save and from clearUserProfile, since it reloads from the
     * intent or the database.
     */
    private void setContents() {
        // Any extras at all, whatever they hold, select create mode with an empty profile; setEdit
        // is not called on this path.
        if (getIntent().getExtras() != null) {
            userProfileBindVO = new UserProfileBindVO();
            setPageTitle(R.string.title_my_details);
        } else {
            userProfileBindVO = new UserProfileBindVO(DatabaseUtil.getInstance().loadUserProfile(this));
            userProfileBindVO.setEdit(true);
            setPageTitle(R.string.title_my_account);
        }

        ActivityUserProfileBinding activityUserProfileBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_profile);
        activityUserProfileBinding.setUserProfileBindVO(userProfileBindVO);

        // load country list for suggestion
        countryCodeAndNameMap = DatabaseUtil.getInstance().loadCountryCodeAndNames(this);
        // Only the names are offered as suggestions; validateCountry later recovers the code from
        // the chosen name.
        List<String> countries = new ArrayList<>(countryCodeAndNameMap.values());
        AutoCompleteTextView countryAutoCompleteTextView = findViewById(R.id.user_profile_auto_complete_country);
        ViewUtil.getInstance().setAutoCompleteContents(this, countryAutoCompleteTextView, countries);

        // The edit caption and the options block are shown only in edit mode.
        if (userProfileBindVO.isEdit()) {
            TextView pageCaptionTextView = findViewById(R.id.user_profile_page_caption);
            pageCaptionTextView.setText(getString(R.string.user_profile_edit_message));

            findViewById(R.id.user_profile_options).setVisibility(View.VISIBLE);
        }

        // Makes the framework call onCreateOptionsMenu again, so the menu follows the edit flag
        // just set.
        invalidateOptionsMenu();
    }

    /**
     * Starts from valid and lets each check clear the flag, so one failing field blocks the save
     * while every field still gets its error shown.
     */
    private boolean isValidData(UserProfileBindVO userProfileBindVO) {
        userProfileBindVO.setIsValid(true);

        TextInputLayout userNameTextInputLayout = findViewById(R.id.user_profile_text_layout_name);
        TextInputLayout countryNameTextInputLayout = findViewById(R.id.user_profile_text_layout_country);

        checkAndError(userProfileBindVO.getName(), userNameTextInputLayout, userProfileBindVO);
        checkAndError(userProfileBindVO.getCountryName(), countryNameTextInputLayout, userProfileBindVO);
        // setError turns the error state on, so an empty country skips the lookup and keeps the
        // mandatory message instead of the wrong-country message.
        if (!countryNameTextInputLayout.isErrorEnabled()) {
            validateCountry(userProfileBindVO, countryNameTextInputLayout);
        }

        return userProfileBindVO.getIsValid();
    }

    /**
     * Scans the map linearly, matching the typed name case-insensitively. On a match the key and
     * the map's own spelling are written back, so typing FRANCE against an entry France saves
     * France and that entry's key.
     */
    private void validateCountry(UserProfileBindVO userProfileBindVO, TextInputLayout countryNameTextInputLayout) {
        boolean validCountry = false;
        for (Map.Entry<String, String> entry : countryCodeAndNameMap.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(userProfileBindVO.getCountryName())) {
                validCountry = true;
                userProfileBindVO.setCountryCode(entry.getKey());
                userProfileBindVO.setCountryName(entry.getValue());
                break;
            }
        }
        // setErrorEnabled(false) removes an error shown by an earlier attempt.
        if (!validCountry) {
            userProfileBindVO.setIsValid(false);
            countryNameTextInputLayout.setError(getString(R.string.error_country_wrong_input));
        } else {
            countryNameTextInputLayout.setErrorEnabled(false);
        }
    }

    /**
     * StringUtils.isEmpty treats null and a zero-length string as missing, so a value made only of
     * spaces passes.
     */
    private void checkAndError(String data, TextInputLayout fieldTextInputLayout, UserProfileBindVO userProfileBindVO) {
        if (StringUtils.isEmpty(data)) {
            userProfileBindVO.setIsValid(false);
            fieldTextInputLayout.setError(getString(R.string.error_field_mandatory));
        } else {
            fieldTextInputLayout.setErrorEnabled(false);
        }
    }

    /**
     * When validation fails, nothing is written and only the field errors are shown.
     */
    public void saveUserProfile(View view) {
        // validation
        if (isValidData(userProfileBindVO)) {
            // One APP_CONFIG row per key; the three keys come from ApplicationConstantEnum.
            Map<String, String> appConfigData = new HashMap<>();
            appConfigData.put(ApplicationConstantEnum.APP_CONFIG_KEY_USER_NAME.getValue(), userProfileBindVO.getName());
            appConfigData.put(ApplicationConstantEnum.APP_CONFIG_KEY_USER_COUNTRY_CODE.getValue(), userProfileBindVO.getCountryCode());
            appConfigData.put(ApplicationConstantEnum.APP_CONFIG_KEY_USER_COUNTRY_NAME.getValue(), userProfileBindVO.getCountryName());
            SQLiteDatabase db = DatabaseUtil.getInstance().getWritableDatabase(this);
            ContentValues contentValues = new ContentValues();
            // In create mode a single ContentValues is reused, and each put replaces the previous
            // pair, so every insert writes exactly the current key and value.
            if (!userProfileBindVO.isEdit()) {
                for (Map.Entry<String, String> entry : appConfigData.entrySet()) {
                    contentValues.put("CONFIG_KEY", entry.getKey());
                    contentValues.put("CONFIG_VALUE", entry.getValue());
                    db.insert("APP_CONFIG", null, contentValues);
                }

                // Runs after all inserts so the reload sees the new rows. The chat screen is then
                // started and this one finished, so going back does not return to the form.
                DatabaseUtil.getInstance().loadUserProfileForced(this);

                startActivity(new Intent(this, ChatActivity.class));

                finish();
            } else {
                // Edit mode updates CONFIG_VALUE in the row whose CONFIG_KEY matches; a key with
                // no row is not created, and the update changes zero rows.
                for (Map.Entry<String, String> entry : appConfigData.entrySet()) {
                    String whereClause = "CONFIG_KEY = ? ";
                    String[] whereArgs = {entry.getKey()};
                    contentValues.put("CONFIG_VALUE", entry.getValue());
                    db.update("APP_CONFIG", contentValues, whereClause, whereArgs);
                }

                DatabaseUtil.getInstance().loadUserProfileForced(this);

                // inform about successful saving
                ViewUtil.getInstance().makeSnackbar(findViewById(android.R.id.content), getString(R.string.save_success_user_profile)).show();

                // Rebuilds the screen from the reloaded profile, which also replaces the bound
                // object.
                setContents();
            }
        }
    }

    /**
     * Discards unsaved edits by rebuilding the form from the intent or the stored profile.
     */
    public void clearUserProfile(View view) {
        setContents();
    }

    /**
     * Opens the feedback form in whatever app handles ACTION_VIEW for that URI.
     */
    public void sendFeedback(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform?usp=sf_link")));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only in edit mode; the null check covers a call before setContents
        // has run.
        if (userProfileBindVO != null && userProfileBindVO.isEdit()) {
            getMenuInflater().inflate(R.menu.app_main_menu, menu);
            // The menu_my_account item is hidden on this screen.
            ViewUtil.getInstance().showOrHideMenu(menu, R.id.menu_my_account, false);
        }
        return true;
    }

    /**
     * Needs a connection; when offline it only shows an info dialog.
     */
    public void refreshData(View view) {
        if (!CommonUtil.getInstance().isDeviceOnline(this)) {
            ViewUtil.getInstance().createInfoAlertDialog(this, getString(R.string.error_active_internet_required)).show();
        } else {
            AlertDialog progressBarAlertDialog = ViewUtil.getInstance().createProgressBarAlertDialog(this);
            progressBarAlertDialog.show();
            // An array lets the lambda store its message while the local variable stays
            // effectively final; only index 1 is written.
            String[] refreshData = new String[2];

            // process the data refresh in separate thread
            Thread refreshDataThread = new Thread(() -> {
                try {
                    // The download and the item refresh run here, off the UI thread. A null or
                    // empty list means nothing was downloaded, and the stored items are left
                    // untouched.
                    List<String> downloadedFileNames = DataProviderUtil.getInstance().downloadDataItemFilesFromDriveToLocalStorage(this);
                    if (CollectionUtils.isNotEmpty(downloadedFileNames)) {
                        DataProviderUtil.getInstance().refreshDataItems(this, downloadedFileNames);
                        refreshData[1] = getString(R.string.refresh_data_success);
                    } else {
                        refreshData[1] = getString(R.string.refresh_no_data);
                    }
                    // This code runs on the worker thread, so the result dialog is created and
                    // shown through runOnUiThread.
                    progressBarAlertDialog.dismiss();

                    // show popup dialog message
                    runOnUiThread(() -> ViewUtil.getInstance().createInfoAlertDialog(this, refreshData[1]).show());
                } catch (IOException e) {
                    Log.e(ApplicationConstantEnum.LOG_TAG.getValue(), String.valueOf(e.getMessage()));
                    progressBarAlertDialog.dismiss();
                    runOnUiThread(() -> ViewUtil.getInstance().createInfoAlertDialog(this, getString(R.string.refresh_invalid_time)).show());
                } catch (NoSuchAlgorithmException e) {
                    // A NoSuchAlgorithmException is only logged; the progress dialog closes with
                    // no message shown.
                    Log.e(ApplicationConstantEnum.LOG_TAG.getValue(), String.valueOf(e.getMessage()));
                    progressBarAlertDialog.dismiss();
                }
            });
            refreshDataThread.start();
        }
    }
}
