/*
 * Lists the controller's downloads, one row each with file name, status text and progress bar. The
 * list is redrawn whenever the event controller reports a download event. The activity registers
 * as download listener in onCreate and removes itself in onDestroy, so events reach it only while
 * it exists.
 */
package com.vc.browser.ui.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.vc.browser.controllers.Controller;
import com.vc.browser.events.EventController;
import com.vc.browser.events.IDownloadEventsListener;
import com.vc.browser.model.items.DownloadItem;

/** The browser's downloads with their progress. */
public class DownloadsListActivity extends ListActivity implements IDownloadEventsListener {

	private ArrayAdapter<DownloadItem> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bro_downloads_list_activity);
		// The adapter is built over the controller's list itself, so notifyDataSetChanged shows
		// whatever that list holds at that moment.
		mAdapter = new ArrayAdapter<DownloadItem>(this, R.layout.bro_download_row, Controller.getInstance().getDownloadList()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.bro_download_row, parent, false);
				}
				// The second text shows the error message if there is one, else the finished text
				// at progress 100, else the address. For example, progress 40 with no error shows
				// the URL.
				final DownloadItem item = getItem(position);
				((TextView) convertView.findViewById(R.id.DownloadRow_FileName)).setText(item.getFileName());
				((TextView) convertView.findViewById(R.id.DownloadRow_Url)).setText(item.getErrorMessage() != null
						? item.getErrorMessage() : item.getProgress() == 100 ? getString(R.string.bro_DownloadListActivity_Finished) : item.getUrl());
				((ProgressBar) convertView.findViewById(R.id.DownloadRow_ProgressBar)).setProgress(item.getProgress());
				return convertView;
			}
		};
		setListAdapter(mAdapter);
		EventController.getInstance().addDownloadListener(this);
	}

	@Override
	protected void onDestroy() {
		EventController.getInstance().removeDownloadListener(this);
		super.onDestroy();
	}

	@Override
	public void onDownloadEvent(String event, Object data) {
		// The event name and its data are not looked at: any download event redraws every row.
		mAdapter.notifyDataSetChanged();
	}
}
