/*
 * Shows one article from a media account and lets the reader like, favourite, comment on, share
 * and vote on it. The fragment reads an article id from its arguments and requests the article
 * detail. When that reply arrives, it renders the HTML body in a web view, fills the header views,
 * loads an optional vote page and asks for the first three comments. Every server reply comes back
 * through onSuccess, which branches on the request code and updates shared state such as
 * mDetailModel, isZan, comments and mVoteModel. Apart from back, button actions wait until
 * mDetailModel is set, and a rightward swipe or fling closes the screen.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.fenlalix.activity.LoginActivity;
import android.support.v4.app.FragmentActivity;
import com.elmenix.news.FragmentHost;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.DetailActivity;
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
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, checkbox, gesture, touch and HTTP callback listener, so one onClick and
 * one onSuccess serve every view and request, and branch on view id or request code.
 */
public class MyMediaDetailFragmentNews extends BaseNewFragment implements View.OnClickListener, IResponseCallBack,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
        View.OnTouchListener {
    /** 新闻详细 */
    private RelativeLayout mLayout;
    /**
     * Scroll container whose horizontal-slide callback closes the screen once the slide passes a
     * threshold.
     */
    private SlideScrollView mScrollView;
    private ImageView backImageView, shareImageview;
    private TextView titleTextView, rightTextView, newstitleTextView, dateTextView, goodTextView, readcounts,
            writerTextView, sourceTextView;
    private RelativeLayout rl_readcounts;
    /**
     * Favourite toggle; its listener is removed for a moment when the box is reset, so that the
     * reset does not start a favourite request.
     */
    private CheckBox favCheckBox;
    private BanDaoHttpUtils mHttpUtils;
    private DBUtils db;
    /**
     * Null until the first detail reply is parsed; onClick, onCheckedChanged and the comment
     * request all check it before doing anything.
     */
    private DetailNewsModel mDetailModel;
    /**
     * Hidden as soon as the detail arrives; the article body is shown in textWebview instead, and
     * this view only receives the script bridges from doX5WebViewConstruction.
     */
    private X5WebView4Hibay mWebview;
    /**
     * Renders the article's HTML body; its link handling is set up in initWebView.
     */
    private WebView textWebview;
    private MyListView mListView;
    /**
     * Reads the comments field directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private BaseAdapter mAdapter;// 评论
    /**
     * Fed by onTouch on mLayout, so it only sees gestures that start on that layout.
     */
    private GestureDetector mGestureDetector;

    /**
     * Stays empty when the fragment has no arguments; the comments-screen action parses it with
     * Integer.parseInt.
     */
    private String newsID = "";
    /**
     * Replaced, not appended to, by each comment-list reply: three items on first load, up to
     * twenty after the user posts a comment.
     */
    private List<CommentModel> comments = new ArrayList<CommentModel>();
    /**
     * Declared as a TextView; tapping it opens CommentSendDialog instead of taking text here.
     */
    private TextView contentEditText;
    private Button morecommentsbutton;
    /**
     * Local like state. changeZanState sets it from the local database and a successful like reply
     * sets it too; onClick reads it to choose between liking and unliking.
     */
    private boolean isZan = false;
    private boolean isCai = false;// 是否踩
    /**
     * Set in onAttach. The back, share and source actions cast it to FragmentHost, so a host that
     * does not implement that interface throws ClassCastException there.
     */
    private FragmentActivity mainActivity;
    private View mView;
    /**
     * Heading and container for the latest comments; hidden when a comment reply is empty.
     */
    private LinearLayout comment_ll;// 最新评论

    /**
     * Shows the server vote page, or is hidden when the article has no vote; page scripts reach
     * VoteJavaScriptInterface through it.
     */
    private X5WebView4Hibay voteWebview;// 投票
    /**
     * Null until the vote-detail reply arrives; confirmVote returns without posting while it is
     * null, because the vote post needs its aid.
     */
    private VoteModel mVoteModel;

    private String mediaName;

    /**
     * Runs before onCreate, so mainActivity is ready when onCreate builds the HTTP helper and the
     * database. The cast throws if the host is not a FragmentActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments newsID keeps its empty default, and the detail request is then sent
        // with an empty id.
        if (getArguments() != null) {
            newsID = getArguments().getString("id");
        }

        mHttpUtils = new BanDaoHttpUtils(mainActivity);
        db = DBUtils.getInstance(mainActivity.getApplicationContext());
        mAdapter = new CommentAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so the container adds it later; the layout
        // params set next give it full width and height.
        mView = inflater.inflate(R.layout.mymediadetailnews_fragment, container, false);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        comment_ll = (LinearLayout) mView.findViewById(R.id.comment_ll);
        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        rightTextView = (TextView) mView.findViewById(R.id.titlebar_right);
        readcounts = (TextView) mView.findViewById(R.id.detail_readcounts);
        morecommentsbutton = (Button) mView.findViewById(R.id.more_comments);
        // Changes the pixel format of the whole host window, not only this fragment's views.
        mainActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        contentEditText = (TextView) mView.findViewById(R.id.detail_content);
        favCheckBox = (CheckBox) mView.findViewById(R.id.detail_fav);
        shareImageview = (ImageView) mView.findViewById(R.id.detail_share);
        mListView = (MyListView) mView.findViewById(R.id.detail_listv);
        newstitleTextView = (TextView) mView.findViewById(R.id.detail_newstitle);
        dateTextView = (TextView) mView.findViewById(R.id.detail_shorttitle);
        goodTextView = (TextView) mView.findViewById(R.id.detail_goodpost);
        writerTextView = (TextView) mView.findViewById(R.id.detail_writer);
        rl_readcounts = (RelativeLayout) mView.findViewById(R.id.rl_readcounts);

        sourceTextView = (TextView) mView.findViewById(R.id.detail_source);
        sourceTextView.setOnClickListener(this);

        mLayout = (RelativeLayout) mView.findViewById(R.id.detail_layout);
        mWebview = (X5WebView4Hibay) mView.findViewById(R.id.detail_webview);
        voteWebview = (X5WebView4Hibay) mView.findViewById(R.id.vote_webview);
        // Must come after inflation because initWebView looks up text_webview in mView.
        initWebView();

        mScrollView = (SlideScrollView) mView.findViewById(R.id.detail_scrollv);
        // Closes the screen once a horizontal slide passes 200: 250 closes, 150 does nothing. It
        // uses the same close rule as the back button and onFling.
        mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {

            @Override
            public void onSliding(float deltaDistanceX) {
                if (deltaDistanceX > 200) {
                    // Finishes the activity only when this is the sole fragment inside a
                    // DetailActivity; in every other case the host pops the top fragment.
                    if (mainActivity instanceof DetailActivity && ((FragmentHost) mainActivity).getFragmentNums() == 1) {
                        mainActivity.finish();
                    } else {
                        ((FragmentHost) mainActivity).popFragment();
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
        // Because the layout is long-clickable, its own touch handling consumes ACTION_DOWN even
        // though onDown returns false, so the later move and up events still reach the gesture
        // detector for fling detection.
        mLayout.setOnTouchListener(this);
        mLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(getActivity(), this);
        // Starts the load chain; the reply is handled by the detail branch of onSuccess and then
        // by receiveNewsDetailData.
        mHttpUtils.getNewsDetail(newsID, this);

        // Needs mWebview, voteWebview and textWebview, so it runs only after all three have been
        // looked up.
        doX5WebViewConstruction();

        return mView;
    }

    /**
     * Enables JavaScript in the body view and takes over every navigation from it, sending each
     * link to another screen or app instead of loading it in place.
     */
    public void initWebView() {
        textWebview = (WebView) mView.findViewById(R.id.text_webview);

        WebSettings webSettings = textWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        textWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 始终返回true，链接交给外部应用或图片页面处理
                if (!url.startsWith("mailto:") && !url.startsWith("tel:")) {
                    if (url.contains("?weblink")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        getContext().startActivity(intent);
                    } else if (url.toLowerCase().contains(".jpg") || url.toLowerCase().contains(".jpeg")
                            || url.toLowerCase().contains(".png")) {
                        Intent intentimgv = new Intent(getContext(), ImageActivity.class);
                        intentimgv.putExtra("imgUrl", url);
                        getContext().startActivity(intentimgv);

                    }
                } else {
					// mailto: and tel: links are handed to the system as ACTION_VIEW, which opens
					// a mail or dialer app.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					getContext().startActivity(intent);
                }
                // Returning true means the web view never navigates by itself, so unmatched links
                // do nothing.
                return true;
            }
        });
    }

    /**
     * Pauses, blanks and destroys the web views together with the fragment's view; the vote view
     * is paused and destroyed without being blanked.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        // Uses the current time as the cutoff, so every cache entry last modified before this
        // moment is removed.
        clearCacheFolder(mainActivity.getCacheDir(), System.currentTimeMillis());
    }

    // 递归删除 文件夹
    private int clearCacheFolder(File dir, long cutoffMillis) {
        // Walks the tree depth first and returns how many entries were deleted. Child directories
        // are emptied before the delete is tried on them, because File.delete fails on a non-empty
        // directory. Example: a folder holding two old files gives 2 from the recursion plus 1 for
        // the folder itself, 3 in total. If listFiles returns null, the loop throws, the catch
        // prints the error, and that level is skipped.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, cutoffMillis);
                    }
                    // Only entries modified before the cutoff are deleted; a failed delete is
                    // simply not counted.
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
    public void onClick(View v) {
        // Back always works; every other button is ignored until the detail reply has set
        // mDetailModel.
        if (mDetailModel != null || v.getId() == R.id.titlebar_back) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    if (mainActivity instanceof DetailActivity && ((FragmentHost) mainActivity).getFragmentNums() == 1) {
                        mainActivity.finish();
                    } else {
                        ((FragmentHost) mainActivity).popFragment();
                    }
                    break;
                case R.id.titlebar_right:
                case R.id.more_comments:
                    // Both the title-bar count and the "more comments" button open the full
                    // comment screen. newsID must be numeric, because the empty default makes
                    // Integer.parseInt throw NumberFormatException.
                    startActivity(IntentUtils.toNewsCommentsActivity(getActivity(), Integer.parseInt(newsID)));
                    break;
                case R.id.detail_content:
                    // After a successful send, the local count goes up by one, for example 5
                    // becomes "6跟帖". The article id and the new count are stored in preferences,
                    // and one second later the first page of 20 comments is fetched again to
                    // replace the list.
                    CommentSendDialog dialog = new CommentSendDialog(mainActivity, String.valueOf(mDetailModel.getId()),
                            new CommentSendDialog.CommentSendCallBack() {
                                @Override
                                public void onSendSuccess() {
                                    mDetailModel.setComments_num(mDetailModel.getComments_num() + 1);
                                    UsrPreference.setData(mainActivity, UsrPreference.newsid, ""
                                            + mDetailModel.getId());
                                    UsrPreference.setData(mainActivity, UsrPreference.numComm,
                                            mDetailModel.getComments_num());
                                    rightTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            mHttpUtils.getNewsComments("" + mDetailModel.getId(), 1, 20,
                                                    MyMediaDetailFragmentNews.this);
                                        }
                                    }, 1000);
                                }
                            });
                    dialog.show();
                    break;
                case R.id.detail_share:
                    ((FragmentHost) mainActivity).showShareView(mDetailModel.getTitle(), mDetailModel.getSource(),
                            mDetailModel.getSharelink(), mDetailModel.getLitpic(), mDetailModel.getId(), mLayout);
                    break;
                case R.id.detail_goodpost:
                    // Liking needs a stored user id; without one, only an information dialog is
                    // shown and no request is sent.
                    String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                    if (userid.equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setTitle("提示");
                        builder.setMessage(getText(R.string.warning26));
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        if (!isZan) {
                            // A local database record means this article was already liked from
                            // this device. The tap is then refused with a toast, and the return
                            // leaves onClick at once.
                            if (db.ifhad(String.valueOf(mDetailModel.getId()))) {
                                Toast.makeText(mainActivity, "点赞失败!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Optimistic like: the request is sent and the count is shown one
                            // higher straight away, for example 10 becomes 11. The like-reply
                            // branch of onSuccess returns it to 10 and the grey style if the
                            // server refuses.
                            mHttpUtils.postZan(String.valueOf(mDetailModel.getId()), this);
                            rl_readcounts.setBackgroundResource(R.drawable.bigcorner_red_bg);
                            readcounts.setTextColor(getResources().getColor(R.color.white));
                            goodTextView.setTextColor(getResources().getColor(R.color.white));
                            goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);
                            mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
                            goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                        } else {
                            goodTextView.setTextColor(getResources().getColor(R.color.gray1));
                            rl_readcounts.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
                            readcounts.setTextColor(getResources().getColor(R.color.gray1));
                            goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);
                            int zan = mDetailModel.getGoodpost();
                            if (zan > 0) {
                                mDetailModel.setGoodpost(zan - 1);
                                --zan;
                            }
                            goodTextView.setText(String.valueOf(zan));
                            mHttpUtils.delZan(String.valueOf(mDetailModel.getId()), this);
                        }
                    }
                    break;
                case R.id.detail_source:
                    // Opens the media account's public home page as a new fragment, passing the
                    // article's mid as "mid".
                    Bundle mb = new Bundle();
                    mb.putString("mid", mDetailModel.getMid());
                    MediaPublicHomeFragment publicHomeFragment = new MediaPublicHomeFragment();
                    publicHomeFragment.setArguments(mb);
                    ((FragmentHost) mainActivity).addFragment(publicHomeFragment);
                    break;
                case R.id.vote_result:// 查看投票结果
                    // Asks for the vote results using the article's vote id.
                    mHttpUtils.getVoteResultData(String.valueOf(mDetailModel.getVoteid()), this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made before the detail is loaded are ignored, and nothing is reverted in that
        // case.
        if (mDetailModel != null) {
            String usrid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
            String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
            // Not logged in: a dialog offers the login screen, and the box is forced back to
            // unchecked with its listener removed, so the reset does not call this method again.
            if (usrid.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(getText(R.string.title));
                builder.setMessage(getText(R.string.warning1));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(mainActivity, LoginActivity.class);
                        mainActivity.startActivity(intent);
                    }
                });
                builder.show();
                favCheckBox.setOnCheckedChangeListener(null);
                favCheckBox.setChecked(false);
                favCheckBox.setOnCheckedChangeListener(this);

            } else {
                // Checking adds a favourite and unchecking removes one, each with the stored user
                // id and password; the replies only show a toast, and the box keeps its state
                // whatever the reply says.
                if (isChecked) {
                    mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, this);
                } else {
                    mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()), usrid, pwd, this);
                }
            }
        }
    }

    /**
     * Marks the article as liked and paints the red style only when the local database holds a
     * record for its id; without a record, neither isZan nor the views change.
     */
    private void changeZanState() {
        if (db.ifhad(String.valueOf(mDetailModel.getId()))) {
            isZan = true;
            if (isZan) {
                rl_readcounts.setBackgroundResource(R.drawable.bigcorner_red_bg);
                readcounts.setTextColor(getResources().getColor(R.color.white));
                goodTextView.setTextColor(getResources().getColor(R.color.white));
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
        if (requestCode == 103) {// 新闻详情
            receiveNewsDetailData(response);
        } else if (requestCode == 104) {// 评论列表
            try {
                // The list is cleared before parsing, so each reply becomes the whole list rather
                // than being added to it.
                comments.clear();
                JSONObject jsonData = new JSONObject(response.getResult());
                JSONArray jsa = jsonData.getJSONArray("response");
                if (jsa.length() != 0) {
                    for (int i = 0; i < jsa.length(); i++) {
                        CommentModel model = new Gson().fromJson(jsa.getString(i), CommentModel.class);
                        comments.add(model);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // An empty reply hides the comment section; a non-empty one shows it again if it
                // was hidden.
                if (comments.size() == 0) {
                    comment_ll.setVisibility(View.GONE);
                } else {
                    if (comment_ll.getVisibility() == View.GONE) {
                        comment_ll.setVisibility(View.VISIBLE);
                    }
                    mScrollView.scrollTo(0, -5000);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 109) {// 提交评论
            try {
                JSONObject jsonData = new JSONObject(response.getResult());
                JSONArray jsa = jsonData.getJSONArray("response");
                if (jsa.length() > 0) {
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mainActivity, "提交评论成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mainActivity, "提交评论失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 105) {// 收藏
            try {
                JSONObject jsonData = new JSONObject(response.getResult());
                JSONArray jsa = jsonData.getJSONArray("response");
                if (jsa.length() > 0) {
                    // Any result other than "ok" is taken to mean the article is already a
                    // favourite.
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mainActivity, "收藏成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mainActivity, "您已收藏！", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 106) {// 取消收藏
            try {
                JSONObject jsonData = new JSONObject(response.getResult());
                JSONArray jsa = jsonData.getJSONArray("response");
                if (jsa.length() > 0) {
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mainActivity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mainActivity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 107) {// 提交点赞
            try {
                JSONObject jsonData = new JSONObject(response.getResult());
                JSONArray jsa = jsonData.getJSONArray("response");
                if (jsa.length() > 0) {
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        // Like confirmed: the flag is set on the model and a local record is
                        // stored, so later visits paint the liked state and a repeated like is
                        // refused on the device.
                        isZan = true;
                        mDetailModel.setZan(isZan);
                        db.insert(String.valueOf(mDetailModel.getId()), mDetailModel.getTitle());
                    } else {
                        Toast.makeText(mainActivity, "点赞失败!", Toast.LENGTH_SHORT).show();
                        isZan = false;
                        goodTextView.setTextColor(getResources().getColor(R.color.gray1));
                        rl_readcounts.setBackgroundResource(R.drawable.bigcorner_lightgrayedge_whitebg);
                        readcounts.setTextColor(getResources().getColor(R.color.gray1));
                        goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost, 0, 0, 0);
                        if (mDetailModel.getGoodpost() > 0) {
                            mDetailModel.setGoodpost(mDetailModel.getGoodpost() - 1);
                        }
                        goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 127) {// 取消点赞
            try {
                JSONObject jsonData = new JSONObject(response.getResult());
                JSONArray jsa = jsonData.getJSONArray("response");
                if (jsa.length() > 0) {
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        // Unlike confirmed: the flag is cleared and the local record removed, so
                        // the article can be liked again.
                        isZan = false;
                        db.delete(String.valueOf(mDetailModel.getId()));
                    } else {
                        // Server refused the unlike: restore the red style and add back the count
                        // that onClick removed. isZan is still true at this point because only the
                        // success path clears it.
                        if (isZan) {
                            rl_readcounts.setBackgroundResource(R.drawable.bigcorner_red_bg);
                            readcounts.setTextColor(getResources().getColor(R.color.white));
                            goodTextView.setTextColor(getResources().getColor(R.color.white));
                            goodTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goodpost_white, 0, 0, 0);
                            mDetailModel.setGoodpost(mDetailModel.getGoodpost() + 1);
                            goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 110) {// 投票详情
            try {
                JSONObject jsonData = new JSONObject(response.getResult());
                JSONArray jsa = jsonData.getJSONArray("response");
                if (jsa.length() != 0) {
                    // Only the first element is kept; confirmVote needs it for the aid it posts.
                    mVoteModel = new Gson().fromJson(jsa.getString(0), VoteModel.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 128) {
        } else if (requestCode == 113) {
        } else if (requestCode == 111) {// 提交投票
            try {
                JSONObject jsonData = new JSONObject(response.getResult());
                JSONArray jsa = jsonData.getJSONArray("response");
                if (jsa.length() != 0) {
                    // Both outcomes, a new vote or one already cast, reload the vote web view with
                    // the results page for this vote.
                    if (jsa.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mainActivity, "投票成功！", Toast.LENGTH_SHORT).show();
                        String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                        String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
                        // Uri.encode escapes the user id and password, so characters such as & or
                        // = cannot break the query string.
                        voteWebview.loadUrl("http://app.example/media/plus/diaocha.php?dopost=result&vid="
                                + mDetailModel.getVoteid() + "&userid=" + Uri.encode(userid) + "&pwd=" + Uri.encode(pwd));
                    } else {
                        Toast.makeText(mainActivity, "您已投票！", Toast.LENGTH_SHORT).show();
                        String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                        String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
                        voteWebview.loadUrl("http://app.example/media/plus/diaocha.php?dopost=result&vid="
                                + mDetailModel.getVoteid() + "&userid=" + Uri.encode(userid) + "&pwd=" + Uri.encode(pwd));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the first element of the reply into mDetailModel and fills every article view from
     * it. If the array is empty or parsing fails, mDetailModel keeps its old value, which is null
     * on the first load, so the buttons stay blocked and no comments are requested.
     */
    private void receiveNewsDetailData(ResponseModel response) {
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(response.getResult());
            JSONArray jsa = jsonData.getJSONArray("response");
            if (jsa.length() != 0) {
                mDetailModel = new Gson().fromJson(jsa.getString(0), DetailNewsModel.class);

                Log.i("loadweb", mDetailModel.getIsvideo() + " ");

                String mimeType = "text/html";
                String encoding = "utf-8";
                // The body is always shown in textWebview and mWebview is hidden, whatever the
                // isvideo value logged above.
                mWebview.setVisibility(View.GONE);
                textWebview.setVisibility(View.VISIBLE);
                // A null base URL makes relative links and images in the body resolve against
                // about:blank.
                textWebview.loadDataWithBaseURL(null, mDetailModel.getBody(), mimeType, encoding, null);
                Log.i("loadweb", "textWebview show");
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleTextView.setText(mDetailModel.getMedianame());
                newstitleTextView.setText(mDetailModel.getTitle());
                dateTextView.setText(BanDaoUtils.formatDateTime(mDetailModel.getSenddate(), "yyyy-MM-dd HH:mm"));
                writerTextView.setText(mDetailModel.getWriter());
                goodTextView.setText(String.valueOf(mDetailModel.getGoodpost()));
                // Runs after the count text is set; it only changes the styling and the like flag,
                // never the number.
                changeZanState();
                readcounts.setText(String.valueOf("阅读人数" + "  " + String.valueOf(mDetailModel.getClick())));
                rightTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));// 评论数量
                // 设置评论数量的样式
                rightTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));
                rightTextView.setBackgroundResource(R.drawable.comments_num_bg);
                sourceTextView.setText(mDetailModel.getSource());

                // A positive vote id means the article has a vote. A positive had_vote loads the
                // results page with the encoded credentials; otherwise the plain vote page is
                // loaded. Either way, the vote detail is then fetched so confirmVote has an aid to
                // post.
                if (mDetailModel.getVoteid() > 0) {
                    String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
                    String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
                    if (mDetailModel.getHad_vote() > 0) {
                        voteWebview.loadUrl("http://app.example/media/plus/diaocha.php?dopost=result&vid="
                                + mDetailModel.getVoteid() + "&userid=" + Uri.encode(userid) + "&pwd=" + Uri.encode(pwd));
                    } else {
                        voteWebview.loadUrl("http://app.example/media/plus/diaocha.php?dopost=showNormalMsg&vid="
                                + mDetailModel.getVoteid());
                    }

                    mHttpUtils.getVoteDetail(String.valueOf(mDetailModel.getVoteid()), this);
                } else {
                    voteWebview.setVisibility(View.GONE);
                }

                mDetailModel.getIsabout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, as long as a model exists; it asks only for the first
        // three comments, and the comment-list branch fills the list from them.
        if (mDetailModel != null) {
            mHttpUtils.getNewsComments(String.valueOf(mDetailModel.getId()), 1, 3, this);
        }

    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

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

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e2.getX() - e1.getX() > 100  // 向右滑动
                && Math.abs(e1.getY() - e2.getY()) < 100) {
            if (mainActivity instanceof DetailActivity && ((FragmentHost) mainActivity).getFragmentNums() == 1) {
                mainActivity.finish();
            } else {
                ((FragmentHost) mainActivity).popFragment();
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    // 评论列表
    private class CommentAdapter extends BaseAdapter {
        /**
         * Builds its rows from the comments list. getItem returns the position instead of a
         * CommentModel, and getView builds a new row every time without reusing convertView.
         */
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
            return new CommentItemView(mainActivity, position);
        }
    }

    /**
     * One comment row. It inflates comment_itemview into itself and binds the comment at the given
     * position once, in the constructor, so the list must already hold that index.
     */
    private class CommentItemView extends LinearLayout implements View.OnClickListener {
        private ImageView faceImageView;
        private TextView nameTextView, datetimeTextView, contentTextView, replyTextView;

        public CommentItemView(Context context, int posi) {
            super(context);
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(R.layout.comment_itemview, this);

            faceImageView = (ImageView) findViewById(R.id.comitem_usrface);
            nameTextView = (TextView) findViewById(R.id.comitem_usrname);
            datetimeTextView = (TextView) findViewById(R.id.comitem_datetime);
            contentTextView = (TextView) findViewById(R.id.comitem_content);
            replyTextView = (TextView) findViewById(R.id.comitem_reply);
            replyTextView.setOnClickListener(this);

            nameTextView.setText(comments.get(posi).getUsername());
            datetimeTextView.setText(comments.get(posi).getDtime());
            contentTextView.setTextColor(Color.parseColor("#353535"));
            contentTextView.setText(comments.get(posi).getMsg());

            // The avatar is loaded through Glide, which is bound to the activity's lifecycle. The
            // same drawable is used while loading and when the load fails.
            Glide.with(mainActivity).load(comments.get(posi).getFace()).error(R.drawable.defslt).crossFade()
                    .placeholder(R.drawable.defslt).into(faceImageView);
        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * When the web SDK reports that its views have been initialised, the script bridges are
     * registered again.
     */
    private QbSdk.PreInitCallback myCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean b) {
            doX5WebViewConstruction();
        }

        @Override
        public void onCoreInitFinished() {
        }
    };

    /**
     * Registers the script bridges. The vote page gets a "voteListener" object whose confirmVote
     * it can call. The body view and the hidden view expose themselves as "imgListener", and the
     * hidden view also as "audioListener" and "videoListener", so page scripts can call those
     * views' annotated methods.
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
        VoteJavaScriptInterface() {
        }

        /**
         * 由投票页面的JavaScript调用。
         */
        @JavascriptInterface
        public void confirmVote(String voteContent) {
            // Called from the vote page with the chosen content. When logged in, it posts the vote
            // with the vote aid, article id and credentials, and the vote-reply branch of
            // onSuccess shows the result. It does nothing if the vote detail has not arrived yet.
            // Without a login, the dialog is posted through runOnUiThread because bridge calls can
            // arrive off the main thread.
            String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
            String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
            if (!userid.equals("")) {
                if (mVoteModel == null) {
                    return;
                }
                mHttpUtils.postVote(String.valueOf(mVoteModel.getAid()), String.valueOf(mDetailModel.getId()), userid,
                        pwd, voteContent, MyMediaDetailFragmentNews.this);
            } else {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setTitle(getText(R.string.title));
                        builder.setMessage(getText(R.string.warning1));
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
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
