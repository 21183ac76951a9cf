/*
 * Hosts the main screen: a bottom tab row and a home button that swap fragments in one container,
 * a first-run tip overlay, a share popup, and an update flow that checks for, downloads and
 * installs an APK. Tab clicks clear the back stack and install a root page with no back entry,
 * while detail pages come in through changeFragment or addFragment with a back entry, so Back pops
 * those first. fragName, set by updateFragState, and the container's current fragment together
 * steer onBackPressed, which ends in a two-press exit. The download callback sets isUpdating and
 * updateDownloaded, and startUpdate reads both to choose between installing, downloading or
 * warning.
 */
package com.elmenix.news.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.elmenix.news.BaseActivity;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.NewsApplication;
import com.elmenix.news.R;
import com.elmenix.news.community.bean.LoginBean;
import com.elmenix.news.community.fragments.CommunityFragment;
import com.elmenix.news.community.interfac.OnLoginListener;
import com.elmenix.news.dialog.ShareDlg;
import com.elmenix.news.dialog.UpdateDialog;
import com.elmenix.news.dto.BaseResponse;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.dto.NewsUpdateResponse;
import com.elmenix.news.fragments.AboutUsFragment;
import com.elmenix.news.fragments.BaseFragment;
import com.elmenix.news.fragments.ENewsPaperFragment;
import com.elmenix.news.fragments.FeedBackFragment;
import com.elmenix.news.fragments.HelpFragment;
import com.elmenix.news.fragments.MainFragment;
import com.elmenix.news.fragments.MediaCircleFragment;
import com.elmenix.news.fragments.MediaDetailFragment;
import com.elmenix.news.fragments.MediaPublicHomeFragment;
import com.elmenix.news.fragments.MyFragment;
import com.elmenix.news.fragments.MyMediaDetailFragmentNews;
import com.elmenix.news.fragments.MyMediaEntryFragment;
import com.elmenix.news.fragments.MyMediaFragment_4;
import com.elmenix.news.fragments.NewUsrLoginFragment;
import com.elmenix.news.fragments.ReportFragment;
import com.elmenix.news.fragments.UsrLoginFragment;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.BottomTabHelper;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.CommonUtils;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.FounderUtils;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.sUtils.ToastUtils;
import com.elmenix.news.service.AudioService;
import com.elmenix.news.utils.FileUtil;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.fenlalix.fragment.BaseNewFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements View.OnClickListener, IResponseCallBack, FragmentHost {
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	private LinearLayout tabGroup;
	private ImageView homeTipView;
	public AudioService audioService;
	private RelativeLayout mainLayout;
	private BottomTabHelper bottomTabHelper;
	private BanDaoHttpUtils mHttpUtil;
	FragmentManager mFManager;

	private BitmapUtils mBitmapUtils;
	private View transLine;
	public long msgTime = -1;
	public String msgPhone = "";

	@BindView(R.id.tv_e_news)
	TextView tvENews;
	@BindView(R.id.tv_bandaohao)
	TextView tvBandaohao;
	@BindView(R.id.tv_qdren)
	TextView tvQdren;
	@BindView(R.id.tv_mine)
	TextView tvMine;
	@BindView(R.id.iv_home)
	ImageView ivHome;
	/**
	 * Absolute external storage root. The update APK always sits at this path plus /bandao.apk,
	 * which startUpdate, the install handler and the Back-exit cleanup all share.
	 */
	private String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

	private ShareDlg popupWindow;

	/**
	 * Simple class name of the last fragment reported through updateFragState; onBackPressed
	 * compares it with tab page names to decide whether Back returns to the home page.
	 */
	private String fragName = "";

	public void checkUpdate() {
		mHttpUtil.update(MainActivity.this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		// On Lollipop and later, when the device has a navigation bar, both root layouts get
		// bottom padding equal to its height; the MIUI, Flyme and Vivo ROMs checked here are left
		// unpadded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (DeviceUtils.checkDeviceHasNavigationBar() && !CommonUtils.isMIUIRom() && !CommonUtils.isMeizuFlymeOS()
					&& !CommonUtils.isVivo()) {
				int navBarHeight = DeviceUtils.getNavigationBarHeight();
				findViewById(R.id.main_layout).setPadding(0, 0, 0, navBarHeight);
				findViewById(R.id.menu_frame).setPadding(0, 0, 0, navBarHeight);
			}
		}

		// Order matters: initView must find mainLayout before initMainData adds the home tip to
		// it, and initXUtils must create mHttpUtil before initMainData may call checkUpdate. The
		// tab helper is built last, after ButterKnife.bind has filled the four text views it
		// receives.
		initView();
		initXUtils();
		FounderUtils.initFounder(this);
		initMainData();
		this.bottomTabHelper = new BottomTabHelper(this, new TextView[] { tvENews, tvBandaohao, tvQdren, tvMine });
	}

	/** 确保bdAndfix目录存在 */
	@SuppressWarnings("unused")
	private void ensurePatchDir() {
		String patchDirPath = Environment.getExternalStorageDirectory() + "/bdAndfix/";
		File patchDir = new File(patchDirPath);
		if (!patchDir.exists()) {
			patchDir.mkdir();
		}
	}

	/** 初始化view */
	private void initView() {
		tabGroup = (LinearLayout) findViewById(R.id.main_tabs);
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

		for (int i = 0; i < views.size(); i++) {
			views.get(i).setOnClickListener(this);
		}
		transLine = findViewById(R.id.trans_line);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 刷新电子报界面状态
		if (intent.getIntExtra("jumpIndex", -1) != -1 && intent.getIntExtra("jumpIndex", -1) == 0
				&& frg_enews != null) {
			// Only jumpIndex 0 acts, and only when the e-paper page already exists; -1 is the
			// default when the extra is absent. The page is shown with a back-stack entry and its
			// data is reloaded.
			changeFragment(frg_enews);
			frg_enews.getENewspaperData();
		}
	}

	/** 初始化主界面数据 */
	private void initMainData() {
		mFManager = getSupportFragmentManager();
		initHomeTip();

		// When offline, a dialog appears instead of the home page. Confirming checks connectivity
		// again and either loads the home page or opens the system wireless settings; cancel does
		// nothing.
		if (NewsApplication.mInstance.isConnectInternet()) {
			if (frg_main == null) {
				frg_main = new MainFragment();
			}
			initFragment(frg_main);
			checkUpdate();

			// Clears the FIRST flag on the first online start; nothing in this class reads it
			// back.
			SharedPreferences setting = this.getSharedPreferences("", MODE_PRIVATE);
			Boolean user_first = setting.getBoolean("FIRST", true);
			if (user_first) {
				setting.edit().putBoolean("FIRST", false).commit();
			}

		} else {
			Dialog dlg = DialogManager.createNormalDlg(this, getString(R.string.title), getString(R.string.warning2),
					new DialogManager.DialogOnClickListener() {

						@Override
						public void onConfirmClick(Dialog dlg) {
							if (NewsApplication.mInstance.isConnectInternet()) {
								if (frg_main == null) {
									frg_main = new MainFragment();
								}
								initFragment(frg_main);
							} else {
								Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
							}
						}

						@Override
						public void onCancelClick(Dialog dlg) {

						}
					});
			dlg.show();
		}

	}

	/** 初始化数据访问组件 */
	private void initXUtils() {
		mHttpUtil = new BanDaoHttpUtils(this);
		mBitmapUtils = new BitmapUtils(this);
	}

	/** 初始化主页提示视图 */
	private void initHomeTip() {

		// The tip is shown by default and stays until tapped: onClick removes it and stores false
		// under the same key, so later launches skip it.
		if (UsrPreference.getData(this, UsrPreference.IS_NEED_SHOW_MAIN_TIP, true)) {
			homeTipView = new ImageView(this);
			homeTipView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			homeTipView.setScaleType(ImageView.ScaleType.FIT_XY);
			homeTipView.setImageResource(R.drawable.home_tip);
			homeTipView.setBackgroundColor(getResources().getColor(R.color.half_translation));

			mainLayout.addView(homeTipView);
			homeTipView.setOnClickListener(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public RelativeLayout getRootView() {
		return mainLayout;
	}

	/** 修改底部tab选中状态 */
	private void changeBottomSelectedStatus(int toIndex) {
		this.bottomTabHelper.changeBottomSelectedStatus(toIndex);
	}

	@OnClick({ R.id.tv_e_news, R.id.tv_bandaohao, R.id.tv_qdren, R.id.tv_mine, R.id.iv_home })
	@Override
	public void onClick(View v) {
		// Taps that ClickUtils judges too quick are dropped before any branch runs, including taps
		// on the tip overlay.
		if (ClickUtils.isFastClick()) {
			return;
		}
		if (v == homeTipView) {
			if (homeTipView != null && homeTipView.getParent() != null) {
				mainLayout.removeView(homeTipView);
				UsrPreference.setData(this, UsrPreference.IS_NEED_SHOW_MAIN_TIP, false);
			}
		} else {
			switch (v.getId()) {
			// 电子报
			case R.id.tv_e_news:
				// The e-paper tab needs a stored, non-empty user id. Without one, the login
				// overlay opens and the current page and tab state stay as they are; with one, a
				// fresh page is built on every tap.
				if (!UsrPreference.getData(MainActivity.this, UsrPreference.userid, "").isEmpty()) {
					clearStack();
					changeBottomSelectedStatus(0);
					frg_enews = new ENewsPaperFragment();
					initFragment(frg_enews);
				} else {
					onCommunityLogIn();
				}
				break;
			// 半岛号
			case R.id.tv_bandaohao:
				clearStack();
				changeBottomSelectedStatus(1);
				// The media page is created once and reused, and it is not replaced again while it
				// is already on screen.
				if (mediaFragment == null) {
					mediaFragment = new MyMediaFragment_4();
				}

				if (!mediaFragment.isVisible()) {
					initFragment(mediaFragment);
				}
				break;
			// 侨动人
			case R.id.tv_qdren:
				selectMyForum();
				break;
			// 我的
			case R.id.tv_mine:
				clearStack();
				changeBottomSelectedStatus(3);
				if (frg_mine == null) {
					frg_mine = new MyFragment();
				}
				initFragment(frg_mine);
				break;
			// 主界面
			case R.id.iv_home:
				clearStack();
				// Index -1 marks the home page, as in onBackPressed; tabs 0 to 3 match the four
				// text views in the order of onCreate's array.
				changeBottomSelectedStatus(-1);
				// When home is already visible, only its inner tab is reset to 0; otherwise home
				// is installed as a root page.
				if (frg_main != null && frg_main.isVisible()) {
					frg_main.setCurrentTab(0);
				} else {
					if (frg_main == null) {
						frg_main = new MainFragment();
					}
					initFragment(frg_main);
				}
				break;
			// 设置-清除缓存
			case R.id.set_clearcache:
				mBitmapUtils.clearCache();
				Toast.makeText(this, "清理成功！", Toast.LENGTH_LONG).show();
				break;
			// 设置-更新
			case R.id.set_update:
				checkUpdate();
				break;
			case R.id.set_help:
				mSlidingMenu.toggle();
				changeFragment(new HelpFragment());
				break;
			case R.id.set_aboutus:
				mSlidingMenu.toggle();
				changeFragment(new AboutUsFragment());
				break;
			case R.id.set_feedback:
				mSlidingMenu.toggle();
				changeFragment(new FeedBackFragment());
				break;
			default:
				mSlidingMenu.toggle();
				// Menu ids are matched by position: index 0 opens the media entry page, and any
				// later index i opens urls[i - 1] in the H5 activity, so i = 2 opens urls[1].
				for (int i = 0; i < menuid.length; i++) {
					if (v.getId() == menuid[i]) {
						if (i == 0) {
							// 我的
							changeFragment(new MyMediaEntryFragment());
						} else {
							startActivity(IntentUtils.toH5Activity(this, urls[i - 1], false));
						}
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result on to the share SDK so it can finish share flows started from this
		// activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	public void selectMyForum() {
		selectMyForum(null, null);
	}

	/**
	 * Always builds a new community page from the stored user id and password, so an earlier
	 * instance is never reused. A null index or flag, as the no-argument overload passes, reaches
	 * the page unchanged.
	 */
	public void selectMyForum(Integer index, Boolean jumpToMyCenter) {
		clearStack();
		changeBottomSelectedStatus(2);
		FragmentTransaction transaction = mFManager.beginTransaction();
		communityFragment = new CommunityFragment(MainActivity.this, UsrPreference.getData(MainActivity.this,
				UsrPreference.userid, ""), UsrPreference.getData(MainActivity.this, UsrPreference.pwd, ""),
				new OnLoginListener() {
					@Override
					public LoginBean onLogIn() {
						return null;
					}

					@Override
					public void toLogIn() {
						onCommunityLogIn();
					}
				});
		communityFragment.jumpToPosition(index);
		transaction.replace(R.id.main_container, communityFragment);
		transaction.commit();
		// The jump flag is set after commit; commit only schedules the transaction, so the page is
		// not yet attached when either value arrives.
		communityFragment.setJumpToMyCenter(jumpToMyCenter);
	}

	NewUsrLoginFragment usrLoginFragment;
	/** 侨动人页面 */
	CommunityFragment communityFragment;

	/**
	 * Adds the login page on top of the container instead of replacing it, and with no back entry,
	 * so onBackPressed closes it through dismiss rather than a pop. It receives the current
	 * communityFragment, which stays null until the community tab has been opened.
	 */
	public void onCommunityLogIn() {
		FragmentTransaction fTransaction = mFManager.beginTransaction();
		usrLoginFragment = new NewUsrLoginFragment(communityFragment);
		fTransaction.add(R.id.main_container, usrLoginFragment).commitAllowingStateLoss();
	}

	private MainFragment frg_main;
	private MyMediaFragment_4 mediaFragment;
	private ReportFragment reportFragment;
	private MyFragment frg_mine;
	private ENewsPaperFragment frg_enews;

	private void initFragment(Fragment fragment) {
		changeFragment(fragment, true);
	}

	public void changeFragment(Fragment fragment) {
		changeFragment(fragment, false);
	}

	public void changeFragment(BaseNewFragment fragment) {
		changeFragment(fragment, false);
	}

	public void popFragment() {
		mFManager.popBackStack();
	}

	/**
	 * popBackStack only queues a pop, so the count does not drop while the loop runs and one pop
	 * is queued per entry: with 3 entries, 3 pops are queued.
	 */
	private void clearStack() {
		if (mFManager.getBackStackEntryCount() > 0) {
			for (int i = 0; i < mFManager.getBackStackEntryCount(); i++) {
				mFManager.popBackStack();
			}
		}
	}

	/**
	 * inited true marks a root page: no back entry is added, so Back cannot return to the page it
	 * replaced. false adds a back entry, so popFragment brings back the previous page.
	 * commitAllowingStateLoss lets the swap go through even after the activity state has been
	 * saved.
	 */
	private void changeFragment(Fragment fragment, boolean inited) {
		FragmentTransaction fTransaction = mFManager.beginTransaction();
		if (!inited) {
			fTransaction.addToBackStack(null);
		}
		fTransaction.replace(R.id.main_container, fragment);
		fTransaction.commitAllowingStateLoss();
	}

	public void addFragment(BaseNewFragment fragment) {
		addFragment((Fragment) fragment);
	}

	/**
	 * Adds on top rather than replacing, so the page below stays in place and is visible again
	 * once this back entry is popped.
	 */
	public void addFragment(Fragment fragment) {
		FragmentTransaction fTransaction = mFManager.beginTransaction();
		fTransaction.addToBackStack(null);
		fTransaction.add(R.id.main_container, fragment);
		fTransaction.commitAllowingStateLoss();
	}

	/**
	 * Hides the current page instead of removing it; popping this back entry removes the added
	 * page and shows the hidden one again.
	 */
	public void hideFragment(BaseFragment fragmentToHide, BaseFragment fragment) {
		FragmentTransaction fTransaction = mFManager.beginTransaction();
		fTransaction.hide(fragmentToHide);
		fTransaction.add(R.id.main_container, fragment);
		fTransaction.addToBackStack(null);
		fTransaction.commitAllowingStateLoss();
	}

	/** 更新widget状态 */
	public void updateFragState(TBStyle style, Fragment fragment) {
		// The tabs and the home button are toggled together, and only when the tab row is in the
		// opposite state, so repeated calls with the same style change nothing. A null fragment
		// keeps the previous fragName.
		if (fragment != null) {
			fragName = fragment.getClass().getSimpleName();
		}
		switch (style) {
		case MAIN_FRAG:
			// 显示底部tab和主页按钮
			if (tabGroup.getVisibility() == View.GONE) {
				tabGroup.setVisibility(View.VISIBLE);
				ivHome.setVisibility(View.VISIBLE);
			}
			break;

		case DETAIL_FRAG:
			// 隐藏底部tab和主页按钮
			if (tabGroup.getVisibility() == View.VISIBLE) {
				tabGroup.setVisibility(View.GONE);
				ivHome.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/** 显示分享界面 */
	public void showShareView(String title, String desc, String sharelink, String litpic, int articalId,
			View parentView) {
		ShareConfig config = new ShareConfig();
		config.setTitle(title);
		config.setDesc(desc);
		config.setSharelink(sharelink);
		config.setLitpic(litpic);
		config.setArticalId(articalId);

		if (popupWindow == null) {
			popupWindow = new ShareDlg(this, config);
		} else {
			popupWindow.setConfig(config);
		}
		showSharePop();
	}

	/** 显示分享pop */
	private void showSharePop() {
		// Sets the popup's top at screen height minus its content height: with a 1920 px screen
		// and 600 px of content, the y offset is 1320.
		popupWindow.showAtLocation(transLine, Gravity.TOP, 0,
				DeviceUtils.getScreenSize(this)[1] - popupWindow.getContentView().getHeight());
	}

	private long time;
	public static enum TBStyle {
		MAIN_FRAG, DETAIL_FRAG
	};

	@Override
	public void onBackPressed() {
		Log.e("TAG", fragName);
		// 登录界面，按back键关闭
		if (usrLoginFragment != null && usrLoginFragment.isVisible()) {
			usrLoginFragment.dismiss();

		} else {
			// Decisions go by the fragment currently in the container. A plain login page is
			// popped and the tabs are restored. With back entries, a non-portrait orientation is
			// first switched back to portrait and Back is consumed, so only the next press pops.
			Fragment currentFragment = mFManager.findFragmentById(R.id.main_container);
			if (null != currentFragment) {
				if (currentFragment instanceof UsrLoginFragment) {
					popFragment();
					tabGroup.setVisibility(View.VISIBLE);
					ivHome.setVisibility(View.VISIBLE);
					return;

				} else if (mFManager.getBackStackEntryCount() != 0) {
					// 如果是横屏状态
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						if (null != currentFragment && currentFragment instanceof MediaDetailFragment) {
							((MediaDetailFragment) currentFragment).resetSurfaceViewSize(250, 70);
						}
						return;
					} else {
						popFragment();
						// After the pop, the tabs and home button are made visible again only when
						// the page left was one of these three types; other pages leave the tab
						// row as it is.
						if (currentFragment instanceof MyMediaDetailFragmentNews
								|| currentFragment instanceof MediaCircleFragment
								|| currentFragment instanceof MediaPublicHomeFragment) {
							if (tabGroup.getVisibility() == View.GONE) {
								tabGroup.setVisibility(View.VISIBLE);
								ivHome.setVisibility(View.VISIBLE);
							}
						}
						return;
					}
				} else {
					// With an empty back stack, a tab page goes back to home instead of exiting.
					// fragName is checked for four tab page names, and the live class name is
					// checked for the media page.
					if (fragName.equals(ENewsPaperFragment.class.getSimpleName())
							|| currentFragment.getClass().getSimpleName()
									.equals(MyMediaFragment_4.class.getSimpleName())
							|| fragName.equals(MyMediaFragment_4.class.getSimpleName())
							|| fragName.equals(ReportFragment.class.getSimpleName())
							|| fragName.equals(MyFragment.class.getSimpleName())) {
						clearStack();
						changeBottomSelectedStatus(-1);
						if (frg_main == null) {
							frg_main = new MainFragment();
						}
						initFragment(frg_main);
						return;
					} else {
						// Two-press exit: time starts at 0, so the first press always shows the
						// hint, records the time and deletes any leftover update APK. A second
						// press within 2000 ms closes the app, finishes and kills the process;
						// presses 2500 ms apart only show the hint again.
						long l = System.currentTimeMillis() - time;
						if (l > 2000) {
							Toast.makeText(this, getString(R.string.string_exit), Toast.LENGTH_SHORT).show();
							time = System.currentTimeMillis();
							FileUtil.deleteFile(sdcardPath + "/bandao.apk");
						} else {
							FounderUtils.closeApp();
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}
					}
				}
			} else {
				// The same two-press exit applies when the container holds no fragment at all.
				long l = System.currentTimeMillis() - time;
				if (l > 2000) {
					Toast.makeText(this, getString(R.string.string_exit), Toast.LENGTH_SHORT).show();
					time = System.currentTimeMillis();
					FileUtil.deleteFile(sdcardPath + "/bandao.apk");
				} else {
					FounderUtils.closeApp();
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		switch (requestCode) {
		// Only request code 136 is handled; other codes, failures and load starts are ignored.
		case 136:
			checkCandoUpdate(response);
			break;
		}
	}

	@Override
	public void onFailed(ResponseModel response) {

	}

	@Override
	public void onStartLoad() {

	}

	/** 解析检测更新的响应 */
	public void checkCandoUpdate(ResponseModel response) {
		// A dialog appears only when the parsed code is 0, a result exists and its download URL is
		// non-empty. The URL is kept in downloadUrl for startUpdate, and a null title or
		// description is shown as empty text.
		final BaseResponse<NewsUpdateResponse> responseBaseResponse = JSON.parseObject(response.getResult(),
				NewsTypeRef.updateRef);
		if (responseBaseResponse.getCode() == 0) {
			NewsUpdateResponse newsUpdateResponse = responseBaseResponse.getResult();
			if (newsUpdateResponse != null) {
				downloadUrl = newsUpdateResponse.getDownloadUrl();
				if (!TextUtils.isEmpty(downloadUrl)) {
					UpdateDialog dlgUpdate = DialogManager.showUpdateDlg(this,
							StringUtils.nullToEmpty(newsUpdateResponse.getTitle()),
							StringUtils.nullToEmpty(newsUpdateResponse.getDesc()),
							new DialogManager.DialogOnClickListener() {

								@Override
								public void onConfirmClick(Dialog dlg) {
									startUpdate();
									dlg.dismiss();
								}

								@Override
								public void onCancelClick(Dialog dlg) {
									dlg.dismiss();
								}
							});
					dlgUpdate.show();
				}
			}
		}
	}

	private String downloadUrl;
	private boolean updateDownloaded = false;

	/** 下载或安装Apk */
	private void startUpdate() {
		// An APK already at the path is installed only if this session's download finished.
		// Otherwise it counts as partial or stale and is deleted before a fresh download, and a
		// non-file entry at that path is deleted too.
		File file = new File(sdcardPath + "/bandao.apk");
		// 1.判断有没有文件
		if (file.exists() && file.isFile()) {
			if (updateDownloaded) {
				CommonUtils.installApkFile(this, sdcardPath + "/bandao.apk");
				return;

			} else {
				file.delete(); // 删除文件
			}
		} else if (file.exists()) {
			file.delete(); // 删除文件销毁之
		}
		// 2.查看网络是否正常
		if (!isUpdating && NewsApplication.mInstance.isConnectInternet()) {
			// A new download starts only when none is running and the network is up. While one is
			// running, the user is told to wait; when offline, the busy flag is cleared and a
			// network warning is shown.
			new DownLoadTask("bandao.apk", sdcardPath + "/bandao.apk").execute(downloadUrl);
		} else if (NewsApplication.mInstance.isConnectInternet() && isUpdating) {
			Toast.makeText(MainActivity.this, "正在更新，请稍候！", Toast.LENGTH_SHORT).show();
		} else if (!NewsApplication.mInstance.isConnectInternet()) {
			isUpdating = false;
			Toast.makeText(MainActivity.this, "您的网络有问题哦！", Toast.LENGTH_SHORT).show();
		}
	}

	// 耗时下载,属于耗时任务 放入子线程
	private boolean isUpdating = false;

	/**
	 * Runs downFile off the main thread; doInBackground reads the activity's downloadUrl field,
	 * the same value startUpdate passes to execute.
	 */
	class DownLoadTask extends AsyncTask<String, Void, Void> {
		private String apkName;
		private String apkPath;

		public DownLoadTask(String apkName, String apkPath) {
			super();
			this.apkName = apkName;
			this.apkPath = apkPath;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		@Override
		protected Void doInBackground(String... params) {
			downFile(downloadUrl, apkName, apkPath);
			return null;
		}
	}

	/**
	 * Writes the file to apkPath and shows progress in a system notification with id 0, which both
	 * success and failure cancel.
	 */
	@SuppressWarnings("deprecation")
	public void downFile(String downloadUrl, String apkName, final String apkPath) {
		final HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(downloadUrl, apkPath, true, false, new RequestCallBack<File>() {
			private NotificationManager manager;
			private Notification.Builder builder;

			@SuppressLint("NewApi")
			@Override
			public void onStart() {
				super.onStart();
				// 创建notification构造器
				builder = new Notification.Builder(MainActivity.this);
				builder.setSmallIcon(R.drawable.app_icon).setContentTitle("半岛客户端下载中");
				builder.setTicker("半岛客户端下载中");
				manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			}

			@SuppressLint("NewApi")
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				if (NewsApplication.mInstance.isConnectInternet()) {
					isUpdating = true;
				}
				// 刚开始下载
				if (current < 5) {
					// current counts bytes, so the start toast appears only on progress callbacks
					// below 5 bytes.
					Toast.makeText(MainActivity.this, "半岛客户端下载中", Toast.LENGTH_LONG).show();
				}
				// Percent for the notification bar: 500000 of 2000000 bytes gives 100 * 500000 /
				// 2000000 = 25. The multiplication is done in long arithmetic before the int cast.
				int curr = (int) (100 * current / total);
				builder.setProgress(100, curr, false);
				manager.notify(0, builder.build());
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Marks the file as complete for startUpdate and hands installation to handler
				// with message 1.
				updateDownloaded = true;
				manager.cancel(0);
				handler.sendEmptyMessage(1);

			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("TAG", "下载取消：" + s);
				// Clearing isUpdating lets the next confirm start a new download; updateDownloaded
				// stays false, so the partial file is deleted first.
				isUpdating = false;
				if (manager != null) {
					manager.cancel(0);
				}
			}
		});

	}

	/**
	 * Created in a field initializer, so it is tied to the thread that builds the activity.
	 * Message 1 installs the downloaded APK; any install error is logged and shown as a toast
	 * instead of propagating.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					CommonUtils.installApkFile(MainActivity.this, sdcardPath + "/bandao.apk");
				} catch (Exception e) {
					Log.e("BD_EXCEPTION", e.toString());
					ToastUtils.showNormalMsg("文件打开失败");
				}
			}
		}
	};

	/** 获取fragment栈个数 */
	public int getFragmentNums() {
		return mFManager.getBackStackEntryCount();
	}

	public boolean isConnectInternet() {
		return NewsApplication.mInstance.isConnectInternet();
	}

	/**
	 * Every activity started from here, including the wireless settings and H5 pages, slides in
	 * from the right.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
