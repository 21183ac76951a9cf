/*
 * Shows one VR video news item: a cover and play button, the title, date, source and foldable
 * description, a grid of related items, a short comment preview, and a bottom panel for night mode
 * and text size. Nothing is fetched in onCreate; each onResume calls getData, which fires three
 * requests whose answers all come back through onSuccess and are routed by request code into
 * detailNewsModel, enjoyModelList and comments. The detail answer enables iv_play and sets vrUrl.
 * A click on iv_play then starts a VideoLoaderTask that loads the stream into the VrVideoView.
 * ActivityEventListener and SeekBarListener keep the seek bar and the video position in step, and
 * modelId, isZan, isCollected and isPaused are shared by the click handlers and the response
 * handlers.
 */
package com.fenlalix.activity;

import com.elmenix.news.NewsApplication;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_vr_detail)
public class DetailVRActivity extends BaseNewActivity implements IResponseCallBack {

    /**
     * Bundle keys written by onSaveInstanceState and read back by onRestoreInstanceState, so both
     * sides must use the same three constants.
     */
    private static final String STATE_PROGRESS_TIME = "progressTime";
    private static final String STATE_VIDEO_DURATION = "videoDuration";
    private static final String STATE_IS_PAUSED = "isPaused";
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.iv_share)
    ImageView iv_share;
    @ViewInject(R.id.iv_night)
    ImageView iv_night;
    @ViewInject(R.id.imv_collect)
    ImageView imvCollect;
    @ViewInject(R.id.iv_play)
    ImageView iv_play;
    @ViewInject(R.id.iv_play_image)
    ImageView iv_play_image;
    @ViewInject(R.id.tv_remind)
    TextView tv_remind;
    @ViewInject(R.id.seek_bar)
    SeekBar seekBar;
    @ViewInject(R.id.iv_cover)
    ImageView iv_cover;
    @ViewInject(R.id.video_view)
    VrVideoView videoWidgetView;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_source)
    TextView tv_source;
    @ViewInject(R.id.iv_detail)
    ImageView iv_detail;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_writer)
    TextView tv_writer;
    @ViewInject(R.id.iv_zan)
    ImageView iv_zan;
    @ViewInject(R.id.btn_lookMoreReply)
    Button btn_lookMoreReply;
    @ViewInject(R.id.all_like)
    AutoLinearLayout all_like;
    @ViewInject(R.id.all_reply)
    AutoLinearLayout all_reply;
    @ViewInject(R.id.xRecyclerView_like)
    XRecyclerView xRecyclerView_like;
    @ViewInject(R.id.xRecyclerView_reply)
    XRecyclerView xRecyclerView_reply;
    @ViewInject(R.id.tv_video_time)
    TextView tv_video_time;
    @ViewInject(R.id.all_bottomSet)
    AutoLinearLayout all_bottomSet;
    @ViewInject(R.id.iv_small)
    ImageView iv_small;
    @ViewInject(R.id.iv_middle)
    ImageView iv_middle;
    @ViewInject(R.id.iv_big)
    ImageView iv_big;
    @ViewInject(R.id.tv_mask)
    TextView tv_mask;
    @ViewInject(R.id.tv_effect)
    TextView tv_effect;
    @ViewInject(R.id.all_talk)
    AutoLinearLayout all_talk;

    /**
     * Holds the most recent loader only; the play handler cancels it, if it is still running,
     * before starting a new one, so two loads never feed the widget at once.
     */
    private VideoLoaderTask backgroundVideoLoaderTask;
    /**
     * Changed only through setIsMuted, which also sets the widget volume, so the flag and the
     * sound cannot drift apart.
     */
    private boolean isMuted;
    private VideoDetailEnjoyAdapter mAdapterEnjoy;
    /**
     * Backing list shared with mAdapterEnjoy; the response handler clears and refills this same
     * instance instead of replacing it, because the adapter keeps the reference it was built with.
     */
    private List<EnjoyModel> enjoyModelList = new ArrayList<>();
    /**
     * Empty until onCreate reads the "id" extra; later replaced when a related item is tapped, so
     * every request after that uses the new id.
     */
    private String modelId = "";
    private List<CommentModel> comments = new ArrayList<>();

    /**
     * Mirrors the server's like state from the detail answer and the like/unlike answers; the
     * iv_zan click uses it to choose between delZan and postZan.
     */
    private boolean isZan = false;
    private final String TAG = DetailVRActivity.class.getSimpleName();
    public static final int LOAD_VIDEO_STATUS_UNKNOWN = 0;
    public static final int LOAD_VIDEO_STATUS_SUCCESS = 1;
    public static final int LOAD_VIDEO_STATUS_ERROR = 2;
    /**
     * Set to SUCCESS or ERROR by the widget callbacks and set to ERROR by the loader when opening
     * fails; getLoadVideoStatus exposes it.
     */
    private int loadVideoStatus = LOAD_VIDEO_STATUS_UNKNOWN;
    /**
     * Default options passed along with fileUri; they only reach the widget when fileUri is
     * non-null, since otherwise the loader builds its own mono options.
     */
    private VrVideoView.Options videoOptions = new VrVideoView.Options();
    /**
     * True after onPause or a pause toggle; togglePause reads it to decide the direction, and it
     * is saved across recreation.
     */
    private boolean isPaused = false;
    /**
     * Sent to the loader as the first half of the pair; when it is null the loader plays vrUrl
     * instead.
     */
    private Uri fileUri;
    private boolean isCollected;
    /**
     * Whether the description and editor lines are shown; the iv_detail click flips it together
     * with their visibility and the arrow icon.
     */
    private boolean isExpanded;
    /**
     * Null until the first detail answer is parsed; the share, comment and collect actions check
     * for null and do nothing before then.
     */
    private DetailNewsModel detailNewsModel;
    /**
     * Stream address from the detail answer, used by the loader whenever no file Uri is supplied.
     */
    private String vrUrl = "";
    private String userId= "";
    private CommentAdapter mAdapterReply;

    /**
     * Fires the detail, related-items and comment requests for the current modelId and userId; all
     * three answer through onSuccess on this activity, and their order of arrival is not fixed.
     */
    private void getData(){
        mHttpRequest.getVideoDetail(modelId, userId, this);
        mHttpRequest.getVideoDetailEnjoy(modelId, this);
        mBanDaoHttpUtils.getNewsComments(modelId,1,3, this);

    }

    /**
     * Sets up the views and restores the saved display settings, but does not load data; the first
     * load happens in onResume, which always follows onCreate.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        JerryUtils.setStatusBarColor(this);
        // Picks the night icon from the current mode so the button shows the state that a tap
        // would switch away from.
        if (SettingUtils.getInstance().isNightMode()) {
            iv_night.setImageResource(R.drawable.detail_night_solid);
        } else {
            iv_night.setImageResource(R.drawable.detail_night_grey);
        }
        userId = UsrPreference.getData(this, UsrPreference.userid, "");
        // The flag is set when night mode is toggled, so the settings panel reopens once on the
        // next onCreate and the flag is cleared right away so it shows only that one time.
        boolean needShowSetDialog = UsrPreference.getData(this, "needShowSetDialog", false);
        if (needShowSetDialog) {
            tv_mask.setVisibility(View.VISIBLE);
            all_bottomSet.setVisibility(View.VISIBLE);
            UsrPreference.setData(this, "needShowSetDialog", false);
        }
        // Returning true consumes every touch on the panel, so taps on its empty areas do not fall
        // through to the content or to tv_mask behind it.
        all_bottomSet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Stored zoom values 85, 110 and 145 map to sample text sizes 13, 18 and 25 and to the
        // matching selected icon; the default of 110 gives the middle size, and any other stored
        // value leaves the layout's own size and icons untouched.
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
        }

        modelId = getIntent().getStringExtra("id");

        // Records each opened id, both here and when a related item is tapped.
        DBxUtils.saveData(modelId);

        // Related items show in a two-column grid; the click listener below turns the grid into
        // navigation inside this same activity.
        JerryUtils.initGridRecyclerView(xRecyclerView_like, false, 2, this);
        xRecyclerView_like.setAdapter(mAdapterEnjoy = new VideoDetailEnjoyAdapter(enjoyModelList));
        mAdapterEnjoy.setOnItemClickListener(new VideoDetailEnjoyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Switching items resets the player to its cover state and pauses both playback
                // and rendering before modelId changes; the detail answer for the new id then
                // replaces the cover, texts and vrUrl.
                if (!ClickUtils.isFastClick()) {
                    iv_cover.setVisibility(View.VISIBLE);
                    tv_remind.setVisibility(View.VISIBLE);
                    iv_play.setVisibility(View.VISIBLE);
                    iv_play_image.setVisibility(View.GONE);
                    tv_video_time.setVisibility(View.VISIBLE);
                    videoWidgetView.setVisibility(View.GONE);
                    videoWidgetView.pauseVideo();
                    videoWidgetView.pauseRendering();
                    seekBar.setVisibility(View.GONE);

                    // The position indexes enjoyModelList directly, so the list must still match
                    // what the adapter showed when the tap happened.
                    modelId = String.valueOf(enjoyModelList.get(position).getId());
                    DBxUtils.saveData(modelId);
                    getData();
                }
            }
        });

        // The comment list and grid are made non-focusable so that adding rows does not pull focus
        // to them.
        JerryUtils.initRecyclerView(xRecyclerView_reply, false, this);
        xRecyclerView_reply.setAdapter(mAdapterReply = new CommentAdapter(comments));
        xRecyclerView_reply.setFocusable(false);
        xRecyclerView_like.setFocusable(false);

        // Play stays disabled until the detail answer sets vrUrl and enables it, so the loader
        // never starts without a stream address; the seek bar stays hidden until playback starts.
        iv_play.setEnabled(false);
        seekBar.setVisibility(View.GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    @Override
    protected void onResume() {
        // Refetches detail, related items and comments on every resume, so the like, collect and
        // comment state is refreshed after the user returns from login or the full comment list.
        getData();
        videoWidgetView.resumeRendering();
        updateStatusText();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Returns the player to its cover view; if the video widget was on screen, the play button
        // is swapped for iv_play_image, the image shown while paused.
        tv_remind.setVisibility(View.VISIBLE);
        iv_cover.setVisibility(View.VISIBLE);
        tv_video_time.setVisibility(View.VISIBLE);
        if (videoWidgetView.getVisibility() == View.VISIBLE) {
            iv_play.setVisibility(View.GONE);
            iv_play_image.setVisibility(View.VISIBLE);
        }
        // Only rendering is paused here; isPaused is set so that the next tap on the widget,
        // through togglePause, resumes instead of pausing.
        videoWidgetView.pauseRendering();
        isPaused = true;
        super.onPause();
    }

    /**
     * xUtils routes clicks from all listed ids to this method, which switches on the view id.
     */
    @Event({R.id.iv_back, R.id.iv_share, R.id.iv_night, R.id.iv_zan,
            R.id.iv_set,
            R.id.tv_cancel,
            R.id.iv_play,
            R.id.tv_small,
            R.id.tv_mask,
            R.id.all_talk,
            R.id.iv_small,
            R.id.tv_big,
            R.id.tv_middle,
            R.id.iv_middle,
            R.id.iv_big,
            R.id.btn_lookMoreReply,
            R.id.iv_detail,
            R.id.imv_collect})
    private void onClick(View view) {
        // Every action is ignored when ClickUtils reports a fast click, which stops double
        // requests such as two like calls from one burst of taps.
        if (!ClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_zan:
                    // An empty stored user id means nobody is logged in; the dialog's right button
                    // opens the login screen and the left button does nothing.
                    if (UsrPreference.getData(this, UsrPreference.userid, "").equals("")) {
                        JerryDialog.showCommonDialog(this, "", "确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {

                                Intent intent = new Intent(DetailVRActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Toggles against the last known state: if the item is liked, the like is
                        // removed, otherwise it is added; the answers update isZan.
                        if (isZan) {
                            mBanDaoHttpUtils.delZan(String.valueOf(modelId), this);
                        } else {
                            mBanDaoHttpUtils.postZan(String.valueOf(modelId), this);
                        }
                    }
                    break;
                // The settings panel and the mask behind it are always shown and hidden together;
                // tapping the mask or tv_cancel closes both.
                case R.id.iv_set:
                    tv_mask.setVisibility(View.VISIBLE);
                    all_bottomSet.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_mask:
                    tv_mask.setVisibility(View.GONE);
                    all_bottomSet.setVisibility(View.GONE);
                    break;
                // The comment dialog needs the detail id, so it opens only after the detail answer
                // has arrived.
                case R.id.all_talk:
                    if (detailNewsModel != null) {
                        CommentSendDialog dialog = new CommentSendDialog(this, String.valueOf(detailNewsModel.getId()), new CommentSendDialog.CommentSendCallBack() {
                            @Override
                            public void onSendSuccess() {
                                // After a posted comment the preview is refetched and the local
                                // count goes up by one; both the news id and the new count are
                                // stored in preferences, e.g. a count of 7 becomes 8.
                                mBanDaoHttpUtils.getNewsComments(modelId, 1, 3, DetailVRActivity.this);
                                detailNewsModel.setComments_num(detailNewsModel.getComments_num() + 1);
                                UsrPreference.setData(DetailVRActivity.this, UsrPreference.newsid, String.valueOf(detailNewsModel.getId()));
                                UsrPreference.setData(DetailVRActivity.this, UsrPreference.numComm, detailNewsModel.getComments_num());
                            }
                        });

                        dialog.show();
                    }
                    break;
                case R.id.iv_play:
                    // Playback starts at once unless the device is online over mobile data; in
                    // that case a data-usage dialog must be confirmed first, and its confirm
                    // button runs the same start steps.
                    if (!(DeviceUtils.isConnectInternet() && DeviceUtils.isMobile())) {
                        iv_cover.setVisibility(View.GONE);
                        tv_remind.setVisibility(View.GONE);
                        iv_play.setVisibility(View.GONE);
                        tv_video_time.setVisibility(View.GONE);
                        videoWidgetView.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.VISIBLE);
                        // A new listener is attached on each start, so the seek bar and load
                        // status always follow the current load.
                        videoWidgetView.setEventListener(new ActivityEventListener());
                        videoWidgetView.setInfoButtonEnabled(false);
                        videoWidgetView.setTransitionViewEnabled(true);
                        // A still-running load is cancelled before a new one is started.
                        if (backgroundVideoLoaderTask != null && !backgroundVideoLoaderTask.isCancelled()) {
                            backgroundVideoLoaderTask.cancel(true);
                        }
                        backgroundVideoLoaderTask = new VideoLoaderTask();
                        backgroundVideoLoaderTask.execute(Pair.create(fileUri, videoOptions));
                    } else {
                        DialogManager.showWifiAleart(this, new DialogManager.DialogOnClickListener() {
                            @Override
                            public void onConfirmClick(Dialog dlg) {
                                dlg.dismiss();
                                iv_cover.setVisibility(View.GONE);
                                tv_remind.setVisibility(View.GONE);
                                iv_play.setVisibility(View.GONE);
                                tv_video_time.setVisibility(View.GONE);
                                videoWidgetView.setVisibility(View.VISIBLE);
                                seekBar.setVisibility(View.VISIBLE);
                                videoWidgetView.setEventListener(new ActivityEventListener());
                                videoWidgetView.setInfoButtonEnabled(false);
                                videoWidgetView.setTransitionViewEnabled(true);
                                if (backgroundVideoLoaderTask != null && !backgroundVideoLoaderTask.isCancelled()) {
                                    backgroundVideoLoaderTask.cancel(true);
                                }
                                backgroundVideoLoaderTask = new VideoLoaderTask();
                                backgroundVideoLoaderTask.execute(Pair.create(fileUri, videoOptions));
                            }

                            @Override
                            public void onCancelClick(Dialog dlg) {
                                dlg.dismiss();
                            }
                        });
                    }

                    break;
                case R.id.iv_detail:
                    // One button toggles the description and editor lines; the icon shows the
                    // action the next tap will take.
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
                // Opens the full comment list for the current item, passed under the "articalId"
                // key.
                case R.id.btn_lookMoreReply:
                    Intent intent = new Intent(this, NewsCommentsActivity.class);
                    intent.putExtra("articalId", modelId);
                    startActivity(intent);
                    break;
                // Sharing needs the loaded title, link, picture and id, so it does nothing before
                // the detail answer; the last argument is the root view to show the share view on.
                case R.id.iv_share:
                    if (detailNewsModel != null) {
                        showShareView(detailNewsModel.getTitle(), "半岛+", detailNewsModel.getSharelink(), detailNewsModel.getLitpic(), detailNewsModel.getId(), findViewById(R.id.all_main));
                    }
                    break;
                // Collecting requires a login, a connection and a loaded detail; isCollected
                // chooses between removing and adding the favourite, sent with the stored id and
                // password.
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

                                Intent intent = new Intent(DetailVRActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });

                    } else {

                        if (NewsApplication.mInstance.isConnectInternet()) {

                            if (detailNewsModel != null) {

                                if (isCollected) {
                                    mBanDaoHttpUtils.delUsrFav(String.valueOf(detailNewsModel.getId()), userid, pwd, this);
                                } else {
                                    mBanDaoHttpUtils.addUsrFav(String.valueOf(detailNewsModel.getId()), userid, pwd, this);
                                }

                            }
                        }
                    }
                    break;
                // The icon is switched to the opposite of the current mode before changeMode runs,
                // and the panel flag is set so the settings panel reopens once on the next
                // onCreate.
                case R.id.iv_night:
                    if (SettingUtils.getInstance().isNightMode()) {
                        iv_night.setImageResource(R.drawable.detail_night_grey);
                    } else {
                        iv_night.setImageResource(R.drawable.detail_night_solid);
                    }
                    SettingUtils.getInstance().changeMode(this);
                    UsrPreference.setData(this, "needShowSetDialog", true);
                    break;
                // Each text size can be chosen from its label or its icon; the choice updates the
                // icons and the sample text and stores the zoom value that onCreate maps back.
                case R.id.tv_small:
                case R.id.iv_small:
                    iv_small.setImageResource(R.drawable.select_small);
                    iv_middle.setImageResource(R.drawable.middle);
                    iv_big.setImageResource(R.drawable.big);
                    tv_effect.setTextSize(13);
                    UsrPreference.setData(this, "webViewTextZoom", 85);
                    break;
                case R.id.tv_middle:
                case R.id.iv_middle:
                    iv_small.setImageResource(R.drawable.small);
                    iv_middle.setImageResource(R.drawable.select_middle);
                    iv_big.setImageResource(R.drawable.big);
                    tv_effect.setTextSize(18);
                    UsrPreference.setData(this, "webViewTextZoom", 110);
                    break;
                case R.id.tv_big:
                case R.id.iv_big:
                    iv_small.setImageResource(R.drawable.small);
                    iv_middle.setImageResource(R.drawable.middle);
                    iv_big.setImageResource(R.drawable.select_big);
                    tv_effect.setTextSize(25);
                    UsrPreference.setData(this, "webViewTextZoom", 145);
                    break;
                case R.id.tv_cancel:
                    tv_mask.setVisibility(View.GONE);
                    all_bottomSet.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Routes each answer by request code to the handler that parses its JSON. Every handler
        // catches and logs its own exceptions, so a malformed or empty answer leaves the screen as
        // it was.
        switch (requestCode) {
            case 404:
                try {

                    JSONObject jsonObject = JSONObject.parseObject(response.getResult());
                    JSONArray jsonArray = jsonObject.getJSONArray("response");

                    // Only the first element of the "response" array is used; an empty array
                    // throws inside the try, so iv_play stays disabled and vrUrl keeps its old
                    // value.
                    detailNewsModel = JSONObject.parseObject(jsonArray.getString(0), DetailNewsModel.class);

                    tv_remind.setText(String.valueOf("继续播放将消耗" + detailNewsModel.getVideosize() + "流量"));
                    tv_video_time.setText(detailNewsModel.getVideotime());
                    tv_title.setText(detailNewsModel.getTitle());
                    tv_date.setText(detailNewsModel.getSenddate());
                    tv_source.setText(detailNewsModel.getSource());
                    tv_content.setText(detailNewsModel.getDescription());
                    tv_writer.setText(String.valueOf("编辑：" + detailNewsModel.getWriter()));
                    // The expand button is hidden when the description is the empty string, since
                    // there would be nothing to show.
                    if ("".equals(detailNewsModel.getDescription())) {
                        iv_detail.setVisibility(View.GONE);
                    } else {
                        iv_detail.setVisibility(View.VISIBLE);
                    }
                    Glide.with(this).load(detailNewsModel.getLitpic()).crossFade().placeholder(R.drawable.defhdp).error(R.drawable.defhdp).into(iv_cover);
                    // A flag of 0 means not liked and any other value means liked; isstow is read
                    // the same way for the collect state.
                    if (detailNewsModel.getIsgoodpost() == 0) {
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

                    // Enabling play and setting vrUrl come last, so play becomes usable only when
                    // every field above has been parsed without an exception.
                    iv_play.setEnabled(true);
                    vrUrl = detailNewsModel.getVideourl();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Replaces the related items and hides the whole section when the list is empty.
            case 405:
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response.getResult());
                    List<EnjoyModel> enjoyModels = JSONArray.parseArray(jsonObject.getString("response"), EnjoyModel.class);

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
            // Collect answer: "ok" marks the item collected, and any other result is also treated
            // as already collected, so the icon ends solid in both cases; an empty array changes
            // nothing.
            case 105:

                try {
                    JSONObject js2 = JSON.parseObject(response.getResult());
                    JSONArray jsa2 = js2.getJSONArray("response");
                    if (jsa2.size() > 0) {
                        if (jsa2.getJSONObject(0).getString("result").equals("ok")) {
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
            // Uncollect answer: "ok" clears the collect state, while any other result keeps it
            // collected and shows a failure toast.
            case 106:
                try {
                    JSONObject js2 = JSON.parseObject(response.getResult());
                    JSONArray jsa2 = js2.getJSONArray("response");
                    if (jsa2.size() > 0) {
                        if (jsa2.getJSONObject(0).getString("result").equals("ok")) {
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
            // Like answer: either result leaves the icon checked and isZan true, with a different
            // toast for each.
            case 107:
                try {
                    JSONObject js1 = JSON.parseObject(response.getResult());
                    JSONArray jsa1 = js1.getJSONArray("response");
                    if (jsa1.size() > 0) {
                        if (jsa1.getJSONObject(0).getString("result").equals("ok")) {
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
            // Unlike answer: "ok" clears isZan and shows the unchecked icon; any other result
            // keeps the item liked.
            case 127:
                try {
                    JSONObject js3 = JSON.parseObject(response.getResult());
                    JSONArray jsa3 = js3.getJSONArray("response");
                    if (jsa3.size() > 0) {
                        if (jsa3.getJSONObject(0).getString("result").equals("ok")) {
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
            case 104:
                try {
                    // The list is cleared before parsing, so each answer replaces the preview; an
                    // empty array hides the reply section but still notifies the adapter so old
                    // rows disappear.
                    comments.clear();
                    JSONObject js1 = JSON.parseObject(response.getResult());
                    JSONArray jsa1 = js1.getJSONArray("response");
                    CommentModel model;
                    if (jsa1.size() != 0) {

                        all_reply.setVisibility(View.VISIBLE);

                        // Each element is read into a CommentModel with Gson, one per element.
                        for (int i = 0; i < jsa1.size(); i++) {
                            model = new Gson().fromJson(jsa1.getString(i), CommentModel.class);
                            comments.add(model);
                        }
                    } else {
                        all_reply.setVisibility(View.GONE);
                    }
                    mAdapterReply.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Get the current status of the video being loaded.
     */
    public int getLoadVideoStatus() {
        // Returns one of LOAD_VIDEO_STATUS_UNKNOWN, SUCCESS or ERROR; it stays UNKNOWN until a
        // load finishes or fails.
        return loadVideoStatus;
    }

    /**
     * Listener to capture the state of the video loading.
     */
    private class ActivityEventListener extends VrVideoEventListener {
        /**
         * Called by video widget on the UI thread when it's done loading the video.
         */
        @Override
        public void onLoadSuccess() {
            Log.i(TAG, "Successfully loaded video " + videoWidgetView.getDuration());
            loadVideoStatus = LOAD_VIDEO_STATUS_SUCCESS;
            // The seek bar runs in the widget's millisecond positions, so a 90-second video gives
            // a maximum of 90000 and onNewFrame sets progress on the same scale.
            seekBar.setMax((int) videoWidgetView.getDuration());
            updateStatusText();
        }

        /**
         * Called by video widget on the UI thread on any asynchronous error.
         */
        @Override
        public void onLoadError(String errorMessage) {
            // Load errors from the widget only set the status, log and toast; the player views
            // stay as they are.
            loadVideoStatus = LOAD_VIDEO_STATUS_ERROR;
            Toast.makeText(
                    DetailVRActivity.this, "VR缓冲失败", Toast.LENGTH_LONG)
                    .show();
            Log.e(TAG, "Error loading video: " + errorMessage);
        }

        @Override
        public void onClick() {
            // A tap on the video widget pauses or resumes playback.
            togglePause();
        }

        /**
         * Update the UI every frame.
         */
        @Override
        public void onNewFrame() {
            updateStatusText();
            // Progress set here comes with fromUser false, so SeekBarListener does not seek back
            // in response to its own update.
            seekBar.setProgress((int) videoWidgetView.getCurrentPosition());
        }

        /**
         * When the video completes, rewind to the beginning.
         */
        @Override
        public void onCompletion() {
            // Seeking to 0 rewinds the video when it ends.
            videoWidgetView.seekTo(0);
        }
    }


    /**
     * Loads the video into the widget in the background and starts playback.
     */
    @SuppressLint("StaticFieldLeak")
    class VideoLoaderTask extends AsyncTask<Pair<Uri, VrVideoView.Options>, Void, Boolean> {
        /**
         * Runs off the UI thread and returns true in every case; failure is reported only through
         * loadVideoStatus and a toast, never through the result.
         */
        @SafeVarargs
        @Override
        protected final Boolean doInBackground(Pair<Uri, VrVideoView.Options>... fileInformation) {
            try {
                // With no usable pair or Uri, which is the case whenever fileUri is null, the
                // stream at vrUrl is loaded as mono with default format after rewinding to 0.
                if (fileInformation == null || fileInformation.length < 1
                        || fileInformation[0] == null || fileInformation[0].first == null) {
                    // No file given, so play the video URL as mono.
                    VrVideoView.Options options = new VrVideoView.Options();
                    options.inputType = VrVideoView.Options.TYPE_MONO;
                    options.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
                    videoWidgetView.seekTo(0);
                    videoWidgetView.loadVideo(Uri.parse(vrUrl), options);
                } else {
                    videoWidgetView.loadVideo(fileInformation[0].first, fileInformation[0].second);
                }
                // Resume and play are posted to the widget's UI thread, so they run only after
                // loadVideo has returned.
                videoWidgetView.post(new Runnable() {
                    @Override
                    public void run() {
                        videoWidgetView.resumeRendering();
                        videoWidgetView.playVideo();
                    }
                });
            } catch (IOException e) {
                loadVideoStatus = LOAD_VIDEO_STATUS_ERROR;

                // The toast is posted to the UI thread because this catch runs on the background
                // thread.
                videoWidgetView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetailVRActivity.this, "播放VR失败", Toast.LENGTH_LONG).show();
                    }
                });
                Log.e(TAG, "Could not open video: " + e);
            }
            return true;
        }
    }

    /**
     * Set the isMuted state of the video.
     */
    private void setIsMuted(boolean isMuted) {
        this.isMuted = isMuted;
        // Mute sets volume 0.0 and unmute sets full volume 1.0.
        videoWidgetView.setVolume(isMuted ? 0.0f : 1.0f);
    }

    /**
     * @return the current isMuted state.
     */
    public boolean isMuted() {
        return isMuted;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves position and duration in milliseconds together with the pause flag, so a recreated
        // screen can restore the seek bar and position.
        savedInstanceState.putLong(STATE_PROGRESS_TIME, videoWidgetView.getCurrentPosition());
        savedInstanceState.putLong(STATE_VIDEO_DURATION, videoWidgetView.getDuration());
        savedInstanceState.putBoolean(STATE_IS_PAUSED, isPaused);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        long progressTime = savedInstanceState.getLong(STATE_PROGRESS_TIME);
        // Restores the widget position and rebuilds the seek bar from the saved values, then
        // pauses again if the screen had been paused.
        videoWidgetView.seekTo(progressTime);
        seekBar.setMax((int) savedInstanceState.getLong(STATE_VIDEO_DURATION));
        seekBar.setProgress((int) progressTime);

        isPaused = savedInstanceState.getBoolean(STATE_IS_PAUSED);
        if (isPaused) {
            videoWidgetView.pauseVideo();
        }
    }

    /**
     * Release the video when the Activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Releases the widget before the base class finishes destruction.
        videoWidgetView.shutdown();
        super.onDestroy();
    }

    /**
     * Seeks the video when the user drags the seek bar.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek the video; programmatic progress updates from onNewFrame
            // are ignored here.
            if (fromUser) {
                videoWidgetView.seekTo(progress);
                updateStatusText();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Nothing to do.
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Nothing to do.
        }
    }

    /**
     * Flips between playing and paused: resuming hides the cover, remind text, duration and pause
     * image, and pausing shows them again over the video. isPaused is flipped only after the
     * widget call.
     */
    private void togglePause() {
        if (isPaused) {
            iv_cover.setVisibility(View.GONE);
            tv_remind.setVisibility(View.GONE);
            tv_video_time.setVisibility(View.GONE);
            iv_play_image.setVisibility(View.GONE);
            videoWidgetView.playVideo();
        } else {
            iv_cover.setVisibility(View.VISIBLE);
            tv_remind.setVisibility(View.VISIBLE);
            tv_video_time.setVisibility(View.VISIBLE);
            iv_play_image.setVisibility(View.VISIBLE);
            videoWidgetView.pauseVideo();
        }
        isPaused = !isPaused;
        updateStatusText();
    }

    /**
     * Called after loads, frames, seeks and pause toggles; its body is empty, so these calls
     * change nothing on screen.
     */
    private void updateStatusText() {
    }
}
