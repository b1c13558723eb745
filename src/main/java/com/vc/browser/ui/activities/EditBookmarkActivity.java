/*
 * Lets the user enter a bookmark title and address and saves them through the bookmarks provider
 * wrapper when OK is pressed. The intent's extras fill both fields and give the row id. That same
 * id goes unchanged to setAsBookmark.
 */
package com.vc.browser.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvilor.greenw.studentdz.R;
import com.vc.browser.providers.BookmarksProviderWrapper;

/** Adds a bookmark (EXTRA_ID_BOOKMARK_ID -1) or edits the given one. */
public class EditBookmarkActivity extends Activity {

	private EditText mTitleEditText;
	private EditText mUrlEditText;
	private long mRowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bro_edit_bookmark_activity);
		mTitleEditText = (EditText) findViewById(R.id.EditBookmarkActivity_TitleValue);
		mUrlEditText = (EditText) findViewById(R.id.EditBookmarkActivity_UrlValue);

		// Callers must start this activity with extras, as the bundle is used without a null
		// check; a missing title or URL extra leaves its field empty.
		final Bundle extras = getIntent().getExtras();
		mRowId = extras.getLong("EXTRA_ID_BOOKMARK_ID", -1);
		mTitleEditText.setText(extras.getString("EXTRA_ID_BOOKMARK_TITLE"));
		mUrlEditText.setText(extras.getString("EXTRA_ID_BOOKMARK_URL"));
		setTitle(mRowId == -1 ? R.string.bro_EditBookmarkActivity_TitleAdd : R.string.bro_EditBookmarkActivity_Title);

		findViewById(R.id.EditBookmarkActivity_BtnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookmarksProviderWrapper.setAsBookmark(getContentResolver(), mRowId,
						mTitleEditText.getText().toString(), mUrlEditText.getText().toString());
				// finish() comes after the save, so the screen closes only once setAsBookmark has
				// returned; Cancel closes without writing anything.
				finish();
			}
		});
		findViewById(R.id.EditBookmarkActivity_BtnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
