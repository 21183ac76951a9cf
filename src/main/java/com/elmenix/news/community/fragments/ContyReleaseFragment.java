/*
 * Composes a forum post from a title, a chosen forum and an ordered list of text and image items
 * shown in a RecyclerView, keeping the draft in the Reservoir cache so it survives leaving the
 * screen. On creation the forum id and name come from the arguments or the cache, then the cached
 * content loads asynchronously before views are bound and listeners set. Picked images are resized
 * and saved in a background task, then spliced into the list at the text cursor. Posting first
 * rewrites image items to their base64 data and serializes the list with Gson in a background
 * task, then sends it with the form fields; on success the whole cache and the form are reset.
 */
package com.elmenix.news.community.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.elmenix.news.R;
import com.elmenix.news.community.activitys.ContySelectActivity;
import com.elmenix.news.community.activitys.NewImageSelectorActivity;
import com.elmenix.news.community.activitys.UserCenterMineActivity;
import com.elmenix.news.community.adapters.PublishTopicAdapter;
import com.elmenix.news.community.base.BaseFragment;
import com.elmenix.news.community.bean.GAddPostBean;
import com.elmenix.news.community.bean.TopicBean;
import com.elmenix.news.community.draghelper.OnStartDragListener;
import com.elmenix.news.community.draghelper.SimpleItemTouchHelperCallback;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.ImageUtils;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.sUtils.ClickUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContyReleaseFragment extends BaseFragment implements OnStartDragListener {

    /**
     * Request code for the forum picker; the image picker uses the literal 66, and
     * onActivityResult tells the two apart by these values.
     */
    public static final int REQUEST_FORUM = 99;

    private Button btn_forum;
    EditText ed_title;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutmanager;
    private ImageView iv_selphoto;
    private View tv_post;
    private CheckBox zhiding;
    private CheckBox zhuizong;

    /**
     * Stays null until set from arguments, cache or the picker; posting is refused while it is
     * null and it is nulled again after a successful post.
     */
    private String forumid;
    private String title = "";
    private String forumname;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_conity_release, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn_forum = (Button) view.findViewById(R.id.button4);
        ed_title = (EditText) view.findViewById(R.id.ed_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        iv_selphoto = (ImageView) view.findViewById(R.id.iv_selphoto);
        tv_post = view.findViewById(R.id.tv_post);
        zhiding = (CheckBox) view.findViewById(R.id.zhiding);
        zhuizong = (CheckBox) view.findViewById(R.id.zhuizong);

        preparedData();

    }


    /**
     * The order matters only in that all three run before initView, which preparedTopic triggers
     * once the content cache has been read.
     */
    private void preparedData() {
        prepareFId();
        preparedFName();
        preparedTopic();
    }

    /**
     * An id passed in the arguments wins; the cached id from an earlier forum pick is used only
     * when the argument is missing or empty.
     */
    private void prepareFId() {
        if (getArguments() != null) forumid = getArguments().getString("id");
        if (TextUtils.isEmpty(forumid)) try {
            if (Reservoir.contains("publish_forumid_cache"))
                forumid = Reservoir.get("publish_forumid_cache", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void preparedFName() {
        if (getArguments() != null) forumname = getArguments().getString("title");
        if (TextUtils.isEmpty(forumname)) try {
            if (Reservoir.contains("publish_forumname_cache"))
                forumname = Reservoir.get("publish_forumname_cache", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The title is read synchronously, but the content list is read with getAsync, so initView
     * runs inside the callback when a cached list exists and directly otherwise.
     */
    private void preparedTopic() {
        try {
            if (Reservoir.contains("publish_title_cache"))
                title = Reservoir.get("publish_title_cache", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Reservoir.contains("publish_content_cache")) {
                try {
                    Reservoir.getAsync("publish_content_cache", new TypeToken<List<TopicBean>>() {
                    }.getType(), new ReservoirGetCallback<List<TopicBean>>() {
                        @Override
                        public void onSuccess(List<TopicBean> object) {
                            // On success topicList is the cached list, so initViewDataBind skips
                            // creating the default single empty text item.
                            topicList = object;
                            initView();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A failed read still binds the views, falling back to a fresh empty
                            // list.
                            initView();
                        }
                    });
                } catch (Exception e) {
                    Log.e("ee", e.toString());
                }
            } else {
                initView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        initViewDataBind();
        setListeners();
    }


    /**
     * Restores the title, forum name and both checkbox states from the cache, then wires the
     * adapter and the drag helper to the content list.
     */
    private void initViewDataBind() {
        if (!TextUtils.isEmpty(forumname)) btn_forum.setText(forumname);
        if (!TextUtils.isEmpty(title)) ed_title.setText(title);
        try {
            if (Reservoir.contains("publish_iszhiding_cache"))
                zhiding.setChecked(Reservoir.get("publish_iszhiding_cache", Boolean.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (Reservoir.contains("publish_iszhuizong_cache"))
                zhuizong.setChecked(Reservoir.get("publish_iszhuizong_cache", Boolean.class));
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Guarantees the list is never empty: a new draft starts with one text item holding "",
        // which the post check treats as no content.
        if (topicList == null) {
            topicList = new ArrayList<>();
            TopicBean lastEdit = new TopicBean();
            lastEdit.setType("text");
            lastEdit.setData("");
            topicList.add(lastEdit);
        }

        layoutmanager = new LinearLayoutManager(getContext());
        layoutmanager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutmanager);
        adapter = new PublishTopicAdapter(topicList, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Attaches an ItemTouchHelper driven by the adapter, so list items can be rearranged by
        // touch.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setListeners() {

        // The title is cached each time the field loses focus, in addition to the saves done on
        // post and after adding images.
        ed_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        Reservoir.put("publish_title_cache", ed_title.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        iv_selphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                Intent intent = new Intent(getActivity(), NewImageSelectorActivity.class);
                // Selector options: up to 9 images, camera and preview on, cropping off; the
                // result comes back under request code 66.
                intent.putExtra("MaxSelectNum", 9);
                intent.putExtra("SelectMode", 1);
                intent.putExtra("ShowCamera", true);
                intent.putExtra("EnablePreview", true);
                intent.putExtra("EnableCrop", false);

                startActivityForResult(intent, 66);
            }
        });

        tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                // Copies the focused EditText's text into its list item first, since the item's
                // data may not yet hold the latest typing and the checks and upload read the
                // items.
                if (recyclerView.findFocus() instanceof EditText)
                    adapter.getList().get(getFocusedItemPos()).setData(getFocusedEditText());

                // Checks run in order: title present, forum chosen, then content not just the
                // single blank default item; only the first failing check shows its prompt.
                if (TextUtils.isEmpty(ed_title.getText())) {
                    Toast.makeText(getActivity(), "请输入文章标题", Toast.LENGTH_SHORT).show();
                } else if (forumid == null) {
                    Toast.makeText(getActivity(), "请选择要发布到的论坛", Toast.LENGTH_SHORT).show();
                } else if (adapter.getList().size() == 1 && "text".equals(adapter.getList().get(0).getType()) && "".equals(adapter.getList().get(0).getData().trim())) {
                    Toast.makeText(getActivity(), "请输入正文内容", Toast.LENGTH_SHORT).show();
                } else {

                    new convert2base64data().execute(adapter.getList());
                }
            }
        });

        // Each checkbox change is cached at once so the draft restores it; on post they become
        // userTop and isTrace as "1" or "0".
        zhiding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    Reservoir.put("publish_iszhiding_cache", isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        zhuizong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    Reservoir.put("publish_iszhuizong_cache", isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_forum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                Intent intent = new Intent(getContext(), ContySelectActivity.class);
                startActivityForResult(intent, REQUEST_FORUM);
            }
        });

    }


    public void test() {
        recyclerView.findFocus().clearFocus();
    }


    /**
     * Uploads the draft: background work caches and serializes the list, and the network request
     * is issued from onPostExecute on the main thread.
     */
    class convert2base64data extends AsyncTask<List<TopicBean>, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The post button stays disabled and the spinner shown until the request's response or
            // error callback re-enables and dismisses them.
            tv_post.setEnabled(false);
            progressDoalog = new ProgressDialog(getContext());
            progressDoalog.setMessage("正在发布,请稍候....");
            progressDoalog.setTitle("提示");
            progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDoalog.show();
        }

        @Override
        protected String doInBackground(List<TopicBean>... lists) {

            // The draft is cached before conversion, so the stored list is written before image
            // items have their data replaced by the base64 value.
            setCache();
            return convert2base64json(lists[0]);


        }


        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            final Map<String, String> params = new HashMap<>();
            params.put("title", ed_title.getText().toString());
            params.put("content", content);
            params.put("userId", UserInfoUtils.getUserId(getContext()));
            params.put("bbsId", forumid);
            params.put("userTop", zhiding.isChecked() ? "1" : "0");
            params.put("isTrace", zhuizong.isChecked() ? "1" : "0");
            // The request goes through the base fragment's doPost, with the response parsed as
            // GAddPostBean.
            doPost("http://forum.example/?s=Api/Post/addPost", params, GAddPostBean.class, new RequestResult() {
                @Override
                public void OnResponse(Class clazz, Object response) {
                    progressDoalog.dismiss();
                    tv_post.setEnabled(true);
                    GAddPostBean postbean = (GAddPostBean) response;
                    // Only a non-null parsed response counts as success; a null one leaves the
                    // form and cache as they were and only shows a failure toast.
                    if (postbean != null) {
                        Toast.makeText(getActivity(), "发帖成功", Toast.LENGTH_SHORT).show();
                        clearData();
                        Intent intent = new Intent(getContext(), UserCenterMineActivity.class);
                        // clearData resets the forum button text, but the fields are nulled here
                        // so the next post must pick a forum again.
                        forumid = null;
                        forumname = null;
                        startActivity(intent);
                    } else {
                        Log.e("error:", "post 失败");
                        Toast.makeText(getActivity(), "发帖失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    progressDoalog.dismiss();
                    tv_post.setEnabled(true);
                }
            });
        }
    }


    /**
     * The beans are not copied: the same objects go into the new list, so each image item in the
     * adapter list also ends up with its data set to getBase64_data().
     */
    private String convert2base64json(List<TopicBean> list) {
        List<TopicBean> base64list = new ArrayList<>();
        for (TopicBean bean : list) {
            if ("image".equals(bean.getType())) bean.setData(bean.getBase64_data());
            base64list.add(bean);

        }
        Gson gson = new Gson();
        return gson.toJson(base64list);
    }




    /**
     * Writes the content list and title to the cache; any cache error is only printed, so posting
     * still proceeds.
     */
    private void setCache() {
        try {
            Reservoir.put("publish_content_cache", adapter.getList());
            Reservoir.put("publish_title_cache", ed_title.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the title and a copy of the content list in the background; issaveing is true from
     * start until onPostExecute.
     */
    class saveDataTask1 extends AsyncTask<Editable, Integer, Void> {
        private List<TopicBean> snapshot;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            issaveing = true;
            // The copy is taken on the main thread before doInBackground so the background write
            // does not walk the adapter's live list while it changes; the items themselves are
            // shared.
            snapshot = new ArrayList<TopicBean>(adapter.getList());
        }

        @Override
        protected Void doInBackground(Editable... strings) {
            // An empty title is not written, so an earlier cached title is kept.
            if (!TextUtils.isEmpty(strings[0]))
                try {
                    Reservoir.put("publish_title_cache", strings[0].toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            try {
                Reservoir.put("publish_content_cache", snapshot);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            issaveing = false;


        }
    }

    public void saveData() {
        setCache();
    }

    /**
     * Returns the selection start of the focused EditText in the list, or -1 when none has focus.
     */
    public int getEditCursorIndex() {
        View view = recyclerView.findFocus();
        if (view instanceof EditText) {

            return ((EditText) view).getSelectionStart();
        } else {
            return -1;
        }

    }

    /**
     * Uses the RecyclerView's direct child that holds focus to get the item position; with no
     * focused EditText it answers the last index, so inserts then go to the end.
     */
    public int getFocusedItemPos() {

        View view = recyclerView.findFocus();
        if (view instanceof EditText) {
            return recyclerView.getChildLayoutPosition(recyclerView.getFocusedChild());
        } else {
            return adapter.getList().size() - 1;
        }

    }

    /**
     * Returns -1 when no EditText has focus, matching getEditCursorIndex so addPhoto takes its
     * append-at-end branch.
     */
    private int getFocusedEditLength() {
        View view = recyclerView.findFocus();
        if (view instanceof EditText) {
            Editable text = ((EditText) view).getText();
            return TextUtils.isEmpty(text) ? 0 : text.toString().length();
        } else {
            return -1;
        }

    }

    public String getFocusedEditText() {
        View view = recyclerView.findFocus();
        if (view instanceof EditText) {
            Editable text = ((EditText) view).getText();
            return TextUtils.isEmpty(text) ? "" : text.toString();

        } else {
            return "";
        }

    }

    /**
     * Reservoir.clear() empties the whole cache, not only the draft keys, then the list is reset
     * to one empty text item and the title, forum label and checkboxes are reset.
     */
    public void clearData() {
        try {
            Reservoir.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removal is announced before the list is cleared, using the old size, then the single new
        // item is announced at position 0.
        adapter.notifyItemRangeRemoved(0, adapter.getList().size());
        adapter.getList().clear();
        adapter.getList().add(newEdit(""));
        adapter.notifyItemInserted(0);
        adapter.notifyItemChanged(0);
        ed_title.setText("");
        btn_forum.setText("选择论坛");
        zhiding.setChecked(false);
        zhuizong.setChecked(false);

    }


    private TopicBean newEdit(String data) {
        TopicBean bean = new TopicBean();
        bean.setType("text");
        bean.setData(data);
        return bean;
    }

    // Inserts the images before, after or inside the focused text item, splitting it at the cursor
    public void addPhoto(List<TopicBean> beanlist) {

        // Example with no EditText focused: cursorIndex and the focused length are both -1 and
        // focusedPos is the last index, so the images are appended after the last item with a
        // trailing empty text item.
        int cursorIndex = getEditCursorIndex();
        int focusedPos = getFocusedItemPos();
        if (recyclerView.findFocus() instanceof EditText)
            adapter.getList().get(focusedPos).setData(getFocusedEditText());
        // Cursor at the start: images go before the focused item, with an empty text item put in
        // front when there is no text item just above, so text can always be typed before an
        // image.
        if (cursorIndex == 0) {
            if (focusedPos == 0)
                beanlist.add(0, newEdit(""));
            else if (!"text".equals(adapter.getList().get(focusedPos - 1).getType()))
                beanlist.add(0, newEdit(""));
            adapter.getList().addAll(focusedPos, beanlist);

            adapter.notifyItemRangeInserted(focusedPos, beanlist.size());
            adapter.notifyItemRangeChanged(focusedPos, adapter.getList().size() - focusedPos - beanlist.size() + 1);

            new saveDataTask1().execute(ed_title.getText());

        } else if (cursorIndex == getFocusedEditLength()) {
            // Cursor at the end: images go after the focused item, with an empty text item added
            // after them when the focused item is last or is followed by a non-text item.
            if (focusedPos == adapter.getList().size() - 1 || !"text".equals(adapter.getList().get(focusedPos + 1).getType()))
                beanlist.add(newEdit(""));
            adapter.notifyItemRangeInserted(focusedPos + 1, beanlist.size());
            adapter.getList().addAll(focusedPos + 1, beanlist);
            adapter.notifyItemRangeChanged(focusedPos, adapter.getList().size() - focusedPos - beanlist.size() + 1);

            new saveDataTask1().execute(ed_title.getText());

        } else {
            // Cursor in the middle, e.g. "hello world" at index 0 with cursor 5 and images [img,
            // "", img]: the items become ["hello", img, "", img, " world"], replacing the original
            // item.
            String text = getFocusedEditText();
            beanlist.add(0, newEdit(text.substring(0, cursorIndex)));
            beanlist.add(newEdit(text.substring(cursorIndex)));
            // The new items are added after the focused item before it is removed, so focusedPos
            // then points at the first half of the split text.
            adapter.getList().addAll(focusedPos + 1, beanlist);
            adapter.getList().remove(focusedPos);
            adapter.notifyItemRemoved(focusedPos);
            adapter.notifyItemRangeInserted(focusedPos, beanlist.size());

            // With that example the list has 5 items and beanlist 5, so the changed count is 5 - 0
            // - 5 + 1 = 1.
            adapter.notifyItemRangeChanged(focusedPos, adapter.getList().size() - focusedPos - beanlist.size() + 1);

            new saveDataTask1().execute(ed_title.getText());

        }
    }

    /**
     * issaveing is set only by saveDataTask1 while its save runs.
     */
    private boolean issaveing;
    private int cursorPosWhenScroll;
    private String cursorTextWhenScroll;
    private ProgressDialog progressDoalog;
    private ItemTouchHelper mItemTouchHelper;
    private List<TopicBean> topicList;
    private PublishTopicAdapter adapter;


    /**
     * Turns picked file paths into list items: each image is resized and saved to a file whose
     * path is stored as the item's local path, then handed to addPhoto on the main thread.
     */
    class savephotosTask extends AsyncTask<ArrayList<String>, Integer, ArrayList<TopicBean>> {

        @Override
        protected ArrayList<TopicBean> doInBackground(ArrayList<String>... arrayLists) {
            ArrayList<TopicBean> fileList = new ArrayList<>();
            TopicBean bean;
            TopicBean text_bean;
            // Each image is followed by an empty text item and the final one is removed, so n
            // paths give 2n - 1 items, e.g. 3 paths give image, text, image, text, image.
            for (String filepath : arrayLists[0]) {
                bean = new TopicBean();
                bean.setType("image");
                bean.setLocalPath(ImageUtils.saveBitmap2File(ImageUtils.fitSizeImg(filepath)));
                fileList.add(bean);
                text_bean = new TopicBean();
                text_bean.setType("text");
                text_bean.setData("");
                fileList.add(text_bean);
            }
            fileList.remove(fileList.size() - 1);
            return fileList;
        }

        @Override
        protected void onPostExecute(ArrayList<TopicBean> strings) {
            super.onPostExecute(strings);
            addPhoto(strings);
        }


    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches act only on RESULT_OK; a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            final ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
            new savephotosTask().execute(outputList);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FORUM) {
            // The forum picker returns its choice in a "bbs" bundle with "title" and "id", which
            // are shown, kept in the fields and cached for the next draft.
            Bundle bundle = data.getBundleExtra("bbs");
            forumname = bundle.getString("title");
            btn_forum.setText(forumname);
            forumid = bundle.getString("id");
            try {
                Reservoir.put("publish_forumname_cache", bundle.getString("title"));
                Reservoir.put("publish_forumid_cache", bundle.getString("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
