/*
 * Shows the browser's settings screen, built entirely from the preferences XML resource, which
 * holds its entries and their keys.
 */
package com.vc.browser.ui.activities.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.solvilor.greenw.studentdz.R;

/** The browser's settings (res/xml/preferences). */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
