/*
 * Hosts MyFragment in one container and offers an in-app update path. A response with request code
 * 136 goes to checkCanDoUpdate, and a non-empty download URL shows an update dialog whose confirm
 * button runs startUpdate. startUpdate either installs an already downloaded bandao.apk from
 * external storage or starts DownLoadTask, which hands off to xUtils HttpUtils.download; progress
 * is posted as a notification and, on success, handler message 1 checks the file's package name
 * and signatures against the installed app before installing. The flags isUpdating and
 * updateDownloaded carry state between these steps, and back navigation finishes the activity once
 * the fragment stack is down to one entry.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenlalix.fragment.homepage.MyFragment;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.dialog.UpdateDialog;
import com.elmenix.news.dto.BaseResponse;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.dto.NewsUpdateResponse;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.CommonUtils;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.sUtils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zhy.autolayout.AutoFrameLayout;

import java.io.File;
import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my)
public class MyActivity extends BaseNewActivity implements IResponseCallBack {
    private FragmentManager mFManager;
    @ViewInject(R.id.afl_fragment)
    AutoFrameLayout autoFrameLayout;

    /**
     * Set true while progress callbacks arrive with connectivity, and back to false on download
     * failure or when startUpdate finds no network; startUpdate reads it to avoid starting a
     * second download.
     */
    private boolean isUpdating = false;
    /**
     * Set only after a download succeeds in this instance; startUpdate needs it true before
     * reusing an existing bandao.apk, so a file left from an earlier run is deleted and fetched
     * again.
     */
    private boolean updateDownloaded = false;
    /**
     * Saved from the update response and read by DownLoadTask when the download starts.
     */
    private String downloadUrl;
    /**
     * Root of external storage; the update file always lives at sdcardPath + "/bandao.apk".
     */
    private String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        if (hasSameSignature(sdcardPath + "/bandao.apk")) {
                            CommonUtils.installApkFile(MyActivity.this, sdcardPath + "/bandao.apk");
                        } else {
                            new File(sdcardPath + "/bandao.apk").delete();
                            ToastUtils.showNormalMsg("文件打开失败");
                        }
                    } catch (Exception e) {
                        // Any exception from the check or the install is logged and reported with
                        // the same toast.
                        Log.e("BD_EXCEPTION", e.toString());
                        ToastUtils.showNormalMsg("文件打开失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // On API 23 and above the color is read with the theme-aware getColor; older versions go
        // through ContextCompat.
        if (Build.VERSION.SDK_INT >= 23)
            JerryUtils.setStatusBarColor(this, getResources().getColor(R.color.red, null));
        else
            JerryUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.red));

        mFManager = getSupportFragmentManager();
        // MyFragment is only added when the back stack is empty, so a recreated activity whose
        // fragments were restored does not get a second copy.
        if (mFManager.getBackStackEntryCount() == 0)
            addFragment(autoFrameLayout.getId(), new MyFragment());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Only request code 136 is handled; other codes, and all failures, are ignored.
        if (requestCode == 136) {
            checkCanDoUpdate(response);
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    /**
     * Every added fragment goes on the back stack, so the first MyFragment is entry 1, which
     * onBackPressed relies on. commitAllowingStateLoss lets the commit run even after state was
     * saved, at the cost of that change not being kept.
     */
    public void addFragment(int viewId, Fragment fragment) {
        FragmentTransaction fTransaction = mFManager.beginTransaction();
        fTransaction.addToBackStack(null);
        fTransaction.add(viewId, fragment);
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * A code of 0 with a non-null result and a non-empty downloadUrl is the only case that shows
     * the dialog; any other response does nothing. Null title and description become empty strings
     * first.
     */
    public void checkCanDoUpdate(ResponseModel response) {
        BaseResponse<NewsUpdateResponse> responseBaseResponse = JSON.parseObject(response.getResult(),
                NewsTypeRef.updateRef);
        if (responseBaseResponse.getCode() == 0) {
            NewsUpdateResponse newsUpdateResponse = responseBaseResponse.getResult();
            if (newsUpdateResponse != null) {
                downloadUrl = newsUpdateResponse.getDownloadUrl();
                if (!TextUtils.isEmpty(downloadUrl)) {
                    UpdateDialog dlgUpdate = DialogManager.showUpdateDlg(MyActivity.this,
                            StringUtils.nullToEmpty(newsUpdateResponse.getTitle()),
                            StringUtils.nullToEmpty(newsUpdateResponse.getDesc()),
                            new DialogManager.DialogOnClickListener() {
                                // 确定按钮事件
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

    /***
     * 方法描述：检查app里面是否已包含最新版本 或者 开始更新
     */
    private void startUpdate() {
        // A regular file at the target path is installed directly only if this instance downloaded
        // it and its signatures match; otherwise it is deleted. A non-file entry with that name is
        // also deleted so the download can write to the path.
        File file = new File(sdcardPath + "/bandao.apk");
        if (file.exists() && file.isFile()) {
            if (updateDownloaded && hasSameSignature(sdcardPath + "/bandao.apk")) {
                CommonUtils.installApkFile(MyActivity.this, sdcardPath + "/bandao.apk");
                return;
            } else {
                file.delete();
            }
        } else if (file.exists()) {
            file.delete();
        }
        if (!isUpdating && NewsApplication.mInstance.isConnectInternet()) { // 如果没有正在更新，则进入更新步骤
            // DownLoadTask does not read the executed argument; doInBackground uses the
            // downloadUrl field instead.
            new DownLoadTask("bandao.apk", sdcardPath + "/bandao.apk").execute(downloadUrl);
        } else if (NewsApplication.mInstance.isConnectInternet() && isUpdating) {// 正在更新中,不要做重复的事
            Toast.makeText(MyActivity.this, "正在更新，请稍候！", Toast.LENGTH_SHORT).show();
        } else if (!NewsApplication.mInstance.isConnectInternet()) { // 没有网络连接
            isUpdating = false;
            Toast.makeText(MyActivity.this, "您的网络有问题哦！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the archive can be parsed, has at least one signature, declares this
     * app's package name, and its signature array equals the installed one element by element in
     * order. If the installed package cannot be found, it returns false instead of throwing.
     */
    private boolean hasSameSignature(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * doInBackground just forwards the downloadUrl field, the file name and the path to downFile;
     * onPostExecute adds nothing to the default.
     */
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
            downFile(downloadUrl, apkName, apkPath);
            return null;
        }
    }

    /***
     * 方法描述：使用xutils网络下载方式进行apk的更新
     */
    public void downFile(String downloadUrl, final String apkName, final String apkPath) {
        // Downloads to apkPath with resume enabled and auto-rename off, so the file keeps the
        // fixed bandao.apk path that startUpdate and the handler look for.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(downloadUrl, apkPath, true, false, new RequestCallBack<File>() {
            // Created in onStart and reused by the later callbacks; onFailure checks manager for
            // null, while onLoading and onSuccess assume onStart has set it.
            private NotificationManager manager;
            private Notification.Builder builder;

            @Override
            @SuppressLint("NewApi")
            public void onStart() {
                super.onStart();
                builder = new Notification.Builder(MyActivity.this);
                // 设置小图标
                builder.setSmallIcon(R.drawable.app_icon).setContentTitle("半岛+下载中");
                // 通知显示的内容
                builder.setTicker("半岛+下载中");
                // 获取通知的管理器
                manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

            @Override
            @SuppressLint("NewApi")
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                if (NewsApplication.mInstance.isConnectInternet()) {
                    isUpdating = true;
                }
                // The toast is only shown while current is below 5, i.e. for the first progress
                // reports, not on every callback.
                if (current < 5) {
                    Toast.makeText(MyActivity.this, "半岛+下载中", Toast.LENGTH_LONG).show();
                }

                // 显示进度条
                int curr = (int) ((current * 100) / total);
                // Progress is scaled to 0..100 in long arithmetic before the cast, e.g. 2,500,000
                // of 10,000,000 bytes gives 25; notification id 0 is reused so each update
                // replaces one entry, which onSuccess and onFailure cancel.
                builder.setProgress(100, curr, false);
                // 发送通知
                manager.notify(0, builder.build());
            }

            @Override
            public void onSuccess(ResponseInfo<File> response) {
                // Marks the file as downloaded by this instance so a later startUpdate may reuse
                // it, removes the progress notification, then asks the handler to verify and
                // install it on the main thread.
                updateDownloaded = true;
                manager.cancel(0);
                /**
                 * 发送消息
                 */
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Log.e("TAG", "下载取消：" + message);
                // Resets isUpdating so the next confirm can start a new download; updateDownloaded
                // keeps its value.
                isUpdating = false;
                if (manager != null) {
                    manager.cancel(0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With one or zero entries left (only MyFragment, or nothing), back closes the activity
        // instead of popping to an empty container; deeper stacks pop normally.
        int fragmentCount = mFManager.getBackStackEntryCount();
        if (fragmentCount != 1 && fragmentCount != 0) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
