/*
 * Reacts to connectivity changes and to notification actions for downloads run by a
 * DownloadService. When the network is lost, it cancels the download notifications, shows a toast
 * and calls the service's onDestroy. The cancel, pause and restart actions look up the worker
 * thread by URL in the service's static threadcache, then stop it, suspend it or resume it.
 */
package com.solvilor.studyresource.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.solvilor.studyresource.service.DownloadService;

public class DownloadReceiver extends BroadcastReceiver {
	private DownloadService service;
	/**
	 * The receiver has no no-argument constructor, so it can only be registered in code with the
	 * service passed in, not declared in the manifest.
	 */
	public DownloadReceiver(DownloadService service) {
		this.service = service;
	}
	private NotificationManager notificationMrg;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Fetched on every broadcast because both the network-loss branch and the cancel branch
		// need it.
		notificationMrg = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); //获取系统服务Notification
		String action = intent.getAction(); //获得action
		
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				// The notify flag counts down through notification ids, so a flag of 3 cancels ids
				// 3, 2 and 1 and leaves the flag at 0.
				while (service.getNotifyflag()> 0) {	
					notificationMrg.cancel(service.getNotifyflag()); //取消通知“唯一标识”
					service.setNotifyflag(service.getNotifyflag() -1 ); //Notification唯一标识减一
				}
				Toast.makeText(context, "网络异常，下载服务停止！", Toast.LENGTH_SHORT).show();
				service.onDestroy();	
			} else  {
				info.getTypeName();
			}
		}
		
		if (action.equals("android.basic.notification.click.cancel") ) {
		    // The "flag" extra is the notification id to cancel, and "url" keys the worker thread.
		    int m = intent.getExtras().getInt("flag");
		    String url = intent.getStringExtra("url");
		    notificationMrg.cancel(m);
		    if (DownloadService.threadcache.containsKey(url)) {
		    	DownloadService.MyThread onethread= DownloadService.threadcache.get(url);
		    	// The thread is told to stop and then dropped from the cache, so later pause or
		    	// restart actions for this URL find nothing.
		    	onethread.setchanger(false);
		    	DownloadService.threadcache.remove(url);
		    }
		}
		
		if (action.equals("android.basic.notification.click.pause")) {
		    intent.getExtras().getInt("flag");
		    String url = intent.getStringExtra("url");
		    if (DownloadService.threadcache.containsKey(url)) {
		    	DownloadService.MyThread onethread= DownloadService.threadcache.get(url);
		    	// Suspending keeps the thread in the cache, so a later restart action for the same
		    	// URL can resume it.
		    	onethread.setSuspend(true);  //暂停工作线程
			}
		}
		
		if (action.equals("android.basic.notification.click.restart")) {
		    intent.getExtras().getInt("flag");
		    String url = intent.getStringExtra("url");
		    if (DownloadService.threadcache.containsKey(url)) {
		    	DownloadService.MyThread onethread= DownloadService.threadcache.get(url);
		    	onethread.setSuspend(false);
		    }
		}
		
	}


}
