/*
 * Shows one live news item: onCreate reads the article id from the Intent, then asks for its
 * detail, and every network reply comes back through onSuccess, which picks a handler by request
 * code. The detail handler fills the WebView with the HTML body, shows the vote and comment
 * counts, stores the video url, starts the IjkPlayerView and then asks for the first three
 * comments. Clicks on comment, share, vote and favourite do nothing until mDetailModel has been
 * set by a detail or live reply. Vote state lives in four boolean flags that the success handlers
 * update. Sharing first checks runtime permissions and then shows a ShareDlg.
 */
package com.elmenix.news.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.LoginActivity;
import com.fenlalix.utils.DBxUtils;
import com.elmenix.news.R;
import com.elmenix.news.dialog.ShareDlg;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.SmallNewsModel;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.sUtils.ToastUtils;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.bumptech.glide.Glide;
import com.dl7.player.media.IjkPlayerView;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:直播
 */

public class LiveNewsActivity extends NewsBarActivity implements IResponseCallBack, CompoundButton.OnCheckedChangeListener ,GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Gets a touch listener that passes its events to mGestureDetector, so a right swipe over the
     * article closes the screen.
     */
    private ScrollView mScrollView;
    private TextView contentEditText;
    private CheckBox favCheckBox;
    private ImageView shareImageview;
    private TextView goodTextView, badTextView;

    private BanDaoSqliteUtils mBanDaoSqliteUtils;
    private LinearLayout comment_ll;
    private RecyclerView rcl_comments;
    private Button morecommentsbutton;
    private WebView webView;

    /**
     * Set from the "articalId" extra in onCreate and later parsed with Integer.parseInt to open
     * the comments screen, so a non-numeric id throws NumberFormatException there.
     */
    private String newsID = "";
    private BanDaoHttpUtils mHttpUtils;
    /**
     * Backing list for CommentAdapter; getNewsComments clears and refills it on each comments
     * reply.
     */
    private List<CommentModel> comments = new ArrayList<CommentModel>();
    private CommentAdapter mAdapter;
    /**
     * Stays null until a detail or live reply carries a non-empty "response" array; onClick and
     * onCheckedChanged ignore input while it is null.
     */
    private DetailNewsModel mDetailModel;

    private LinearLayout relativeNewsLayout;

    /**
     * Gate the two vote buttons: the good button acts when either flag is true, the bad button
     * when isZanNotCai is false or notZanNotCai is true. After praise succeeds (true, false) only
     * the good button can act, because the bad test gives !true || false = false.
     */
    private boolean isZanNotCai = true, notZanNotCai = true;
    /**
     * Choose whether the next click on a vote button posts a vote or deletes it; the success
     * handlers flip them.
     */
    private boolean isZan = false, isCai = false;

    private IjkPlayerView mPlayerView;
    /**
     * Filled from the detail's video url just before preparePlayer runs; it stays null until then.
     */
    String path;

    @Override
    protected void onBarLeftClick() {
        super.onBarLeftClick();
    }

    @Override
    protected void onBarRightClick() {
        // Same target as the "more comments" button: the comments screen for this article's id.
        startActivity(IntentUtils.toNewsCommentsActivity(this, Integer.parseInt(newsID)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_live_news);
        getTvBarRight().setTextSize(12);
        getTvBarRight().setTextColor(Color.WHITE);
        getTvBarRight().setPadding(12, 3, 12, 3);

        // getStringExtra gives null when the extra is missing, which replaces the empty default
        // and is then passed on as is.
        newsID = getIntent().getStringExtra("articalId");
        DBxUtils.saveData(newsID);
        // Both views are set up before the detail request is issued, so the reply handlers find
        // the WebView, counters and comment list ready.
        initWebView();
        initView();
        mHttpUtils = new BanDaoHttpUtils(this);
        mBanDaoSqliteUtils = new BanDaoSqliteUtils(this);

        // The reply arrives in onSuccess, which routes it by request code.
        mHttpUtils.getNewsDetail(newsID, this);

        // The player is looked up after the request is issued; preparePlayer in getNewsDetails
        // relies on this field being set by the time the reply is handled.
        mPlayerView = (IjkPlayerView) findViewById(R.id.videoplayer);
    }



    /**
     * The same url is passed as the plain path and as every quality source, so the quality setting
     * changes which slot is used but not the stream. Needs path and mPlayerView to be set; only
     * getNewsDetails calls it.
     */
    private void preparePlayer() {
        // init player
        mPlayerView
                .init()
                .setTitle("")
                .setVideoPath(path)
                .setVideoSource(null, path, path,path,  null)
                .setMediaQuality(2)
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player and WebView follow the Activity lifecycle; mPlayerView is taken as non-null
        // because onCreate sets it.
        mPlayerView.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
    private void initView() {
        // Used as the anchor view when the share popup is shown.
        detail_btm = findViewById(R.id.detail_btm);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        morecommentsbutton = (Button) findViewById(R.id.more_comments);
        contentEditText = (TextView) findViewById(R.id.detail_content); //评论框
        favCheckBox = (CheckBox) findViewById(R.id.detail_fav); // 收藏
        shareImageview = (ImageView) findViewById(R.id.detail_share); //分享
        rcl_comments = (RecyclerView) findViewById(R.id.detail_listv); //头条评论
        rcl_comments.setLayoutManager(new LinearLayoutManager(this));

        goodTextView = (TextView) findViewById(R.id.detail_goodpost); //赞
        badTextView = (TextView) findViewById(R.id.detail_badpost); //踩
        mScrollView = (ScrollView) findViewById(R.id.detail_scrollv);
        relativeNewsLayout = (LinearLayout) findViewById(R.id.relative_news); //相关新闻


        // This Activity is the click listener for all of these views; onClick picks the action by
        // view id.
        contentEditText.setOnClickListener(this);
        shareImageview.setOnClickListener(this);
        goodTextView.setOnClickListener(this);
        badTextView.setOnClickListener(this);
        // The favourite box reports through onCheckedChanged, which sends the add or remove
        // request.
        favCheckBox.setOnCheckedChangeListener(this);
        morecommentsbutton.setOnClickListener(this);

        // The Activity is the gesture listener too; of its callbacks only onFling acts.
        mGestureDetector = new GestureDetector(this, this);
        mScrollView.setOnTouchListener(this);

        // The adapter reads the shared comments list directly, so the list must change only
        // together with notifyDataSetChanged.
        mAdapter = new CommentAdapter();
        rcl_comments.setAdapter(mAdapter);


    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // The window uses a translucent pixel format.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView = (WebView) findViewById(R.id.text_webview);
        // JavaScript and DOM storage are on for the HTML body that the reply handlers load with
        // loadDataWithBaseURL.
        webView.getSettings().setJavaScriptEnabled(true);//可用JS
        webView.getSettings().setDomStorageEnabled(true);//保存本地数据，时长及容量按照默认设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(webView, "imgListener");
        }

        // Third-party cookie control for a single WebView exists only from API 21, hence the
        // version check.
        if(Build.VERSION.SDK_INT >= 21){
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }

        /*
            设置Web视图
	         */
        webView.setWebViewClient(new WebViewClient() {
            // Returns true for every url, so the WebView never navigates by itself. mailto: and
            // tel: go to the system handler first, so a tel: link holding "?weblink" still takes
            // the first branch. "?weblink" links open in an external viewer, links under the app
            // prefix trigger a live info request, and any other url is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果以"mailto:"或"tel:"开头
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    //使用自带的应用程序处理相应的事件。
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    if (url.contains("?weblink")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri url2 = Uri.parse(url);
                        intent.setData(url2);
                        startActivity(intent);
                    } else if (url.startsWith("http://app.bandaoapp.com/bandao/")) {

                        // The reply goes to onSuccess; a request code that matches none of the
                        // listed cases lands in getLive.
                        mHttpUtils.getLiveInfo(LiveNewsActivity.this, LiveNewsActivity.this, url);
                    }


                }
                return true;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released after the base class teardown, and the WebView stops loading.
        mPlayerView.onDestroy();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player adapts its layout to the new configuration, for example on rotation.
        mPlayerView.configurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the key first; if it takes a volume key, the event goes no further.
        if (mPlayerView.handleVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance at the back key, and the Activity closes only when the
        // player returns false.
        if (!mPlayerView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayerView.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }
    @Override
    public void onClick(View v) {
        // The base bar handling runs first, then this screen's own ids.
        super.onClick(v);

        // Every action here needs the loaded article id, so all of them are ignored until
        // mDetailModel exists.
        if (mDetailModel != null) {
            switch (v.getId()) {

                case R.id.detail_content:
                    // On a successful send the local comment count goes up by one, the article id
                    // and new count are saved to preferences, the bar text changes (for example 7
                    // becomes "8跟帖"), and after 1000 ms the first page of up to 20 comments is
                    // requested again.
                    CommentSendDialog dialog = new CommentSendDialog(LiveNewsActivity.this, mDetailModel.getId() + "", new CommentSendDialog.CommentSendCallBack() {
                        @Override
                        public void onSendSuccess() {
                            mDetailModel.setComments_num(mDetailModel.getComments_num() + 1);
                            UsrPreference.setData(LiveNewsActivity.this, UsrPreference.newsid, mDetailModel.getId() + "");
                            UsrPreference.setData(LiveNewsActivity.this, UsrPreference.numComm, mDetailModel.getComments_num());
                            getTvBarRight().setText(String.format("%d跟帖", mDetailModel.getComments_num()));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mHttpUtils.getNewsComments(mDetailModel.getId() + "", 1, 20, LiveNewsActivity.this);
                                }
                            }, 1000);
                        }
                    });
                    dialog.show();


                    break;

                case R.id.detail_share:
                    // needGetSharePermission returns true once it has asked for missing
                    // permissions; the popup then opens from onRequestPermissionsResult instead of
                    // here.
                    if(!needGetSharePermission(this))
                    {
                        showPop();
                    }


                    break;

                case R.id.detail_goodpost:
                    // See the flag rules on the fields: isZan chooses between posting a new vote
                    // and deleting the current one.
                    if (isZanNotCai || notZanNotCai) {
                        if (!isZan) {
                            mHttpUtils.postZan(String.valueOf(mDetailModel.getId()), this);

                        } else {
                            mHttpUtils.delZan(String.valueOf(mDetailModel.getId()), this);
                        }
                    }
                    break;
                case R.id.detail_badpost:
                    // The bad button uses the inverse of the isZanNotCai test, so after a good
                    // vote (true, false) this branch is skipped.
                    if (!isZanNotCai || notZanNotCai) {
                        if (!isCai) {
                            mHttpUtils.postCai(String.valueOf(mDetailModel.getId()), this);
                        } else {
                            mHttpUtils.delCai(String.valueOf(mDetailModel.getId()), this);
                        }
                    }
                    break;

                case R.id.more_comments:
                    // Opens the full comments screen; the id is parsed again from newsID.
                    startActivity(IntentUtils.toNewsCommentsActivity(this, Integer.parseInt(newsID)));
                    break;


            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mDetailModel != null) {
            // Credentials come from preferences; an empty user id counts as not logged in.
            String usrid = UsrPreference.getData(this, UsrPreference.userid, "");
            String pwd = UsrPreference.getData(this, UsrPreference.pwd, "");
            if (usrid.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getText(R.string.title));
                builder.setMessage(getText(R.string.warning1));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(LiveNewsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                });
                builder.show();
                // The listener is removed before unchecking, so setChecked(false) does not call
                // this method again and send a favourite request; it is put back right after.
                favCheckBox.setOnCheckedChangeListener(null);
                favCheckBox.setChecked(false);
                favCheckBox.setOnCheckedChangeListener(this);
            } else if (isChecked) {
                // The box's new state chooses between add and remove; the replies are reported by
                // beFavorite and unFavorite.
                mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, this);
            } else {
                mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, this);
            }
        }
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Each listed request code has its own handler; any other code, including the live info
        // reply, falls to getLive.
        if (requestCode == 103) {
            getNewsDetails(response);

        } else if (requestCode == 104) {
            getNewsComments(response);
        } else if (requestCode == 109) {
            addComments(response);
        } else if (requestCode == 105) {
            beFavorite(response);
        } else if (requestCode == 106) {
            unFavorite(response);
        } else if (requestCode == 107) {
            praise(response);
        } else if (requestCode == 108) {
            unSupport(response);
        } else if (requestCode == 126) {
            cancelUnSupport(response);
        } else if (requestCode == 127) {
            cancelPraise(response);
        } else if (requestCode == 113) {
            relativeNews(response);
        } else {
            getLive(response);
        }
    }

    /**
     * Parses the first element of the "response" array into mDetailModel and refreshes the
     * WebView, vote counts and comment count. Unlike getNewsDetails, it does not set path, start
     * the player or ask for comments. An empty array changes nothing, and JSON errors are printed
     * and ignored.
     */
    private void getLive(ResponseModel response) {
        try {
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");

            if (jsa.length() != 0) {
                mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);
                webView.loadDataWithBaseURL(null, mDetailModel.getBody(), "text/html", "utf-8", null);
                webView.setBackgroundColor(Color.TRANSPARENT);

                goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
                getTvBarRight().setText(String.format("%d跟帖", mDetailModel.getComments_num()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads "result" from the first element: "ok" shows a success toast, any other value a failure
     * toast, and an empty array shows nothing.
     */
    private void addComments(ResponseModel response) {
        try {
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() > 0) {
                String res = jsa.getJSONObject(0).getString("result");
                if (res.equals("ok")) {
                    Toast.makeText(this, "提交评论成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "提交评论失败！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is cleared first, so each reply replaces the shown comments instead of adding to
     * them; the comment section is hidden when the reply has none.
     */
    private void getNewsComments(ResponseModel response) {
        try {
            comments.clear();
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() != 0) {
                for (int i = 0; i < jsa.length(); i++) {
                    CommentModel model = new Gson().fromJson(jsa.getString(i), CommentModel.class);
                    comments.add(model);
                }
            }

            mAdapter.notifyDataSetChanged();

            if (comments.size() == 0) {
                comment_ll.setVisibility(View.GONE);
            } else {
                // The section is made visible only when it is currently GONE.
                if (comment_ll.getVisibility() == View.GONE) {
                    comment_ll.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String path2  ="http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8";
    /**
     * Fills the screen from the detail reply: HTML body, vote counts, comment count with its red
     * bar background, and the video path. It asks for related news when isabout is 1 and starts
     * the player last, once path is set.
     */
    private void getNewsDetails(ResponseModel response) {
        try {
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() != 0) {
                mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);
                webView.loadDataWithBaseURL(null, mDetailModel.getBody(), "text/html", "utf-8", null);
                webView.setBackgroundColor(Color.TRANSPARENT);
                path = mDetailModel.getVideourl();
                goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
                getTvBarRight().setBackgroundResource(R.drawable.bigcorner_red_bg);
                getTvBarRight().setText(String.format("%d跟帖", mDetailModel.getComments_num()));
                if (mDetailModel.getIsabout() == 1) {
                    // The related list is built later by relativeNews from that request's reply.
                    mHttpUtils.getBindNews(String.valueOf(mDetailModel.getId()), this);
                }

                preparePlayer();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs outside the try, so the first three comments are requested whenever a model
        // exists, even if this reply failed to parse but an earlier one succeeded.
        if (mDetailModel != null) {
            mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1, 3, this);
        }
    }

    /**
     * "ok" confirms the favourite; any other result is shown as already favourited.
     */
    private void beFavorite(ResponseModel response) {
        try {
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() > 0) {
                String res = jsa.getJSONObject(0).getString("result");
                if (res.equals("ok")) {
                    Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "您已收藏！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every child except the first, so repeated replies don't stack up, then adds one
     * clickable title row per item with a divider between rows. Example: 5 children give
     * removeViews(1, 4), which leaves 1; three items then add 3 rows and 2 dividers, none after
     * the last.
     */
    private void relativeNews(ResponseModel response) {
        try {
            if (relativeNewsLayout.getChildCount() > 1) {
                relativeNewsLayout.removeViews(1, relativeNewsLayout.getChildCount() - 1);
            }
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsArray = jso.getJSONArray("response");
            for (int i = 0; i < jsArray.length(); i++) {
                final SmallNewsModel model = new Gson().fromJson(jsArray.getString(i), SmallNewsModel.class);
                View childView = relativeNews(model.getTitle());
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Web-link items with a non-empty redirect url open in an external viewer;
                        // all other items open this screen again for the item's id.
                        if (model.getIsweblink() == 1 && model.getRedirecturl().length() != 0) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri url = Uri.parse(model.getRedirecturl());
                            intent.setData(url);
                            startActivity(intent);
                        } else {
                            startActivity(IntentUtils.toLiveNewsActivity(LiveNewsActivity.this, model.getId()));
                        }
                    }
                });
                relativeNewsLayout.addView(childView);
                if (i < jsArray.length() - 1) {
                    relativeNewsLayout.addView(splitLine());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the good button back to grey with a count one lower, sets the flags to (false, true) so
     * both buttons can act, flips isZan, and removes the article from the local database.
     */
    private void cancelPraise(ResponseModel response) {
        try {
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() > 0) {
                String res = jsa.getJSONObject(0).getString("result");
                if (res.equals("error")) {
                    goodTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
                    goodTextView.setTextColor(getResources().getColor(R.color.gray1));
                    goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);

                    mDetailModel.setGoodpost(mDetailModel.getGoodpost() - 1);
                    goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                    isZanNotCai = false;
                    notZanNotCai = true;
                    isZan = !isZan;
                    mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of cancelPraise for the bad button: grey style, count minus one, flags (true, true),
     * isCai flipped, and the database row removed.
     */
    private void cancelUnSupport(ResponseModel response) {
        try {
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() > 0) {
                String res = jsa.getJSONObject(0).getString("result");
                if (res.equals("error")) {
                    badTextView.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
                    badTextView.setTextColor(getResources().getColor(R.color.gray1));
                    badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost, 0, 0, 0);

                    mDetailModel.setBadpost(mDetailModel.getBadpost() - 1);
                    badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
                    isZanNotCai = true;
                    notZanNotCai = true;
                    isCai = !isCai;
                    mBanDaoSqliteUtils.deleteNewsModel(mDetailModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On "ok" the bad button turns red and its count goes up by one. Flags (false, false) then
     * block the good button, since false || false is false, while the bad button still passes
     * !false. isCai is flipped and copied into the model before it is saved locally; any other
     * result means a vote already exists.
     */
    private void unSupport(ResponseModel response) {
        try {
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() > 0) {
                String res = jsa.getJSONObject(0).getString("result");
                if (res.equals("ok")) {
                    badTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
                    badTextView.setTextColor(getResources().getColor(R.color.white));
                    badTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.badpost_white, 0, 0, 0);

                    mDetailModel.setBadpost(mDetailModel.getBadpost() + 1);
                    badTextView.setText(String.valueOf(mDetailModel.getBadpost()));
                    isZanNotCai = false;
                    notZanNotCai = false;
                    isCai = !isCai;
                    mDetailModel.setCai(isCai);
                    mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
                } else {
                    Toast.makeText(this, "您已赞/踩过！", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On "ok" the good button turns red and its count goes up by one. Flags (true, false) then
     * allow only the good button. isZan is flipped and copied into the model before it is saved
     * locally; any other result means a vote already exists.
     */
    private void praise(ResponseModel response) {
        try {
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() > 0) {
                String res = jsa.getJSONObject(0).getString("result");
                if (res.equals("ok")) {
                    goodTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
                    goodTextView.setTextColor(getResources().getColor(R.color.white));
                    goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);

                    mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
                    goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                    isZanNotCai = true;
                    notZanNotCai = false;
                    isZan = !isZan;
                    mDetailModel.setZan(isZan);
                    mBanDaoSqliteUtils.insertNewsModel(mDetailModel);
                } else {
                    Toast.makeText(this, "您已赞/踩过！", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "ok" confirms the removal; any other result shows a failure toast.
     */
    private void unFavorite(ResponseModel response) {
        try {
            JSONObject jso = new JSONObject(response.getResult());
            JSONArray jsa = jso.getJSONArray("response");
            if (jsa.length() > 0) {
                String res = jsa.getJSONObject(0).getString("result");
                if (res.equals("ok")) {
                    Toast.makeText(this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    /**
     * Row holder for one comment; the reply label is always hidden on this screen.
     */
    class CommentVH extends RecyclerView.ViewHolder {
        private ImageView faceImageView;
        private TextView nameTextView, datetimeTextView, contentTextView, replyTextView;

        public CommentVH(View itemView) {
            super(itemView);
            faceImageView = (ImageView) itemView.findViewById(R.id.comitem_usrface);
            nameTextView = (TextView) itemView.findViewById(R.id.comitem_usrname);
            datetimeTextView = (TextView) itemView.findViewById(R.id.comitem_datetime);
            contentTextView = (TextView) itemView.findViewById(R.id.comitem_content);
            replyTextView = (TextView) itemView.findViewById(R.id.comitem_reply);
            replyTextView.setVisibility(View.GONE);
        }
    }

    private class CommentAdapter extends RecyclerView.Adapter<CommentVH> {

        @Override
        public CommentVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout params of the item's root view are not
            // applied.
            View view = LayoutInflater.from(LiveNewsActivity.this).inflate(R.layout.comment_itemview, null);
            return new CommentVH(view);
        }

        @Override
        public void onBindViewHolder(CommentVH holder, int position) {
            holder.nameTextView.setText(comments.get(position).getUsername());
            holder.datetimeTextView.setText(comments.get(position).getDtime());
            holder.contentTextView.setText(comments.get(position).getMsg());
            // Glide shows the default image while loading and also when the avatar fails to load.
            Glide.with(LiveNewsActivity.this).load(comments.get(position).getFace()).error(R.drawable.defslt).crossFade().placeholder(R.drawable.defslt).into(holder.faceImageView);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * A right swipe closes the screen when it moves more than 100 px to the right and less than
     * 100 px up or down. Example: from (50, 300) to (200, 340) gives dx 150 > 100 and dy 40 < 100,
     * so finish() runs.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //当手指向右边划的时候  
        if ((e2.getX() - e1.getX()) > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
            this.finish();
            return true;
        }
        return false;
    }
    private GestureDetector mGestureDetector;

    /**
     * Returns the detector's result; since the other gesture callbacks return false, the
     * ScrollView keeps scrolling normally for most events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //就是将事件交给手势类处理  
        return mGestureDetector.onTouchEvent(event);
    }
    /**
     * Builds one related news row: black title with 10 px padding on all sides.
     */
    private TextView relativeNews(String title) {
        TextView itemTextView = new TextView(this);
        itemTextView.setPadding(10, 10, 10, 10);
        itemTextView.setTextColor(Color.BLACK);
        itemTextView.setText(title);

        return itemTextView;
    }

    /**
     * One pixel high grey divider as wide as the parent.
     */
    private View splitLine() {
        View line = new View(this);
        line.setBackgroundColor(Color.GRAY);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        return line;
    }


    private View detail_btm;
    /**
     * Created once when first needed and reused for later shares.
     */
    private ShareDlg popupWindow;
    /**
     * Refreshes the share data for the current article, creates the dialog if needed and shows it;
     * needs mDetailModel to be set, which onClick guarantees.
     */
    private void showPop()
    {
        setDataToShareConfig();
        if (popupWindow == null) {
            popupWindow = new ShareDlg(this, shareConfig);
        }
        showSharePop();
    }

    /**
     * Below API 23 it returns false at once, so the popup opens directly. Otherwise it rebuilds
     * the permissions list from the entries DeviceUtils reports missing, asks for them with
     * request code 111, and returns true only when a request was made.
     */
    public boolean needGetSharePermission(Activity context)
    {
        boolean bRet = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            permissions.clear();
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.SET_DEBUG_APP,
                                                    Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.GET_ACCOUNTS,Manifest.permission.WRITE_APN_SETTINGS};

            for (int i = 0; i < mPermissionList.length; i++) {
                if (!DeviceUtils.hasPermission(mPermissionList[i])) {
                    permissions.add(mPermissionList[i]);
                }
            }

            if (permissions.size() != 0) {
                String[] permissionsArray = permissions
                                                    .toArray(new String[permissions.size()]);
                    DeviceUtils.getPermissions(context, 111, permissionsArray);
                    bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Shared with needGetSharePermission and cleared at the start of each check there.
     */
    ArrayList<String> permissions = new ArrayList<>();

    private void showSharePop()
    {
        // The y offset is the screen height from DeviceUtils minus the height of the popup
        // content.
        popupWindow.showAtLocation(detail_btm,
                Gravity.TOP,
                0,
                DeviceUtils.getScreenSize(this)[1] - popupWindow.getContentView().getHeight());
    }

    private ShareConfig shareConfig;
    /**
     * -1 as the starting value makes the first call always copy the article's data into
     * shareConfig.
     */
    private int preShareArticalId = -1;
    private void setDataToShareConfig() {
        if (shareConfig == null) {
            shareConfig = new ShareConfig();
        }
        // The fields are copied only when the article id changes, so showing the popup again for
        // the same article reuses the existing config.
        if (preShareArticalId != mDetailModel.getId()) {
            preShareArticalId = mDetailModel.getId();
            shareConfig.setArticalId(mDetailModel.getId());
            shareConfig.setLitpic(mDetailModel.getLitpic());
            shareConfig.setDesc(mDetailModel.getDescription());
            shareConfig.setSharelink(mDetailModel.getSharelink());
            shareConfig.setTitle(mDetailModel.getTitle());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also passed to UMShareAPI so the share flows can get their results
        // back.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 111 the share popup opens once the result arrives; any other code shows
        // a failure toast.
        if(requestCode == 111)
        {
            for(int i=0; i< grantResults.length; i++)
            {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED)
                {
                    break;
                }
            }
            showPop();

        }
        else
        {
            ToastUtils.showNormalMsg("权限获取失败");
        }

        // The base class handling runs after this screen's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
