/*
 * Drives the profile screen under Robolectric and checks its form rules: a save with blank or
 * unrecognised input puts error text on the input layouts, and it stores no name and opens no
 * screen. The country adapter's Filter finishes apart from the test's call, so the filter helper
 * waits for its callback before it reads rows. The expected lists fix the suggestion order and
 * show that a constraint with no match keeps the previous list.
 */
package com.zaltetor.chatbot.mihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zaltetor.chatbot.mihu.activity.UserProfileActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The profile form: its validation and its country suggestions.
 */
public class ProfileRulesTest extends MihuTestBase {

    /**
     * Reads the error of the TextInputLayout that wraps a field; null means none is shown.
     */
    private static CharSequence error(UserProfileActivity profile, int id) {
        return ((TextInputLayout) profile.findViewById(id)).getError();
    }

    @Test
    public void saveRefusesEmptyFieldsAndUnknownCountries() {
        UserProfileActivity profile = myDetails();
        profile.findViewById(R.id.user_profile_save).performClick();
        assertEquals(app.getString(R.string.error_field_mandatory), error(profile, R.id.user_profile_text_layout_name));
        assertEquals(app.getString(R.string.error_field_mandatory), error(profile, R.id.user_profile_text_layout_country));

        ((TextView) profile.findViewById(R.id.user_profile_edit_text_name)).setText("Asha");
        ((TextView) profile.findViewById(R.id.user_profile_auto_complete_country)).setText("Atlantis");
        profile.findViewById(R.id.user_profile_save).performClick();
        // Filling the name clears its error on the next save, while Atlantis is still refused
        // because it is not in the country list.
        assertNull(error(profile, R.id.user_profile_text_layout_name));
        assertEquals(app.getString(R.string.error_country_wrong_input), error(profile, R.id.user_profile_text_layout_country));

        // A refused save writes no user name and starts no activity.
        assertNull(config("USER_NAME"));
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    private static List<String> filter(ListAdapter adapter, String constraint) throws Exception {
        // An array lets the lambda set the flag, since a captured local must be effectively final.
        boolean[] done = {false};
        ((Filterable) adapter).getFilter().filter(constraint, count -> done[0] = true);
        // The listener fires after the results reach the adapter, so the rows read below are the
        // filtered ones.
        waitFor(() -> done[0]);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void countrySuggestionsListStartsWithBeforeContains() throws Exception {
        UserProfileActivity profile = myDetails();
        ListAdapter adapter = ((AutoCompleteTextView) profile.findViewById(R.id.user_profile_auto_complete_country)).getAdapter();
        assertEquals(List.of("Australia", "France", "India", "United Kingdom", "United States"), filter(adapter, ""));
        // Names that start with U come first, then Australia, which holds a lowercase u, so the
        // match ignores case; France and India drop out.
        assertEquals(List.of("United Kingdom", "United States", "Australia"), filter(adapter, "U"));
        View row = adapter.getView(2, null, new FrameLayout(profile));
        assertEquals("Australia", ((TextView) row.findViewById(R.id.textview_custom_autocomplete_textview)).getText().toString());
        // no match keeps the last suggestions
        assertEquals(List.of("United Kingdom", "United States", "Australia"), filter(adapter, "zz"));
        assertEquals(List.of("Australia", "France", "India", "United Kingdom", "United States"), filter(adapter, ""));
    }
}
