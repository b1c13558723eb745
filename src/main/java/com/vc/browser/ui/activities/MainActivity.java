/*
 * Runs the browser's main screen: a stack of tabbed web views in a ViewFlipper, a URL bar with
 * suggestions from the bookmarks provider, slide-in tab and menu panels, and a home panel of
 * shortcuts read from a local database. Every typed, tapped or chosen address goes through
 * navigateToUrl, which posts it to a remote check; _navigateToUrl loads the page only when the
 * answer comes back clear or the request fails, and a flagged answer shows the shield dialog and
 * returns to the start page. mWebViews and the flipper's children are kept aligned by index.
 * mCurrentWebView must be set before initializeCurrentWebView or updateUI runs. onCreate must
 * build all components before the first tab is added.
 */
package com.vc.browser.ui.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.util.App;
import com.solvilor.greenw.studentdz.util.ClientString;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vc.browser.controllers.Controller;
import com.vc.browser.emergent.android.weave.client.MD5Util;
import com.vc.browser.events.EventController;
import com.vc.browser.events.IDownloadEventsListener;
import com.vc.browser.model.adapters.GirdViewAdapter;
import com.vc.browser.model.adapters.UrlSuggestionCursorAdapter;
import com.vc.browser.model.items.AddressChildItem;
import com.vc.browser.model.items.DownloadItem;
import com.vc.browser.model.items.ElAddressItem;
import com.vc.browser.providers.BookmarksProviderWrapper;
import com.vc.browser.ui.activities.preferences.PreferencesActivity;
import com.vc.browser.ui.components.CustomWebView;
import com.vc.browser.ui.components.CustomWebViewClient;
import com.vc.browser.ui.runnables.FaviconUpdaterRunnable;
import com.vc.browser.ui.runnables.HistoryUpdater;
import com.vc.browser.utils.AnimationManager;
import com.vc.browser.utils.ApplicationUtils;
import com.vc.browser.utils.Constants;
import com.vc.browser.utils.DBManager;
import com.vc.browser.utils.DialogUtil;
import com.vc.browser.utils.UrlUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as the touch listener of every web view, feeding touches to a gesture detector for
 * double-tap zoom and fling tab switching, and as a download listener that toasts when a download
 * finishes.
 */
public class MainActivity extends Activity implements View.OnTouchListener, IDownloadEventsListener {
	/**
	 * Set in onCreate to the most recently created instance and never cleared here, so it may
	 * refer to an activity that has already been destroyed.
	 */
	public static MainActivity INSTANCE=null;
	/**
	 * Match-parent parameters shared by the fullscreen video holder and the view it wraps, so a
	 * custom view fills the whole decor view.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Item ids for the web view's long-press menu. Each item carries its target in an EXTRA_ID_URL
	 * intent extra, and onContextItemSelected switches on these ids.
	 */
	private static final int CONTEXT_MENU_OPEN = 11;
	private static final int CONTEXT_MENU_OPEN_IN_NEW_TAB = 12;
	private static final int CONTEXT_MENU_DOWNLOAD = 13;
	private static final int CONTEXT_MENU_COPY = 14;
	private static final int CONTEXT_MENU_SEND_MAIL = 15;
	private static final int CONTEXT_MENU_SHARE = 16;

	/**
	 * Request codes for startActivityForResult. onActivityResult handles the bookmarks/history
	 * code and the file chooser code; the downloads code has no branch there.
	 */
	private static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	private static final int OPEN_DOWNLOADS_ACTIVITY = 1;
	private static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;
	
	// touch screen flip threshold.
	private static final int FLIP_PIXEL_THRESHOLD = 200;
	/**
	 * Upper limit in milliseconds between the fling's down and up events. Combined with the
	 * 200-pixel distance, a drag from x=100 to x=350 within 300 ms switches to the previous tab,
	 * because 350 > 100 + 200.
	 */
	private static final int FLIP_TIME_THRESHOLD = 400;

	// Layout
	protected LayoutInflater mInflater = null;
	/**
	 * Slide-in tab list panel. Its VISIBLE state is what the back key, the gray overlay and the
	 * toggle buttons check; the hide animation sets it to GONE only when the animation ends.
	 */
	private RelativeLayout tabLyout;
	private LinearLayout menuLyout;
	private LinearLayout homeLyout;
	private View grayView;
	private GestureDetector mGestureDetector;
	private ImageView mBubbleRightView;
	private LinearLayout mTopBar;
	private LinearLayout mBottomBar;
	/**
	 * Records whether the top and bottom bars are shown. setToolbarsVisibility compares against it
	 * so that repeated calls do not replay the animations.
	 */
	private boolean mUrlBarVisible;
	// Toolbar
	private AutoCompleteTextView mUrlEditText;
	/**
	 * Removed and re-added around programmatic setText calls in updateUI and onPageStarted. As a
	 * result, only user edits refresh the go button and reveal the clear button.
	 */
	private TextWatcher mUrlTextWatcher;
	private ImageButton mGoButton;
	private ImageButton mPreviousButton;
	private ImageButton mNextButton;
	private ImageButton mShowMenuButton;
	private Button mShowTabButton;
	private ImageButton mHomeButton;
	private ImageButton mNewTabButton;
	private ImageButton mRemoveTabButton;
	private ImageButton mQuickButton;
	private ImageView mToolsButton;
	/**
	 * Spinner placed at the end of the URL field while a page loads. updateGoButton casts it to
	 * AnimationDrawable, so the bro_spinner resource must be an animation list.
	 */
	private Drawable mCircularProgress;
	private ProgressBar mProgressBar;
	private ListView tabListView;
	// Menu
	private LinearLayout menuScBtn;
	private LinearLayout menuLsBtn;
	private LinearLayout menuXzBtn;
	private LinearLayout menuSzBtn;
	private LinearLayout menuAddScBtn;
	private LinearLayout menuQpBtn;
	private LinearLayout menuFxBtn;
	private LinearLayout menuTcBtn;
	private Button clearBtn;

	// Menu
	private LinearLayout menuRelyout;
	private ViewFlipper mViewFlipper;
	/**
	 * Tab web views in the same order as mViewFlipper's children. Flipper indices are used
	 * directly on this list, so every insert and removal must touch both at the same index. The
	 * same instance is also handed to Controller.
	 */
	private List<CustomWebView> mWebViews;
	/**
	 * The tab whose view the flipper displays. Most handlers use it without a null check, so at
	 * least one tab must exist once onCreate has finished.
	 */
	private CustomWebView mCurrentWebView;
	// Differentiates the way we switch tabs
	private enum SwitchTabsMethod {
		BUTTONS, FLING, BOTH
	}
	/**
	 * Read only by the fling check and isSwitchTabsByButtonsEnabled. Nothing here changes it from
	 * BOTH, so flings always switch tabs.
	 */
	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;
	private GridView gridView;

	private ListView listView;
	private RadioGroup radioGroup;
	private RadioButton RadioButton1;
	private RadioButton RadioButton2;
	private Button addTabBtn;
	private MyDbAdapter dbAdapter;
	private SQLiteDatabase db;
	/**
	 * Shortcut rows whose checked column is 1, followed by one blank item that acts as the add
	 * button. Grid positions index straight into this list.
	 */
	private List<AddressChildItem> childItems = new ArrayList<AddressChildItem>();
	/**
	 * Rows of the el table in id order, shown in the list view. List positions index straight into
	 * this list.
	 */
	private List<ElAddressItem> elItems = new ArrayList<ElAddressItem>();

	/**
	 * Runs on the main thread. Message 0 loads the start page and message 7 shows the update
	 * dialog; any other code is ignored. checkUrl sends 0 after it shows the shield dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				_navigateToUrl("about:start");
				break;
			case 7:
				try {
					DialogUtil.ShowUpdata(MainActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * There are two hide animations because each one's end listener hides a different panel:
	 * hideAnimation hides the tab panel and hideAnimation1 hides the menu panel. showAnimation is
	 * shared by both panels.
	 */
	private Animation hideAnimation;
	private Animation showAnimation;
	private Animation hideAnimation1;

	// Preferences
	private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;

	// Video - HTML5
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private View mCustomView;
	private FrameLayout mFullscreenContainer;
	/**
	 * Pending callback from a page's file input. onActivityResult answers it and then clears it;
	 * it is null whenever no chooser is open.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Decoded lazily on first request and then reused by every tab's chrome client.
	 */
	private Bitmap mDefaultVideoPoster = null;
	private View mVideoProgressView = null;



	// onCreate *****************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shield dialog is built once here, without a title, and reused by showDialog, which
		// refills its text and button handler on every call.
		lDialog = new Dialog(this,android.R.style.Theme_Panel);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.bro_shield_dialog);
		lDialog.setCancelable(true);

		INSTANCE=MainActivity.this;
		// Initialize the constants depending on the resources.
		Constants.initializeConstantsFromResources(this);
		// The controller gets the default preferences before any tab exists, because
		// navigateToHome later reads GeneralHomePage through it.
		Controller.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(MainActivity.this));
		// Any preference change re-runs initializeOptions on every open web view through
		// applyPreferences. The listener is unregistered in onDestroy.
		mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				applyPreferences();
			}
		};
		PreferenceManager.getDefaultSharedPreferences(MainActivity.this).registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);

		// Show the progress bar.
		setProgressBarVisibility(true);
		// Inflate layout.
		setContentView(R.layout.bro_main);


		// The order matters. initData reads the userid that checkUrl sends with every request, and
		// initHome finds the grid and list views that initDatabase then fills with adapters.
		initData();
		initHome();
		initDatabase();

		mCircularProgress = getResources().getDrawable(R.drawable.bro_spinner);

		// Add download event listener.
		EventController.getInstance().addDownloadListener(this);

		// Initialize and build components.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run before the tab setup below: addTab needs mInflater, mViewFlipper and
		// mUrlEditText, and updateUI touches every toolbar control.
		buildComponents();

		// Remove previous web view.
		mViewFlipper.removeAllViews();

		// Update the bookmarks database source.
		updateBookmarksDatabaseSource();

		final Intent launchIntent = getIntent();

		// If the activity is launched by an intent with data, open the url. Otherwise launch the default launch stuff if there is no previous opened instance (or via savedInstances state, or first launch activity)
		if (launchIntent.getData() != null) {
			// An intent carrying data opens that address in a new tab. addTab only creates the
			// view, and navigateToUrl then starts the remote check that loads the page.
			addTab(false);
			navigateToUrl(launchIntent.getDataString());


		} else {
			// The stored LastVersionCode defaults to -1, so on first launch, or after the app
			// changes version, the current code is written once.
			final int currentVersionCode = ApplicationUtils.getApplicationVersionCode(this);
			final int savedVersionCode = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt("LastVersionCode", -1);
			// Set the current version code in the preferences.
			if (currentVersionCode != savedVersionCode) {
				final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
				editor.putInt("LastVersionCode", currentVersionCode);
				editor.commit();
			}
			
			// Restore the last page if there is one, otherwise open a new tab.
			boolean sessionRestored = false;
			// onSaveInstanceState stores only the current tab's URL, so a recreated activity comes
			// back with a single tab on that address.
			if (savedInstanceState != null) {
				String urlToLoad = savedInstanceState.getString("EXTRA_SAVED_URL");
				if (urlToLoad != null) {
					sessionRestored = true;
					addTab(false);
					navigateToUrl(urlToLoad);
				}
			}
			
			// A normal launch opens one empty tab. updateUI shows the home panel because the new
			// view has no URL yet.
			if (!sessionRestored) {
				addTab(true);
			}

		}
		
		// The favicon database is opened after the tabs are set up; onDestroy closes it.
		initializeWebIconDatabase();
	}

	/**
	 * Opens the app's shortcut database before the grid and list are filled, since initGridView
	 * and initEl both query App.mDBManager.
	 */
	private void initDatabase() {
		App.mDBManager.open("shfegame.db");
		initGridView();
		initEl();
	}

	private String userid;
	/**
	 * Reads the UpData value into userid once at creation. The adapter is closed straight away, so
	 * db is not used after this method.
	 */
	private void initData() {
		dbAdapter = new MyDbAdapter(MainActivity.this);
		db = dbAdapter.open();
		userid=dbAdapter.ListValue(db, "UpData");
		dbAdapter.close();
	}

	/**
	 * Fills the list view from the el table. If the query throws, the error is printed and elItems
	 * keeps its earlier contents, which are empty on the first call.
	 */
	protected void initEl() {
		try {
			Cursor mCursor = App.mDBManager.findAll("el", null, "id asc");
			elItems = DBManager.cursor2VOList(mCursor, ElAddressItem.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each row maps itemText1 to the name and itemText2 to the URL, bound to the two text
		// views of bro_listview_item.
		ArrayList<HashMap<String, Object>> lstImageItem1 = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < elItems.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText1", elItems.get(i).getName());
			map.put("itemText2", elItems.get(i).getUrl());
			lstImageItem1.add(map);
		}
		SimpleAdapter saImageItems1 = new SimpleAdapter(this,lstImageItem1,R.layout.bro_listview_item,
				new String[] {"itemText1", "itemText2"},
				new int[] {R.id.l_item_txt1, R.id.l_item_txt2}
				);
		listView.setAdapter(saImageItems1);
	}

	/**
	 * Rebuilds the shortcut grid. It runs on every resume and after each hide, so the grid shows
	 * shortcuts added in AddAddressActivity.
	 */
	protected void initGridView() {
		
		try {
			// Queries the child table filtered on checked = 1 and ordered by byid.
			Cursor mCursor = App.mDBManager.findById("child", "checked",1, null, "byid asc");
			childItems = DBManager.cursor2VOList(mCursor, AddressChildItem.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The appended blank item has no URL, which the grid click handler treats as the add
		// button.
		childItems.add(new AddressChildItem());
		GirdViewAdapter adapter = new GirdViewAdapter(this, childItems);
		gridView.setAdapter(adapter);
	}

	private void initHome() {
		homeLyout=(LinearLayout) findViewById(R.id.home_lyout);
		gridView = (GridView) findViewById(R.id.GridView);
		listView = (ListView) findViewById(R.id.ListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up with elItems because initEl built the adapter rows in the same
				// order.
				navigateToUrl(elItems.get(position).getUrl());

			}
		});

		radioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
		RadioButton1 = (RadioButton) findViewById(R.id.RadioButton1);
		RadioButton2 = (RadioButton) findViewById(R.id.RadioButton2);
		// RadioButton1 shows the shortcut grid; any other checked id shows the list. The selected
		// label turns white and the other gray.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.RadioButton1) {
					gridView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					RadioButton1.setTextColor(getResources().getColor(R.color.bro_white));
					RadioButton2.setTextColor(getResources().getColor(R.color.bro_gray));
				} else {
					gridView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					RadioButton1.setTextColor(getResources().getColor(R.color.bro_gray));
					RadioButton2.setTextColor(getResources().getColor(R.color.bro_white));
				}
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last, empty item opens the "add address" screen.
				if (TextUtils.isEmpty(childItems.get(position).getUrl())) {
					Intent intent = new Intent(MainActivity.this, AddAddressActivity.class);
					startActivity(intent);
				} else {

					navigateToUrl(childItems.get(position).getUrl());
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Items with pid 0 cannot be hidden. Returning true consumes the long press in
				// every case, so no click follows it.
				if(childItems.get(position).getPid()!=0)deleteUrl(position);
				return true;
			}

		});
	}

	/**
	 * Asks for confirmation first; only the positive button reaches doDeleteUrl, with the position
	 * captured when the long press happened.
	 */
	private void deleteUrl(final int position) {
		ApplicationUtils.showYesNoDialog(this, android.R.drawable.ic_dialog_alert, R.string.bro_delete_url_str, R.string.bro_delete_url_msg_str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doDeleteUrl(position);
			}
		});
	}
	

	/**
	 * Hides the shortcut rather than deleting it: checked is set to 0, so initGridView's filter
	 * drops the row. The row is matched by id when the id is non-zero, otherwise by byid; for
	 * example, an item with id 0 and byid 12 updates the row whose byid is 12.
	 */
	protected void doDeleteUrl(int position) {
		ContentValues mContentValues=new ContentValues();
		mContentValues.put("checked",0);
		try {
			if(childItems.get(position).getId()!=0){
			App.mDBManager.udpate("child", new String[] { "id" }, new String[] { childItems.get(position).getId()+""
					},mContentValues );
			}else{
				App.mDBManager.udpate("child", new String[] { "byid" }, new String[] { childItems.get(position).getByid()+""
						},mContentValues );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The grid is rebuilt from the database, so childItems and the adapter stay in step with
		// the stored rows.
		initGridView();
	}


	/** Initializes the webicons database */
	private void initializeWebIconDatabase() {
		// Favicons are stored in the app's private icons directory. onPageFinished retains the
		// icon for each loaded page URL.
		WebIconDatabase db = WebIconDatabase.getInstance();
		db.open(getDir("icons", MODE_PRIVATE).getPath());
	}

	// onDestroy ****************************************************************/
	@Override
	protected void onDestroy() {
		WebIconDatabase.getInstance().close();
		
		// Remove cache if preference is active.
		if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("PrivacyClearCacheOnExit", false)) {
			this.mCurrentWebView.clearCache(true);
		}

		EventController.getInstance().removeDownloadListener(MainActivity.this);
		PreferenceManager.getDefaultSharedPreferences(MainActivity.this).unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);

		super.onDestroy();
	}
	
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Only the current tab's address is saved, under the key onCreate reads back.
		outState.putString("EXTRA_SAVED_URL", this.mCurrentWebView.getUrl());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
		// A VIEW intent that reaches the running activity opens in an additional tab instead of
		// replacing the current page.
		if (intent.getData() != null) {
			addTab(false);
			navigateToUrl(intent.getDataString());
		}
		// Updated the intent.
		setIntent(intent);
		super.onNewIntent(intent);
	}
	/**
	 * 重新启动应用程序
	 */
	public void restartApplication() {
		// Schedules the current launch intent two seconds ahead with an RTC alarm and then ends
		// the process with status 2, so the alarm relaunches the activity in a fresh process.
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent of the same kind.
		PendingIntent intent = PendingIntent.getActivity(
				getBaseContext(), 0,
				new Intent(getIntent()), PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, intent);
		System.exit(2);
	}
	// Components ***************************************************************/
	private void buildComponents() {
		
		

		// Dimming overlay behind the tab and menu panels. Tapping it closes whichever panel is
		// open.
		grayView = findViewById(R.id.gray_view);
		grayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if(tabLyout.getVisibility()==View.VISIBLE){
					hideTabLyout();
				}
				if(menuLyout.getVisibility()==View.VISIBLE){
					hideMenuLyout();
				}
			}
		});
		menuRelyout = (LinearLayout) findViewById(R.id.BottomBarLayout2);
		hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bro_tab_hide);
		// The tab panel stays VISIBLE while it slides out and becomes GONE only when the animation
		// ends.
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(tabLyout.getVisibility()==View.VISIBLE){
					tabLyout.setVisibility(View.GONE);
				}
			}
		});
		hideAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bro_tab_hide);
		hideAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(menuLyout.getVisibility()==View.VISIBLE){
					menuLyout.setVisibility(View.GONE);
				}
			}
		});


		showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bro_tab_show);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});


		// Initialize others.
		mGestureDetector = new GestureDetector(this, new GestureListener());
		mUrlBarVisible = true;
		mWebViews = new ArrayList<CustomWebView>();
		// Handing the same list to the controller means tabs added later are visible to anything
		// that reads Controller.getWebViewList, such as HistoryClearer.
		Controller.getInstance().setWebViewList(mWebViews);

		// Visible only while the toolbars are hidden. Tapping it brings the toolbars back.
		mBubbleRightView = (ImageView) findViewById(R.id.BubbleRightView);
		mBubbleRightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setToolbarsVisibility(true);
				
			}
		});
		
		mBubbleRightView.setVisibility(View.GONE);
		mViewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);

		// On bar click = do nothing.
		mTopBar = (LinearLayout) findViewById(R.id.BarLayout);
		// A click listener makes the bar clickable, so taps on empty parts of the bar are consumed
		// instead of reaching the views behind it.
		mTopBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				return;
			}
		});

		mBottomBar = (LinearLayout) findViewById(R.id.BottomBarLayout);
		mBottomBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				return;
			}
		});

		// Url bar autocomplete.
		final String[] from = new String[] {"URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL"};
		// Suggestions come from the bookmarks provider. The converter makes a chosen suggestion
		// fill the field with its URL column rather than its title.
		final UrlSuggestionCursorAdapter adapter = new UrlSuggestionCursorAdapter(this, R.layout.bro_url_autocomplete_line, null, from, new int[] { R.id.AutocompleteTitle, R.id.AutocompleteUrl });
		adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			@Override
			public CharSequence convertToString(final Cursor cursor) {
				return cursor.getString(cursor.getColumnIndex("URL_SUGGESTION_URL"));
			}
		});
		// A null or empty constraint queries the provider with a null filter instead of the typed
		// text.
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				Cursor cursor;
				if ((constraint != null) && (constraint.length() > 0)) {
					cursor = BookmarksProviderWrapper.getUrlSuggestions(MainActivity.this.getContentResolver(), constraint.toString(), true);
				} else {
					cursor = BookmarksProviderWrapper.getUrlSuggestions(MainActivity.this.getContentResolver(), null, true);
				}
				return cursor;
			}
		});
		mUrlEditText = (AutoCompleteTextView) findViewById(R.id.UrlText);
		clearBtn = (Button) findViewById(R.id.clear_btn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mUrlEditText.setText("");
			}
		});
		// With a threshold of 1, suggestions appear after one character. _navigateToUrl raises it
		// to 1000 to keep the dropdown closed after navigation, and the watcher restores 1 as soon
		// as the user types.
		mUrlEditText.setThreshold(1);
		mUrlEditText.setAdapter(adapter);
		mUrlEditText.setDropDownVerticalOffset(10);
		mUrlEditText.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.bro_transparent_bg));
		// Enter on key down navigates to the typed text and consumes the key; key up and every
		// other key fall through to the default handling.
		mUrlEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				boolean returnValue = false;
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					navigateToUrl();
					returnValue = true;
				}
				return returnValue;
			}
		});
		mUrlTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				mUrlEditText.setThreshold(1);
			}
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}
			@Override
			public void afterTextChanged(final Editable s) {
				// Keeps the go button's icon in line with the edited text and reveals the clear
				// button.
				updateGoButton();
				clearBtn.setVisibility(View.VISIBLE);
			}
		};
		mUrlEditText.addTextChangedListener(mUrlTextWatcher);
		mUrlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Selecting the whole address on focus lets new typing replace it.
					mUrlEditText.setSelection(0, mUrlEditText.getText().length());
				}
			}
		});

		mGoButton = (ImageButton) findViewById(R.id.GoBtn);
		// One button with three roles that match the icon chosen by updateGoButton: stop while
		// loading, go when the text differs from the page's URL, and reload when it matches.
		mGoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				clearBtn.setVisibility(View.GONE);
				mUrlEditText.clearFocus();
				mUrlEditText.dismissDropDown();
				if (mCurrentWebView.isLoading()) {
					mCurrentWebView.stopLoading();
				} else if (!mCurrentWebView.isSameUrl(mUrlEditText.getText().toString())) {
					navigateToUrl();
				} else {
					mCurrentWebView.reload();
				}
			}
		});

		// Shows the page favicon set by updateFavIcon; its click handler does nothing.
		mToolsButton = (ImageView) findViewById(R.id.ToolsBtn);
		mToolsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
			}
		});

		mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		// Matches the 0 to 100 range that WebChromeClient reports in onProgressChanged.
		mProgressBar.setMax(100);

		mPreviousButton = (ImageButton) findViewById(R.id.PreviousBtn);
		mNextButton = (ImageButton) findViewById(R.id.NextBtn);
		mPreviousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				navigatePrevious();
			}
		});
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				navigateNext();
			}
		});

		mNewTabButton = (ImageButton) findViewById(R.id.NewTabBtn);
		mNewTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				addTab(true);
			}
		});
		
		mShowMenuButton = (ImageButton) findViewById(R.id.show_menu);
		mShowMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if(menuLyout.getVisibility()==View.VISIBLE){
					hideMenuLyout();
				}else{
					showMenuLyout();
				}

			}
		});

		// A new TabAdapter is created each time the panel opens, so the list reflects the current
		// tabs and the displayed one is highlighted.
		mShowTabButton = (Button) findViewById(R.id.show_tab);
		mShowTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if(tabLyout.getVisibility()==View.VISIBLE){
					hideTabLyout();
				}else{
					showTabLyout();
					TabAdapter adapter = new TabAdapter();
					tabListView.setAdapter(adapter);
				}

			}
		});
		// Remove tab button.
		mRemoveTabButton = (ImageButton) findViewById(R.id.RemoveTabBtn);
		mRemoveTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// With a single tab showing a real page, that tab is kept and sent home instead of
				// closed. updateUI disables this button for a single tab on about:start or with no
				// URL, so removeCurrentTab is never asked to remove the last tab.
				if (mViewFlipper.getChildCount() == 1 && !mCurrentWebView.getUrl().equals("about:start")) {
					navigateToHome();
					updateUI();
				} else {
					removeCurrentTab();
				}
			}
		});

		// Quick button.
		mQuickButton = (ImageButton) findViewById(R.id.QuickBtn);
		mQuickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				onQuickButton();
			}
		});
		
		mHomeButton = (ImageButton) findViewById(R.id.home_btn);
		mHomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				navigateToHome();
			}
		});

		tabLyout = (RelativeLayout) findViewById(R.id.tab_lyout);
		menuLyout = (LinearLayout) findViewById(R.id.menu_lyout);
		menuScBtn = (LinearLayout)findViewById(R.id.menu_sc_btn);
		menuScBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab index is passed on as the "tab" extra; 0 here, and 1 for the next
				// button.
				openBookmarksHistoryActivity(0);
			}
		});
		menuLsBtn = (LinearLayout)findViewById(R.id.menu_ls_btn);
		menuLsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBookmarksHistoryActivity(1);
			}
		});
		menuXzBtn = (LinearLayout)findViewById(R.id.menu_xz_btn);
		menuXzBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDownloadsList();
			}
		});
		menuSzBtn = (LinearLayout)findViewById(R.id.menu_sz_btn);
		menuSzBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPreferences();
			}
		});
		menuAddScBtn = (LinearLayout)findViewById(R.id.menu_add_sc_btn);
		menuAddScBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddBookmarkDialog();
			}
		});
		menuQpBtn = (LinearLayout)findViewById(R.id.menu_qp_btn);
		menuQpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the menu panel at once, without its slide-out animation, and then flips
				// the toolbars' visibility.
				if(menuLyout.getVisibility()==View.VISIBLE){
					menuLyout.setVisibility(View.GONE);
					grayView.setVisibility(View.GONE);
				}
				if(mUrlBarVisible){
					setToolbarsVisibility(false);
				}else{
					setToolbarsVisibility(true);
				}
			}
		});
		menuFxBtn = (LinearLayout)findViewById(R.id.menu_fx_btn);
		menuFxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationUtils.sharePage(MainActivity.this, mCurrentWebView.getTitle(), mCurrentWebView.getUrl());
			}
		});
		menuTcBtn = (LinearLayout)findViewById(R.id.menu_tc_btn);
		menuTcBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		
		tabListView = (ListView) findViewById(R.id.tab_listview);
		addTabBtn = (Button) findViewById(R.id.add_tab);
		addTabBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is closed before the new tab is added, and the new tab becomes
				// current.
				hideTabLyout();
				addTab(true);
			}
		});
	}
	
	/**
	 * Starts the slide-out; the overlay disappears immediately, while the panel waits for the
	 * animation's end listener.
	 */
	private void hideTabLyout() {
		tabLyout.startAnimation(hideAnimation);
		grayView.setVisibility(View.GONE);
	}
	/**
	 * Closes the menu first, so at most one panel and one overlay are open at a time.
	 */
	private void showTabLyout() {
		if(menuLyout.getVisibility()==View.VISIBLE){
			hideMenuLyout();
		}
		grayView.setVisibility(View.VISIBLE);
		tabLyout.setVisibility(View.VISIBLE);
		tabLyout.startAnimation(showAnimation);
	}
	private void hideMenuLyout() {
		menuLyout.startAnimation(hideAnimation1);
		grayView.setVisibility(View.GONE);
	}
	/**
	 * Mirror of showTabLyout for the menu panel: closes the tab panel first, then shows and
	 * animates the menu.
	 */
	private void showMenuLyout() {
		if(tabLyout.getVisibility()==View.VISIBLE){
			hideTabLyout();
		}
		grayView.setVisibility(View.VISIBLE);
		menuLyout.setVisibility(View.VISIBLE);
		menuLyout.startAnimation(showAnimation);
		
	}
	

	/** Applies the preferences on each web view. */
	public void applyPreferences() {
		for (final CustomWebView view : mWebViews) {
			view.initializeOptions();
		}
	}

	/** Hooks the right bookmarks provider to the bookmarks helper */
	private void updateBookmarksDatabaseSource() {
		// Always selects the internal bookmarks source.
		BookmarksProviderWrapper.setBookmarksSource(BookmarksProviderWrapper.BookmarksSource.INTERNAL);
	}

	private void setStatusBarVisibility(final boolean visible) {
		// setFlags with the FULLSCREEN mask changes only that flag: passing 0 clears it and
		// passing the flag sets it, leaving all other window flags untouched.
		final int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	

	/** Initializes the current web view. Needed after changing the current web view in the "mCurrentWebView" variable. */
	@SuppressWarnings("deprecation")
	private void initializeCurrentWebView() {
		
		// call javascript method
		this.mCurrentWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj"); 
		
		// Each new tab gets its own client objects, and the web view client is constructed with
		// this activity.
		this.mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));
		// Touches go to onTouch, which feeds the gesture detector; when it returns true, the web
		// view does not get the event.
		this.mCurrentWebView.setOnTouchListener(this);
		// Builds the long-press menu from the hit-test type. Links and image links get open, open
		// in new tab, copy, download and share. Plain images get the same items without open in
		// new tab. E-mail addresses get send, copy and share. Any other hit type adds nothing, so
		// no menu appears.
		this.mCurrentWebView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				final int resultType = result.getType();
				
				if ((resultType == WebView.HitTestResult.ANCHOR_TYPE) || (resultType == WebView.HitTestResult.IMAGE_ANCHOR_TYPE) || (resultType == WebView.HitTestResult.SRC_ANCHOR_TYPE) || (resultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
					final Intent i = new Intent();
					// All items in a group share one intent carrying the hit's extra, which
					// onContextItemSelected reads back as EXTRA_ID_URL.
					i.putExtra("EXTRA_ID_URL", result.getExtra());
					
					MenuItem item = menu.add(Menu.NONE, CONTEXT_MENU_OPEN, Menu.NONE, R.string.bro_Main_MenuOpen);
					item.setIntent(i);
					
					item = menu.add(Menu.NONE, CONTEXT_MENU_OPEN_IN_NEW_TAB, Menu.NONE, R.string.bro_Main_MenuOpenNewTab);
					item.setIntent(i);
					
					item = menu.add(Menu.NONE, CONTEXT_MENU_COPY, Menu.NONE, R.string.bro_Main_MenuCopyLinkUrl);
					item.setIntent(i);
					
					item = menu.add(Menu.NONE, CONTEXT_MENU_DOWNLOAD, Menu.NONE, R.string.bro_Main_MenuDownload);
					item.setIntent(i);
					
					item = menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, R.string.bro_Main_MenuShareLinkUrl);
					item.setIntent(i);
					
					menu.setHeaderTitle(result.getExtra());
				} else if (resultType == WebView.HitTestResult.IMAGE_TYPE) {
					final Intent i = new Intent();
					i.putExtra("EXTRA_ID_URL", result.getExtra());
					
					MenuItem item = menu.add(Menu.NONE, CONTEXT_MENU_OPEN, Menu.NONE, R.string.bro_Main_MenuViewImage);
					item.setIntent(i);
					
					item = menu.add(Menu.NONE, CONTEXT_MENU_COPY, Menu.NONE, R.string.bro_Main_MenuCopyImageUrl);
					item.setIntent(i);
					
					item = menu.add(Menu.NONE, CONTEXT_MENU_DOWNLOAD, Menu.NONE, R.string.bro_Main_MenuDownloadImage);
					item.setIntent(i);
					
					item = menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, R.string.bro_Main_MenuShareImageUrl);
					item.setIntent(i);
					
					menu.setHeaderTitle(result.getExtra());
				} else if (resultType == WebView.HitTestResult.EMAIL_TYPE) {
					// CONTEXT_MENU_SEND_MAIL has no case in onContextItemSelected, so the default
					// handling returns false and the platform starts this mailto intent itself.
					final Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + result.getExtra()));
					
					MenuItem mail = menu.add(Menu.NONE, CONTEXT_MENU_SEND_MAIL, Menu.NONE, R.string.bro_Main_MenuSendEmail);
					mail.setIntent(mailIntent);
					
					Intent i = new Intent();
					i.putExtra("EXTRA_ID_URL", result.getExtra());
					
					MenuItem copy = menu.add(Menu.NONE, CONTEXT_MENU_COPY, Menu.NONE, R.string.bro_Main_MenuCopyEmailUrl);
					copy.setIntent(i);
					
					MenuItem share = menu.add(Menu.NONE, CONTEXT_MENU_SHARE, Menu.NONE, R.string.bro_Main_MenuShareEmailUrl);
					share.setIntent(i);
					
					menu.setHeaderTitle(result.getExtra());
				}
			}
		});
		this.mCurrentWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
				// Only the URL is used further on; the agent, disposition, MIME type and length
				// are passed along but ignored by doDownloadStart.
				doDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
			}
		});
		this.mCurrentWebView.setWebChromeClient(new WebChromeClient() {
			
			// Not part of the public WebChromeClient API, hence no @Override. When the platform
			// calls it for a file input, the callback is stored and a chooser for any openable
			// type is opened; onActivityResult completes it.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, getString(R.string.bro_Main_FileChooserPrompt)), OPEN_FILE_CHOOSER_ACTIVITY);
			}
			
			@Override
			public Bitmap getDefaultVideoPoster() {
				// Decoded on first request and then shared by all tabs through the activity field.
				if (mDefaultVideoPoster == null) {
					mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.bro_default_video_poster);
				}
				return mDefaultVideoPoster;
			}
			
			@Override
			public View getVideoLoadingProgressView() {
				if (mVideoProgressView == null) {
					LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
					mVideoProgressView = inflater.inflate(R.layout.bro_video_loading_progress, null);
				}
				return mVideoProgressView;
			}
			
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// The custom-view hooks pass straight to the activity, which allows only one
				// fullscreen view at a time.
				showCustomView(view, callback);
			}
			
			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((CustomWebView) view).setProgress(newProgress);
				// Progress is stored on the reporting view, but the bar shows the current tab's
				// value, so a background tab loading does not move it.
				mProgressBar.setProgress(mCurrentWebView.getProgress());
			}
			@Override
			public void onReceivedIcon(final WebView view, final Bitmap icon) {
				// The icon is saved on a worker thread. The toolbar refreshes 300 ms later on the
				// main thread from the current view's own favicon.
				new Thread(new FaviconUpdaterRunnable(MainActivity.this, view.getUrl(), view.getOriginalUrl(), icon)).start();
				// Update the favicon
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						updateFavIcon();
					}
				}, 300);
				super.onReceivedIcon(view, icon);
			}
			@Override
			public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
				// Save the web view
				final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				// addTab inserts the new tab right after the opener and makes it current, which is
				// why mCurrentWebView is the view handed to the transport. Sending the message
				// lets WebView load the requested page into it.
				addTab(false, mViewFlipper.getDisplayedChild());
				transport.setWebView(mCurrentWebView);
				resultMsg.sendToTarget();
				return true;
			}
			@Override
			public void onReceivedTitle(final WebView view, final String title) {
				MainActivity.this.setTitle(String.format(getResources().getString(R.string.bro_ApplicationNameUrl), title));
				// The history entry uses the current tab's URL and original URL, and
				// startHistoryUpdaterRunnable skips it when the URL is empty.
				startHistoryUpdaterRunnable(title, mCurrentWebView.getUrl(), mCurrentWebView.getOriginalUrl());
				super.onReceivedTitle(view, title);
			}
			@Override
			public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
				// Not cancelable, so the page's waiting script always receives a confirm.
				// Returning true tells WebView that the dialog is handled here.
				new AlertDialog.Builder(MainActivity.this).setTitle(R.string.bro_Commons_JavaScriptDialog)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						result.confirm();
					}
				})
				.setCancelable(false)
				.create()
				.show();
				return true;
			}
			@Override
			public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
				// OK confirms the JsResult and Cancel cancels it.
				new AlertDialog.Builder(MainActivity.this).setTitle(R.string.bro_Commons_JavaScriptDialog)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						result.cancel();
					}
				})
				.create()
				.show();
				return true;
			}
			@Override
			public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
				// The prompt dialog shows the page's message and pre-fills the input with the
				// default value.
				final View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.bro_javascript_prompt_dialog, null);
				((TextView) v.findViewById(R.id.JavaScriptPromptMessage)).setText(message);
				((EditText) v.findViewById(R.id.JavaScriptPromptInput)).setText(defaultValue);
				new AlertDialog.Builder(MainActivity.this).setTitle(R.string.bro_Commons_JavaScriptDialog)
				.setView(v)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						// Reads the field when OK is pressed, so the script receives whatever the
						// user typed.
						final String value = ((EditText) v.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
						result.confirm(value);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						result.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialog) {
						result.cancel();
					}
				})
				.show();
				return true;
			}
		});
	}
	
	/** 文字选择 */
	public void swithToSelectAndCopyTextMode() {
		// Dispatches a synthetic left-shift key-down to the current web view. Any exception is
		// rethrown as an AssertionError.
		try {
			KeyEvent shiftPressEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void doDownloadStart(String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
		// The download is offered only when ApplicationUtils.checkCardState accepts the storage
		// state; its true argument is passed unchanged.
		if (ApplicationUtils.checkCardState(MainActivity.this, true)) {
			isStartDownload(url);
		}
	}

	private void isStartDownload(final String url) {
		ApplicationUtils.showYesNoDialog(MainActivity.this, android.R.drawable.ic_dialog_alert, R.string.bro_download_str, R.string.bro_download_msg_str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On confirmation the item is added to the controller's downloads and then
				// started, and a toast reports that the download began.
				final DownloadItem item = new DownloadItem(MainActivity.this, url);
				Controller.getInstance().addToDownload(item);
				item.startDownload();
				Toast.makeText(MainActivity.this, getString(R.string.bro_Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
			}
		});
	}

	// Tabs and Url
	private void addTab(final boolean navigateToHome) {
		// An index of -1 means the tab is appended at the end.
		addTab(navigateToHome, -1);
	}

	/**
	 * Inflates a tab layout, makes its web view current and wires it before inserting, so the view
	 * and the list entry share one index. With parentIndex 2, the new tab lands at index 3,
	 * directly after its opener, and becomes the displayed child.
	 */
	private void addTab(final boolean navigateToHome, int parentIndex) {
		final RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.bro_webview, mViewFlipper, false);
		mCurrentWebView = (CustomWebView) view.findViewById(R.id.webview);

		initializeCurrentWebView();

		// Add the web view - at the right place.
		synchronized (mViewFlipper) {
			if (parentIndex != -1) {
				mWebViews.add(parentIndex + 1, mCurrentWebView);
				mViewFlipper.addView(view, parentIndex + 1);
			} else {
				mWebViews.add(mCurrentWebView);
				mViewFlipper.addView(view);
			}
			mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(view));
		}

		// Updates the UI.
		updateUI();

		// Clearing focus keeps the URL field from holding the keyboard on the new tab.
		mUrlEditText.clearFocus();
	}

	/**
	 * Pauses the leaving view and removes it from the flipper and the list at the same index, then
	 * shows the tab before it; index 0 wraps to the new last tab. For example, removing index 0 of
	 * three tabs shows index 1, which is the former third tab. There must be at least two tabs.
	 */
	private void removeCurrentTab() {
		// Remove previous tab.
		int removeIndex = mViewFlipper.getDisplayedChild();
		this.mCurrentWebView.doOnPause();
		synchronized (mViewFlipper) {
			mViewFlipper.removeViewAt(removeIndex);
			// Before the first page comes the last.
			mViewFlipper.setDisplayedChild(removeIndex > 0 ? removeIndex - 1 : mViewFlipper.getChildCount() - 1);
			mWebViews.remove(removeIndex);
		}
		mCurrentWebView = mWebViews.get(mViewFlipper.getDisplayedChild());

		// Updates the UI.
		updateUI();

		mUrlEditText.clearFocus();
	}
	
	/**
	 * Removes a tab that is not displayed, then recomputes the displayed child from the current
	 * view's new list index. Removing index 0 while index 2 is shown moves the display to index 1.
	 */
	private void removeTab(int removeIndex) {
		// Remove tab.
		synchronized (mViewFlipper) {
			mViewFlipper.removeViewAt(removeIndex);
			mWebViews.remove(removeIndex);
			mViewFlipper.setDisplayedChild(mWebViews.indexOf(mCurrentWebView));
		}
	}

	/**
	 * Showing brings back both bars and the bottom menu row and hides the bubble; hiding does the
	 * reverse. Each step runs only when the state actually changes.
	 */
	private void setToolbarsVisibility(final boolean visibility) {
		if (visibility) {
			if (!mUrlBarVisible) {
				mTopBar.startAnimation(AnimationManager.getInstance().getTopBarShowAnimation());
				mBottomBar.startAnimation(AnimationManager.getInstance().getBottomBarShowAnimation());
				
				mTopBar.setVisibility(View.VISIBLE);
				mBottomBar.setVisibility(View.VISIBLE);
				menuRelyout.setVisibility(View.VISIBLE);
				mBubbleRightView.setVisibility(View.GONE);
			}
			mUrlBarVisible = true;
		} else {
			if (mUrlBarVisible) {
				mTopBar.startAnimation(AnimationManager.getInstance().getTopBarHideAnimation());
				mBottomBar.startAnimation(AnimationManager.getInstance().getBottomBarHideAnimation());
				
				mTopBar.setVisibility(View.GONE);
				mBottomBar.setVisibility(View.GONE);
				menuRelyout.setVisibility(View.GONE);
				mBubbleRightView.setVisibility(View.VISIBLE);
			}
			mUrlBarVisible = false;
		}
	}

	private void hideKeyboard(boolean removeToolbarsRunnable) {

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the URL field's window token, since that field is where the keyboard is opened.
		imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
	}

	private void startHistoryUpdaterRunnable(String title, String url, String originalUrl) {
		if ((url != null) && (url.length() > 0)) {
			// History is written on a new thread for each non-empty URL.
			new Thread(new HistoryUpdater(this, title, url, originalUrl)).start();
		}
	}

	public AutoCompleteTextView getUrlEditText() {
		return this.mUrlEditText;
	}

	/**
	 * Shield dialog shared across showDialog calls. The back key dismisses it only in the branch
	 * where the tab panel is open.
	 */
	Dialog lDialog;

	/**
	 * Shows the flagged address with a button that loads the start page and clears the current
	 * tab's history, so back cannot return to the flagged page. An instance that is already
	 * showing is dismissed and then shown again with the new text.
	 */
	private void showDialog(String url){
		TextView txt=(TextView) lDialog.findViewById(R.id.dialog_txt);
		txt.setText(url);
		Button btn=(Button)lDialog.findViewById(R.id.dialog_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_navigateToUrl("about:start");
				mCurrentWebView.clearHistory();
				lDialog.dismiss();
			}
		});
		WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();  
		// Half-strength dimming behind the panel-themed dialog; FLAG_DIM_BEHIND below switches it
		// on.
		lp.dimAmount = 0.5f;  
		lDialog.getWindow().setAttributes(lp);                  
		lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		if(lDialog.isShowing()){
			lDialog.dismiss();
		}
		lDialog.show();
	}
	/**
	 * Mirrors the exit dialog's checkbox and is read when OK is pressed.
	 */
	private boolean ischeck=false;
	/**
	 * Builds a new dialog every time; the local lDialog hides the shield dialog field inside this
	 * method. OK clears history if the box was ticked and then finishes the activity.
	 */
	private void showExitDialog() {
		Dialog lDialog = new Dialog(this,android.R.style.Theme_Panel);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.bro_exit_dialog);
		Button ok=(Button)lDialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ischeck){
					// Constructing the clearer is enough: its constructor runs the clearing before
					// finish() is reached.
					@SuppressWarnings("unused")
					HistoryClearer mHistoryClearer=new HistoryClearer();
				}
				lDialog.dismiss();
				finish();
				
				
			}
		});
		Button cancel=(Button)lDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		
		CheckBox cbx=(CheckBox)lDialog.findViewById(R.id.exit_box);
		cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ischeck=isChecked;
			}
		});
		WindowManager.LayoutParams lp = lDialog.getWindow().getAttributes();  
		lp.dimAmount = 0.5f;  
		lDialog.getWindow().setAttributes(lp);                  
		lDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		lDialog.show();

	}


	/**
	 * One shared HTTP client for both URL checks.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Appended to the URL-encoded address before MD5 hashing to produce the sign parameter.
	 */
	private static String CHECK_URL_Str="YOUR_CHECK_URL_SECRET";
	private void checkUrl(String url){
		RequestParams rp=new RequestParams();
		String _url=url.replace("http://", "");
		rp.put("sign", MD5Util.GetMD5Code(URLEncoder.encode(_url)+CHECK_URL_Str));
		rp.put("url", URLEncoder.encode(_url));
		rp.put("id", userid);
		Log.e("150609", "checkUrl传参，userid="+userid+",url="+URLEncoder.encode(_url)+",sign="+MD5Util.GetMD5Code(URLEncoder.encode(_url)+CHECK_URL_Str));
		client.post(ClientString.CHECK_URL, rp , new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				Log.e("150609", "response="+response);
				if(!response.contains("0")&&!url.equals("about:blank")&&!url.equals("about:start")&&url!=null&&!"".equals(url)){
					Log.e("150609", "弹出屏蔽");
					showDialog(url);
					handler.sendEmptyMessage(0);
				}else{
					Log.e("150609", "加载网页");
					_navigateToUrl(url);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// No answer from the check: the page loads all the same.
				_navigateToUrl(url);
			}
		});
	}
	/**
	 * Sends the same request as checkUrl for an address found in page source. A clear answer or a
	 * failure loads nothing; a flagged answer switches the current tab to the start page and shows
	 * the dialog.
	 */
	public void _checkUrl(String url){
		RequestParams rp=new RequestParams();
		String _url=url.replace("http://", "");
		rp.put("sign", MD5Util.GetMD5Code(URLEncoder.encode(_url)+CHECK_URL_Str));
		rp.put("url", URLEncoder.encode(_url));
		rp.put("id", userid);
		client.post(ClientString.CHECK_URL, rp , new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				if(!response.contains("0")&&!url.equals("about:blank")&&!url.equals("about:start")&&url!=null&&!"".equals(url)){
					mCurrentWebView.loadUrl("about:start");
					showDialog(url);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
			}
		});
	}



	private void navigateToUrl(final String url) {
		// Open panels are closed before the check, so the page appears without a panel over it.
		if(tabLyout.getVisibility()==View.VISIBLE){
			hideTabLyout();
		}
		if(menuLyout.getVisibility()==View.VISIBLE){
			hideMenuLyout();
		}
		// The page is loaded once the server check answers.
		checkUrl(url);
		if (UrlUtils.isUrl(url)) {
			UrlUtils.checkUrl(url);
		} else {
			UrlUtils.getSearchUrl(MainActivity.this,url);
		}

	}
	
	/**
	 * Loads immediately, with no check. Raising the threshold to 1000 keeps the suggestion
	 * dropdown from reopening; typing restores it. Text that UrlUtils does not take as a URL
	 * becomes a search URL. The start page also reveals the home panel, while any other page hides
	 * it. Null or empty input loads nothing.
	 */
	private void _navigateToUrl(final String url) {
		mUrlEditText.setThreshold(1000);
		mUrlEditText.dismissDropDown();
		mUrlEditText.clearFocus();
		if ((url != null) && (url.length() > 0)) {
			String targetUrl;
			if (UrlUtils.isUrl(url)) {
				targetUrl = UrlUtils.checkUrl(url);
			} else {
				targetUrl = UrlUtils.getSearchUrl(this, url);
			}
			// Hide keyboard.
			hideKeyboard(true);
			if(targetUrl.equals("about:start")){
				homeLyout.setVisibility(View.VISIBLE);
				mCurrentWebView.loadUrl(targetUrl);
			}else{
				homeLyout.setVisibility(View.GONE);
				mCurrentWebView.loadUrl(targetUrl);
			}
		}
	}

	private void navigateToUrl() {
		navigateToUrl(mUrlEditText.getText().toString());
	}

	private void navigateToHome() {
		// Reads GeneralHomePage, defaulting to about:start, and sends it through the same check as
		// a typed address.
		navigateToUrl(Controller.getInstance().getPreferences().getString("GeneralHomePage", "about:start"));
	}

	/**
	 * Focus is cleared and the keyboard hidden before going back, so the URL field does not keep
	 * input.
	 */
	private void navigatePrevious() {
		mUrlEditText.clearFocus();
		// Close the keyboard.
		hideKeyboard(true);
		mCurrentWebView.goBack();
	}

	private void navigateNext() {
		mUrlEditText.clearFocus();
		// Close the keyboard.
		hideKeyboard(true);
		mCurrentWebView.goForward();
	}

	@Override
	public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A long press on back moves the whole task to the background instead of closing
			// anything.
			moveTaskToBack(true);
			break;
		default:
			consumed = super.onKeyLongPress(keyCode, event);
		}
		return consumed;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back closes things in this order: the tab panel (and the shield dialog, if it is
		// showing), the menu panel, then offers to exit while the home panel is visible, then
		// leaves fullscreen video, then goes back in history, and finally goes home. Search is
		// swallowed; other keys get the default handling.
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(tabLyout.getVisibility()==View.VISIBLE){
				hideTabLyout();
				if(lDialog.isShowing()){
					lDialog.dismiss();
				}
			}else if(menuLyout.getVisibility()==View.VISIBLE){
				hideMenuLyout();
			}else if(homeLyout.getVisibility()==View.VISIBLE){
				showExitDialog();
			}else if (this.mCustomView != null) {
				hideCustomView();
			} else if (this.mCurrentWebView.canGoBack()) {
				this.mCurrentWebView.goBack();
			} else {
				navigateToHome();
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	private void clearTitle() {
		MainActivity.this.setTitle(getResources().getString(R.string.bro_ApplicationName));
	}

	/**
	 * Uses the page title inside the application-name format; with no title, it falls back to the
	 * plain application name.
	 */
	private void updateTitle() {
		final String value = this.mCurrentWebView.getTitle();
		// Set the Title.
		if ((value != null) && (value.length() > 0)) {
			MainActivity.this.setTitle(String.format(getResources().getString(R.string.bro_ApplicationNameUrl), value));
		} else {
			clearTitle();
		}
	}

	/**
	 * Centres the favicon in a square the size of an image button. With a 48 px button and a 16 px
	 * icon, the bounds run from 16 to 32 on both axes. Without a favicon, the drawable wraps a
	 * null bitmap and is returned unchanged.
	 */
	private BitmapDrawable getNormalizedFavicon() {
		BitmapDrawable favIcon = new BitmapDrawable(getResources(), mCurrentWebView.getFavicon());
		if (mCurrentWebView.getFavicon() != null) {
			int imageButtonSize = ApplicationUtils.getImageButtonSize(MainActivity.this);
			int favIconSize = ApplicationUtils.getFaviconSize(this);
			Bitmap bm = Bitmap.createBitmap(imageButtonSize, imageButtonSize, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bm);
			favIcon.setBounds(imageButtonSize / 2 - favIconSize / 2, imageButtonSize / 2 - favIconSize / 2, imageButtonSize / 2 + favIconSize / 2, imageButtonSize / 2 + favIconSize / 2);
			favIcon.draw(canvas);
			favIcon = new BitmapDrawable(getResources(), bm);
		}
		return favIcon;
	}

	/**
	 * Same centring as above, applied to a given tab; TabAdapter uses it for each row's icon.
	 */
	private BitmapDrawable getNormalizedFavicon(CustomWebView webview) {
		BitmapDrawable favIcon = new BitmapDrawable(getResources(), webview.getFavicon());
		if (webview.getFavicon() != null) {
			int imageButtonSize = ApplicationUtils.getImageButtonSize(MainActivity.this);
			int favIconSize = ApplicationUtils.getFaviconSize(this);
			Bitmap bm = Bitmap.createBitmap(imageButtonSize, imageButtonSize, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bm);
			favIcon.setBounds(imageButtonSize / 2 - favIconSize / 2, imageButtonSize / 2 - favIconSize / 2, imageButtonSize / 2 + favIconSize / 2, imageButtonSize / 2 + favIconSize / 2);
			favIcon.draw(canvas);
			favIcon = new BitmapDrawable(getResources(), bm);
		}
		return favIcon;
	}

	/**
	 * Picks the icon that matches the go button's click branches and starts the spinner while
	 * loading, or stops it otherwise.
	 */
	private void updateGoButton() {
		if (mCurrentWebView.isLoading()) {
			mGoButton.setImageResource(R.drawable.bro_ic_btn_stop);
			mUrlEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, mCircularProgress, null);
			((AnimationDrawable) mCircularProgress).start();
		} else {
			if (!mCurrentWebView.isSameUrl(mUrlEditText.getText().toString())) {
				mGoButton.setImageResource(R.drawable.bro_ic_btn_go);
			} else {
				mGoButton.setImageResource(R.drawable.bro_ic_btn_reload);
			}
			mUrlEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			((AnimationDrawable) mCircularProgress).stop();
		}
	}
	
	/**
	 * Empty, blank and start pages show the unknown icon even when the view has a favicon.
	 * Otherwise the favicon is drawn into a square of the bookmark favicon size.
	 */
	private void updateFavIcon(){
		Bitmap favicon = mCurrentWebView.getFavicon();
		
		if (TextUtils.isEmpty(mCurrentWebView.getUrl()) || "about:blank".equals(mCurrentWebView.getUrl()) || "about:start".equals(mCurrentWebView.getUrl())) {
			favicon = null;
		}
		
		if (favicon != null) {
			BitmapDrawable icon = new BitmapDrawable(favicon);
			Bitmap bm = Bitmap.createBitmap(ApplicationUtils.getFaviconSizeForBookmarks(MainActivity.this), ApplicationUtils.getFaviconSizeForBookmarks(MainActivity.this), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bm);
			icon.setBounds(0, 0, ApplicationUtils.getFaviconSizeForBookmarks(MainActivity.this), ApplicationUtils.getFaviconSizeForBookmarks(MainActivity.this));
			icon.draw(canvas);
			mToolsButton.setImageBitmap(bm);
		} else {
			mToolsButton.setImageResource(R.drawable.bro_fav_icn_unknown);
		}
	}

	/**
	 * Re-syncs every toolbar control with the current tab. It is called after each tab add,
	 * removal or switch and when a page finishes.
	 */
	private void updateUI() {
		boolean enableRemoveTab = false;

		// The watcher is detached during setText, so this programmatic change neither shows the
		// clear button nor runs the watcher's go-button update.
		mUrlEditText.removeTextChangedListener(mUrlTextWatcher);
		// Url should be null on start page and blank page.
		if (TextUtils.isEmpty(mCurrentWebView.getUrl()) || "about:blank".equals(mCurrentWebView.getUrl()) || "about:start".equals(mCurrentWebView.getUrl())) {
			mUrlEditText.setText("");
			homeLyout.setVisibility(View.VISIBLE);
		} else {
			mUrlEditText.setText(mCurrentWebView.getUrl());
			homeLyout.setVisibility(View.GONE);
		}
		mUrlEditText.addTextChangedListener(mUrlTextWatcher);

		// Set previous button state.
		mPreviousButton.setEnabled(mCurrentWebView.canGoBack());

		// Set next button state.
		mNextButton.setEnabled(mCurrentWebView.canGoForward());

		// Set remove tab button state.
		enableRemoveTab = mCurrentWebView.getUrl() != null ? (mViewFlipper.getChildCount() > 1 || !mCurrentWebView.getUrl().equals("about:start")) : mViewFlipper.getChildCount() > 1;
		mRemoveTabButton.setEnabled(enableRemoveTab);
		// The count label caps at nine: 12 tabs show "9+".
		mShowTabButton.setText(String.valueOf(mViewFlipper.getChildCount() > 9 ? "9+" : mViewFlipper.getChildCount()));

		this.mProgressBar.setProgress(this.mCurrentWebView.getProgress());
		updateGoButton();
		updateTitle();
		updateFavIcon();
	}

	private boolean isSwitchTabsByFlingEnabled() {
		// True for FLING and BOTH; the fling listener checks it before switching tabs.
		return (mSwitchTabsMethod == SwitchTabsMethod.FLING) || (mSwitchTabsMethod == SwitchTabsMethod.BOTH);
	}

	private boolean isSwitchTabsByButtonsEnabled() {
		return (mSwitchTabsMethod == SwitchTabsMethod.BUTTONS) || (mSwitchTabsMethod == SwitchTabsMethod.BOTH);
	}
	/** Opens the add bookmark activity. */
	private void openAddBookmarkDialog() {
		final Intent i = new Intent(this, EditBookmarkActivity.class);
		// Passes -1 as the bookmark id, together with the current page's title and URL.
		i.putExtra("EXTRA_ID_BOOKMARK_ID", (long) -1);
		i.putExtra("EXTRA_ID_BOOKMARK_TITLE", mCurrentWebView.getTitle());
		i.putExtra("EXTRA_ID_BOOKMARK_URL", mCurrentWebView.getUrl());
		startActivity(i);
	}

	/** Opens the bookmarks and history activity. */
	private void openBookmarksHistoryActivity(int selectedTab) {
		// Open the history activity.
		final Intent i = new Intent(this, BookmarksHistoryActivity.class);
		// The "tab" extra selects which list opens. A chosen URL comes back through
		// onActivityResult.
		i.putExtra("tab", selectedTab);
		startActivityForResult(i, OPEN_BOOKMARKS_HISTORY_ACTIVITY);
	}

	/** Opens the downloads list activity. */
	private void openDownloadsList() {
		final Intent i = new Intent(this, DownloadsListActivity.class);
		startActivityForResult(i, OPEN_DOWNLOADS_ACTIVITY);
	}

	/** Quick Button */
	private void onQuickButton() {
		openBookmarksHistoryActivity(0);
	}

	/** Opens the preferences activity. */
	private void openPreferences() {
		final Intent preferencesActivity = new Intent(this, PreferencesActivity.class);
		startActivity(preferencesActivity);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// A bookmarks/history result may ask for a new tab through EXTRA_ID_NEW_TAB before its URL
		// is navigated. A file chooser result passes the picked Uri, or null when the chooser was
		// cancelled, to the pending callback and then clears it so the next file input can
		// register a new one.
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == OPEN_BOOKMARKS_HISTORY_ACTIVITY) {
			if (intent != null) {
				final Bundle extras = intent.getExtras();
				if (extras != null) {
					if (extras.getBoolean("EXTRA_ID_NEW_TAB")) {
						addTab(false);
					}
					navigateToUrl(extras.getString("EXTRA_ID_URL"));
				}
			}
		} else if (requestCode == OPEN_FILE_CHOOSER_ACTIVITY) {
			if (mUploadMessage == null)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	@Override
	protected void onPause() {
		// Only the current tab is paused; other tabs were already paused when they were left.
		this.mCurrentWebView.doOnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.mCurrentWebView.doOnResume();
		// Reloads the grid so shortcuts added or hidden in other screens show up on return.
		initGridView();
		super.onResume();
	}

	/** Show a toast that contains the tab number and the page title */
	private void showToastOnTabSwitch() {
		CharSequence text;
		if (TextUtils.isEmpty(mCurrentWebView.getUrl()) || "about:blank".equals(mCurrentWebView.getUrl()) || "about:start".equals(mCurrentWebView.getUrl())) {
			// Tab numbers in the toast are one-based: the first tab is reported as 1.
			text = String.format(getString(R.string.bro_Main_ToastTabSwitchMessage), mViewFlipper.getDisplayedChild() + 1, "绿航浏览器");
		} else {
			text = String.format(getString(R.string.bro_Main_ToastTabSwitchFullMessage), mViewFlipper.getDisplayedChild() + 1, mCurrentWebView.getTitle());
		}
		Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	/** 视频 HTML5 */
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one custom view at a time: a second request is refused by immediately reporting it
		// hidden. Otherwise the view is placed in a black, touch-consuming holder on top of the
		// decor view, and the status bar is hidden.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		mFullscreenContainer = new FullscreenHolder(MainActivity.this);
		mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
		mCustomView = view;
		setStatusBarVisibility(false);
		mCustomViewCallback = callback;
	}

	/**
	 * Does nothing if no custom view is shown. Otherwise it restores the status bar, removes the
	 * holder, and tells WebView last through the saved callback.
	 */
	private void hideCustomView() {
		if (mCustomView == null) {
			return;
		}
		
		setStatusBarVisibility(true);
		
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(mFullscreenContainer);
		mFullscreenContainer = null;
		mCustomView = null;
		mCustomViewCallback.onCustomViewHidden();
	}

	/**
	 * Black backdrop that consumes every touch, so nothing beneath the video receives it.
	 */
	static class FullscreenHolder extends FrameLayout {
		
		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
		
	}

	private void showPreviousTab(boolean removeToolbarsRunnable) {

		// Does nothing with a single tab. The flipper wraps around, so from the first tab it shows
		// the last, and the list lookup follows the flipper's displayed index.
		if (this.mViewFlipper.getChildCount() > 1) {
			this.mCurrentWebView.doOnPause();
			mViewFlipper.showPrevious();
			this.mCurrentWebView = mWebViews.get(mViewFlipper.getDisplayedChild());
			this.mCurrentWebView.doOnResume();
			updateUI();
		}
	}
	/**
	 * Pauses the old tab, shows the given index and resumes the web view found at that index.
	 */
	private void showTab(boolean removeToolbarsRunnable, int index) {
		this.mCurrentWebView.doOnPause();
		mViewFlipper.setDisplayedChild(index);
		this.mCurrentWebView = mWebViews.get(mViewFlipper.getDisplayedChild());
		this.mCurrentWebView.doOnResume();
		updateUI();
	}

	private void showNextTab(boolean removeToolbarsRunnable) {

		if (this.mViewFlipper.getChildCount() > 1) {
			this.mCurrentWebView.doOnPause();
			mViewFlipper.showNext();
			this.mCurrentWebView = mWebViews.get(mViewFlipper.getDisplayedChild());
			this.mCurrentWebView.doOnResume();
			updateUI();
		}
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// The detector's result decides whether the web view still handles the touch.
		return mGestureDetector.onTouchEvent(event);
	}

	private boolean checkInAdBlockWhiteList(final String url) {
		boolean found = false;
		
		if (url != null) {
			final Iterator<String> iter = Controller.getInstance().getAdBlockWhiteList(MainActivity.this).iterator();

			while (iter.hasNext() && !found) {
				final String value = iter.next();

				if (url.contains(value)) {
					found = true;
				}
			}
		}

		return found;
	}
	
	public void onPageFinished(final String url) {
		// Updates the UI.
		updateUI();
		// Keeps the favicon for the finished page in the icon database opened at creation.
		WebIconDatabase.getInstance().retainIconForPageUrl(mCurrentWebView.getUrl());
	}

	/**
	 * Shows the loading address without triggering the watcher and disables back and forward until
	 * the next updateUI reads them again.
	 */
	public void onPageStarted(final String url) {
		// Change Url text box.
		mUrlEditText.removeTextChangedListener(mUrlTextWatcher);
		mUrlEditText.setText(url);
		mUrlEditText.addTextChangedListener(mUrlTextWatcher);
		mPreviousButton.setEnabled(false);
		mNextButton.setEnabled(false);
		updateGoButton();
	}

	public void onUrlLoading(final String url) {
	}

	public void onMailTo(final String url) {
		// The mailto URL is handed to whichever app handles ACTION_VIEW for it.
		final Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(sendMail);
	}

	/** Opens the url in an external application. */
	public void onExternalApplicationUrl(final String url) {
		// Any failure to start an app for the URL, such as no matching activity, shows an error
		// dialog naming the URL.
		try {
			final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (final Exception e) {
			// Alert dialog.
			new AlertDialog.Builder(MainActivity.this)
			.setTitle(R.string.bro_Main_VndErrorTitle)
			.setMessage(String.format(getString(R.string.bro_Main_VndErrorMessage), url))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
				}
			})
			.setCancelable(true)
			.create()
			.show();
		}
	}

	public void setHttpAuthUsernamePassword(final String host, final String realm, final String username, final String password) {
		// Stores HTTP credentials on the current tab only.
		mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(final MotionEvent e) {
			mCurrentWebView.zoomIn();
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
			// A swipe shorter than 400 ms that moves more than 200 px to the right shows the
			// previous tab, and one to the left shows the next tab; both return false. Any other
			// fling goes to the default handling.
			boolean result = false;

			if (MainActivity.this.isSwitchTabsByFlingEnabled()) {
				// A quick horizontal fling switches to the previous or next tab.
				if ((e2.getEventTime() - e1.getEventTime()) <= FLIP_TIME_THRESHOLD) {
					if (e2.getX() > e1.getX() + FLIP_PIXEL_THRESHOLD) {
						showPreviousTab(false);
						return result;
					} else if (e2.getX() < e1.getX() - FLIP_PIXEL_THRESHOLD) {
						showNextTab(false);
						return result;
					}

				}
			}
			result = super.onFling(e1, e2, velocityX, velocityY);
			return result;
		}
	}

	/** History clearer. */
	private class HistoryClearer implements Runnable {
		/**
		 * Thread.run() executes in the caller's thread, so the clearing is complete when the
		 * constructor returns.
		 */
		public HistoryClearer() {
			new Thread(this).run();
		}
		/**
		 * Clears stored history through the provider wrapper and then the back/forward list of
		 * every tab the controller knows.
		 */
		public void run() {
			BookmarksProviderWrapper.clearHistoryAndOrBookmarks(MainActivity.this.getContentResolver(), true, false);
			for (final CustomWebView webView : Controller.getInstance().getWebViewList()) {
				webView.clearHistory();
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Items without an intent get the default handling. Known ids read EXTRA_ID_URL and report
		// the item as handled. Open in new tab inserts the tab after the current one before
		// navigating, and download passes only the URL.
		boolean returnValue = false;
		if ((item == null) || (item.getIntent() == null)) {
			returnValue = super.onContextItemSelected(item);
		} else {
			final Bundle extras = item.getIntent().getExtras();
			switch (item.getItemId()) {
			case CONTEXT_MENU_OPEN:
				if (extras != null) {
					navigateToUrl(extras.getString("EXTRA_ID_URL"));
				}
				returnValue = true;
				break;

			case CONTEXT_MENU_OPEN_IN_NEW_TAB:
				if (extras != null) {
					addTab(false, mViewFlipper.getDisplayedChild());
					navigateToUrl(extras.getString("EXTRA_ID_URL"));
				}
				returnValue = true;
				break;

			case CONTEXT_MENU_DOWNLOAD:
				if (extras != null) {
					doDownloadStart(extras.getString("EXTRA_ID_URL"), null, null, null, 0);
				}
				returnValue = true;
				break;

			case CONTEXT_MENU_COPY:
				if (extras != null) {
					ApplicationUtils.copyTextToClipboard(this, extras.getString("EXTRA_ID_URL"), getString(R.string.bro_Commons_UrlCopyToastMessage));
				}
				returnValue = true;
				break;
			case CONTEXT_MENU_SHARE:
				if (extras != null) {
					ApplicationUtils.sharePage(this, "", extras.getString("EXTRA_ID_URL"));
				}
				returnValue = true;
				break;
			default:
				returnValue = super.onContextItemSelected(item);
				break;
			}
		}
		return returnValue;
	}
	
	@Override
	public void onDownloadEvent(final String event, final Object data) {
		// Only the finished event is handled. The data must be a DownloadItem, and a null error
		// message means the download succeeded.
		if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
			final DownloadItem item = (DownloadItem) data;
			if (item.getErrorMessage() == null) {
				Toast.makeText(MainActivity.this, getString(R.string.bro_Main_DownloadFinishedMsg), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, getString(R.string.bro_Main_DownloadErrorMsg, item.getErrorMessage()), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Adapts mWebViews for the tab panel. A row's position equals the tab's flipper index, which
	 * is how the displayed tab gets the blue background.
	 */
	class TabAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mWebViews.size();
		}

		@Override
		public Object getItem(int position) {
			return mWebViews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through a ViewHolder stored in the tag, so the child views are
			// found only once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bro_tab_item,
						null);
				holder = new ViewHolder();
				holder.icnImg = (ImageView) convertView.findViewById(R.id.tab_icn);
				holder.clostBtn = (Button) convertView.findViewById(R.id.tab_close);
				holder.titleTXT = (TextView) convertView.findViewById(R.id.tab_title);
				holder.urlTXT = (TextView) convertView.findViewById(R.id.tab_url);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CustomWebView webview = mWebViews.get(position);
			BitmapDrawable favicon = getNormalizedFavicon(webview);
			if (webview.getFavicon() != null) {
				holder.icnImg.setImageDrawable(favicon);
			} else {
				holder.icnImg.setImageResource(R.drawable.bro_fav_icn_default_toolbar);
			}
			if (position == mViewFlipper.getDisplayedChild()) {
				convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bro_tab_item_blue_bg));
			} else {
				convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bro_tab_item_gray_bg));
			}
			// Empty, blank and start pages show the fixed label with the default icon and no URL
			// line, overriding the favicon set above.
			if (TextUtils.isEmpty(webview.getUrl()) || "about:blank".equals(webview.getUrl()) || "about:start".equals(webview.getUrl())) {
				holder.titleTXT.setText("绿航浏览器");
				holder.urlTXT.setVisibility(View.GONE);
				holder.icnImg.setImageResource(R.drawable.bro_fav_icn_default_toolbar);
			} else {
				holder.urlTXT.setVisibility(View.VISIBLE);
				holder.titleTXT.setText(webview.getTitle());
				holder.urlTXT.setText(webview.getUrl());
			}

			// The listeners are rebuilt on every bind, so a recycled row reports its current
			// position.
			convertView.setOnClickListener(new ItemListener(position));
			holder.clostBtn.setOnClickListener(new RemoveListener(position));
			return convertView;
		}

		final class ViewHolder {
			ImageView icnImg;
			Button clostBtn;
			TextView titleTXT;
			TextView urlTXT;
		}

		private class ItemListener implements View.OnClickListener {
			private int position;
			public ItemListener(int position) {
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				// Closes the panel and switches to the tapped tab.
				hideTabLyout();
				showTab(true, position);
			}
		}

		private class RemoveListener implements View.OnClickListener {
			private int position;
			public RemoveListener(int position) {
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				// A lone tab is never closed from the panel. Removing the displayed tab moves to
				// its neighbour, any other tab is removed in place, and the panel closes once only
				// one tab remains. The count label is refreshed like in updateUI.
				if(mWebViews.size()==1){
				}else{
					if (mViewFlipper.getChildCount() == 1 && !mCurrentWebView.getUrl().equals("about:start")) {
						navigateToHome();
						updateUI();
					}else if (position==mViewFlipper.getDisplayedChild()) {
						removeCurrentTab();
					}else{
						removeTab(position);
					}
					if(mWebViews.size()==1){
						hideTabLyout();
					}
					notifyDataSetChanged();
					mShowTabButton.setText(String.valueOf(mViewFlipper.getChildCount() > 9 ? "9+" : mViewFlipper.getChildCount()));
				}

			}
		}
	}

	// Class for interaction between JS and android
	final class InJavaScriptLocalObj {
		public void showSource(String html) {
			String htmls;
			if(html.startsWith("<head><head>")){
				htmls=html.substring(html.indexOf("<head><head"));
			}else if(html.startsWith("</head><body")){
				htmls=html.substring(html.indexOf("</head><body"));
			}else{
				return;
			}

			Log.d("HTML", htmls);
			Pattern pattern = Pattern.compile("src=[^\\s]*&amp;mask="); 
			Matcher matcher = pattern.matcher(htmls);
			Log.i("HTML","matcher.matches>>"+matcher.matches());
			if(matcher.find()) {
				Log.i("HTML","matcher.group(0)"+matcher.group(0));
				String baiduUrl=matcher.group(0).replace("src=", "").replace("&amp;mask=", "");
				Log.w("HTML","baiduUrl>>"+baiduUrl);
				_checkUrl(baiduUrl);
			}
			Log.d("HTML","showSource");
		}
	}

}
