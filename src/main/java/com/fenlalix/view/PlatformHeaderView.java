/*
 * Shows a feed header with three parts: a looping ViewPager of banner images fetched over HTTP, a
 * caption for the current banner, and an audio player strip backed by a bound AudioService.
 * getData or resetData request the banners. onSuccess parses the JSON into flowModels, pads the
 * list with copies at both ends and starts the HeaderImageHandler timer. The handler and
 * onPageSelected keep each other's page index in step, so automatic and manual paging agree.
 * Attaching to and detaching from the window start and stop the timer, and every tap on banners,
 * play, history and the music title goes through onClick.
 */
package com.fenlalix.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.httputils.HttpRequest;
import com.elmenix.news.R;
import com.elmenix.news.community.activitys.PostDetailActivity;
import com.elmenix.news.fragments.MusicHisFragment;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.FlowModel;
import com.elmenix.news.model.MusicNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.service.AudioService;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only constructor casts its Context to MainNewActivity, so this view can be built only from
 * that activity. It also serves as the pager listener, the click handler and the HTTP callback for
 * its own children.
 */
@SuppressLint("ViewConstructor")
public class PlatformHeaderView extends AutoLinearLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener,
        IResponseCallBack {
    /**
     * Created on the first play click while audio is not ready, and kept non-null until onDestroy
     * unbinds it, so the service is bound only once.
     */
    private ServiceConnection serviceConnection;
    private MainNewActivity mainNewActivity;
    private ViewPager mFlow;
    private TextView titleTextView, nameTextView, timeTextView;
    private ImageView faceImageView, playImageView;
    private SeekBar mProgressBar;
    private ImageView hisImageView;
    private RelativeLayout musicLayout, playLayout;
    private TextView musicTitleTextView;
    private View banner;
    private HttpRequest mHttpRequest;
    private BitmapUtils mBitmapUtils;
    private ViewFlowAdapter mFlowAdapter;
    private MusicNewsModel mNewsModel;
    /**
     * Backing list for the pager and for onClick. After a load its first and last entries are
     * padding copies, so the real banners sit at indexes 1 to size-2.
     */
    private List<FlowModel> flowModels = new ArrayList<>();
    /**
     * Index into flowModels of the banner on screen, normalised by onPageSelected to a real item;
     * onClick uses it to find the banner that was tapped.
     */
    private int currentPosition = 0;
    private int firstX = 0;
    //音频文件部分的准备状态
    private boolean audioReady = false;

    public PlatformHeaderView(Context context) {
        super(context);
        mainNewActivity = (MainNewActivity) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.platform_header_view, this);
        //扫描控件
        AutoUtils.auto(root);
        mFlow = (ViewPager) findViewById(R.id.headerview_viewflow);
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept.
        mFlow.setOffscreenPageLimit(0);
        mFlow.setPageMargin(20);
        titleTextView = (TextView) findViewById(R.id.headerview_title);
        nameTextView = (TextView) findViewById(R.id.headerview_name);
        timeTextView = (TextView) findViewById(R.id.headerview_time);
        faceImageView = (ImageView) findViewById(R.id.headerview_face);
        playImageView = (ImageView) findViewById(R.id.headerview_play);
        mProgressBar = (SeekBar) findViewById(R.id.headerview_pbar);
        hisImageView = (ImageView) findViewById(R.id.headerview_history);
        musicLayout = (RelativeLayout) findViewById(R.id.headerview_musiclayout);
        musicTitleTextView = (TextView) findViewById(R.id.headerview_musictitle);
        playLayout = (RelativeLayout) findViewById(R.id.headerview_playlayout);
        banner = findViewById(R.id.banner);
        //关闭播放器操作栏显示
        musicLayout.setVisibility(GONE);

        //初始化网络请求与图片加载器
        mHttpRequest = new HttpRequest(context);
        mBitmapUtils = new BitmapUtils(mainNewActivity);
        mFlowAdapter = new ViewFlowAdapter();
        //给轮播图适配
        mFlow.setAdapter(mFlowAdapter);
        //设置监听事件
        mFlow.setOnPageChangeListener(this);
        // Both start disabled, so their click listeners fire only after something enables them.
        playImageView.setEnabled(false);
        hisImageView.setEnabled(false);
        playImageView.setOnClickListener(this);
        hisImageView.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        musicTitleTextView.setOnClickListener(this);
    }

    /**
     * Builds a new rounded image view for each page from flowModels and returns the view itself as
     * the page key, which isViewFromObject checks by identity.
     */
    private class ViewFlowAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return flowModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RoundAngleImageView imageView = new RoundAngleImageView(
                    mainNewActivity);
            imageView.setOnClickListener(PlatformHeaderView.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mBitmapUtils.display(imageView, flowModels.get(position)
                    .getLitpic());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getItemPosition(Object object) {
            return flowModels.contains(object) ? flowModels.indexOf(object)
                    : POSITION_NONE;
        }
    }

    /**
     * Requests banners only while none are loaded, so calls after a successful load do nothing;
     * the answer arrives in onSuccess.
     */
    public void getData(int pageNum) {
        String userId = UsrPreference.getData(mainNewActivity,
                UsrPreference.userid, "");
        if (flowModels.size() == 0) {
            //访问轮播图
            mHttpRequest.getPlatformBanner(pageNum, userId, this);
        }
    }

    /**
     * Unlike getData, always asks for page 1, and onSuccess replaces the current list with the
     * answer.
     */
    public void resetData() {
        String userId = UsrPreference.getData(mainNewActivity,
                UsrPreference.userid, "");
        mHttpRequest.getPlatformBanner(1, userId, this);
    }

    /**
     * Banner pages have no id of their own, so their taps land in the default branch.
     */
    @Override
    public void onClick(View v) {
        // Returns at once when ClickUtils.isFastClick reports true, before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.headerview_play:
                // Playback is allowed offline only after the service has connected once, which
                // sets audioReady.
                if (mainNewActivity.isConnectInternet() || audioReady) {
                    if (!audioReady) {
                        //音频未准备好时，提示缓冲中并初始化service
                        Toast.makeText(mainNewActivity, "正在缓冲...", Toast.LENGTH_SHORT).show();
                        //绑定初始化retain的service
                        if (serviceConnection == null) {
                            // Binding is asynchronous: if audioService is still null when this
                            // click continues, the toggle below is skipped and onServiceConnected
                            // starts playback itself.
                            Intent bindIntent = new Intent(getContext(), AudioService.class);
                            serviceConnection = new ServiceConnection() {
                                @Override
                                public void onServiceConnected(ComponentName name, IBinder service) {
                                    mainNewActivity.audioService = ((AudioService.AudioBinder)service).getService();
                                    mainNewActivity.audioService.setProgressListener(new AudioService.OnProgressListener() {
                                        @Override
                                        public void onProgress(int progress) {
                                            mProgressBar.setProgress(progress);
                                            Log.d("thumb", "setProgress");
                                        }
                                    });
                                    mainNewActivity.audioService.start(mNewsModel.getBody());
                                    playImageView.setImageResource(R.drawable.music_pause);
                                    // The seek bar range is the duration divided by 1000: a
                                    // duration of 180000 gives a max of 180, and both progress
                                    // callbacks and user seeks use that scale.
                                    mProgressBar.setMax(mainNewActivity.audioService.getDuration() / 1000);
                                    mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                            // Only user drags seek; updates pushed by onProgress
                                            // through setProgress report fromUser false and are
                                            // ignored.
                                            if (fromUser) {
                                                mainNewActivity.audioService.seekTo(progress);
                                            }
                                        }

                                        @Override
                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                        }

                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                        }
                                    });
                                    audioReady = true;//并不代表此时播放器准备好了
                                }

                                @Override
                                public void onServiceDisconnected(ComponentName name) {

                                }
                            };
                            getContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }

                    }
                    //无论是否已申请service，都需要根据音频播放状态播放或暂停
                    if (mainNewActivity.audioService != null) {
                        // A playing service is paused. An idle one is started with the same body
                        // once audioReady is true and is otherwise kept paused, and the icon
                        // follows each case.
                        if (!mainNewActivity.audioService.isPlaying()) {
                            //音频已准备好则播放，否则暂停
                            if (audioReady){
                                mainNewActivity.audioService.start(mNewsModel.getBody());
                                playImageView.setImageResource(R.drawable.music_pause);
                            } else {
                                mainNewActivity.audioService.pause();
                                playImageView.setImageResource(R.drawable.music_play);
                            }
                        } else {
                            mainNewActivity.audioService.pause();
                            playImageView.setImageResource(R.drawable.music_play);
                        }
                    }
                } else {
                    Toast.makeText(mainNewActivity, "哎呀！网络不给力啊！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.headerview_history:
                // Opens the history list for the current item's author, passing who and name from
                // mNewsModel, by swapping the fragment inside afl_fragment.
                MusicHisFragment hisFragment = new MusicHisFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("who", mNewsModel.getWho());
                bundle.putString("name", mNewsModel.getWriter());
                hisFragment.setArguments(bundle);
                mainNewActivity.changeFragment(R.id.afl_fragment, hisFragment);
                break;
            case R.id.headerview_musiclayout:
                break;
            case R.id.headerview_musictitle:
                getContext().startActivity(
                        IntentUtils.toNewsDetailActivity(getContext(),
                                mNewsModel.getId()));
                break;
            default:
                // The bounds check keeps a tap from indexing past the list, for instance after a
                // reload has shrunk it.
                if (currentPosition < flowModels.size()) {
                    FlowModel flowModel = flowModels.get(currentPosition);
                    // A banner flagged as a web link with a non-empty URL opens in whatever app
                    // handles ACTION_VIEW; any other banner opens PostDetailActivity with its post
                    // id.
                    if (flowModel.getIsweblink() == 1
                            && flowModel.getRedirecturl().length() != 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(flowModel.getRedirecturl());
                        intent.setData(content_url);
                        mainNewActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mainNewActivity,
                                PostDetailActivity.class);
                        intent.putExtra("id", flowModel.getPost_id());

                        mainNewActivity.startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * One handler is shared by the timer, onSuccess and onPageSelected. It is bound to the Looper
     * of the thread that builds this view.
     */
    public Handler handler = new HeaderImageHandler();

    /**
     * Drives auto-rotation: each MSG_UPDATE_IMAGE advances one page and queues the next one
     * MSG_DELAY milliseconds later.
     */
    @SuppressLint("HandlerLeak")
    public class HeaderImageHandler extends Handler {

        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        protected static final long MSG_DELAY = 5000;

        /**
         * Pager index last shown by the timer. onPageSelected overwrites it, so the timer carries
         * on from a manual swipe.
         */
        public int currentItem = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dropping any pending advance first leaves at most one queued after handling, even
            // when onSuccess and onAttachedToWindow each scheduled one.
            if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
                handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    currentItem++;
                    // With the padded list c, a, b, c, a (size 5), currentItem runs 2, 3, then
                    // reaches 4 and resets to 1, so the timer never lands on a padding page.
                    if (currentItem == flowModels.size() - 1) {
                        currentItem = 1;
                    }
                    mFlow.setCurrentItem(currentItem);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                // MSG_PAGE_CHANGED only records the index; other message codes do nothing here.
                case MSG_PAGE_CHANGED:
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles request code 402, the banner answer: it rebuilds flowModels from the data array and
     * hides the pager when that array is empty.
     */
    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        switch (requestCode) {
            case 402:
                try {
                    JSONObject jsonObject = new JSONObject(response.getResult());
                    JSONArray jsa = jsonObject.getJSONArray("data");
                    flowModels.clear();

                    if (jsa.length() == 0) {
                        mFlow.setVisibility(View.GONE);
                    } else {
                        mFlow.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < jsa.length(); i++) {
                        JSONObject jso = jsa.getJSONObject(i);
                        //必要数据
                        String idString = jso.getString("id");
                        String titleString = jso.getString("title");
                        String litpicString = jso.getString("image");
                        // The value is discarded, but getString still throws if a key is missing.
                        // That ends the parse, and the catch below empties the list and refreshes
                        // the adapter.
                        jso.getString("link_type");
                        String postId = jso.getString("post_id");

                        FlowModel flowModel = new FlowModel();
                        flowModel.setId(Integer.parseInt(idString));
                        flowModel.setTitle(titleString);
                        // The image value is appended to a fixed base address to form the URL that
                        // the adapter loads.
                        flowModel
                                .setLitpic("http://images.example/"
                                        + litpicString);
                        flowModel.setPost_id(postId);

                        flowModels.add(flowModel);
                    }
                    // 首尾各加一张，用于循环轮播
                    if (flowModels.size() != 0) {
                        // After this insert, get(1) is the original first item, so the list also
                        // ends with a copy of it: banners a, b, c become c, a, b, c, a.
                        flowModels.add(0, flowModels.get(flowModels.size() - 1));
                        flowModels.add(flowModels.get(1));
                    }
                    mFlowAdapter.notifyDataSetChanged();
                    // Starts on index 1, the first real banner, without animation.
                    mFlow.setCurrentItem(1, false);
                    // Queues the first automatic advance.
                    handler.sendEmptyMessageDelayed(HeaderImageHandler.MSG_UPDATE_IMAGE, HeaderImageHandler.MSG_DELAY);
                } catch (JSONException e) {
                    // A parse error leaves an empty list and refreshes the adapter; the pager
                    // keeps the visibility that was set before the failing item.
                    flowModels.clear();
                    mFlowAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Selecting a padding page jumps without animation to the real page it copies: 0 goes to
     * size-2 and size-1 goes to 1, so with five entries 0 becomes 3 and 4 becomes 1.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            currentPosition = flowModels.size() - 2;
        } else if (position == flowModels.size() - 1) {
            currentPosition = 1;
        } else {
            currentPosition = position;
        }
        mFlow.setCurrentItem(currentPosition, false);
        titleTextView.setText(flowModels.get(currentPosition).getTitle());
        ((HeaderImageHandler) handler).currentItem = currentPosition;
        // Restarting the delay gives a manual swipe a full MSG_DELAY before the next automatic
        // advance.
        handler.removeMessages(HeaderImageHandler.MSG_UPDATE_IMAGE);
        handler.sendEmptyMessageDelayed(HeaderImageHandler.MSG_UPDATE_IMAGE, HeaderImageHandler.MSG_DELAY);
    }

    @Override
    public void onStartLoad() {

    }

    /**
     * The view does not unbind on its own, so its owner calls this. Nulling the connection makes
     * repeat calls do nothing and lets a later play click bind again.
     */
    public void onDestroy() {
        if (serviceConnection != null) {
            getContext().unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops auto-rotation while off screen, so the handler does not keep paging a detached
        // view.
        handler.removeMessages(HeaderImageHandler.MSG_UPDATE_IMAGE);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // Resets the play icon when a connected service is idle, then resumes auto-rotation only
        // if banners exist and no advance is already queued.
        super.onAttachedToWindow();
        // 判断音频文件是否播放中
        if (mainNewActivity.audioService != null
                && !mainNewActivity.audioService.isPlaying()) {
            playImageView.setImageResource(R.drawable.music_play);
        }
        if (flowModels.size() != 0
                && !handler.hasMessages(HeaderImageHandler.MSG_UPDATE_IMAGE)) {
            handler.sendEmptyMessageDelayed(HeaderImageHandler.MSG_UPDATE_IMAGE,
                    HeaderImageHandler.MSG_DELAY);
        }

    }

    /**
     * Records the X of the first touch and returns false, so the touch still reaches other
     * handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                firstX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;

            default:
                break;
        }
        return false;
    }

}
