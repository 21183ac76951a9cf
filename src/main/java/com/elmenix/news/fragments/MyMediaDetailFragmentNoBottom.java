/*
 * Shows one media news article by id: onCreate reads the "id" argument, onCreateView binds the
 * views and asks BanDaoHttpUtils for the detail, and onSuccess, branching on the request code,
 * fills the title bar, body web view, like count, vote page and a short comment list. User actions
 * in onClick, onCheckedChanged and the vote page's JavaScript bridge send more requests (like,
 * unlike, favourite, comments, vote), and their replies come back through the same onSuccess.
 * mDetailModel, set by the detail reply, is state that most handlers read. The click and checkbox
 * handlers ignore input until it exists, except for the back button. isZan and the DBUtils record
 * of liked ids together track whether this article is liked, and a swipe to the right closes the
 * page.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.CommonActivity;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.ImageActivity;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.VoteModel;
import com.elmenix.news.slidingmenu.SlideScrollView;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.DBUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.elmenix.news.views.MyListView;
import com.elmenix.news.views.X5WebView4Hibay;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, favourite checkbox changes, HTTP replies, list item
 * clicks, gestures and touches, so all of these meet in the methods below and share its fields.
 */
public class MyMediaDetailFragmentNoBottom extends BaseNewFragment implements View.OnClickListener, IResponseCallBack, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {
    private View mView;
    private CommonActivity mainActivity;

    /**
     * newsID comes from the "id" argument and stays "" when there are no arguments; it is sent
     * as-is to getNewsDetail and parsed as an integer when the comments screen is opened.
     */
    private String newsID = "", mediaName;
    private TextView newstitleTextView, dateTextView, goodTextView, writerTextView, sourceTextView, readcounts;
    private TextView titleTextView, rightTextView;
    private CheckBox favCheckBox;
    private ImageView backImageView, shareImageview;
    private Button morecommentsbutton;
    private TextView contentEditText;
    private MyListView mListView;
    /**
     * mAdapter reads the comments list directly, so notifyDataSetChanged must follow any change to
     * that list.
     */
    private CommentAdapter mAdapter;
    private X5WebView4Hibay mWebview, voteWebview;
    private WebView textWebview;//纯文字新闻的WebView
    private BanDaoHttpUtils mHttpUtils;
    private DBUtils db;
    /**
     * Null until the detail reply (request code 103) parses at least one element; onClick,
     * onCheckedChanged, confirmVote and several reply branches read it.
     */
    private DetailNewsModel mDetailModel;
    /**
     * Refilled from scratch by each comments reply (104), so it holds only the latest page that
     * was fetched.
     */
    private List<CommentModel> comments = new ArrayList<CommentModel>();// 存放评论
    private AutoRelativeLayout mLayout;
    private LinearLayout comment_ll;
    /**
     * Set by the vote-detail reply (110); confirmVote drops a vote while it is still null, because
     * postVote needs its aid.
     */
    private VoteModel mVoteModel;
    /**
     * True when the current user has liked this article; the like button branches on it, and the
     * like and unlike replies update it.
     */
    private boolean isZan = false;
    private boolean isCai = false;
    private SlideScrollView mScrollView;
    /**
     * Receives every touch on mLayout through onTouch, so that onFling can detect a swipe back.
     */
    private GestureDetector mGestureDetector;
    private RelativeLayout rl_readcounts;
    /**
     * When the X5 view-init callback fires, the JavaScript bridges are registered again on the
     * current web views.
     */
    private QbSdk.PreInitCallback myCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean finish) {
            doX5WebViewConstruction();
        }

        @Override
        public void onCoreInitFinished() {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CommonActivity, or the cast throws ClassCastException; later code
        // relies on its fragment stack, share view and fragment switching.
        mainActivity = (CommonActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.newsID = getArguments().getString("id");
        }
        // Created here, before onCreateView, because onCreateView sends the detail request through
        // it.
        this.mHttpUtils = new BanDaoHttpUtils(mainActivity);
        this.db = DBUtils.getInstance(mainActivity.getApplicationContext());
        this.mAdapter = new CommentAdapter();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(
                R.layout.mymediadetailnews_fragment, container, false);
        mView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        comment_ll = mView.findViewById(R.id.comment_ll);
        // 标题栏的组件处理
        backImageView = mView.findViewById(R.id.titlebar_back);
        titleTextView = mView.findViewById(R.id.titlebar_title);
        rightTextView = mView.findViewById(R.id.titlebar_right);
        readcounts = (TextView) mView.findViewById(R.id.detail_readcounts);
        morecommentsbutton = mView.findViewById(R.id.more_comments);

        mainActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        contentEditText = mView.findViewById(R.id.detail_content);
        favCheckBox = mView.findViewById(R.id.detail_fav);
        shareImageview = mView.findViewById(R.id.detail_share);
        mListView = mView.findViewById(R.id.detail_listv);
        newstitleTextView = mView.findViewById(R.id.detail_newstitle);
        dateTextView = mView.findViewById(R.id.detail_shorttitle);
        goodTextView = mView.findViewById(R.id.detail_goodpost);
        writerTextView = mView.findViewById(R.id.detail_writer);
        rl_readcounts = mView.findViewById(R.id.rl_readcounts);

        sourceTextView = mView.findViewById(R.id.detail_source);
        this.sourceTextView.setOnClickListener(this);
        mLayout = mView.findViewById(R.id.detail_layout);

        mWebview = (X5WebView4Hibay) mView.findViewById(R.id.detail_webview);
        voteWebview = (X5WebView4Hibay) mView.findViewById(R.id.vote_webview);
        // initWebView assigns textWebview, and doX5WebViewConstruction at the end of this method
        // registers a bridge on it, so this call must come first.
        initWebView();// 初始化WebView
        mScrollView = mView.findViewById(R.id.detail_scrollv);
        mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {
            @Override
            public void onSliding(float deltaDistanceX) {
                // The slide distance must exceed 200: a slide of 250 closes the page, and one of
                // 150 does nothing. When this is the only fragment the activity finishes;
                // otherwise only this fragment is popped.
                if (deltaDistanceX > 200) {
                    if (mainActivity.getFragmentNums() == 1) {
                        mainActivity.finish();
                    } else {
                        mainActivity.popFragment();
                    }
                }
            }
        });

        mListView.setAdapter(mAdapter);

        contentEditText.setOnClickListener(this);
        shareImageview.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        goodTextView.setOnClickListener(this);
        favCheckBox.setOnCheckedChangeListener(this);
        rightTextView.setOnClickListener(this);
        morecommentsbutton.setOnClickListener(this);
        // Being long-clickable makes the layout take the down event even though onDown returns
        // false, so the later move and up events of the same gesture still reach onTouch and the
        // detector.
        mLayout.setOnTouchListener(this);
        mLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(getActivity(), this);// 创建GestureDetector对象

        // The reply arrives in onSuccess with request code 103, which fills the page and then asks
        // for the comments.
        this.mHttpUtils.getNewsDetail(this.newsID, this);
        doX5WebViewConstruction();
        return mView;
    }

    /**
     * textWebview shows the article body from the detail reply; JavaScript is on so that the
     * body's scripts and the imgListener bridge can run.
     */
    private void initWebView() {
        textWebview = (WebView) mView.findViewById(R.id.text_webview);
        textWebview.getSettings().setJavaScriptEnabled(true);
        textWebview.setWebViewClient(new WebViewClient() {
            // 拦截链接点击：邮件、电话和外链交给系统处理，图片链接打开大图页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto and tel links go to whatever app handles ACTION_VIEW for them.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } else {
                    // A URL that contains "?weblink" is handed to an outside app through
                    // ACTION_VIEW instead of opening inside the article.
                    if (url.contains("?weblink")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri url1 = Uri.parse(url);
                        intent.setData(url1);
                        getContext().startActivity(intent);
                    } else {
                        // The match is a case-insensitive substring test, so a link ending in
                        // ".PNG", or one with ".jpg" anywhere in it, opens ImageActivity with the
                        // URL as the "imgUrl" extra.
                        if (url.toLowerCase().contains(".jpg") || url.toLowerCase().contains(".jpeg") || url.toLowerCase().contains(".png")) {
                            Intent intent = new Intent(getContext(), ImageActivity.class);
                            intent.putExtra("imgUrl", url);
                            getContext().startActivity(intent);
                        }
                    }
                }
                // Returning true for every URL means the text web view never navigates away from
                // the article; URLs that match none of the cases above are ignored.
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each web view is paused and destroyed when the view hierarchy goes away; the article and
        // text views are also given an empty URL first, and the vote view is not.
        if (mWebview != null) {
            mWebview.onPause();
            mWebview.loadUrl("");
            mWebview.destroy();
        }
        if (textWebview != null) {
            textWebview.onPause();
            textWebview.loadUrl("");
            textWebview.destroy();
        }
        if (voteWebview != null) {
            voteWebview.onPause();
            voteWebview.destroy();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //删除缓存
        clearCacheFolder(mainActivity.getCacheDir(), System.currentTimeMillis());

    }

    /**
     * Deletes, recursively, the files and folders under dir that are older than cutoffMillis, and
     * returns how many deletions succeeded, those in subfolders included. For example, if an old
     * a.txt and an old sub/b.txt are present, b.txt, then sub, then a.txt are deleted, and the
     * result is 3.
     */
    private int clearCacheFolder(File dir, long cutoffMillis) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles returns null when the directory cannot be listed; the loop then throws
                // a NullPointerException, which the catch below takes, and the count so far is
                // returned.
                for (File child : dir.listFiles()) {
                    // A subfolder is emptied first because File.delete fails on a directory that
                    // is not empty; if a newer file stays inside, the folder's own delete returns
                    // false and is not counted.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, cutoffMillis);
                    }
                    if (child.lastModified() < cutoffMillis) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the article and text web views are paused and resumed with the fragment.
        if (mWebview != null) {
            mWebview.onPause();
        }
        if (textWebview != null) {
            textWebview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebview != null) {
            mWebview.onResume();
        }
        if (textWebview != null) {
            textWebview.onResume();
        }
    }

    @Override
    public void onClick(final View v) {
        // Until the detail reply has set mDetailModel, every click except the back button is
        // ignored, because the cases below read fields from it.
        if (mDetailModel != null || v.getId() == R.id.titlebar_back) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    if (mainActivity.getFragmentNums() == 1) {
                        mainActivity.finish();
                    } else {
                        mainActivity.popFragment();
                    }
                    break;
                case R.id.titlebar_right:
                case R.id.more_comments:
                    // Both the comment count label and the more-comments button open the full
                    // comments screen; newsID must be a decimal integer string here, since
                    // Integer.parseInt throws NumberFormatException otherwise.
                    startActivity(IntentUtils.toNewsCommentsActivity(getActivity(), Integer.parseInt(newsID)));
                    break;
                case R.id.detail_content:
                    // 发表评论
                    CommentSendDialog dialog = new CommentSendDialog(mainActivity, mDetailModel.getId() + "", new CommentSendDialog.CommentSendCallBack() {
                        @Override
                        public void onSendSuccess() {
                            mDetailModel.setComments_num(mDetailModel.getComments_num() + 1);
                            UsrPreference.setData(mainActivity, UsrPreference.newsid, mDetailModel.getId() + "");
                            UsrPreference.setData(mainActivity, UsrPreference.numComm, mDetailModel.getComments_num());
                            rightTextView.setText(String.format(Locale.CHINA, "%d跟帖", mDetailModel.getComments_num()));
                            // After one second the comments are fetched again as page 1 with size
                            // 20, and the 104 reply replaces the short list shown under the
                            // article.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mHttpUtils.getNewsComments(mDetailModel.getId() + "", 1, 20, MyMediaDetailFragmentNoBottom.this);
                                }
                            }, 1000);
                        }
                    });
                    dialog.show();
                    break;
                case R.id.detail_share:
                    mainActivity.showShareView(mDetailModel.getTitle(),
                            mDetailModel.getSource(), mDetailModel.getSharelink(), mDetailModel.getLitpic(),mDetailModel.getId(),mLayout);
                    break;
                case R.id.detail_goodpost:
                    // An empty stored user id means no one is logged in; the like button then only
                    // shows a notice and sends nothing.
                    String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                    if (userid.equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setTitle("提示");
                        builder.setMessage(getText(R.string.warning26));
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return;
                    }
                    // The count changes on screen before the server answers: a like turns 5 into 6
                    // with the red style, and an unlike turns 5 into 4 with the grey style. The
                    // 107 and 127 replies then set isZan and the local record.
                    if (!isZan) {
                        // If the local DB already holds this id as liked, the like is refused with
                        // a toast, and no request is sent and nothing is restyled.
                        if (db.ifhad(String.valueOf(mDetailModel.getId()))) {
                            Toast.makeText(mainActivity, "点赞失败!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        this.mHttpUtils.postZan(String.valueOf(mDetailModel.getId()), this);
                        rl_readcounts.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_redbg);
                        readcounts.setTextColor(getResources().getColor(R.color.white_day_night));
                        goodTextView.setTextColor(getResources().getColor(R.color.white_day_night));
                        goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);
                        mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
                        goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                    } else {
                        goodTextView.setTextColor(getResources().getColor(R.color.gray1));
                        rl_readcounts.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
                        readcounts.setTextColor(getResources().getColor(R.color.gray1));
                        goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);
                        int zan = mDetailModel.getGoodpost();
                        // The count never goes below 0: at 0 the label shows 0, and the unlike
                        // request is still sent.
                        if (zan > 0) {
                            zan -= 1;
                            mDetailModel.setGoodpost(zan);
                        }
                        goodTextView.setText(String.valueOf(zan));
                        this.mHttpUtils.delZan(String.valueOf(mDetailModel.getId()), this);
                    }
                    break;
                case R.id.detail_source:
                    Bundle mb = new Bundle();
                    // The media home page opens with the article's mid as its "mid" argument.
                    mb.putString("mid", mDetailModel.getMid());
                    MediaPublicHomeFragment publicHomeFragment = new MediaPublicHomeFragment();
                    publicHomeFragment.setArguments(mb);
                    mainActivity.changeFragment(publicHomeFragment);
                    break;
                case R.id.vote_result:
                    this.mHttpUtils.getVoteResultData(String.valueOf(mDetailModel.getVoteid()), this);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made before the detail arrives send nothing, and the checkbox keeps whatever
        // state the user gave it.
        if (mDetailModel != null) {
            String usrid = UsrPreference.getData(mainActivity,
                    UsrPreference.userid, "");
            String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd,
                    "");
            // Without a stored user id, the user is offered the login screen and the box is forced
            // back to unchecked.
            if (usrid.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mainActivity);
                builder.setTitle(getText(R.string.title));
                builder.setMessage(getText(R.string.warning1));
                builder.setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(mainActivity,
                                        LoginActivity.class);
                                mainActivity.startActivity(intent);
                            }
                        });
                builder.show();
                // The listener is removed around setChecked(false) so that resetting the box does
                // not call this method again and open another dialog.
                favCheckBox.setOnCheckedChangeListener(null);
                favCheckBox.setChecked(false);
                favCheckBox.setOnCheckedChangeListener(this);
            } else {
                // The checked state picks the request: checked adds a favourite (reply 105), and
                // unchecked removes it (reply 106). The stored user id and password go with both.
                if (isChecked) {

                    // 发起请求加入用户收藏
                    this.mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, this);
                } else {
                    // 发起请求删除用户收藏
                    this.mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, this);
                }
            }
        }
    }

    /**
     * Looks up this article in the local like record. If it is there, isZan is set and the red,
     * white-text like style is applied; if not, isZan and the current style stay as they are.
     */
    private void changeZanState() {
        if (this.db.ifhad(String.valueOf(this.mDetailModel.getId()))) {
            isZan = true;
            if (isZan) {
                rl_readcounts.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_redbg);
                readcounts.setTextColor(getResources().getColor(R.color.white_day_night));
                goodTextView.setTextColor(getResources().getColor(R.color.white_day_night));
                goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);
            } else {
                goodTextView.setTextColor(getResources().getColor(R.color.gray1));
                rl_readcounts.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
                readcounts.setTextColor(getResources().getColor(R.color.gray1));
                goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Each branch below handles one request, chosen by requestCode; every reply is a JSON
        // object whose "response" array holds the payload, and a JSONException is only printed.
        if (requestCode == 103) {// 获取到新闻详情
            try {
                JSONArray jsa = new JSONObject(response.getResult())
                        .getJSONArray("response");
                if (jsa.length() != 0) {
                    // Only the first array element is used as the article.
                    mDetailModel = new Gson().fromJson(jsa.getString(0),
                            DetailNewsModel.class);
                    Log.i("loadweb",mDetailModel.getIsvideo()+" ");
                    String mimeType = "text/html";
                    String encoding = "utf-8";
                    // The body HTML goes straight into textWebview with no base URL, while
                    // mWebview stays hidden.
                    mWebview.setVisibility(View.GONE);
                    textWebview.setVisibility(View.VISIBLE);
                    textWebview.loadDataWithBaseURL(null, mDetailModel.getBody(), mimeType, encoding, null);
                    Log.i("loadweb", "textWebview show");

                    this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    this.titleTextView.setText(mDetailModel.getMedianame());
                    this.newstitleTextView.setText(mDetailModel.getTitle());
                    // senddate is formatted by BanDaoUtils.formatDateTime with the pattern
                    // yyyy-MM-dd HH:mm.
                    this.dateTextView.setText(BanDaoUtils.formatDateTime(mDetailModel.getSenddate(), "yyyy-MM-dd HH:mm"));
                    this.writerTextView.setText(mDetailModel.getWriter());
                    this.goodTextView
                            .setText(String.valueOf(mDetailModel.getGoodpost()));
                    // Needs mDetailModel, assigned just above, because it looks up the article id
                    // in the local like record.
                    changeZanState();
                    this.readcounts.setText(String.valueOf("阅读人数  " + String.valueOf(mDetailModel.getClick())));
                    this.rightTextView.setText(String.format(Locale.CHINA, "%d跟帖", mDetailModel.getComments_num()));
                    this.rightTextView.setTextColor(mainActivity.getResources().getColor(R.color.white_day_night));
                    this.rightTextView.setBackgroundResource(R.drawable.comments_num_bg);
                    this.sourceTextView.setText(mDetailModel.getSource());
                    // A positive voteid means the article has a poll. If the user has already
                    // voted (had_vote > 0), the result page is loaded with the URL-encoded user id
                    // and password; otherwise the plain poll page is loaded. The vote detail is
                    // fetched in both cases so that confirmVote gets mVoteModel.
                    if (mDetailModel.getVoteid() > 0) {// 具有投票
                        String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                        String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
                        if (mDetailModel.getHad_vote() > 0) {
                            voteWebview.loadUrl("http://app.news.example/app/plus/diaocha.php?dopost=result&vid="
                                    + mDetailModel.getVoteid() + "&userid=" + Uri.encode(userid) + "&pwd=" + Uri.encode(pwd));
                        } else {
                            voteWebview.loadUrl("http://app.news.example/app/plus/diaocha.php?dopost=showNormalMsg&vid="
                                    + mDetailModel.getVoteid());
                        }
                        this.mHttpUtils.getVoteDetail(String.valueOf(mDetailModel.getVoteid()), this);
                    } else {
                        voteWebview.setVisibility(View.GONE);
                    }

                    mDetailModel.getIsabout();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs whenever an article model exists, even after a later parse error, and asks only
            // for the first 3 comments (page 1, size 3) to show under the body.
            if (this.mDetailModel != null) {
                this.mHttpUtils.getNewsComments(
                        String.valueOf(this.mDetailModel.getId()), 1, 3, this);
            }
        } else if (requestCode == 104) {// 查询评论
            try {
                // Clearing first means each reply replaces the shown comments instead of adding to
                // them.
                this.comments.clear();
                JSONArray jsa = new JSONObject(response.getResult())
                        .getJSONArray("response");
                if (jsa.length() != 0) {
                    for (int i = 0; i < jsa.length(); i++) {
                        CommentModel model = new Gson().fromJson(
                                jsa.getString(i), CommentModel.class);
                        this.comments.add(model);
                    }
                }
                this.mAdapter.notifyDataSetChanged();
                // An empty page hides the whole comment section; otherwise the section is shown
                // again if an earlier empty reply had hidden it.
                if (this.comments.size() == 0) {
                    this.comment_ll.setVisibility(View.GONE);
                } else {
                    if (this.comment_ll.getVisibility() == View.GONE) {
                        this.comment_ll.setVisibility(View.VISIBLE);
                    }
                    mScrollView.scrollTo(0, -5000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 109) {// 发表评论
            try {
                JSONArray jsa = new JSONObject(response.getResult())
                        .getJSONArray("response");
                if (jsa.length() > 0) {
                    // The comment, favourite, like, unlike and vote replies are all judged by the
                    // first element's "result" string: exactly "ok" is success, and any other
                    // value is a refusal.
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mainActivity, "提交评论成功！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mainActivity, "提交评论失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 105) {// 添加用户收藏
            try {
                JSONArray jsa = new JSONObject(response.getResult())
                        .getJSONArray("response");
                if (jsa.length() > 0) {
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mainActivity, "收藏成功！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Any result other than "ok" for adding is reported as already favourited.
                        Toast.makeText(mainActivity, "您已收藏！",
                                Toast.LENGTH_SHORT).show();// 已经收藏过了
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 106) {// 删除用户收藏
            try {
                JSONArray jsa = new JSONObject(response.getResult())
                        .getJSONArray("response");
                if (jsa.length() > 0) {
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mainActivity, "取消收藏成功！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mainActivity, "取消收藏失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 107) {// 点赞
            try {
                JSONArray jsa = new JSONObject(response.getResult())
                        .getJSONArray("response");
                if (jsa.length() > 0) {
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        // On "ok" the like is written to the local record (id and title).
                        // Afterwards changeZanState shows this article as liked, and the like
                        // button refuses a repeat.
                        isZan = true;
                        mDetailModel.setZan(isZan);
                        this.db.insert(String.valueOf(this.mDetailModel.getId()), this.mDetailModel.getTitle());
                    } else {
                        Toast.makeText(mainActivity, "点赞失败!",
                                Toast.LENGTH_SHORT).show();
                        isZan = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 127) {// 取消点赞
            try {
                JSONArray jsa = new JSONObject(response.getResult())
                        .getJSONArray("response");
                if (jsa.length() > 0) {
                    // On "ok" the local like record is removed. On refusal, if the article still
                    // counts as liked, the red style and the one taken off by the click come back,
                    // so 4 returns to 5.
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        isZan = false;
                        this.db.delete(String.valueOf(this.mDetailModel.getId()));
                    } else {
                        if (isZan) {
                            rl_readcounts.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_redbg);
                            readcounts.setTextColor(getResources().getColor(R.color.white_day_night));
                            goodTextView.setTextColor(getResources().getColor(R.color.white_day_night));
                            goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);
                            mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
                            goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 110) {// 查询投票详情
            try {
                JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
                if (jsa.length() != 0) {
                    // Only the first element is kept; confirmVote reads its aid.
                    this.mVoteModel = new Gson().fromJson(jsa.getString(0), VoteModel.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 111) {// 提交投票
            try {
                JSONArray jsa = new JSONObject(response.getResult())
                        .getJSONArray("response");
                // Whether the answer is "ok" or not, the vote web view switches to the result page
                // for this poll, so a repeat voter sees the results too.
                if (jsa.length() != 0) {
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mainActivity, "投票成功！",
                                Toast.LENGTH_SHORT).show();
                        String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                        String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
                        voteWebview.loadUrl("http://app.news.example/app/plus/diaocha.php?dopost=result&vid="+mDetailModel.getVoteid()+"&userid="+Uri.encode(userid)+"&pwd="+Uri.encode(pwd));
                    } else {
                        Toast.makeText(mainActivity, "您已投票！",
                                Toast.LENGTH_SHORT).show();
                        String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                        String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
                        voteWebview.loadUrl("http://app.news.example/app/plus/diaocha.php?dopost=result&vid="+mDetailModel.getVoteid()+"&userid="+Uri.encode(userid)+"&pwd="+Uri.encode(pwd));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    /**
     * One comment row, filled from comments at the given position when it is built; the list must
     * still hold that position, so the list and the adapter have to stay in step.
     */
    private class CommentItemView extends LinearLayout implements
            View.OnClickListener {
        private ImageView faceImageView;
        private TextView nameTextView, datetimeTextView, contentTextView,
                replyTextView;

        public CommentItemView(Context context, int posi) {
            super(context);
            LayoutInflater.from(mainActivity).inflate(
                    R.layout.comment_itemview, this);
            this.faceImageView = (ImageView) this
                    .findViewById(R.id.comitem_usrface);
            this.nameTextView = (TextView) this
                    .findViewById(R.id.comitem_usrname);
            this.datetimeTextView = (TextView) this
                    .findViewById(R.id.comitem_datetime);
            this.contentTextView = (TextView) this
                    .findViewById(R.id.comitem_content);
            this.replyTextView = (TextView) this
                    .findViewById(R.id.comitem_reply);
            this.replyTextView.setOnClickListener(this);

            this.nameTextView.setText(MyMediaDetailFragmentNoBottom.this.comments.get(posi).getUsername());
            this.datetimeTextView.setText(MyMediaDetailFragmentNoBottom.this.comments.get(posi).getDtime());
            this.contentTextView.setTextColor(Color.parseColor("#353535"));
            this.contentTextView.setText(MyMediaDetailFragmentNoBottom.this.comments.get(posi).getMsg());
            // Glide loads the commenter's face image and shows comment_head while loading and on
            // error.
            Glide.with(MyMediaDetailFragmentNoBottom.this.mainActivity).load(comments.get(posi).getFace())
                    .error(R.drawable.comment_head)
                    .crossFade()
                    .placeholder(R.drawable.comment_head)
                    .into(faceImageView);
        }

        /**
         * Taps on the reply label land here and do nothing.
         */
        @Override
        public void onClick(View v) {
        }

    }

    /**
     * Adapter over the fragment's comments list: the count is the list size, and both the item and
     * the id are just the position.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new row.
            return new CommentItemView(mainActivity, position);
        }

    }

    /**
     * All gesture callbacks except onFling do nothing, and those that return a value report the
     * event as not consumed.
     */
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
     * 监听用户滑动
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts as a swipe back when it moves more than 100 px right and less than 100 px
        // vertically: (50,300) to (200,340) goes back, and (50,300) to (200,450) does not.
        if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
            if (mainActivity.getFragmentNums() == 1) {
                mainActivity.finish();
            } else {
                mainActivity.popFragment();
            }
        }
        // Returns true for every fling, whether it matched or not.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the layout goes to the detector, and the detector's result is the
        // listener's result.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Registers the JavaScript bridges: pages in voteWebview can call voteListener.confirmVote,
     * and the other two views expose themselves under the listener names. All three web view
     * fields must be set, so this runs only after initWebView and the findViewById calls.
     */
    private void doX5WebViewConstruction() {
        voteWebview.addJavascriptInterface(new VoteJavaScriptInterface(), "voteListener");
        textWebview.addJavascriptInterface(textWebview, "imgListener");
        mWebview.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mWebview.addJavascriptInterface(mWebview, "imgListener");
        mWebview.addJavascriptInterface(mWebview, "audioListener");
        mWebview.addJavascriptInterface(mWebview, "videoListener");
        mWebview.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    final class VoteJavaScriptInterface {
        @JavascriptInterface
        public void confirmVote(String voteContent) {
            String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
            String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
            if (!userid.equals("")) {
                if (mVoteModel == null) {
                    return;
                }
                mHttpUtils.postVote(String.valueOf(mVoteModel.getAid()), String.valueOf(mDetailModel.getId()),
                        userid, pwd, voteContent, MyMediaDetailFragmentNoBottom.this);
            } else {
                // The login dialog is posted through runOnUiThread so that it is built on the UI
                // thread, whichever thread calls the bridge.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setTitle(getText(R.string.title));
                        builder.setMessage(getText(R.string.warning1));
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(mainActivity, LoginActivity.class);
                                mainActivity.startActivity(intent);
                            }
                        });
                        builder.show();
                    }
                });
            }
        }
    }

}
