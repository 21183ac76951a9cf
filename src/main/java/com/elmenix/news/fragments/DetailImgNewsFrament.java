/*
 * Shows a photo-gallery news article whose id comes from the fragment arguments. The article is
 * requested once, and when the reply arrives each image URL gets one ImageView that a ViewPager
 * pages through, with the description, title and an "n/total" counter following the selected page.
 * Clicking the current image opens it in an ImageViewFragment through the FragmentHost, while
 * title-bar and footer buttons go back, open the comments, share or write a comment. A back
 * button, a drag past the first page and a rightward fling all leave the same way: they finish a
 * DetailActivity holding a single fragment, and otherwise pop this fragment. The favourite
 * checkbox needs a stored user id and sends add or remove requests, and all HTTP replies return to
 * onSuccess, which sorts them by request code.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.elmenix.news.NewsApplication;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.DetailActivity;
import com.elmenix.news.R;
import com.elmenix.news.dialog.ShareDlg;
import com.elmenix.news.gestureiv.GestureImageView;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.DetailNewsModel;
import com.elmenix.news.model.ImageModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.CommentSendDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own views, the pager, the checkbox, the HTTP callbacks and the
 * gesture detector, so every event for this screen arrives at this one instance.
 */
public class DetailImgNewsFrament extends BaseNewFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, IResponseCallBack, View.OnTouchListener, GestureDetector.OnGestureListener {
    private FragmentActivity mActivity;
    private DetailNewsModel mDetailModel;
    private TextView titleTextView, shorttitleTextView;// 中间跟布局的标题和标题说明
    private TextView newsdescribe, newsTitleTextView; // 新闻简介、标题
    private TextView guideTextView; // 属于第几个图片的指示器
    private TextView contentEdittext;
    private ImageView shareImageView;
    private CheckBox favCheckBox;
    private ImageView backImageView;
    private ViewPager mPager;
    private GestureImageView preImageView;
    private BanDaoHttpUtils mHttpUtils;
    private ShareDlg popupWindow;
    private TextView righTextView;
    private BitmapUtils mBitmapUtils;
    private PagerAdapter mAdapter;
    /**
     * Last scroll state reported by onPageScrollStateChanged; onPageScrolled reads it to tell a
     * user drag from a settling scroll.
     */
    private int state;
    /**
     * Parallel to imgs: entry i holds the URL and text for the view imgs.get(i), and onSuccess
     * appends to both in the same loop, so their sizes stay equal. As fields, both lists outlive a
     * recreated view, which lets onCreateView skip the refetch.
     */
    private List<ImageModel> models = new ArrayList<ImageModel>();
    private List<ImageView> imgs = new ArrayList<ImageView>();

    /**
     * Stays empty when no "id" argument is given, and then onCreateView sends no request.
     */
    private String aid = "";

    private RelativeLayout mainLayout; // 手势监听界面
    private GestureDetector mGestureDetector; // 触摸处理类
    /**
     * Page last selected in onPageSelected; onResume moves the pager back to it.
     */
    private int index = 0;
    private boolean isPreShow = false; // 是否正在显示预览界面
    /**
     * Cleared when the comments screen is opened; after that, checking the favourite box sends no
     * add request.
     */
    private boolean firstShow = true; // 是否首次进入detail页面

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentHost activity (old MainActivity or a BaseNewActivity). onAttach runs before onCreate,
        // so the helpers created there get a non-null context.
        mActivity = (FragmentActivity) activity;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only once the article and at least one image are loaded. It restores the saved page
        // without animation (false) and refreshes the texts, so index 2 of 5 images shows "3/5".
        if (models.size() > 0 && mDetailModel != null) {
            mPager.setCurrentItem(index, false);
            newsdescribe.setText(models.get(index).getText());
            newsTitleTextView.setText(mDetailModel.getTitle());
            guideTextView.setText(String.format("%d/%d", (index+1), models.size()));
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, aid keeps its empty default and nothing is loaded.
        if (getArguments() != null) {
            aid = getArguments().getString("id");
        }
        mAdapter = new ImageAdapter();
        mHttpUtils = new BanDaoHttpUtils(mActivity);
        mBitmapUtils = new BitmapUtils(mActivity);
        preImageView = new GestureImageView(mActivity);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout parameters of the XML root, so
        // match-parent parameters are set by hand on the next line.
        View rootView = inflater.inflate(R.layout.detailimg_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
        mPager = (ViewPager) rootView.findViewById(R.id.detailimg_pager);
        newsTitleTextView = (TextView) rootView.findViewById(R.id.detailimg_title);
        newsdescribe = (TextView) rootView.findViewById(R.id.detailimg_describe);
        guideTextView = (TextView) rootView.findViewById(R.id.detailimg_guide);

        contentEdittext = (TextView) rootView.findViewById(R.id.detail_content);
        favCheckBox = (CheckBox) rootView.findViewById(R.id.detail_fav);
        shareImageView = (ImageView) rootView.findViewById(R.id.detail_share);
        righTextView = (TextView) rootView.findViewById(R.id.titlebar_right);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.detailimg_layout);


        newsTitleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        newsdescribe.setMovementMethod(ScrollingMovementMethod.getInstance());
        righTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
        righTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
        righTextView.setPadding(5, 3, 5, 3);

        backImageView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        contentEdittext.setOnClickListener(this);
        righTextView.setOnClickListener(this);
        favCheckBox.setOnCheckedChangeListener(this);

        // On a recreated view models is already filled, and mDetailModel is set before any image
        // is added, so only the comment count label is restored instead of fetching again.
        if (!"".equals(aid)) {
            if (models.size() == 0) {
                mHttpUtils.getImgNewsData(aid, this);
            } else {
                righTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
            }
        }

        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);

        preImageView.setOnClickListener(this); //预览图片的点击监听
        mainLayout.setOnTouchListener(this); //处理手势
        // Being long-clickable makes the layout consume ACTION_DOWN. Because onDown returns false,
        // the gesture detector does not claim the touch, and without this the later move and up
        // events would not reach onTouch and no fling would be seen.
        mainLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(getActivity(), this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only after at least one image has loaded. While imgs is empty, every
        // click except the back button is ignored.
        if (imgs.size() != 0 || v.getId() == R.id.titlebar_back) {
            // Each page ImageView has this fragment as its click listener, so a click on the view
            // at the pager's current position opens that same position's image URL full-screen.
            if (imgs.size() != 0 && v == imgs.get(mPager.getCurrentItem())) {

                ImageViewFragment fragment = new ImageViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", models.get(mPager.getCurrentItem()).getImg());

                fragment.setArguments(bundle);
                ((FragmentHost) mActivity).changeFragment(fragment);
            } else {
                switch (v.getId()) {
                    case R.id.titlebar_back:
                        // Finishes the activity only when it is a DetailActivity whose host
                        // reports exactly one fragment; in every other case only this fragment is
                        // removed.
                        if (mActivity instanceof DetailActivity
                                && ((FragmentHost) mActivity).getFragmentNums() == 1) {
                            mActivity.finish();
                        } else {
                            ((FragmentHost) mActivity).popFragment();
                        }
                        break;

                    case R.id.detail_content:
                        // After a comment is sent, the local count goes up by one, the article id
                        // and new count are written to preferences, and the label changes, for
                        // example from "7跟帖" to "8跟帖".
                        CommentSendDialog dialog = new CommentSendDialog(mActivity, String.valueOf(mDetailModel.getId()), new CommentSendDialog.CommentSendCallBack() {
                            @Override
                            public void onSendSuccess() {
                                //评论成功，增加评论
                                mDetailModel.setComments_num(mDetailModel.getComments_num() + 1);
                                UsrPreference.setData(mActivity, UsrPreference.newsid, String.valueOf(mDetailModel.getId()));
                                UsrPreference.setData(mActivity, UsrPreference.numComm, mDetailModel.getComments_num());

                                righTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
                            }
                        });
                        dialog.show();
                        break;

                    case R.id.detail_share:

                        ((FragmentHost) mActivity).showShareView(mDetailModel.getTitle(), mDetailModel.getSource(), mDetailModel.getSharelink(), mDetailModel.getLitpic(), mDetailModel.getId(), mainLayout);
                        break;

                    case R.id.titlebar_right:
                        //点击跟帖按钮，查看评论
                        firstShow = false;
                        startActivity(IntentUtils.toNewsCommentsActivity(getActivity(), mDetailModel.getId()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String userid = UsrPreference.getData(mActivity, UsrPreference.userid, "");
        String pwd = UsrPreference.getData(mActivity, UsrPreference.pwd, "");
        // An empty stored user id is treated as logged out: a dialog offers the login screen and
        // the box is unchecked. The listener is removed during setChecked(false) so that this
        // method is not run again by its own change.
        if (userid.equals("")) {
            AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
            build.setTitle(getText(R.string.title));
            build.setMessage(getText(R.string.warning1));
            build.setPositiveButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent i = new Intent(mActivity,LoginActivity.class);
                            mActivity.startActivity(i);
                        }
                    });
            build.show();
            favCheckBox.setOnCheckedChangeListener(null);
            favCheckBox.setChecked(false);
            favCheckBox.setOnCheckedChangeListener(this);
        } else if (mDetailModel == null) {
            if (isChecked) {
                favCheckBox.setChecked(false);
            }
        } else if (NewsApplication.mInstance.isConnectInternet()) {
            if (isChecked) {
                if (firstShow)
                    mHttpUtils.addUsrFav(String.valueOf(mDetailModel.getId()), userid, pwd, this);
            } else {
                mHttpUtils.delUsrFav(String.valueOf(mDetailModel.getId()), userid, pwd, this);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float positionOffset,
                               int positionOffsetPixels) {
        // A drag that stays at page 0 with zero offset can only be a pull to the right on the
        // first image, so it leaves the screen like the back button does.
        if (state == ViewPager.SCROLL_STATE_DRAGGING && arg0 == 0 && positionOffset == 0.0
                && positionOffsetPixels == 0) {
            if (mActivity instanceof DetailActivity
                    && ((FragmentHost) mActivity).getFragmentNums() == 1) {
                mActivity.finish();
            } else {
                ((FragmentHost) mActivity).popFragment();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Stored for onPageScrolled, which acts only while the user is dragging.
        state = arg0;
    }

    @Override
    public void onPageSelected(int arg0) {
        // Saved so that onResume can return to this page.
        index = arg0;
        newsdescribe.setText(models.get(arg0).getText());
        newsTitleTextView.setText(mDetailModel.getTitle());
        guideTextView.setText(String.format("%d/%d", arg0+1, models.size()));
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count follows imgs, so the pager stays empty until onSuccess adds views and
            // calls notifyDataSetChanged.
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ImageView objects are reused whenever a page is instantiated, including by
            // a new ViewPager after the view is recreated. A view that still has a parent would
            // make addView throw, so it is detached first.
            ViewGroup parent = (ViewGroup) imgs.get(position).getParent();
            if (parent != null) {
                parent.removeView(imgs.get(position));
            }
            container.addView(imgs.get(position), 0);

            // The bitmap is requested again each time the page is instantiated, using the model at
            // the same index as the view.
            mBitmapUtils.display(imgs.get(position), models.get(position).getImg());
            return imgs.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only taken out of the container; it stays in imgs for the next
            // instantiateItem.
            container.removeView(imgs.get(position));

        }

    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Code 120 is handled as the article reply: the first element of "response" becomes the
        // DetailNewsModel, and each entry of its "imgurls" array becomes an ImageModel paired with
        // a new clickable ImageView. Replies are appended to models and imgs, not put in place of
        // them.
        if (requestCode == 120) {
            try {
                JSONObject content = new JSONObject(response.getResult());
                JSONArray jsa = content.getJSONArray("response");
                if (jsa.length() != 0) {
                    Gson gson = new Gson();
                    mDetailModel = gson.fromJson(jsa.getString(0), DetailNewsModel.class);
                    JSONArray jsonArray = jsa.getJSONObject(0).getJSONArray("imgurls");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ImageModel model = new Gson().fromJson(jsonArray.getString(i), ImageModel.class);
                        models.add(model);
                        ImageView itemImageView = new ImageView(mActivity);
                        itemImageView.setOnClickListener(this);
                        itemImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        imgs.add(itemImageView);
                    }
                }
                System.out.println(" detail image " + models.size());
                // An article with an empty "response" or no images leaves every label and the
                // pager unchanged.
                if (imgs.size() > 0) {
                    newsdescribe.setText(models.get(0).getText());
                    newsTitleTextView.setText(mDetailModel.getTitle());
                    guideTextView.setText(String.format("%d/%d",1, models.size()));
                    righTextView.setText(String.format("%d跟帖", mDetailModel.getComments_num()));
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 105) {
            try {
                JSONObject result = new JSONObject(response.getResult());

                JSONArray jArray = result.getJSONArray("response");

                if (jArray.length() > 0) {

                    JSONObject jsonObject = jArray.getJSONObject(0);
                    if (jsonObject.getString("result").equals("ok")) {
                        Toast.makeText(mActivity, "收藏成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "您已收藏！", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 106) {
            try {
                JSONObject result = new JSONObject(response.getResult());

                JSONArray jArray = result.getJSONArray("response");
                if (jArray.length() > 0) {

                    JSONObject jsonObject = jArray.getJSONObject(0);
                    if (jsonObject.getString("result").equals("ok")) {
                        Toast.makeText(mActivity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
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

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Returning false here leaves the ACTION_DOWN to the layout's long-clickable handling,
        // which keeps later events flowing to onTouch.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        // 向右滑动时返回上一页
        if (arg1.getX() - arg0.getX() > 100 && Math.abs(arg0.getY() - arg1.getY()) < 100) {
            if (mActivity instanceof DetailActivity && ((FragmentHost) mActivity).getFragmentNums() == 1) {
                mActivity.finish();
            } else {
                ((FragmentHost) mActivity).popFragment();
            }
        }

        // Every fling is reported as consumed, whether or not it matched the back gesture.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // All touches on the main layout go only to the gesture detector, and its return value
        // decides whether the event counts as consumed.
        return mGestureDetector.onTouchEvent(event);
    }
}
