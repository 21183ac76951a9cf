/*
 * Shows one day's newspaper as a vertical pager of page web views, plus a second tab with that
 * day's article index in a separate web view. The "date" argument, shaped year-month-day, seeds
 * year1, month1 and day1 and the first page-list request; onSuccess rebuilds urlList from the
 * server's page names, recreates the pager adapter, wires the page picker and reloads the index.
 * The date picker stores a new date in year1/month1/day1 and requests again with the same
 * callback. In both views, every link tap becomes an ENewsPaperDetailFragment pushed onto the
 * hosting CommonActivity.
 */
package com.elmenix.news.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalix.activity.CommonActivity;
import com.elmenix.news.NewsApplication;
import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.utils.SettingUtils;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.views.VerticalViewPager;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own HTTP callback, pager page listener and click handler, so every response, page
 * change and title-bar tap comes back here.
 */
public class ENewsPaperListFragment extends BaseNewFragment implements IResponseCallBack,ViewPager.OnPageChangeListener,View.OnClickListener
{
    /**
     * One entry per newspaper page, in server order; the picker, the pager adapter and the page
     * label all read positions from this single list.
     */
    private ArrayList<PickerViewData> urlList;
    private OptionsPickerView pvOptions;
    private ImageView iv_back;
    private TextView title_left;
    private TextView title_right;
    private TextView list_tv;
    private TextView tv_date;
    private String mUrl;
    private VerticalViewPager content_vp;
    private WebView content_wb;
    private VPAdapter adapter;
    private WebView webview;
    /**
     * Records the current tab, 1 for the page pager and 2 for the index web view, set by the title
     * taps and by a picker choice.
     */
    private int flag =1;

    private BanDaoHttpUtils mHttpUtils;
    private String date;
    /**
     * year1, month1 and day1 hold the date as plain numbers without zero padding, such as 2020, 3
     * and 5; every URL and request date is built from them.
     */
    private int year1;
    private int month1;
    private int day1;
    private LinearLayout ll_ban;
    private LinearLayout ll_date;
    private LinearLayout neterr;
    private CommonActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is a CommonActivity; any other host throws ClassCastException here, and
        // later calls need its fragment stack.
        mainActivity = (CommonActivity)context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHttpUtils = new BanDaoHttpUtils(mainActivity);
        urlList = new ArrayList<>();
        pvOptions = new OptionsPickerView(mainActivity);
        // The argument must have three dash-separated integers, so "2020-03-05" yields year1 2020,
        // month1 3 and day1 5; a missing or malformed date throws here.
        date = getArguments().getString("date");
        String[] strs = date.split("-");
        year1 = Integer.parseInt(strs[0]);
        month1 = Integer.parseInt(strs[1]);
        day1 = Integer.parseInt(strs[2]);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mainActivity).inflate(R.layout.enewspaperlist_fragment, container, false);
        initViews(view);
        // Removing the dashes turns "2020-03-05" into the "20200305" folder name that both the
        // index URL and the page-list request use.
        mUrl = "http://app.epaper.example/epaper/zipfile/"+date.replace("-","")+"/PageArticleIndexZG.htm";
        mHttpUtils.getENewspaperList(date.replace("-",""),this);
        // urlList is still empty here, so the pager shows no pages until onSuccess fills the list
        // and installs a fresh adapter.
        adapter = new VPAdapter();
        content_vp.setAdapter(adapter);
        content_vp.addOnPageChangeListener(this);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Turns any tapped http link into a detail screen: the second-to-last path segment
                // is the date folder and the last is the file, so ".../20200305/a.htm" gives
                // "20200305" and "a.htm".
                if(url != null && url.contains("http")){
                    String[] arr = url.split("/");
                    String date = arr[arr.length -2];
                    String file = arr[arr.length-1];
                    ENewsPaperDetailFragment detailFragment = new ENewsPaperDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("date",date);
                    bundle.putString("file",file);
                    detailFragment.setArguments(bundle);
                    mainActivity.addFragment(detailFragment);
                }
                // Returning true for every URL, http or not, means the index web view itself never
                // navigates away from the index.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        webview.loadUrl(mUrl);
        // Shows the network error panel on top of both views when offline; the request above is
        // still sent.
        if(NewsApplication.mInstance.isConnectInternet()){
            neterr.setVisibility(View.GONE);
        }else {
            neterr.setVisibility(View.VISIBLE);
            neterr.bringToFront();
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append("A01版");
        // Colors characters 0 to 3, the page code "A01", red and leaves the trailing character in
        // the default color, until the real first page arrives.
        spannable.setSpan(new ForegroundColorSpan(Color.RED),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        list_tv.setText(spannable);
        return view;
    }

    private void initViews(View view) {
        iv_back = (ImageView) view.findViewById(R.id.titlebar_back);
        title_left = (TextView) view.findViewById(R.id.title_left);
        title_right = (TextView) view.findViewById(R.id.category_tv);
        title_left.setOnClickListener(this);
        title_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        title_left.setTextColor(getResources().getColor(R.color.red3));
        content_vp = (VerticalViewPager) view.findViewById(R.id.content_vp);
        webview = (WebView) view.findViewById(R.id.mywebview);
        list_tv = (TextView) view.findViewById(R.id.list_tv);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setText(date);
        ll_ban = (LinearLayout)view.findViewById(R.id.ll_ban);
        ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
        neterr = (LinearLayout) view.findViewById(R.id.neterr);
        // Night mode uses white text and day mode black11 for the page label and date; the title
        // taps repeat this choice for the tab that is not active.
        if (SettingUtils.getInstance().isNightMode()) {
            list_tv.setTextColor(getResources().getColor(R.color.white));
            tv_date.setTextColor(getResources().getColor(R.color.white));
        }else {
            list_tv.setTextColor(getResources().getColor(R.color.black11));
            tv_date.setTextColor(getResources().getColor(R.color.black11));
        }

    }


    @Override
    public void onClick(View v) {
        // A tap that ClickUtils reports as too fast is dropped entirely, back taps included.
        if (!ClickUtils.isFastClick()) {
        switch (v.getId()){
            case R.id.titlebar_back:
                // With only one fragment left, popping would empty the activity, so the whole
                // activity is finished.
                if(mainActivity.getFragmentNums() ==1){
                    mainActivity.finish();
                    return;
                }
                mainActivity.popFragment();
                break;

            // The left title shows the page pager and hides the index; the right title does the
            // reverse, and each tap repaints both titles.
            case R.id.title_left:
                flag =1;
                title_left.setTextColor(getResources().getColor(R.color.red3));
                if (SettingUtils.getInstance().isNightMode()) {
                    title_right.setTextColor(getResources().getColor(R.color.white));
                }else {
                    title_right.setTextColor(getResources().getColor(R.color.black11));
                }
                content_vp.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
                break;
            case R.id.category_tv:
                flag =2;
                title_right.setTextColor(getResources().getColor(R.color.red3));
                if (SettingUtils.getInstance().isNightMode()) {
                    title_left.setTextColor(getResources().getColor(R.color.white));
                }else {
                    title_left.setTextColor(getResources().getColor(R.color.black11));
                }
                content_vp.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                break;
        }
    }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        try {
            // Expects a JSON object whose "response" array holds page names; any other shape
            // throws JSONException, which is only logged.
            JSONArray jsar = new JSONObject(response.getResult()).getJSONArray("response");
            // Clearing first keeps a second date's response from appending to the previous date's
            // pages.
            if(urlList.size()!=0){
                urlList.clear();
            }
            for (int i = 0; i < jsar.length(); i++) {
                // Each name such as "A01" becomes the picker text "A01版" and, for 2020-03-05, the
                // URL ".../20200305/PageA01MT.htm".
                String str = jsar.getString(i)+"版";
                String m;
                // Pads month and day to two digits so the folder name matches the dashless date;
                // month1 3 becomes "03".
                if(month1<10){
                    m = "0"+month1;
                }else {
                    m = month1+"";
                }
                String d;
                if(day1<10){
                    d = "0"+day1;
                }else{
                    d = day1+"";
                }
                String string = jsar.getString(i);
                urlList.add(new PickerViewData("http://app.epaper.example/epaper/zipfile/" + year1+m+d +"/Page" + string + "MT.htm",str));

            }
            // An empty list means no edition exists for that date, and the modal dialog closes
            // this screen.
            if(urlList.size()==0){
               showDialog();
            }else {
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                String text = urlList.get(0).getPickerViewText();
                spannable.append(text);
                // Colors all but the last character, so "A01版" has "A01" in red; it relies on
                // every text ending in the added suffix.
                spannable.setSpan(new ForegroundColorSpan(Color.RED),0,text.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                list_tv.setText(spannable);
                // A new adapter is installed instead of only notifying, so the pager rebuilds
                // every page from the new urlList.
                adapter = new VPAdapter();
                content_vp.setAdapter(adapter);
                content_vp.addOnPageChangeListener(this);
                showPvOptions();
                String m;
                if(month1<10){
                    m = "0"+month1;
                }else {
                    m = month1+"";
                }
                String d;
                if(day1<10){
                    d = "0"+day1;
                }else{
                    d = day1+"";
                }
                // Rebuilt from year1/month1/day1 rather than the original argument, so the index
                // follows a date chosen in the picker.
                mUrl ="http://app.epaper.example/epaper/zipfile/"+year1+m+d+"/PageArticleIndexZG.htm";
                webview.loadUrl(mUrl);
            }
            // Runs in both branches, so an empty list also reaches the current adapter as zero
            // pages.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void showPvOptions() {

        // The picker shares urlList with the pager, so the option index a user picks is also the
        // pager position.
        pvOptions.setPicker(urlList);//一级选择器
        pvOptions.setTitle("选择版面");
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Jumps to the page of the chosen index with smooth scrolling, then switches the
                // screen to the pager tab as a left-title tap would.
                content_vp.setCurrentItem(options1,true);
                flag =1;
                title_left.setTextColor(getResources().getColor(R.color.red3));
                if (SettingUtils.getInstance().isNightMode()) {
                    title_right.setTextColor(getResources().getColor(R.color.white));
                }else {
                    title_right.setTextColor(getResources().getColor(R.color.black11));
                }
                content_vp.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }
        });
        // These listeners are attached only after the first non-empty response, so the page and
        // date selectors do nothing before it.
        ll_ban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(year1,month1,day1);
            }
        });
    }

    /**
     * Not cancelable, so the only way out is the confirm button, which leaves the screen as the
     * back button does.
     */
    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("提示");
        builder.setMessage("无相关内容~");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(mainActivity.getFragmentNums() ==1){
                    mainActivity.finish();
                }else {
                    mainActivity.popFragment();
                }
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }
    /**
     * Receives the month as 1-12 and passes month-1 to DatePickerDialog, which counts months from
     * 0.
     */
    private void showDatePicker(int year,int month,int day) {
        DatePickerDialog dialog = new DatePickerDialog(mainActivity, new DatePickerDialog.OnDateSetListener() {
            String m;
            String d;
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The callback month is 0-based, so values 0 to 8 become "01" to "09"; month 2
                // with day 5 gives "03" and "05".
                if(month<9){
                     m = "0"+(month+1);
                }else {
                    m = (month+1)+"";
                }
                if(dayOfMonth<10){
                    d = "0"+dayOfMonth;
                }else {
                    d = dayOfMonth+"";
                }
                ENewsPaperListFragment.this.year1 = year;
                // Parsing the padded strings back stores plain numbers, so "03" is saved as 3,
                // matching the form onCreate uses.
                ENewsPaperListFragment.this.month1 = Integer.parseInt(m);
                ENewsPaperListFragment.this.day1 = Integer.parseInt(d);
                tv_date.setText(year+"-"+m+"-"+d);
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                // Resets the label to the first page code while the new date's page list loads.
                spannable.append("A01版");
                spannable.setSpan(new ForegroundColorSpan(Color.RED),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                list_tv.setText(spannable);
                // The request is sent only when connected; offline, the date label shows the new
                // date but the pages stay on the old one.
                if(NewsApplication.mInstance.isConnectInternet()){
                    neterr.setVisibility(View.GONE);
                    // Sends the padded date, such as "20200305", and routes the reply to onSuccess
                    // like the first load.
                    mHttpUtils.getENewspaperList(year+m+d,ENewsPaperListFragment.this);
                }else {
                    neterr.setVisibility(View.VISIBLE);
                    neterr.bringToFront();
                }

            }
        },year,month-1,day);
        dialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Reads urlList at the same position the pager reports, so the label matches the page; the
        // red span again spares only the last character.
        String text = urlList.get(position).getPickerViewText();
        spannable.append(text);
        spannable.setSpan(new ForegroundColorSpan(Color.RED),0,text.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        list_tv.setText(spannable);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pairs the text shown in the picker with the page URL that the pager web view loads.
     */
    private class PickerViewData implements IPickerViewData{
        private String text;

        private String url;

        public PickerViewData(String url, String text) {
            this.url = url;
            this.text = text;
        }
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String getPickerViewText() {
            return text;
        }
    }
    /**
     * Builds one page per urlList entry, each with its own web view, and tears those web views
     * down when pages leave the pager.
     */
    private class VPAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            // The count follows urlList directly, so any list change must be followed by a new
            // adapter or notifyDataSetChanged.
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            // Connectivity is checked per page: online inflates a web view page; offline returns
            // the shared error panel without adding it to the container.
            if(NewsApplication.mInstance.isConnectInternet()){
                neterr.setVisibility(View.GONE);
                view =  LayoutInflater.from(mainActivity).inflate(R.layout.enewspaperlist_itemview,null,false);
                // content_wb always points at the most recently created page, not at the page
                // being shown.
                content_wb = (WebView) view.findViewById(R.id.content_wb);
                content_wb.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                       // Page links use the same rule as the index: the last two path segments
                       // give the date folder and the file for the detail screen.
                       if(url != null && url.contains("http")){
                           String[] arr = url.split("/");
                           String date = arr[arr.length -2];
                           String file = arr[arr.length-1];
                           ENewsPaperDetailFragment detailFragment = new ENewsPaperDetailFragment();
                           Bundle bundle = new Bundle();
                           bundle.putString("date",date);
                           bundle.putString("file",file);
                           detailFragment.setArguments(bundle);
                           mainActivity.addFragment(detailFragment);
                       }
                        return true;
                    }
                });
                // The page loads the URL stored at the same position, such as ".../PageA01MT.htm".
                content_wb.loadUrl(urlList.get(position).getUrl());
                container.addView(view);
            }else {
                neterr.setVisibility(View.VISIBLE);
                neterr.bringToFront();
                view = neterr;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // For a normal page this pauses the web view, blanks it, detaches it from root_view
            // and destroys it; the error panel has no web view and is only removed from the
            // container.
            if (object instanceof View) {
                WebView wb = (WebView) ((View) object).findViewById(R.id.content_wb);
                FrameLayout root_view = (FrameLayout) ((View) object).findViewById(R.id.root_view);
                if (wb != null) {
                    wb.onPause();
                    wb.loadUrl("");
                    if (root_view != null) {
                        root_view.removeView(wb);
                        // Destroy runs only after the web view has been removed from its parent,
                        // and is skipped when root_view is missing.
                        wb.destroy();
                    }
                }
                container.removeView((View) object);
            }
        }
    }
    @Override
    public void onResume() {
        // Resumes the index web view and every page web view the pager currently holds as a child.
        super.onResume();
        if(webview != null){
            webview.onResume();
        }
        for (WebView wb : getPageWebViews()) {
            wb.onResume();
        }
    }
    @Override
    public void onPause() {
        // Pauses the same set of web views that onResume resumes.
        super.onPause();
        if(webview != null){
            webview.onPause();
        }
        for (WebView wb : getPageWebViews()) {
            wb.onPause();
        }
    }
    /**
     * Collects page web views from the pager's current children only; pages already destroyed or
     * not yet created are not included.
     */
    private ArrayList<WebView> getPageWebViews() {
        ArrayList<WebView> list = new ArrayList<>();
        if (content_vp != null) {
            for (int i = 0; i < content_vp.getChildCount(); i++) {
                View page = content_vp.getChildAt(i).findViewById(R.id.content_wb);
                if (page instanceof WebView) {
                    list.add((WebView) page);
                }
            }
        }
        return list;
    }
    /**
     * The index web view is cleared and destroyed; page web views still in the pager are paused
     * and destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webview != null){
            webview.onPause();
            webview.removeAllViews();
            webview.destroy();
        }
        for (WebView wb : getPageWebViews()) {
            wb.onPause();
            wb.destroy();
        }

    }

}
