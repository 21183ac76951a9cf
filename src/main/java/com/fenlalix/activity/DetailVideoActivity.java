/*
 * Shows one video item with its player, text, related videos and a short comment list, and lets
 * the user like it, favourite it, share it, comment on it and change night mode and text size.
 * onResume calls getData, which sends three requests that all report back to onSuccess. There the
 * request code picks the branch that parses the JSON result and fills views and flags. The fields
 * detailNewsModel, isZan and isCollected are set from the detail response and decide what the
 * comment, share, like and favourite taps do. Every touch also passes through a GestureDetector,
 * so a rightward fling closes the screen.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlalix.adapter.CommentAdapter;
import com.fenlalix.adapter.VideoDetailEnjoyAdapter;
import com.fenlalix.model.DetailNewsModel;
import com.fenlalix.model.EnjoyModel;
import com.fenlalix.utils.DBxUtils;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.utils.SettingUtils;
import com.fenlalix.view.VideoPlayerController;
import com.elmenix.news.R;
import com.elmenix.news.activity.NewsCommentsActivity;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.yczbj.ycvideoplayerlib.VideoPlayer;
import org.yczbj.ycvideoplayerlib.VideoPlayerManager;

/**
 * Views are bound by xUtils from the ContentView layout into the ViewInject fields. They can be
 * used only after the inject call in onCreate has run.
 */
@ContentView(R.layout.activity_video_detail)
public class DetailVideoActivity extends BaseNewActivity implements IResponseCallBack, View.OnTouchListener, GestureDetector.OnGestureListener {

    @ViewInject(R.id.jcv_video)
    VideoPlayer jcVideoPlayer;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_source)
    TextView tv_source;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_writer)
    TextView tv_writer;
    @ViewInject(R.id.iv_detail)
    ImageView iv_detail;
    @ViewInject(R.id.iv_zan)
    ImageView iv_zan;
    @ViewInject(R.id.iv_share)
    ImageView iv_share;
    @ViewInject(R.id.iv_night)
    ImageView iv_night;
    @ViewInject(R.id.all_talk)
    AutoLinearLayout all_talk;
    @ViewInject(R.id.xRecyclerView_reply)
    XRecyclerView xRecyclerView_reply;
    @ViewInject(R.id.xRecyclerView_like)
    XRecyclerView xRecyclerView_like;
    @ViewInject(R.id.iv_cover)
    ImageView iv_cover;
    @ViewInject(R.id.iv_play)
    ImageView iv_play;
    @ViewInject(R.id.tv_video_time)
    TextView tv_video_time;
    @ViewInject(R.id.tv_remind)
    TextView tv_remind;
    @ViewInject(R.id.tv_effect)
    TextView tv_effect;
    @ViewInject(R.id.iv_small)
    ImageView iv_small;
    @ViewInject(R.id.iv_middle)
    ImageView iv_middle;
    @ViewInject(R.id.iv_big)
    ImageView iv_big;
    @ViewInject(R.id.tv_mask)
    TextView tv_mask;
    @ViewInject(R.id.all_bottomSet)
    AutoLinearLayout all_bottomSet;
    @ViewInject(R.id.btn_lookMoreReply)
    Button btn_lookMoreReply;
    @ViewInject(R.id.all_like)
    AutoLinearLayout all_like;
    @ViewInject(R.id.all_reply)
    AutoLinearLayout all_reply;
    @ViewInject(R.id.imv_collect)
    ImageView imvCollect;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    /**
     * Fed by both dispatchTouchEvent and onTouch. It calls back into this activity's
     * OnGestureListener methods, and of those only onFling acts.
     */
    private GestureDetector mGestureDetector;

    /**
     * Backing list for the related-video grid. The related videos branch of onSuccess clears and
     * refills this same list object, and the item click listener reads it by adapter position.
     */
    private List<EnjoyModel> enjoyModelList = new ArrayList<>();
    private VideoDetailEnjoyAdapter mAdapterEnjoy;
    private CommentAdapter mAdapterReply;
    /**
     * Mirrors the server's favourite state. It is set from isstow in the detail response and
     * updated by the add and remove favourite branches, and it decides which of the two requests a
     * tap on imv_collect sends.
     */
    private boolean isCollected;

    /**
     * Tracks whether the description and writer lines are shown. It starts false and is flipped
     * only by the iv_detail tap.
     */
    private boolean isExpanded;
    /**
     * Id of the video on screen, used by every request. It is "" until onCreate reads the intent,
     * and a tap on a related video replaces it.
     */
    private String modelId = "";

    private List<CommentModel> comments = new ArrayList<>();
    /**
     * Mirrors the server's like state. It is set from isgoodpost in the detail response and then
     * by the like and cancel like branches, and it chooses between delZan and postZan.
     */
    private boolean isZan = false;
    /**
     * Stays null until the first detail response parses. The comment, share and favourite actions
     * check it and do nothing while it is null.
     */
    private DetailNewsModel detailNewsModel;
    /**
     * Re-read in onResume so that requests made after returning from login carry the new id; ""
     * means not logged in.
     */
    private String userId = "";

    private float positionX;
    private float positionY;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected view field is touched below, or those fields are still
        // null.
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        userId = UsrPreference.getData(this, UsrPreference.userid, "");
        mGestureDetector = new GestureDetector(this, this);
        /*
          处理获取夜间模式
         */
        if (SettingUtils.getInstance().isNightMode()) {
            iv_night.setImageResource(R.drawable.detail_night_solid);
        } else {
            iv_night.setImageResource(R.drawable.detail_night_grey);
        }
        // Set to true by the night-mode toggle. Reading it here reopens the settings panel on the
        // next onCreate, and clearing it right away means the panel shows only once per toggle.
        boolean needShowSetDialog = UsrPreference.getData(this, "needShowSetDialog", false);
        if (needShowSetDialog) {
            tv_mask.setVisibility(View.VISIBLE);
            all_bottomSet.setVisibility(View.VISIBLE);
            UsrPreference.setData(this, "needShowSetDialog", false);
        }
        // Returning true consumes every touch on the settings panel, so taps on its empty areas do
        // not reach views underneath it.
        all_bottomSet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The stored level is 110 when unset. Only 85, 110 and 145 are ever written, and they map
        // to preview sizes 13, 18 and 25. Any other stored value leaves the views as the layout
        // set them.
        int webViewTextZoom = UsrPreference.getData(this, "webViewTextZoom", 110);
        switch (webViewTextZoom) {
            case 85:
                tv_effect.setTextSize(13);
                iv_small.setImageResource(R.drawable.select_small);
                iv_middle.setImageResource(R.drawable.middle);
                iv_big.setImageResource(R.drawable.big);
                break;
            case 110:
                tv_effect.setTextSize(18);
                iv_small.setImageResource(R.drawable.small);
                iv_middle.setImageResource(R.drawable.select_middle);
                iv_big.setImageResource(R.drawable.big);
                break;
            case 145:
                tv_effect.setTextSize(25);
                iv_small.setImageResource(R.drawable.small);
                iv_middle.setImageResource(R.drawable.middle);
                iv_big.setImageResource(R.drawable.select_big);
                break;
            default:
                break;
        }
        // No request is sent here; the first load comes from onResume, which always follows
        // onCreate. The same id is handed to DBxUtils.saveData, as the related-item click does for
        // each new id.
        modelId = getIntent().getStringExtra("id");
        DBxUtils.saveData(modelId);
        JerryUtils.initGridRecyclerView(xRecyclerView_like, false, 2, this);
        xRecyclerView_like.setAdapter(mAdapterEnjoy = new VideoDetailEnjoyAdapter(enjoyModelList));
        mAdapterEnjoy.setOnItemClickListener(new VideoDetailEnjoyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Switching videos first restores the cover overlay and releases the player, so
                // the old clip stops before modelId changes. getData then reloads the detail, the
                // related list and the comments for the new id.
                if (!ClickUtils.isFastClick()) {
                    iv_cover.setVisibility(View.VISIBLE);
                    tv_remind.setVisibility(View.VISIBLE);
                    iv_play.setVisibility(View.VISIBLE);
                    tv_video_time.setVisibility(View.VISIBLE);
                    jcVideoPlayer.setVisibility(View.GONE);
                    jcVideoPlayer.releasePlayer();
                    modelId = String.valueOf(enjoyModelList.get(position).getId());
                    DBxUtils.saveData(modelId);
                    getData();
                }
            }
        });

        JerryUtils.initRecyclerView(xRecyclerView_reply, false, this);
        xRecyclerView_reply.setAdapter(mAdapterReply = new CommentAdapter(comments));

        xRecyclerView_reply.setFocusable(false);
        xRecyclerView_like.setFocusable(false);
        // Play stays disabled until the detail branch of onSuccess has called setUp on the player.
        // If parsing fails, it stays disabled.
        iv_play.setEnabled(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        userId = UsrPreference.getData(this, UsrPreference.userid, "");
        // Runs on the first start and on every return to this screen, so like and favourite state
        // are refreshed after the user logs in elsewhere.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player through the shared manager and brings back the cover, notice,
        // duration and play button. The user must then tap play again after coming back.
        VideoPlayerManager.instance().releaseVideoPlayer();
        tv_remind.setVisibility(View.VISIBLE);
        iv_cover.setVisibility(View.VISIBLE);
        tv_video_time.setVisibility(View.VISIBLE);
        iv_play.setVisibility(View.VISIBLE);
    }

    /**
     * Sends three requests that all use this activity as callback. The responses can arrive in any
     * order and are told apart only by the request code in onSuccess. The comment request passes 1
     * and 3, the same values used after a comment is sent.
     */
    private void getData() {
        mHttpRequest.getVideoDetail(modelId, userId, this);
        mHttpRequest.getVideoDetailEnjoy(modelId, this);
        mBanDaoHttpUtils.getNewsComments(modelId, 1, 3, this);
    }

    @Event({R.id.iv_back, R.id.all_talk, R.id.iv_share, R.id.iv_play, R.id.iv_detail
            , R.id.iv_night, R.id.iv_small, R.id.iv_middle, R.id.iv_big, R.id.tv_small, R.id.tv_middle
            , R.id.tv_big, R.id.iv_set, R.id.tv_mask, R.id.tv_cancel, R.id.btn_lookMoreReply, R.id.imv_collect, R.id.iv_zan})
    private void onClick(View view) {
        // Every listed view id goes through this one method. Taps that ClickUtils reports as fast
        // repeats are dropped before any case runs.
        if (!ClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_zan:
                    // The login check reads the stored id fresh instead of using the userId field.
                    // When it is empty, the dialog's right button opens LoginActivity and no
                    // request is sent.
                    String useridStr = UsrPreference.getData(this, UsrPreference.userid, "");
                    if (useridStr.equals("")) {
                        JerryDialog.showCommonDialog(this, "", "确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                Intent intent = new Intent(DetailVideoActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        return;
                    }
                    // Only the request is sent here. The icon and isZan change only when the like
                    // or cancel like response arrives.
                    if (isZan) {
                        mBanDaoHttpUtils.delZan(String.valueOf(modelId), this);
                    } else {
                        mBanDaoHttpUtils.postZan(String.valueOf(modelId), this);
                    }
                    break;
                case R.id.iv_set:
                    tv_mask.setVisibility(View.VISIBLE);
                    all_bottomSet.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_mask:
                    tv_mask.setVisibility(View.GONE);
                    all_bottomSet.setVisibility(View.GONE);
                    break;
                case R.id.all_talk:
                    if (detailNewsModel != null) {
                        // Needs the loaded detail for the item id. After a successful send, the
                        // comment preview is refetched, and the local count is raised by one and
                        // stored together with the item id in preferences.
                        CommentSendDialog commentSendDialog = new CommentSendDialog(this, String.valueOf(detailNewsModel.getId()), new CommentSendDialog.CommentSendCallBack() {
                            @Override
                            public void onSendSuccess() {
                                mBanDaoHttpUtils.getNewsComments(modelId, 1, 3, DetailVideoActivity.this);
                                detailNewsModel.setComments_num(detailNewsModel.getComments_num()+1);
                                UsrPreference.setData(DetailVideoActivity.this, UsrPreference.newsid, String.valueOf(detailNewsModel.getId()));
                                UsrPreference.setData(DetailVideoActivity.this, UsrPreference.numComm, detailNewsModel.getComments_num());
                            }
                        });
                        commentSendDialog.show();
                    }
                    break;
                case R.id.iv_play:
                    // On a mobile connection, playback starts only after the user confirms the
                    // data warning. Otherwise it starts at once. Both paths hide the overlay views
                    // and show the player before calling start.
                    if (DeviceUtils.isConnectInternet() && DeviceUtils.isMobile()) {
                        DialogManager.showWifiAleart(this, new DialogManager.DialogOnClickListener() {
                            @Override
                            public void onConfirmClick(Dialog dlg) {
                                dlg.dismiss();
                                iv_cover.setVisibility(View.GONE);
                                tv_remind.setVisibility(View.GONE);
                                iv_play.setVisibility(View.GONE);
                                tv_video_time.setVisibility(View.GONE);
                                jcVideoPlayer.setVisibility(View.VISIBLE);
                                jcVideoPlayer.start();
                            }

                            @Override
                            public void onCancelClick(Dialog dlg) {
                                dlg.dismiss();
                            }
                        });
                    } else {
                        iv_cover.setVisibility(View.GONE);
                        tv_remind.setVisibility(View.GONE);
                        iv_play.setVisibility(View.GONE);
                        tv_video_time.setVisibility(View.GONE);
                        jcVideoPlayer.setVisibility(View.VISIBLE);
                        jcVideoPlayer.start();
                    }
                    break;
                case R.id.iv_detail:
                    // Toggles the description and writer lines and swaps the icon to match. When
                    // the detail has an empty description, iv_detail is hidden, so this case
                    // cannot be reached.
                    if (isExpanded) {
                        isExpanded = false;
                        tv_content.setVisibility(View.GONE);
                        tv_writer.setVisibility(View.GONE);
                        iv_detail.setImageResource(R.drawable.xiangqing);
                    } else {
                        isExpanded = true;
                        tv_content.setVisibility(View.VISIBLE);
                        tv_writer.setVisibility(View.VISIBLE);
                        iv_detail.setImageResource(R.drawable.shouqi);
                    }
                    break;
                case R.id.btn_lookMoreReply:
                    // Opens the full comment screen for the current id, passed under the key
                    // "articalId".
                    Intent intent = new Intent(this, NewsCommentsActivity.class);
                    intent.putExtra("articalId", modelId);
                    startActivity(intent);
                    break;
                case R.id.iv_share:
                    if (detailNewsModel != null) {
                        // Shares the loaded title, link and cover, a fixed label and the item id,
                        // with the all_main root view as anchor.
                        showShareView(detailNewsModel.getTitle(), "半岛+", detailNewsModel.getSharelink(), detailNewsModel.getLitpic(), detailNewsModel.getId(), findViewById(R.id.all_main));
                    }
                    break;
                case R.id.imv_collect:
                    String userid = UsrPreference.getData(this, UsrPreference.userid, "");
                    String pwd = UsrPreference.getData(this, UsrPreference.pwd, "");

                    if (userid.equals("")) {
                        JerryDialog.showCommonDialog(this, "", "确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                Intent intent = new Intent(DetailVideoActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                        return;
                    }

                    // With no connection or no loaded detail, the tap does nothing and gives no
                    // message. Otherwise isCollected picks between removing and adding, each sent
                    // with the stored user id and password.
                    if (!NewsApplication.mInstance.isConnectInternet()) return;
                    if (detailNewsModel == null) return;
                    if (isCollected) {
                        mBanDaoHttpUtils.delUsrFav(String.valueOf(detailNewsModel.getId()), userid, pwd, this);
                    } else {
                        mBanDaoHttpUtils.addUsrFav(String.valueOf(detailNewsModel.getId()), userid, pwd, this);

                    }

                    break;
                case R.id.iv_night:
                    // The icon is set to the mode being entered, before changeMode runs. The flag
                    // written afterwards makes the next onCreate reopen this settings panel.
                    if (SettingUtils.getInstance().isNightMode()) {
                        iv_night.setImageResource(R.drawable.detail_night_grey);
                    } else {
                        iv_night.setImageResource(R.drawable.detail_night_solid);
                    }
                    SettingUtils.getInstance().changeMode(this);
                    UsrPreference.setData(this, "needShowSetDialog", true);
                    break;
                // The icon and text ids share each case. Each size stores the level that
                // onCreate's switch reads back: small is 85 with preview 13, middle is 110 with
                // 18, and big is 145 with 25.
                case R.id.iv_small:
                case R.id.tv_small:
                    iv_small.setImageResource(R.drawable.select_small);
                    iv_middle.setImageResource(R.drawable.middle);
                    iv_big.setImageResource(R.drawable.big);
                    tv_effect.setTextSize(13);
                    UsrPreference.setData(this, "webViewTextZoom", 85);
                    break;
                case R.id.iv_middle:
                case R.id.tv_middle:
                    iv_small.setImageResource(R.drawable.small);
                    iv_middle.setImageResource(R.drawable.select_middle);
                    iv_big.setImageResource(R.drawable.big);
                    tv_effect.setTextSize(18);
                    UsrPreference.setData(this, "webViewTextZoom", 110);
                    break;
                case R.id.iv_big:
                case R.id.tv_big:
                    iv_small.setImageResource(R.drawable.small);
                    iv_middle.setImageResource(R.drawable.middle);
                    iv_big.setImageResource(R.drawable.select_big);
                    tv_effect.setTextSize(25);
                    UsrPreference.setData(this, "webViewTextZoom", 145);
                    break;
                // Cancel and a tap on the mask both close the panel the same way.
                case R.id.tv_cancel:
                    tv_mask.setVisibility(View.GONE);
                    all_bottomSet.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * Each branch parses response.getResult() as a JSON object whose "response" member holds the
     * payload. Any exception is only printed, so a bad response leaves the views as they were.
     */
    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        switch (requestCode) {
            // video detail
            case 404:
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(response.getResult());
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    // Only the first element of the array is used. An empty array throws here, and
                    // the catch then skips all view updates.
                    detailNewsModel = JSONObject.parseObject(jsonArray.getString(0), DetailNewsModel.class);
                    tv_remind.setText(String.valueOf("继续播放将消耗" + detailNewsModel.getVideosize() + "流量"));
                    tv_video_time.setText(detailNewsModel.getVideotime());
                    tv_title.setText(detailNewsModel.getTitle());
                    tv_date.setText(detailNewsModel.getSenddate());
                    tv_source.setText(detailNewsModel.getSource());
                    tv_content.setText(detailNewsModel.getDescription());
                    tv_writer.setText(String.valueOf("编辑：" + detailNewsModel.getWriter()));
                    // Only an exactly empty description hides the toggle; any other description,
                    // including null, leaves it visible.
                    if ("".equals(detailNewsModel.getDescription())) {
                        iv_detail.setVisibility(View.GONE);
                    } else {
                        iv_detail.setVisibility(View.VISIBLE);
                    }
                    jcVideoPlayer.setPlayerType(111);
                    jcVideoPlayer.setUp(detailNewsModel.getVideourl(), null);
                    // Playback is set to resume from the last saved position for this URL. The
                    // controller built below replaces the player's default one.
                    jcVideoPlayer.continueFromLastPosition(true);

                    VideoPlayerController controller = new VideoPlayerController(this);
                    controller.setTitle("");

                    // The controller's centre start icon is resized to 45 dp on both sides,
                    // converted to pixels with dip2px for the current screen density.
                    ImageView center_start = (ImageView) controller.findViewById(R.id.center_start);
                    center_start.setImageResource(R.drawable.ic_first_sp);
                    center_start.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ViewGroup.LayoutParams layoutParams = center_start.getLayoutParams();
                    layoutParams.height = JerryUtils.dip2px(this, 45);
                    layoutParams.width = JerryUtils.dip2px(this, 45);
                    center_start.setLayoutParams(layoutParams);
                    TextView length = (TextView) controller.findViewById(R.id.length);
                    length.setText(detailNewsModel.getVideotime());
                    // The value 5000 and loading type 1 are handed straight to the controller.
                    controller.setHideTime(5000);
                    controller.setLoadingType(1);
                    // The same cover picture is loaded twice: into the controller's image and,
                    // below, into the page's own iv_cover overlay. Both show defhdp while loading
                    // or on error.
                    Glide.with(this).load(detailNewsModel.getLitpic()).error(R.drawable.defhdp).crossFade().placeholder(R.drawable.defhdp).into(controller.imageView());
                    jcVideoPlayer.setController(controller);
                    jcVideoPlayer.findViewById(R.id.back).setVisibility(View.GONE);
                    jcVideoPlayer.findViewById(R.id.share).setVisibility(View.GONE);

                    //页面布局也进行绑定
                    Glide.with(this).load(detailNewsModel.getLitpic()).crossFade().placeholder(R.drawable.defhdp).error(R.drawable.defhdp).into(iv_cover);
                    //点赞
                    if (detailNewsModel.getIsgoodpost() == 0) {
                        // Zero means not liked and not favourited. Any other value sets the
                        // checked or solid icon and turns the flag on.
                        iv_zan.setImageResource(R.drawable.ic_com_zan_pressed);
                        isZan = false;
                    } else {
                        iv_zan.setImageResource(R.drawable.ic_com_zan_checked);
                        isZan = true;
                    }

                    if (detailNewsModel.getIsstow() == 0) {
                        isCollected = false;
                        imvCollect.setImageResource(R.drawable.detail_collect_grey);
                    } else {
                        isCollected = true;
                        imvCollect.setImageResource(R.drawable.detail_collect_solid);
                    }
                    // Enabled last, so play becomes possible only once every step above has
                    // succeeded.
                    iv_play.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // related videos
            case 405:
                try {
                    JSONObject object = JSONObject.parseObject(response.getResult());
                    List<EnjoyModel> enjoyModels = JSONArray.parseArray(object.getString("response"), EnjoyModel.class);
                    // The list the adapter was built with is cleared and refilled rather than
                    // replaced, then the adapter is notified. The whole section is hidden when the
                    // list is empty.
                    enjoyModelList.clear();
                    enjoyModelList.addAll(enjoyModels);
                    mAdapterEnjoy.notifyDataSetChanged();
                    if (enjoyModels.size() == 0) {
                        all_like.setVisibility(View.GONE);
                    } else {
                        all_like.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // comments
            case 104:
                try {
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(response.getResult());
                    JSONArray jsa = json.getJSONArray("response");
                    int count = jsa.size();
                    // The comments are cleared before parsing. If parsing fails partway, the catch
                    // still notifies the adapter, which then shows the cleared or partial list.
                    comments.clear();
                    if (count != 0) {
                        all_reply.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsa.size(); i++) {
                            CommentModel model = new Gson().fromJson(jsa.getString(i), CommentModel.class);
                            comments.add(model);
                        }
                    } else {
                        all_reply.setVisibility(View.GONE);
                    }

                    mAdapterReply.notifyDataSetChanged();
                } catch (Exception e) {
                    mAdapterReply.notifyDataSetChanged();
                    e.printStackTrace();
                }
                break;

            // like
            case 107:
                try {
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(response.getResult());
                    JSONArray jsa = json.getJSONArray("response");
                    // An empty array changes nothing. Either result sets the liked icon and isZan
                    // to true; only the toast tells a non-"ok" result apart.
                    if (jsa.size() > 0) {
                        String str = jsa.getJSONObject(0).getString("result");
                        if (str.equals("ok")) {
                            iv_zan.setImageResource(R.drawable.ic_com_zan_checked);
                            isZan = true;
                            Toast.makeText(this, "点赞成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            iv_zan.setImageResource(R.drawable.ic_com_zan_checked);
                            isZan = true;
                            Toast.makeText(this, "点赞失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // cancel like
            case 127:
                try {
                    JSONObject json = JSON.parseObject(response.getResult());
                    JSONArray jsa = json.getJSONArray("response");
                    // An "ok" result clears the like. Any other result keeps it set, so the icon
                    // stays checked.
                    if (jsa.size() > 0) {
                        String str = jsa.getJSONObject(0).getString("result");
                        if (str.equals("ok")) {
                            iv_zan.setImageResource(R.drawable.ic_com_zan_pressed);
                            isZan = false;
                            Toast.makeText(this, "取消赞成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            iv_zan.setImageResource(R.drawable.ic_com_zan_checked);
                            isZan = true;
                            Toast.makeText(this, "取消赞失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // add favourite
            case 105:
                try {
                    JSONObject json = JSON.parseObject(response.getResult());
                    JSONArray jsa = json.getJSONArray("response");
                    // As with likes, any non-empty result marks the item as favourited; the two
                    // cases differ only in their toast.
                    if (jsa.size() > 0) {
                        String str = jsa.getJSONObject(0).getString("result");
                        if (str.equals("ok")) {
                            Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
                            isCollected = true;
                            imvCollect.setImageResource(R.drawable.detail_collect_solid);
                        } else {
                            isCollected = true;
                            imvCollect.setImageResource(R.drawable.detail_collect_solid);
                            Toast.makeText(this, "您已收藏！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // remove favourite
            case 106:
                try {
                    JSONObject json = JSON.parseObject(response.getResult());
                    JSONArray jsa = json.getJSONArray("response");
                    // Only an "ok" result clears the favourite. Otherwise the flag and icon go
                    // back to favourited.
                    if (jsa.size() > 0) {
                        String str = jsa.getJSONObject(0).getString("result");
                        if (str.equals("ok")) {
                            Toast.makeText(this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                            isCollected = false;
                            imvCollect.setImageResource(R.drawable.detail_collect_grey);
                        } else {
                            isCollected = true;
                            imvCollect.setImageResource(R.drawable.detail_collect_solid);
                            Toast.makeText(this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Failed requests and load starts are ignored, so views and flags keep their last values.
     */
    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onBackPressed() {
        // The player manager gets the back press first. The activity closes only when the manager
        // reports it did not handle it.
        if (!VideoPlayerManager.instance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Forwards touches from any view that has this activity as its touch listener to the
        // shared gesture detector.
        return mGestureDetector.onTouchEvent(event);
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
        // A fling closes the screen when it moves more than 100 px right while drifting less than
        // 100 px vertically. For example, going from x 50 to 200 with a y change of 30 closes it,
        // while going from x 200 to 50 does not.
        if (e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 100) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the detector before normal dispatch, so the fling works over child
        // views that consume touches. Its return value is ignored, so views still get every event.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
