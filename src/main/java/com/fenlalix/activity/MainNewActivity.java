/*
 * Hosts a five-page main screen and an in-app update flow. The pages sit in a pager that does not
 * swipe and is kept in step with a bottom navigation bar. onCreate injects the views, then
 * initData builds the pages and the map from item id to page index, initEvent links the bar and
 * the pager, and a request for update info goes out. The reply comes through onSuccess into
 * checkCanDoUpdate, which shows a dialog; confirming it runs startUpdate, which either installs a
 * package already on disk or starts DownLoadTask. The download callbacks post progress
 * notifications, then signal the handler to install, and isUpdating and updateDownloaded carry
 * state between these steps.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenlalix.fragment.BanDaoCircleFragment;
import com.fenlalix.fragment.BanDaoVideoFragment;
import com.fenlalix.fragment.FirstPageFragment;
import com.fenlalix.fragment.LocalFragment;
import com.fenlalix.fragment.ServiceNewFragment;
import com.fenlalix.view.NoScrollViewPager;
import com.elmenix.news.R;
import com.elmenix.news.dialog.UpdateDialog;
import com.elmenix.news.dto.BaseResponse;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.dto.NewsUpdateResponse;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.CommonUtils;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.sUtils.ToastUtils;
import com.elmenix.news.service.AudioService;
import com.elmenix.news.utils.FileUtil;
import com.elmenix.news.utils.UsrPreference;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.yczbj.ycvideoplayerlib.VideoPlayerManager;

@ContentView(R.layout.activity_main_new)
public class MainNewActivity extends BaseNewActivity implements View.OnClickListener,IResponseCallBack {
    private BanDaoCircleFragment mComFragment;
    public AudioService audioService;
    @ViewInject(R.id.bottom_select_view)
    BottomNavigationViewEx mBtnBarView;
    @ViewInject(R.id.main_layout)
    AutoRelativeLayout mainLayout;
    @ViewInject(R.id.vp_main)
    NoScrollViewPager viewPager;

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long time;
    /**
     * Root of external storage; the update package is always written to and read from one fixed
     * file name under it.
     */
    private String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private FirstPageFragment pageFragment;
    //防止重复下载
    private boolean isUpdating = false;
    /**
     * Set only when a download completes, so startUpdate can tell a finished package from a
     * partial one left on disk.
     */
    private boolean updateDownloaded = false;
    private ImageView homeTipView;
    /**
     * Filled by checkCanDoUpdate and read later by startUpdate and DownLoadTask, so it holds a
     * value only after an update reply has passed every check.
     */
    private String downloadUrl;
    private LocalFragment loFragment;
    private BanDaoVideoFragment videoFragment;
    //服务模块
    private ServiceNewFragment serFragment;
    private VpAdapter adapter;

    /**
     * Sends the update request through the inherited HTTP helper, passing this activity, which
     * implements IResponseCallBack.
     */
    public void checkUpdate() {
        mBanDaoHttpUtils.update(MainNewActivity.this);
    }

    /**
     * Maps each bottom-bar menu item id to its pager index; filled in initData and read by both
     * navigation listeners. SparseIntArray.get returns 0 for an id it lacks, so such an item would
     * open the first page.
     */
    private SparseIntArray items;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(MainNewActivity.this);
        mBtnBarView.enableAnimation(false); // 是否使用渐变动画
        mBtnBarView.enableShiftingMode(false); // 迁移模式顾名思义，就是底部的按钮在点击时会迁移位置
        mBtnBarView.enableItemShiftingMode(false); // 是否使底部按钮下面的item值都一样大小值
        mBtnBarView.setIconSize(19f, 19f); // 设置图标大小
        mBtnBarView.setTextSize(11f); // 设置item文字大小
        mBtnBarView.setIconVisibility(true); //显示图标
        // Pages and the id map are built before the listeners that read them are attached.
        initData();
        initEvent();
        checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟统计的周期性唤醒方法
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics session covers only the time this screen
        // is in the foreground.
        MobclickAgent.onPause(this);
    }

    /**
     * 引导
     */
    private void initHomeTip() {
        // The full-screen guide overlay appears only while the stored flag is true, which is its
        // default; onClick clears the flag when the overlay is dismissed.
        if (UsrPreference.getData(MainNewActivity.this, UsrPreference.IS_NEED_SHOW_MAIN_TIP, true)) {
            homeTipView = new ImageView(MainNewActivity.this);
            homeTipView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            homeTipView.setScaleType(ImageView.ScaleType.FIT_XY);
            homeTipView.setImageResource(R.drawable.home_tip);
            // getColor(int, Theme) exists only from API 23, so older devices go through
            // ContextCompat; both branches resolve the same colour resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                homeTipView.setBackgroundColor(getResources().getColor(R.color.half_translation, null));
            } else {
                homeTipView.setBackgroundColor(ContextCompat.getColor(this, R.color.half_translation));
            }
            mainLayout.addView(homeTipView);
            // The overlay uses this activity as its click listener, so a tap on it reaches
            // onClick.
            homeTipView.setOnClickListener(this);
        }
    }

    /**
     * Returns the root layout, the same one the guide overlay is added to.
     */
    public AutoRelativeLayout getRootView() {
        return mainLayout;
    }

    /**
     * 分享
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share library so share flows that opened another activity
        // receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 如果是视频状态，按返回键会退出全屏
     */
    @Override
    public void onBackPressed() {
        // The video player handles the press first, for example to leave full screen; only when it
        // returns false does the double-press exit logic run.
        if (!VideoPlayerManager.instance().onBackPressed()) {
            // Example: a first press at t=10000 shows the toast and stores 10000; a press at 11500
            // (1500 ms later) exits, while one at 12500 starts the window again.
            if (System.currentTimeMillis() - time > 2000) {
                Toast.makeText(this, getString(R.string.string_exit), Toast.LENGTH_SHORT).show();
                time = System.currentTimeMillis();
                // Each first press also deletes the downloaded update package from external
                // storage.
                FileUtil.deleteFile(sdcardPath + "/bandao.apk");
            } else {
                finish();
                // After finishing, the process is killed outright instead of being left to the
                // system.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    @Override
    public void onSuccess(ResponseModel responseModel, int action) {
        // Only action 136 is handled, and its result is parsed as update info; every other action
        // is ignored.
        switch (action) {
            case 136:
                checkCanDoUpdate(responseModel);
                break;
        }
    }

    @Override
    public void onFailed(ResponseModel responseModel) {

    }

    @Override
    public void onStartLoad() {

    }

    public void checkCanDoUpdate(ResponseModel responseModel) {
        // Proceeds only when the code is 0, the payload is non-null and the download URL is
        // non-empty; otherwise it returns without showing anything.
        BaseResponse<NewsUpdateResponse> updateResponse = JSON.parseObject(responseModel.getResult(), NewsTypeRef.updateRef);
        if (updateResponse.getCode() == 0) {
            NewsUpdateResponse response = updateResponse.getResult();
            if (response == null) {
                return;
            }
            // Kept in a field because the download starts later, from the dialog's confirm
            // callback.
            downloadUrl = response.getDownloadUrl();
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            UpdateDialog dlgUpdate = DialogManager.showUpdateDlg(MainNewActivity.this, StringUtils.nullToEmpty(response.getTitle()),
                    StringUtils.nullToEmpty(response.getDesc()), new DialogManager.DialogOnClickListener() {
                        @Override
                        public void onConfirmClick(Dialog dlg) {
                            // Confirm starts the update and then closes the dialog; cancel only
                            // closes it.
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

    private void startUpdate() {
        File file = new File(sdcardPath + "/bandao.apk");
        // A regular file at the target path is either a finished download, which is installed at
        // once, or a partial one, which is deleted so the download starts from zero.
        if (file.exists() && file.isFile()) {
            if (updateDownloaded) {
                CommonUtils.installApkFile(MainNewActivity.this, sdcardPath + "/bandao.apk");
                return;
            } else {
                //删除下载一半的文件
                file.delete();
            }
        } else if (file.exists()) {
            file.delete();
        }
        // A download starts only when none is in progress and the network is up. With isUpdating
        // true and a connection, the user is told an update is running; with no connection, the
        // flag is reset and a network warning is shown.
        if (isUpdating || !NewsApplication.mInstance.isConnectInternet()) {
            if (NewsApplication.mInstance.isConnectInternet() && isUpdating) {
                Toast.makeText(MainNewActivity.this, "正在更新，请稍候！", Toast.LENGTH_SHORT).show();
            } else if (!NewsApplication.mInstance.isConnectInternet()) {
                isUpdating = false;
                Toast.makeText(MainNewActivity.this, "您的网络有问题哦！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Hands the download to DownLoadTask so the request is issued off the UI thread.
            new DownLoadTask("bandao.apk", sdcardPath + "/bandao.apk").execute(new String[]{downloadUrl});
        }
    }

    /**
     * 下载APK
     */
    public void downFile(String url, final String apkName, final String apkPath) {
        final HttpUtils httpUtils = new HttpUtils();
        // With the library's download arguments, resume is on and renaming from the response is
        // off, so the file always lands at apkPath.
        httpUtils.download(url, apkPath, true, false
                , new RequestCallBack<File>() {
                    // Created in onStart and reused by every later callback of this download.
                    private Notification.Builder builder;
                    private NotificationManager manager;

                    @SuppressLint("NewApi")
                    @Override
                    public void onStart() {
                        super.onStart();
                        builder = new Notification.Builder(MainNewActivity.this);
                        builder.setSmallIcon(R.drawable.app_icon).setContentTitle("半岛+下载中");
                        builder.setTicker("半岛+下载中");
                        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        if (NewsApplication.mInstance.isConnectInternet()) {
                            // isUpdating becomes true only once progress arrives while connected,
                            // so startUpdate refuses a second download only after data has started
                            // to flow.
                            isUpdating = true;
                        }
                        // The toast appears only for the earliest progress values, while fewer
                        // than 5 bytes have arrived.
                        if (current < 5) {
                            Toast.makeText(MainNewActivity.this, "半岛+下载中", Toast.LENGTH_LONG).show();
                        }
                        // Multiplies in long before dividing and casting: 2,500,000 of 10,000,000
                        // bytes gives 250,000,000 / 10,000,000 = 25 percent.
                        int curr = (int) ((current * 100) / total);
                        builder.setProgress(100, curr, false);
                        // Notification id 0 is reused, so each update replaces the same progress
                        // notification, and onSuccess and onFailure cancel it by that id.
                        manager.notify(0, builder.build());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Marks the file complete so a later startUpdate installs it instead of
                        // deleting it, then asks the handler to install with message 1.
                        updateDownloaded = true;
                        manager.cancel(0);
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("TAG", "下载取消：" + msg);
                        // Clearing the flag lets the user retry; manager is checked because it is
                        // set only in onStart.
                        isUpdating = false;
                        if (manager != null) {
                            manager.cancel(0);
                        }
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // If opening the installer throws, the error is logged and a toast is shown
                // instead of crashing.
                try {
                    CommonUtils.installApkFile(MainNewActivity.this, sdcardPath + "/bandao.apk");
                } catch (Exception e) {
                    Log.e("BD_EXCEPTION", e.toString());
                    ToastUtils.showNormalMsg("文件打开失败");
                }
            }
        }
    };

    /**
     * 下载文件
     */
    @SuppressLint("StaticFieldLeak")
    class DownLoadTask extends AsyncTask<String, Void, Void> {
        private String apkName;
        private String apkPath;

        public DownLoadTask(String apkName, String apkPath) {
            this.apkName = apkName;
            this.apkPath = apkPath;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(String... params) {
            // The HTTP library runs the download itself and reports through the callbacks in
            // downFile, so this background step ends as soon as the request is queued.
            downFile(downloadUrl, apkName, apkPath);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Dismissing the overlay removes it and stores false so the guide is not shown on later
        // launches.
        if (v == homeTipView) {
            if (homeTipView != null && homeTipView.getParent() != null) {
                mainLayout.removeView(homeTipView);
                UsrPreference.setData(MainNewActivity.this, UsrPreference.IS_NEED_SHOW_MAIN_TIP, false);
            }
        }
    }

    private void initData() {
        // List order fixes the pager indices 0 to 4, and items maps each menu id to the same
        // index, so the two must change together.
        List<Fragment> listData = new ArrayList<>(5);
        items=new SparseIntArray(5);
        FirstPageFragment firstPage=new FirstPageFragment();
        LocalFragment localFragment=new LocalFragment();
        BanDaoVideoFragment videoFragment=new BanDaoVideoFragment();
        ServiceNewFragment mServiceFragment=new ServiceNewFragment();
        BanDaoCircleFragment banDaoCircleFragment=new BanDaoCircleFragment();
        listData.add(firstPage);
        listData.add(localFragment);
        listData.add(videoFragment);
        listData.add(mServiceFragment);
        listData.add(banDaoCircleFragment);
        items.put(R.id.item_first_page,0);
        items.put(R.id.item_local,1);
        items.put(R.id.item_video,2);
        items.put(R.id.item_service,3);
        items.put(R.id.item_circle,4);
        adapter = new VpAdapter(getSupportFragmentManager(), listData);
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
    }

    private static class VpAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> data;

        VpAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and re-add every page whenever the data set is
            // reported changed.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private void initEvent(){
        mBtnBarView.setOnNavigationItemSelectedListener(new BottomNavigationView
                .OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    // Tapping a bar item moves the pager to the mapped index; returning true lets
                    // the bar show the item as selected.
                    int position = items.get(item.getItemId());
                viewPager.setCurrentItem(position);
                return true;
            }
        });
        mBtnBarView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                // Reselecting the current item sets the same page again and returns nothing, since
                // reselection needs no consent.
                int position = items.get(item.getItemId());
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change releases any video player and clears the application click map
                // before the bar is moved to match.
                VideoPlayerManager.instance().releaseVideoPlayer();
                NewsApplication.getClickMap().clear();
                mBtnBarView.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
