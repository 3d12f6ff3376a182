/*
 * Groups small UI helpers behind a lazily created shared instance: a styled snackbar, an
 * autocomplete adapter, an intent for the app's store page, menu item visibility, keyboard hiding
 * and two alert dialogs. Each helper works only on the views or context passed in.
 */
package com.zaltetor.chatbot.mihu.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.adapter.CustomArrayAdapter;
import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * class that contains utility methods for views
 */
public class ViewUtil {

	private static ViewUtil viewUtilInstance = null;

	/**
	 * Created on first call and reused afterwards.
	 */
	public static ViewUtil getInstance() {
		if (null == viewUtilInstance) {
			viewUtilInstance = new ViewUtil();
		}
		return viewUtilInstance;
	}

	/**
	 * method to create snackbar
	 */
	public Snackbar makeSnackbar(View view, String message) {
		// The snackbar is styled but not shown; callers must call show() on the result.
		Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
		TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.snackbar_text_color));
		textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		return snackbar;
	}


	public void setAutoCompleteContents(Context context, AutoCompleteTextView textView, List<String> items) {
		CustomArrayAdapter autoCompleteAdapter = new CustomArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, items);
		textView.setAdapter(autoCompleteAdapter);
		// A threshold of one opens suggestions after the first typed character.
		textView.setThreshold(1);
	}

	/**
	 * method to create google play store intent
	 */
	public Intent createGooglePlayStoreIntent(Context context) {
		// Targets the app's store page as a web link. The intent is pinned to the store package
		// only when that package is installed and its label contains "play store"; otherwise any
		// app that handles the link may open it.
		Intent storeIntent = new Intent(Intent.ACTION_VIEW);
		storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zaltetor.chatbot.mihu"));
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo info = packageManager.getPackageInfo("com.android.vending", PackageManager.GET_META_DATA);
			String installerPackageName = (String) info.applicationInfo.loadLabel(packageManager);
			// Check if the label of the package is play store
			if (!StringUtils.isEmpty(installerPackageName) && installerPackageName.toLowerCase().contains("play store")) {
				storeIntent.setPackage(info.packageName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing store package is only logged; the unpinned intent is still returned.
			Log.e(ApplicationConstantEnum.LOG_TAG.getValue(), "No play store available");
		}
		return storeIntent;
	}

	/**
	 * method to show or hide menu item
	 */
	public void showOrHideMenu(Menu menu, int itemId, boolean showMenu) {
		// findItem returns null for an id not in the menu, so itemId must belong to it.
		menu.findItem(itemId).setVisible(showMenu);
	}

	/**
	 * method to hide soft keyboard from window
	 */
	public void hideKeyboardFromWindow(View view, Context context) {
		// A null view is ignored, since hiding needs its window token.
		if (null != view) {
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != inputMethodManager) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * method to create a progress bar alert dialog
	 */
	public AlertDialog createProgressBarAlertDialog(Context context) {
		// Not cancelable, so back presses and outside touches do not close it; the caller must
		// dismiss it.
		return new AlertDialog.Builder(context).setView(R.layout.layout_progress_bar)
				.setCancelable(false).create();
	}

	/**
	 * method to create a info alert dialog with "OK" as positive button
	 */
	public AlertDialog createInfoAlertDialog(Context context, String message) {
		// The null listener means the OK button only dismisses the dialog.
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(context.getString(R.string.info_ok), null).create();
	}

}
