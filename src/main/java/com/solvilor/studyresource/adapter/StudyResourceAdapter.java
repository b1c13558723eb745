/*
 * Shows a list of App records as rows with an icon, name, size, info and an operate button, and
 * turns a tap on that button into either a system uninstall request or a download-or-install flow.
 * getView reuses rows through a ViewHolder kept as the view tag and rebinds every field on each
 * call, including the click listener. For an item that is not installed, it looks for an earlier
 * download under ayx/apk on external storage, named after the last URL segment. If that file
 * exists, a dialog offers to download again or install it. Otherwise it starts DownloadService
 * with the URL when the network is up.
 */
package com.solvilor.studyresource.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.util.NetMethod;
import com.solvilor.studyresource.model.App;
import com.solvilor.studyresource.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudyResourceAdapter extends BaseAdapter
{
	/**
	 * Backing list. The constructor turns a null argument into an empty list, but updateData and
	 * setList store whatever they are given.
	 */
	private List<App> mList;
	private Context mContext;
	/**
	 * Holds the most recent "file exists" dialog; each click on a downloaded item replaces it.
	 */
	private AlertDialog dialog;

	public StudyResourceAdapter(Context context,List<App> list)
	{
		if(list==null)
		{
			mList=new ArrayList<App>();
		}
		else
		{
			mList=list;
		}
		mContext=context;
	}

	public int getCount()
	{
		return mList.size();
	}

	public Object getItem(int position)
	{
		return mList.get(position);
	}

	/**
	 * Ids are plain positions, so they shift whenever the list changes.
	 */
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A null convertView means a new row, so the layout is inflated and its child views are
		// looked up once and cached in the holder.
		if(convertView==null)
		{
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_study_resrouce, null);
			viewHolder=new ViewHolder();
			viewHolder.icon=(ImageView)convertView.findViewById(R.id.icon);
			viewHolder.nameTxt=(TextView)convertView.findViewById(R.id.txt_name);
			viewHolder.sizeTxt=(TextView)convertView.findViewById(R.id.txt_size);
			viewHolder.infoTxt=(TextView)convertView.findViewById(R.id.txt_info);
			viewHolder.operateBtn=(Button)convertView.findViewById(R.id.btn_operate);
			viewHolder.operateTxt=(TextView)convertView.findViewById(R.id.txt_operate);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Without a bitmap the launcher icon is set, which also replaces an image left over from a
		// recycled row.
		if(mList.get(position).getIcon()!=null)
		{
			viewHolder.icon.setImageBitmap(mList.get(position).getIcon());
		}
		else
		{
			viewHolder.icon.setImageResource(R.drawable.ic_launcher);
		}
		viewHolder.nameTxt.setText(mList.get(position).getName());
		viewHolder.sizeTxt.setText(mList.get(position).getSize());
		viewHolder.infoTxt.setText(mList.get(position).getInfo());
		// The button background and label follow the install flag: the uninstall label when
		// installed, the install label otherwise.
		if(mList.get(position).isInstall())
		{
			viewHolder.operateBtn.setBackgroundResource(R.drawable.sr_btn_uninstall);
			viewHolder.operateTxt.setText("卸载");
		}
		else
		{
			viewHolder.operateBtn.setBackgroundResource(R.drawable.sr_btn_setup);
			viewHolder.operateTxt.setText("安装");
		}
		
		// A new listener is attached on every bind. The final position is read from mList at click
		// time, so the click acts on whatever item is at that index then.
		viewHolder.operateBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				if(mList.get(position).isInstall())
				{
					// A "package:" URI with ACTION_DELETE asks the system to uninstall that
					// package.
					Uri packageURI=Uri.parse("package:"+mList.get(position).getPkg());
					Intent uninstallIntent=new Intent(Intent.ACTION_DELETE,packageURI);
					mContext.startActivity(uninstallIntent);
				}
				else
				{
					// Example: for the url ".../files/a.apk", lastIndexOf gives the last slash and
					// substring keeps "/a.apk", which File resolves under apkDir as ayx/apk/a.apk.
					File apkDir=new File(Environment.getExternalStorageDirectory()+File.separator+"ayx"+File.separator+"apk"+File.separator);
					int index=mList.get(position).getUrl().lastIndexOf("/");
					final File file=new File(apkDir,mList.get(position).getUrl().substring(index, mList.get(position).getUrl().length()));
					if(file.exists())
					{
						// Already downloaded: offer to download again or install the existing file
						AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
						builder.setMessage("安装文件已经存在，是否重新下载");
						// The positive button downloads again and checks the network at the moment
						// of the tap.
						builder.setPositiveButton("下载", new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialogInterface, int which)
							{
								if(!isOnline())
								{
									Toast.makeText(mContext, "网络连接不可用，无法下载", Toast.LENGTH_SHORT).show();
								}
								else
								{
									Intent intent=new Intent(mContext, DownloadService.class);
									intent.putExtra("url", mList.get(position).getUrl());
									mContext.startService(intent);
								}
							}
						});

						// The negative button installs the file that is already on disk.
						builder.setNegativeButton("安装", new DialogInterface.OnClickListener()
						{

							public void onClick(DialogInterface dialogInterface, int which)
							{
								Uri uri=Uri.fromFile(file);
								openfile(uri);
							}
						});
						dialog=builder.create();
						dialog.show();
					}
					else
					{
						// No local file, so the download starts at once if the network is up.
						if(!isOnline())
						{
							Toast.makeText(mContext, "网络连接不可用，无法下载", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Intent intent=new Intent(mContext, DownloadService.class);
							intent.putExtra("url", mList.get(position).getUrl());
							mContext.startService(intent);
						}
					}
				}
			}
		});

		return convertView;
	}
	

	/**
	 * Swaps the list and refreshes the view; setList swaps it without calling
	 * notifyDataSetChanged.
	 */
	public void updateData(List<App> list)
	{
		this.mList = list;
		this.notifyDataSetChanged();
	}
	
	public void setList(List<App> list)
	{
		this.mList=list;
	}
	
	public void openfile(Uri uri)    
	{    
	    Intent intent = new Intent(Intent.ACTION_VIEW);    
	    // FLAG_ACTIVITY_NEW_TASK lets the installer start when mContext is not an Activity.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
	    intent.setDataAndType(uri, "application/vnd.android.package-archive");    
	    mContext.startActivity(intent);    
	}  
	/**
	 * Caches child view lookups per row so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		ImageView icon;
		TextView nameTxt;
		TextView sizeTxt;
		TextView infoTxt;
		Button operateBtn;
		TextView operateTxt;
	}
	private boolean isOnline()
	{
		return NetMethod.isNetworkConnected(mContext);
	}
}
