/*
 * Shows a news tab's header: an image banner that loops and advances on its own, and a card for
 * one audio or news item with play and history buttons. getData asks BanDaoHttpUtils for data, and
 * the replies come back through onSuccess, keyed by request code: 102 and 125 fill the banner
 * list, and 115 fills the card. The banner list gets a copy of its last entry at the front and a
 * copy of its first entry at the end. onPageSelected jumps from those copies to the real pages,
 * and HeaderImageHandler advances the pager every MSG_DELAY milliseconds. The first play tap binds
 * AudioService and stores it on the host MainNewActivity, and the owner must call onDestroy to
 * stop the timer and unbind.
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

import com.fenlalix.activity.DetailImageNewsActivity;
import com.fenlalix.activity.DetailThemeActivity;
import com.fenlalix.activity.DetailVideoActivity;
import com.fenlalix.activity.DetailVoteActivity;
import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.utils.IntentUtils;
import com.elmenix.news.R;
import com.elmenix.news.fragments.MusicHisFragment;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.FlowModel;
import com.elmenix.news.model.MusicNewsModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.service.AudioService;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no (Context, AttributeSet) constructor, so it cannot be inflated from XML and must be
 * created in code with its TabModel.
 */
@SuppressLint("ViewConstructor")
public class NewsHeaderView extends AutoLinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnTouchListener, IResponseCallBack {
    /**
     * The no-argument Handler constructor binds to the Looper of the thread running the
     * constructor, so this view must be built on the UI thread.
     */
    public Handler handler = new HeaderImageHandler();
    private MusicNewsModel mNewsModel;
    private TabModel mTabModel;
    /**
     * Once loaded, holds n real entries plus two copies: with real items A, B, C it becomes [C, A,
     * B, C, A], so index 0 and the last index are copies.
     */
    private List<FlowModel> flowModels = new ArrayList<>();
    /**
     * Index into flowModels of the real page on screen; the banner click handler reads the
     * FlowModel at this index.
     */
    private int currentPosition = 0;
    private ViewPager mFlow;
    private TextView titleTextView;
    private TextView nameTextView;
    private TextView timeTextView;
    private ImageView faceImageView;
    private ImageView playImageView;
    private SeekBar mProgressBar;
    private ImageView hisImageView;
    private RelativeLayout musicLayout;
    private TextView musicTitleTextView;
    private RelativeLayout playLayout;
    private ViewFlowAdapter mFlowAdapter;
    private BanDaoHttpUtils mHttpUtils;
    private BitmapUtils mBitmapUtils;
    private int firstX = 0;
    /**
     * Becomes true only inside onServiceConnected, after playback has started; until then a play
     * tap only starts the binding.
     */
    private boolean audioReady = false;
    /**
     * Non-null from the first play tap until onDestroy. The null check keeps repeated taps from
     * binding a second time.
     */
    private ServiceConnection serviceConnection;
    private MainNewActivity mainNewActivity;
    private View banner;

    @SuppressWarnings("deprecation")
    public NewsHeaderView(Context context, TabModel tabModel) {
        super(context);
        // The context must be a MainNewActivity, or this cast throws ClassCastException; that
        // activity also holds the shared audioService.
        mainNewActivity = (MainNewActivity) context;
        this.mTabModel = tabModel;
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below search that tree.
        View view = layoutInflater.inflate(R.layout.first_pager_newsheader_view, this);
        AutoUtils.auto(view);
        mFlow = (ViewPager) findViewById(R.id.headerview_viewflow);
        // ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
        // kept.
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
        musicLayout.setVisibility(GONE);
        mHttpUtils = new BanDaoHttpUtils(context);
        mBitmapUtils = new BitmapUtils(mainNewActivity);
        mFlowAdapter = new ViewFlowAdapter();
        mFlow.setAdapter(mFlowAdapter);
        mFlow.addOnPageChangeListener(this);
        // Both handlers read mNewsModel, which is only set by a 115 response; that branch turns
        // the buttons on.
        playImageView.setEnabled(false);
        hisImageView.setEnabled(false);
        playImageView.setOnClickListener(this);
        hisImageView.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        musicTitleTextView.setOnClickListener(this);
    }

    /**
     * Tabs with sortrank 1 use getFlowData, and the others pass the tab id as a string to
     * getotherFlowData; either way the result comes back to onSuccess or onFailed.
     */
    public void getData() {
        if (mTabModel.getSortrank() == 1) {
            mHttpUtils.getFlowData(this);
        } else {
            mHttpUtils.getotherFlowData(String.valueOf(mTabModel.getId()),
                    this);
        }
    }


    @Override
    public void onClick(View v) {
        // A tap is ignored whenever ClickUtils.isFastClick() returns true.
        if (!ClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.headerview_play:
                    // Offline with no prepared audio, the tap only shows a toast. If audio is
                    // already prepared, playback control goes on offline.
                    if (!mainNewActivity.isConnectInternet() && !audioReady) {
                        Toast.makeText(mainNewActivity, "哎呀！网络不给力啊！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!audioReady) {
                        Toast.makeText(mainNewActivity, "正在缓冲...", Toast.LENGTH_SHORT).show();
                        // BIND_AUTO_CREATE creates the service if needed, and onServiceConnected
                        // runs later on the main thread, so this tap does not start playback
                        // itself.
                        if (serviceConnection == null) {
                            Intent audioServiceIntent = new Intent(getContext(), AudioService.class);
                            serviceConnection = new ServiceConnection() {
                                @Override
                                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                                    // The binder is cast to AudioService.AudioBinder, and the
                                    // service is kept on the activity, where onAttachedToWindow
                                    // also reads it.
                                    mainNewActivity.audioService = ((AudioService.AudioBinder) iBinder)
                                            .getService();
                                    mainNewActivity.audioService.setProgressListener(new AudioService.OnProgressListener() {
                                        @Override
                                        public void onProgress(int progress) {
                                            mProgressBar.setProgress(progress);
                                            Log.d("thumb", "setProgress");
                                        }
                                    });
                                    mainNewActivity.audioService.start(mNewsModel.getBody());
                                    playImageView.setImageResource(R.drawable.music_pause);
                                    // The bar's range is the duration divided by 1000, so a
                                    // duration of 185000 gives a max of 185; seekTo then receives
                                    // the bar's raw progress value.
                                    mProgressBar.setMax(mainNewActivity.audioService
                                            .getDuration() / 1000);
                                    mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                            // Without the fromUser check, each setProgress from
                                            // onProgress would feed back into seekTo.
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
                                    // Set last, so the toggle below resumes with start only once
                                    // the service is connected and playing has begun.
                                    audioReady = true;
                                }

                                @Override
                                public void onServiceDisconnected(ComponentName componentName) {
                                }
                            };
                            getContext().bindService(audioServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                    }
                    // On the very first tap the service is usually still null here, so this block
                    // is skipped. Later taps pause when playing and restart with the body when
                    // paused.
                    if (mainNewActivity.audioService != null) {
                        if (mainNewActivity.audioService.isPlaying()) {
                            mainNewActivity.audioService.pause();
                            playImageView.setImageResource(R.drawable.music_play);
                        } else {
                            if (audioReady) {
                                mainNewActivity.audioService.start(mNewsModel.getBody());
                                playImageView.setImageResource(R.drawable.music_pause);
                            } else {
                                // Reached when the activity already holds a service from elsewhere
                                // but this view has not prepared audio; it leaves the player
                                // paused.
                                mainNewActivity.audioService.pause();
                                playImageView.setImageResource(R.drawable.music_play);
                            }
                        }
                    }
                    break;
                // Opens MusicHisFragment with the item's who and writer, swapping it into the
                // activity's afl_fragment container.
                case R.id.headerview_history:
                    MusicHisFragment hisFragment = new MusicHisFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("who", mNewsModel.getWho());
                    bundle.putString("name", mNewsModel.getWriter());
                    hisFragment.setArguments(bundle);
                    mainNewActivity.changeFragment(R.id.afl_fragment, hisFragment);
                    break;
                case R.id.headerview_musictitle:
                    getContext().startActivity(IntentUtils.toNewsDetailActivity(getContext(), mNewsModel.getId()));
                    break;
                // Taps on the card background are taken here with no action, so they never reach
                // the banner branch.
                case R.id.headerview_musiclayout:
                    break;
                // Banner pages are created without an id, so their clicks fall through to this
                // default branch.
                default:
                    // A banner page was clicked
                    if (currentPosition < flowModels.size()) {
                        // The bounds check skips the click when the list is empty or has shrunk
                        // below currentPosition.
                        FlowModel flowModel = flowModels.get(currentPosition);
                        // An entry marked as a web link, with a non-empty redirect URL, opens in
                        // any app that handles ACTION_VIEW for that URI.
                        if (flowModel.getIsweblink() == 1 && flowModel.getRedirecturl().length() != 0) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri url = Uri.parse(flowModel.getRedirecturl());
                            intent.setData(url);
                            mainNewActivity.startActivity(intent);
                        } else {
                            // Channels 1, 104 and any unlisted value open the news detail. 2 opens
                            // image news, -1 a theme with litpic as its face, 17 a vote with its
                            // title, and 19 or 102 a video. Each screen gets the id as a string
                            // extra or through IntentUtils.
                            switch (flowModel.getChannel()) {
                                case 1:
                                    getContext().startActivity(IntentUtils.toNewsDetailActivity(mainNewActivity, flowModel.getId()));
                                    break;
                                case 2:
                                    Intent intent = new Intent(mainNewActivity, DetailImageNewsActivity.class);
                                    intent.putExtra("id", String.valueOf(flowModel.getId()));
                                    mainNewActivity.startActivity(intent);
                                    break;
                                case -1:
                                    Intent topicIntent = new Intent(
                                            mainNewActivity,
                                            DetailThemeActivity.class);
                                    topicIntent.putExtra("id",
                                            String.valueOf(flowModel.getId()));
                                    topicIntent.putExtra("face",
                                            flowModel.getLitpic());
                                    mainNewActivity.startActivity(topicIntent);
                                    break;
                                case 17:
                                    Intent voteIntent = new Intent(mainNewActivity, DetailVoteActivity.class);
                                    voteIntent.putExtra("id", String.valueOf(flowModel.getId()));
                                    voteIntent.putExtra("title", flowModel.getTitle());
                                    mainNewActivity.startActivity(voteIntent);
                                    break;
                                case 102:
                                case 19:
                                    Intent videoIntent = new Intent(mainNewActivity, DetailVideoActivity.class);
                                    videoIntent.putExtra("id", String.valueOf(flowModel.getId()));
                                    mainNewActivity.startActivity(videoIntent);
                                    break;
                                case 104:
                                    getContext().startActivity(IntentUtils.toNewsDetailActivity(mainNewActivity, flowModel.getId()));
                                    break;
                                default:
                                    getContext().startActivity(IntentUtils.toNewsDetailActivity(getContext(), flowModel.getId()));
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds one RoundAngleImageView per flowModels entry, so the count includes the two copies;
     * BitmapUtils loads each litpic into its view.
     */
    private class ViewFlowAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return flowModels.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches them.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RoundAngleImageView view = new RoundAngleImageView(mainNewActivity);
            // Page clicks go to the outer onClick, which picks the item by currentPosition and not
            // by this position.
            view.setOnClickListener(NewsHeaderView.this);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            mBitmapUtils.display(view, flowModels.get(position).getLitpic());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE tells the pager to drop and recreate that page when
            // notifyDataSetChanged runs.
            return flowModels.contains(object) ? flowModels.indexOf(object) : POSITION_NONE;
        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Request codes pick the handling: 102 and 125 both rebuild the banner, and 115 fills the
        // audio card.
        if (requestCode == 102) {

            try {
                JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
                flowModels.clear();
                // An empty 102 reply hides only the pager, while an empty 125 reply hides the
                // whole banner container.
                if (jsa.length() == 0) {
                    mFlow.setVisibility(GONE);
                }
                for (int i = 0; i < jsa.length(); i++) {
                    FlowModel model = new Gson().fromJson(jsa.getString(i), FlowModel.class);
                    flowModels.add(model);
                }
                // Pad both ends so the banner can loop around seamlessly
                if (flowModels.size() != 0) {
                    // Worked trace: [A, B, C] becomes [C, A, B, C] after the insert. get(1) is now
                    // A, so the list ends as [C, A, B, C, A]. One item A gives [A, A, A].
                    flowModels.add(0, flowModels.get(flowModels.size() - 1));
                    flowModels.add(flowModels.get(1));
                }
                mFlowAdapter.notifyDataSetChanged();
                // Index 1 is the first real page; jumping without animation hides the copy at
                // index 0.
                mFlow.setCurrentItem(1, false);
                // Starts the five-second auto-advance.
                handler.sendEmptyMessageDelayed(HeaderImageHandler.MSG_UPDATE_IMAGE, HeaderImageHandler.MSG_DELAY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 115) {
            try {
                JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
                if (jsa != null && jsa.length() != 0) {
                    // Only the first element of the reply is used for the card.
                    mNewsModel = new Gson().fromJson(jsa.getString(0), MusicNewsModel.class);
                    nameTextView.setText(mNewsModel.getWriter());
                    // who equal to 1 shows the boy face, and any other value shows the girl face.
                    if (mNewsModel.getWho() == 1) {
                        faceImageView.setImageResource(R.drawable.boyface_temp);
                    } else {
                        faceImageView.setImageResource(R.drawable.girlface_temp);
                    }
                    // Turned on only now, because mNewsModel has just been set.
                    playImageView.setEnabled(true);
                    hisImageView.setEnabled(true);
                    // ismedia 1 shows the player controls; otherwise the title is shown as a link
                    // that opens the news detail.
                    if (mNewsModel.getIsmedia() == 1) {
                        playLayout.setVisibility(View.VISIBLE);
                        musicTitleTextView.setVisibility(View.GONE);
                    } else {
                        musicTitleTextView.setText(mNewsModel.getTitle());
                        musicTitleTextView.setVisibility(View.VISIBLE);
                        playLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 125) {
            try {
                JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
                if (jsa != null && jsa.length() != 0) {
                    // The banner container is shown again on every non-empty reply, because an
                    // earlier empty reply may have hidden it.
                    banner.setVisibility(VISIBLE);
                    flowModels.clear();
                    for (int i = 0; i < jsa.length(); i++) {
                        FlowModel model = new Gson().fromJson(jsa.getString(i), FlowModel.class);
                        flowModels.add(model);
                    }
                    if (flowModels.size() != 0) {
                        flowModels.add(0, flowModels.get(flowModels.size() - 1));
                        flowModels.add(flowModels.get(1));
                    }
                    mFlowAdapter.notifyDataSetChanged();
                    mFlow.setCurrentItem(1, false);
                    handler.sendEmptyMessageDelayed(HeaderImageHandler.MSG_UPDATE_IMAGE, HeaderImageHandler.MSG_DELAY);
                }else {
                    banner.setVisibility(GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed request leaves the banner and card as they were.
     */
    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps the copies to real pages: with five entries, position 0 maps to 3 (the real C) and
     * position 4 maps to 1 (the real A). The jump is not animated, so the swap is not visible.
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
        // Titles come from flowModels at currentPosition, so a copy's title is never looked up
        // separately.
        titleTextView.setText(flowModels.get(currentPosition).getTitle());
        ((HeaderImageHandler) handler).currentItem = position;
        // Each selection queues another advance; extra queued advances collapse because
        // handleMessage removes any pending MSG_UPDATE_IMAGE before acting.
        handler.sendEmptyMessageDelayed(HeaderImageHandler.MSG_UPDATE_IMAGE, HeaderImageHandler.MSG_DELAY);
    }

    /**
     * A non-static inner class that holds the outer view and works through the outer handler
     * field, which refers to this same instance.
     */
    @SuppressLint("HandlerLeak")
    public class HeaderImageHandler extends Handler {

        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页号。
         */
        protected static final int MSG_PAGE_CHANGED = 4;

        // 轮播间隔时间
        protected static final long MSG_DELAY = 5000;
        /**
         * Starts at 1 to match the first real page chosen after loading.
         */
        public int currentItem = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing pending updates first leaves at most one MSG_UPDATE_IMAGE queued once this
            // message is handled.
            if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
                handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Worked trace with five entries: 1 goes to 2, then 3, and 4 equals size minus
                    // 1, so it wraps to 1. The timer never targets the trailing copy.
                    currentItem++;
                    if (currentItem == flowModels.size()
                            - 1) {
                        currentItem = 1;
                    }
                    // This call animates the move, which then fires onPageSelected and schedules
                    // the next step.
                    mFlow.setCurrentItem(currentItem);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
                            MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // Takes the page number from msg.arg1; no other message type changes state.
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onStartLoad() {

    }

    /**
     * Must be called by the owner: a null token removes every pending message and callback, so no
     * advance runs after teardown. serviceConnection is cleared so a second call does not unbind
     * again.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (serviceConnection != null) {
            getContext().unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * When the view is shown again, a service paused elsewhere gets the play icon back; a playing
     * service keeps whatever icon is showing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mainNewActivity.audioService != null) {
            if (!mainNewActivity.audioService.isPlaying()) {
                playImageView.setImageResource(R.drawable.music_play);
            }
        }
    }

    /**
     * Saves the x position where a touch starts, and returns false so the event still goes on to
     * normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = (int) event.getX();
                break;
            default:
                break;
        }
        return false;
    }
}
