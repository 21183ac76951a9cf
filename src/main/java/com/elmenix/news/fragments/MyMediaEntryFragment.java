/*
 * Shows a fixed entry page in a WebView, with a back button and four share buttons. onCreateView
 * loads the page, registers this fragment as the click listener and builds one ShareConfig holding
 * the link, title and description. onClick either pops the fragment through the host MainActivity
 * or sets the share platform on that config and hands it to NewsShareUtils.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmenix.news.activity.MainActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.utils.NewsShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class MyMediaEntryFragment extends BaseNewFragment implements View.OnClickListener{
    /**
     * Assigned in onAttach only when the context is an Activity; the cast requires that activity
     * to be a MainActivity, whose popFragment closes this page.
     */
    private MainActivity mainActivity;
    private final String ENTRY_URL = "http://www.fansfest.example/fans/index2.html";
    private String userid;
    /**
     * Created in onCreateView, so it is null until the view exists, which onClick checks.
     */
    ShareConfig shareConfig;
    final String content = "我刚刚报名参加了海湾粉丝节全城大促，只怪大奖太诱人!";
    final String title = "海湾粉丝节";
    final String url = "http://www.fansfest.example/fans/index2.html";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mainActivity = (MainActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the match-parent layout params are set explicitly on the
        // next line.
        View view = LayoutInflater.from(mainActivity).inflate(R.layout.myentry_fragment,null,false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView titlebar_back = (ImageView) view.findViewById(R.id.titlebar_back);

        WebView wb_entry = (WebView) view.findViewById(R.id.wb_entry);
        ImageView entryshare_qq = (ImageView) view.findViewById(R.id.entryshare_qq);
        ImageView entryshare_weibo = (ImageView) view.findViewById(R.id.entryshare_weibo);
        ImageView entryshare_wechat = (ImageView) view.findViewById(R.id.entryshare_wechat);
        ImageView entryshare_wecircle = (ImageView) view.findViewById(R.id.entryshare_wecircle);
        wb_entry.loadUrl(ENTRY_URL);
        titlebar_back.setOnClickListener(this);

        wb_entry.setOnClickListener(this);
        entryshare_qq.setOnClickListener(this);
        entryshare_weibo.setOnClickListener(this);
        entryshare_wechat.setOnClickListener(this);
        entryshare_wecircle.setOnClickListener(this);

        shareConfig = new ShareConfig();
        shareConfig.setSharelink(url);
        shareConfig.setTitle(title);
        shareConfig.setDesc(content);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_back){
            mainActivity.popFragment();
        }else{
            // Ignores share clicks arriving before onCreateView has built the config.
            if (null == shareConfig) return;
            // Each share button sets its platform on the one config; the platform stays set across
            // clicks, and ids that match no case keep the one set before.
            switch (v.getId()) {
                case R.id.entryshare_qq:
                    shareConfig.setPlatform(SHARE_MEDIA.QQ);
                    break;
                case R.id.entryshare_weibo:
                    shareConfig.setPlatform(SHARE_MEDIA.SINA);
                    break;
                case R.id.entryshare_wechat:
                    shareConfig.setPlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.entryshare_wecircle:
                    shareConfig.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                default:
                    break;
            }
            // A new share helper is built on each click from the current activity and the shared
            // config.
            NewsShareUtils shareUtils = new NewsShareUtils(getActivity(), shareConfig, true);
            shareUtils.share();
        }
    }

}
