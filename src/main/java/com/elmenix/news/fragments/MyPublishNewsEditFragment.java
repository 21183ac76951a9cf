/*
 * Lets a logged-in user edit one of their own submitted news items. It loads the channel list and
 * then the item's details, and rebuilds the form with one row per image, audio or video
 * attachment. Rows are built in code inside two containers, and the submit handler later walks
 * those containers by child index, so the row layout and the reading code must stay in step.
 * Pickers write their result into whichever row's label view was stored in a shared field just
 * before launch. Submission uploads any local files first, then merges the returned URLs with
 * already-remote attachments into a JSON body for the update call. Every network reply arrives
 * through onSuccess and is told apart by its request code.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.LoginActivity;
import com.elmenix.news.activity.MainActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.fragments.MyPublishNewsFragment.ImgModel;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.EditNewsModel;
import com.elmenix.news.model.LabelItem;
import com.elmenix.news.model.MaterialModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.slidingmenu.SlideScrollView;
import com.elmenix.news.utils.UsrPreference;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, HTTP callback, gesture listener and touch listener, so one
 * instance routes UI events and server replies through its shared fields.
 */
public class MyPublishNewsEditFragment extends BaseNewFragment implements
        OnClickListener, IResponseCallBack, OnGestureListener,
        OnTouchListener {
    /**
     * Host activity, set in onAttach. Every dialog, toast, picker result and navigation step goes
     * through it, so the fragment must be attached to a MainActivity.
     */
    private MainActivity mainActivity;
    private ImageView backImageView;
    private EditText titleName;
    private EditText tagName;
    private EditText contentName;
    private Spinner spinner;
    private ArrayAdapter<LabelItem> adapter;
    private TextView titleTextView;
    int posi = 0;
    /**
     * Channels parsed from the channel-list reply. It stays null until that reply arrives, which
     * is why the detail handler guards its loop with a null check.
     */
    private List<LabelItem> typelist;
    int pageIndex = 1;
    /**
     * allnewsitem holds image rows and allaudioitem holds audio/video rows. addrel and addmedia
     * are the buttons that append a blank row to each.
     */
    private LinearLayout allnewsitem, allaudioitem, addrel, addmedia;
    /**
     * imgPathView, mediaPathView and typeAllView point at views inside the row whose pick button
     * was pressed last. onActivityResult writes into them, so they must be set before a picker
     * starts.
     */
    private TextView imgPathView, mediaPathView, subTextView, typeAllView;
    /**
     * savefilePath carries the last chosen or captured file path from a picker result to the label
     * it is written to. newsId identifies the item being edited and comes from the fragment
     * arguments.
     */
    private String savefilePath = "", newsId;
    /**
     * Body entries for the update call. The array is rebuilt on every submit press and filled
     * either directly in onClick or in the upload reply handler.
     */
    private JSONArray jsonList = new JSONArray();
    /**
     * id and pwd are loaded from preferences in initData. pwd is sent as a query parameter with
     * the file upload.
     */
    String id, pwd;
    /**
     * Each entry carries a mark, "upfile" plus its row index, that matches its multipart field
     * name, so the upload reply can be joined back to the entry's note and type.
     */
    private List<MaterialModel> list = new ArrayList<MaterialModel>();//存储后期需要上传的资料
    /**
     * Attachments whose path already starts with http. They are not uploaded again and go into the
     * body with their existing url.
     */
    private List<MaterialModel> upload_list = new ArrayList<MaterialModel>();
    private GestureDetector mGestureDetector;
    private BanDaoHttpUtils mHttpUtils;
    private SlideScrollView mScrollView;
    /**
     * Details of the item as last loaded. Its status decides whether the form is locked.
     */
    private EditNewsModel model;
    /**
     * Shown when a submission starts and dismissed by the reply branch that looks for "ok".
     */
    private ProgressDialog mPgDialog;
    /**
     * Density of the default display, filled in onCreateView.
     */
    public float density;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        mHttpUtils = new BanDaoHttpUtils(mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments newsId stays null and is passed on unchanged to the detail and update
        // calls.
        if (getArguments() != null) {
            newsId = getArguments().getString("newsId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so match-parent layout params are set explicitly on the
        // returned view.
        View mView = inflater.inflate(R.layout.mynews_edit_fragment, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        allnewsitem = (LinearLayout) mView.findViewById(R.id.allnewsitem);
        allaudioitem = (LinearLayout) mView.findViewById(R.id.allaudioitem);
        addrel = (LinearLayout) mView.findViewById(R.id.newsaddrel);
        addmedia = (LinearLayout) mView.findViewById(R.id.newsaddrelauo);
        titleName = (EditText) mView.findViewById(R.id.mynews_title);
        tagName = (EditText) mView.findViewById(R.id.mynews_tagname);
        contentName = (EditText) mView.findViewById(R.id.mynews_cont);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        titleTextView.setText("网络发稿");
        subTextView = (TextView) mView.findViewById(R.id.mynews_submit);
        subTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        addrel.setOnClickListener(this);
        addmedia.setOnClickListener(this);
        spinner = (Spinner) mView.findViewById(R.id.Spinner01);
        // Reads the default display's metrics to keep its density in the public field.
        DisplayMetrics metric = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        density = metric.density;
        // Starts the channel-list request. It runs after the spinner and form fields are bound
        // because the replies that follow write into them.
        initData();
        mScrollView = (SlideScrollView) mView
                .findViewById(R.id.detail_scrollv);
        // A horizontal slide over the scroll view larger than 200, in whatever unit
        // SlideScrollView reports, closes the screen. For example, a delta of 250 pops the
        // fragment while 150 does nothing.
        mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {

            @Override
            public void onSliding(float deltaDistanceX) {
                if (deltaDistanceX > 200) {
                    MyPublishNewsEditFragment.this.mainActivity.popFragment();
                }
            }
        });
        return mView;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        RequestParams params;
        String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
        switch (v.getId()) {
            case R.id.titlebar_back:
                mainActivity.popFragment();
                break;
            case R.id.newsaddrel:
                // Adding a row needs a stored user id. With an empty id, a dialog offers to open
                // the login screen instead.
                if (!userid.equals("")) {
                    // An empty url and text give a blank row with the placeholder label, and
                    // status 0 keeps it editable.
                    addImg("", "", 0);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mainActivity);
                    builder.setTitle(getText(R.string.title));
                    builder.setMessage(getText(R.string.warning1));
                    builder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {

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
                }
                break;
            case R.id.newsaddrelauo:
                // Same login gate as for images. The blank media row starts with an empty type
                // until a picker choice sets it.
                if (!userid.equals("")) {
                    addMedia("", "", "", 0);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mainActivity);
                    builder.setTitle(getText(R.string.title));
                    builder.setMessage(getText(R.string.warning1));
                    builder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(
                                            mainActivity, LoginActivity.class);
                                    mainActivity.startActivity(intent);
                                }
                            });
                    builder.show();
                }
                break;
            case R.id.mynews_submit:
                // Fresh collections on each press, so an earlier attempt does not leave stale
                // entries in the body or the upload parts.
                list = new ArrayList<MaterialModel>();
                upload_list = new ArrayList<MaterialModel>();
                jsonList = new JSONArray();
                if (!mainActivity.isConnectInternet()) {
                    Toast.makeText(mainActivity, "哎呀！网络出现问题了！",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (check()) {
                        // The query parameters identify the uploader. Each local file is attached
                        // below as a multipart body part.
                        params = new RequestParams();
                        params.addQueryStringParameter("dopost", "uploadfiles");
                        params.addQueryStringParameter("userid", userid);
                        params.addQueryStringParameter("pwd", pwd);
                        // index is shared across both containers and advances for every row,
                        // filled or not, so a row's mark follows its position. Two image rows and
                        // one media row get upfile0, upfile1 and upfile2 even if the first image
                        // row is empty.
                        int index = 0;
                        LinearLayout llout;
                        LinearLayout path_layout;
                        EditText noteEditText;
                        TextView path, type;
                        int count = allnewsitem.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View viewitem = allnewsitem.getChildAt(i);
                            llout = (LinearLayout) viewitem;
                            // Relies on the layout built by addImg: child 0 of the row is the
                            // horizontal bar, whose child 0 is the label, and child 1 of the row
                            // is the note field.
                            path_layout = (LinearLayout) llout
                                    .getChildAt(0);
                            noteEditText = (EditText) llout.getChildAt(1);
                            path = (TextView) path_layout.getChildAt(0);
                            // Rows still showing the placeholder label have no file and are
                            // skipped. The real path is read from the label's tag, not from its
                            // text, which holds only the file name.
                            if (!path.getText().toString().equals("添加图片")) {
                                String file_path = path.getTag()
                                        .toString();
                                MaterialModel model = new MaterialModel();
                                model.setType("img");
                                model.setUrl(file_path);
                                model.setText(noteEditText.getText().toString());
                                model.setMark("upfile" + index);
                                // Paths already on the server are kept as they are. Only local
                                // paths become upload parts, named by the same mark that the reply
                                // will refer back to.
                                if (file_path.startsWith("http")) {
                                    upload_list.add(model);
                                } else {
                                    list.add(model);
                                    params.addBodyParameter("upfile" + index, new File(file_path));
                                }
                            }
                            index++;
                        }
                        int count2 = allaudioitem.getChildCount();
                        for (int i = 0; i < count2; i++) {
                            View viewitem = allaudioitem.getChildAt(i);
                            llout = (LinearLayout) viewitem;
                            path_layout = (LinearLayout) llout
                                    .getChildAt(0);
                            noteEditText = (EditText) llout.getChildAt(1);
                            path = (TextView) path_layout.getChildAt(0);
                            // In media rows, the hidden child 1 of the bar holds "audio" or
                            // "video", set when the picker kind was chosen, and becomes the entry
                            // type.
                            type = (TextView) path_layout.getChildAt(1);
                            if (!path.getText().toString().equals("音频|视频")) {
                                String file_path = path.getTag()
                                        .toString();
                                MaterialModel model = new MaterialModel();
                                model.setType(type.getText().toString());
                                model.setUrl(file_path);
                                model.setText(noteEditText.getText().toString());
                                model.setMark("upfile" + index);
                                if (file_path.startsWith("http")) {
                                    upload_list.add(model);
                                } else {
                                    list.add(model);
                                    params.addBodyParameter("upfile" + index, new File(file_path));
                                }
                            }
                            index++;
                        }
                        // With local files to send, the upload runs first and the body is built
                        // when its reply arrives. checkFile can stop this with a size dialog, and
                        // then nothing is sent.
                        if (list.size() > 0) {
                            if (checkFile()) {
                                mPgDialog = ProgressDialog.show(mainActivity,
                                        "提示", "内容上传中...");
                                mHttpUtils.uploadFiles(params, this);
                            }
                        } else {
                            // No local files and no remote ones means the item would have no
                            // media, so submission is refused with a toast.
                            if (upload_list.size() == 0) {
                                Toast.makeText(mainActivity,
                                        "请上传新闻素材！",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // Only remote attachments are present, so the body is built right
                                // here and the update call is made without an upload step.
                                mPgDialog = ProgressDialog.show(mainActivity,
                                        "提示", "内容上传中...");
                                String title = titleName.getText().toString();
                                String tags = tagName.getText().toString();
                                String content = contentName.getText().toString();
                                int cid = ((LabelItem) spinner.getSelectedItem()).getId();
                                // The text body always goes first, typed "content" with an empty
                                // url. This is how the detail handler recognises it when loading.
                                try {
                                    JSONObject jo = new JSONObject();
                                    jo.put("type", "content");
                                    jo.put("url", "");
                                    jo.put("text", content);
                                    jsonList.put(jo);
                                } catch (Exception e) {
                                }
                                // Remote attachments follow in the order they appeared on screen,
                                // images before media.
                                for (int i = 0; i < upload_list.size(); i++) {
                                    try {
                                        JSONObject joi = new JSONObject();
                                        joi.put("type", upload_list.get(i)
                                                .getType());
                                        joi.put("url", upload_list.get(i).getUrl());
                                        joi.put("text", upload_list.get(i)
                                                .getText());
                                        jsonList.put(joi);
                                    } catch (Exception e) {
                                    }
                                }
                                String body = jsonList.toString();
                                mHttpUtils.updateNews(newsId, String.valueOf(cid), title, tags, body, this);
                            }
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Choice 0 opens the camera and any other choice opens the gallery. Both results come back to
     * onActivityResult and land in imgPathView.
     */
    private void showPicSelect() {
        final String[] items = new String[]{"照相机", "相册"};
        AlertDialog dialog = new AlertDialog.Builder(mainActivity).setItems(
                items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                startCamera();
                                break;
                            default:
                                startAlbum();
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * typeAllView is set as soon as a kind is chosen, before the picker returns. A cancelled pick
     * therefore still changes the row's type while its label keeps the placeholder.
     */
    private void showmediaSelect() {
        final String[] items = new String[]{"音频", "视频"};
        AlertDialog dialog = new AlertDialog.Builder(mainActivity).setItems(
                items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                startaudio();
                                typeAllView.setText("audio");
                                break;
                            default:
                                startvideo();
                                typeAllView.setText("video");
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * Request code 1 picks from the internal images store. onActivityResult resolves the returned
     * URI to a file path.
     */
    private void startAlbum() {
        Uri imagesUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        Intent imageIntent = new Intent(Intent.ACTION_PICK, imagesUri);
        imageIntent.setType("image/*");
        startActivityForResult(imageIntent, 1);
    }

    /**
     * Code 102 is used for video. It is resolved the same way as an image pick but written to the
     * media row.
     */
    private void startvideo() {
        Uri videosUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
        Intent videoIntent = new Intent(Intent.ACTION_PICK, videosUri);
        videoIntent.setType("video/*");
        startActivityForResult(videoIntent, 102);
    }

    /**
     * Audio uses a generic content request rather than a store pick, so the returned URI may lack
     * a data column. The handler then falls back to the URI's own path.
     */
    private void startaudio() {
        Intent audioIntent = new Intent(Intent.ACTION_GET_CONTENT);
        audioIntent.setType("audio/*");
        startActivityForResult(audioIntent, 103);
    }

    /**
     * No output URI is given, so the result carries only the bitmap in the "data" extra, which
     * onActivityResult saves itself.
     */
    private void startCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Without mounted external storage the captured photo is dropped with no message.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The current time in milliseconds names the file, so captures taken at different
                // milliseconds get distinct names.
                String name = System.currentTimeMillis() + ".jpg";
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (bitmap != null) {
                    FileOutputStream out = null;
                    File file = new File("/sdcard/esupermarket/");
                    file.mkdirs();// 如果/sdcard/esupermarket/文件夹不存在，创建该文件夹

                    String fileName = "/sdcard/esupermarket/" + name;
                    savefilePath = fileName;
                    try {
                        out = new FileOutputStream(fileName);
                        // Writes JPEG at quality 70. The stream is flushed and closed in finally
                        // whether or not opening it succeeded.
                        bitmap.compress(CompressFormat.JPEG, 70, out);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(mainActivity,
                                "照片保存失败，请重新拍照！", Toast.LENGTH_LONG)
                                .show();
                        // When the file cannot be opened, the label is left unchanged.
                        return;
                    } finally {
                        if (out != null) {
                            try {
                                out.flush();
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String[] sourceStrArray = savefilePath.split("/");
                    String filename = sourceStrArray[sourceStrArray.length - 1];
                    imgPathView.setText(filename);
                    imgPathView.setTag(savefilePath);
                } else {
                    Toast.makeText(mainActivity,
                            "照片保存失败，请重新拍照！", Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = mainActivity.getContentResolver();
            // The DATA column gives a file path when the provider offers one. Otherwise, or when
            // the query returns no cursor, the URI's own path is used as given.
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                savefilePath = dataIndex >= 0 ? cursor.getString(dataIndex) : uri.getPath(); // 图片文件路径
                cursor.close();
            } else {
                savefilePath = uri.getPath();
            }
            String[] sourceStrArray = savefilePath.split("/");
            String filename = sourceStrArray[sourceStrArray.length - 1];
            imgPathView.setText(filename);
            imgPathView.setTag(savefilePath);
        } else if (requestCode == 1102 && resultCode == Activity.RESULT_OK) {
            UsrPreference.getData(mainActivity, UsrPreference.userid,
                    "");
            UsrPreference.getData(mainActivity, UsrPreference.pwd,
                    "");
            String[] sourceStrArray = savefilePath.split("/");
            String filename = sourceStrArray[sourceStrArray.length - 1];
            imgPathView.setText(filename);
            imgPathView.setTag(savefilePath);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = mainActivity.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                savefilePath = dataIndex >= 0 ? cursor.getString(dataIndex) : uri.getPath(); // 文件路径
                cursor.close();
            } else {
                savefilePath = uri.getPath();
            }
            String[] sourceStrArray = savefilePath.split("/");
            String filename = sourceStrArray[sourceStrArray.length - 1];
            mediaPathView.setText(filename);
            mediaPathView.setTag(savefilePath);
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = mainActivity.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                savefilePath = dataIndex >= 0 ? cursor.getString(dataIndex) : uri.getPath(); // 文件路径
                cursor.close();
            } else {
                savefilePath = uri.getPath();
            }
            String[] sourceStrArray = savefilePath.split("/");
            String filename = sourceStrArray[sourceStrArray.length - 1];
            mediaPathView.setText(filename);
            mediaPathView.setTag(savefilePath);
        }
    }

    /**
     * Asks the system crop activity for a 2:1 crop of the given image, written as JPEG to
     * savefilePath. Its result returns under code 1102.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("output",
                Uri.fromFile(new File(savefilePath)));
        intent.putExtra("outputFormat", "JPEG");

        startActivityForResult(intent, 1102);
    }

    /**
     * Loads the stored credentials and requests the channel list. The detail request is made only
     * once that reply is handled, so the spinner is filled before the stored channel is selected.
     */
    private void initData() {
        id = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
        pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
        mHttpUtils.getChannelList(this);
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // Parses each element of "response" into a channel item for the spinner.
        if (requestCode == 130) {
            try {
                JSONObject json = new JSONObject(response.getResult());
                JSONArray jsaArray = null;
                jsaArray = json.getJSONArray("response");
                if (jsaArray.length() != 0) {
                    typelist = new ArrayList<LabelItem>();
                    for (int i = 0; i < jsaArray.length(); i++) {
                        LabelItem model = new Gson().fromJson(
                                jsaArray.getString(i), LabelItem.class);
                        typelist.add(model);
                        // The adapter is rebuilt on every pass through the loop, so after the loop
                        // the spinner shows all parsed channels.
                        adapter = new ArrayAdapter<LabelItem>(mainActivity,
                                android.R.layout.simple_spinner_item, typelist);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
                        spinner.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty list leaves the spinner without items, so check() later refuses
                    // submission for lack of a channel.
                    spinner.setClickable(false);
                    Toast.makeText(mainActivity, "栏目类型未获取到，请检查网络连接！", Toast.LENGTH_LONG)
                            .show();
                }
                // Requested after the channel list, even when that list was empty, so the loaded
                // channel can be matched against typelist. A parse exception above skips it.
                mHttpUtils.getMyNewsDetail(newsId, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 123) {
            // Reply to the file upload. The form values are read again at this point, so edits
            // made while the upload ran are included.
            try {
                UsrPreference.getData(mainActivity, UsrPreference.mid, "");
                String title = titleName.getText().toString();
                String tags = tagName.getText().toString();
                String content = contentName.getText().toString();
                int cid = ((LabelItem) spinner.getSelectedItem()).getId();
                // The text entry goes first, matching the direct path in onClick.
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("type", "content");
                    jo.put("url", "");
                    jo.put("text", content);
                    jsonList.put(jo);
                } catch (Exception e) {
                }
                // Each returned element carries a code and a url. The code is joined to a local
                // entry by comparing "upfile" plus the code with its mark, so a reply item with
                // code 2 fills in the entry marked upfile2, keeping its type and note but taking
                // the server url.
                JSONObject json = new JSONObject(response.getResult());
                JSONArray jsarArray = null;
                jsarArray = json.getJSONArray("response");
                if (jsarArray.length() != 0) {
                    ImgModel model;
                    for (int i = 0; i < jsarArray.length(); i++) {
                        model = new Gson().fromJson(jsarArray.getString(i),
                                ImgModel.class);
                        for (int j = 0; j < list.size(); j++) {
                            if (("upfile" + model.getCode()).equals(list.get(j)
                                    .getMark())) {
                                try {
                                    JSONObject joi = new JSONObject();
                                    joi.put("type", list.get(j).getType());
                                    joi.put("url", model.getUrl());
                                    joi.put("text", list.get(j).getText());
                                    jsonList.put(joi);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                // Already-remote attachments come after all newly uploaded ones, so the body order
                // can differ from the on-screen order.
                for (int i = 0; i < upload_list.size(); i++) {
                    try {
                        JSONObject joi = new JSONObject();
                        joi.put("type", upload_list.get(i).getType());
                        joi.put("url", upload_list.get(i).getUrl());
                        joi.put("text", upload_list.get(i).getText());
                        jsonList.put(joi);
                    } catch (Exception e) {
                    }
                }
                String body = jsonList.toString();
                // The reply to this update is handled by the branch that looks for "ok".
                mHttpUtils.updateNews(newsId,String.valueOf(cid), title, tags, body, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 202) {
            // A non-empty reply containing "ok" counts as success and closes the screen. Any other
            // non-empty reply only dismisses the progress dialog and reports failure. Exceptions
            // in this branch are caught without a message.
            try {
                if (response.getResult().length() > 0) {
                    if (response.getResult().contains("ok")) {
                        mPgDialog.dismiss();
                        mainActivity.popFragment();
                        Toast.makeText(mainActivity, "提交内容成功！", Toast.LENGTH_LONG).show();
                    } else {
                        mPgDialog.dismiss();
                        Toast.makeText(mainActivity, "提交内容失败！", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 132) {
            // Detail reply: fills in title and tags, selects the matching channel, then rebuilds
            // the text and the rows from the body array.
            try {
                JSONObject json = new JSONObject(response.getResult());
                String jsonNews = json.getString("response");
                if (jsonNews.length() != 0) {
                    model = new Gson().fromJson(jsonNews, EditNewsModel.class);
                    titleName.setText(model.getTitle());
                    tagName.setText(model.getTags());
                    // Selects the spinner position whose channel id equals the item's cid. With
                    // several matches the last one wins; with none, the current selection stays.
                    for (int i = 0; typelist != null && i < typelist.size(); i++) {
                        if (model.getCid() == typelist.get(i).getId()) {
                            spinner.setSelection(i, true);
                        }
                    }
                    Gson gson = new Gson();
                    JsonParser jsonParser = new JsonParser();
                    JsonArray jsonArray = null;
                    // The body is itself a JSON array stored as a string, the same shape that
                    // submit produces: one "content" entry for the text and one entry per
                    // attachment.
                    jsonArray = jsonParser.parse(model.getBody())
                            .getAsJsonArray();
                    Iterator<JsonElement> it = jsonArray.iterator();
                    while (it.hasNext()) {
                        JsonElement jsonElement = it.next();
                        MaterialModel entity = gson.fromJson(jsonElement,
                                MaterialModel.class);
                        // Unknown types are ignored. Each attachment becomes a prefilled row
                        // carrying the item's status, so the row is locked whenever the item is.
                        if (entity.getType().equals("content")) {
                            contentName.setText(entity.getText());
                        } else if (entity.getType().equals("img")) {
                            addImg(entity.getUrl(), entity.getText(), model.getStatus());
                        } else if (entity.getType().equals("video")) {
                            addMedia(entity.getUrl(), entity.getText(), "video", model.getStatus());
                        } else if (entity.getType().equals("audio")) {
                            addMedia(entity.getUrl(), entity.getText(), "audio", model.getStatus());
                        }
                    }
                    // A non-zero status makes the item read-only: the submit button is hidden and
                    // every field and add button stops responding.
                    if (model.getStatus() != 0) {
                        subTextView.setVisibility(View.GONE);
                        titleName.setEnabled(false);
                        spinner.setClickable(false);
                        spinner.setEnabled(false);
                        tagName.setEnabled(false);
                        contentName.setEnabled(false);
                        addrel.setClickable(false);
                        addmedia.setClickable(false);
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

    @SuppressLint("NewApi")
    private void addImg(String url, String text, int status) {
        LinearLayout litem = new LinearLayout(mainActivity);
        litem.setOrientation(LinearLayout.VERTICAL);
        litem.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 0);
        LinearLayout litem2 = new LinearLayout(mainActivity);
        litem2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.et_height2));

        TextView auotextview = new TextView(mainActivity);
        auotextview.setText(R.string.mynews_addimg);
        // For example, url "a/b/c.jpg" splits on "/" and shows "c.jpg".
        if(!url.equals("")){
            auotextview.setTag(url);
            String[] sourceStrArray = url.split("/");
            String filename = sourceStrArray[sourceStrArray.length - 1];
            auotextview.setText(filename);
        }
        auotextview.setBackground(getResources().getDrawable(R.drawable.et_bg1));
        auotextview.setPadding(getResources().getDimensionPixelSize(R.dimen.input_margin_left), 0, 0, 0);
        auotextview.setGravity(Gravity.CENTER_VERTICAL);
        auotextview.setTextSize(16);
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // Weight 1 lets the label take the width left over by the fixed-width action and delete
        // views.
        imgparams.weight = 1;
        TextView uploadtextview = new TextView(mainActivity);
        uploadtextview.setText(R.string.mynews_selaudioorvideo);
        if(!url.equals("")){
            uploadtextview.setText(R.string.delete);
        }
        uploadtextview.setBackground(getResources().getDrawable(R.drawable.et_bg1));
        uploadtextview.setGravity(Gravity.CENTER);
        uploadtextview.setTextSize(16);
        LinearLayout.LayoutParams uptextviewparams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.text_width),
                LayoutParams.MATCH_PARENT);
        ImageView delete = new ImageView(mainActivity);
        delete.setPadding(getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_up), 0, getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_up), 0);
        delete.setImageResource(R.drawable.remove);
        delete.setBackground(getResources().getDrawable(R.drawable.et_bg1));
        LinearLayout.LayoutParams deleteparams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.image_width),
                LayoutParams.MATCH_PARENT);
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon's parent is the bar and the bar's parent is the row, so this removes
                // the whole row, note included.
                LinearLayout parent = (LinearLayout) v.getParent().getParent();
                allnewsitem.removeView(parent);
            }
        });
        final EditText newEditText = new EditText(mainActivity);
        if(!text.equals("")){
            newEditText.setText(text);
        }
        newEditText.setEms(20);
        newEditText.setTextColor(getResources().getColor(R.color.black2));
        newEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        int height = getResources().getDimensionPixelSize(R.dimen.input_height);
        newEditText.setHeight(height);
        newEditText.setSingleLine(false);
        newEditText.setGravity(Gravity.TOP);
        newEditText.setHint(getResources().getText(R.string.mynews_note));
        newEditText.setBackground(getResources().getDrawable(R.drawable.et_bg1));
        newEditText.setPadding(getResources().getDimensionPixelSize(R.dimen.input_margin_left), getResources().getDimensionPixelSize(R.dimen.input_margin_top), 0, 0);
        LinearLayout.LayoutParams editparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editparams.setMargins(0, 10, 0, 0);
        uploadtextview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action toggles on its shown text. When it reads the literal delete text, the
                // label, tag and note go back to an empty row. Otherwise this row's label becomes
                // the picker target and the photo source choice opens.
                if (uploadtextview.getText().toString().equals("删除")) {
                    uploadtextview.setText(R.string.mynews_selaudioorvideo);
                    auotextview.setText(R.string.mynews_addimg);
                    // The empty tag together with the placeholder label makes submit skip this
                    // row.
                    auotextview.setTag("");
                    newEditText.setText("");
                } else {
                    imgPathView = auotextview;
                    showPicSelect();
                }
            }
        });
        if(status!=0){
            uploadtextview.setClickable(false);
            delete.setClickable(false);
            newEditText.setEnabled(false);
        }
        // The child order fixed here is what submit reads: bar first and note second in the row,
        // label first in the bar.
        litem2.addView(auotextview, imgparams);
        litem2.addView(uploadtextview, uptextviewparams);
        litem2.addView(delete, deleteparams);
        litem.addView(litem2, params2);
        litem.addView(newEditText, editparams);
        allnewsitem.addView(litem, params);
    }

    @SuppressLint("NewApi")
    private void addMedia(String url, String text, String type, int status) {
        LinearLayout litem = new LinearLayout(mainActivity);
        litem.setOrientation(LinearLayout.VERTICAL);
        litem.setGravity(Gravity.CENTER);
        LinearLayout litem2 = new LinearLayout(mainActivity);
        litem2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.input_margin_top), 0, 0);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.et_height2));

        TextView auotextview = new TextView(mainActivity);
        auotextview.setText(R.string.mynews_audioorvideo);
        if(!url.equals("")){
            auotextview.setTag(url);
            String[] sourceStrArray = url.split("/");
            String filename = sourceStrArray[sourceStrArray.length - 1];
            auotextview.setText(filename);
        }
        auotextview.setBackground(getResources().getDrawable(R.drawable.et_bg1));
        auotextview.setPadding(getResources().getDimensionPixelSize(R.dimen.input_margin_left), 0, 0, 0);
        auotextview.setGravity(Gravity.CENTER_VERTICAL);
        auotextview.setTextSize(16);
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        imgparams.weight = 1;
        final TextView typeView = new TextView(mainActivity);
        LinearLayout.LayoutParams typeviewparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        typeView.setText(type);
        // Kept hidden because it only carries the type for submit.
        typeView.setVisibility(View.GONE);
        TextView uploadtextview = new TextView(mainActivity);
        uploadtextview.setText(R.string.mynews_selaudioorvideo);
        if(!url.equals("")){
            uploadtextview.setText(R.string.delete);
        }
        uploadtextview.setBackground(getResources().getDrawable(R.drawable.et_bg1));
        uploadtextview.setGravity(Gravity.CENTER);
        uploadtextview.setTextSize(16);
        LinearLayout.LayoutParams uptextviewparams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.text_width),
                LayoutParams.MATCH_PARENT);
        ImageView delete = new ImageView(mainActivity);
        delete.setPadding(getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_up), 0, getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_up), 0);
        delete.setImageResource(R.drawable.remove);
        delete.setBackground(getResources().getDrawable(R.drawable.et_bg1));
        LinearLayout.LayoutParams deleteparams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.image_width),
                LayoutParams.MATCH_PARENT);
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LinearLayout parent = (LinearLayout) v.getParent().getParent();
                allaudioitem.removeView(parent);
            }
        });
        final EditText newEditText = new EditText(mainActivity);
        if(!text.equals("")){
            newEditText.setText(text);
        }
        newEditText.setEms(20);
        newEditText.setTextColor(getResources().getColor(R.color.black2));
        newEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        int height = getResources().getDimensionPixelSize(R.dimen.input_height);
        newEditText.setHeight(height);
        newEditText.setSingleLine(false);
        newEditText.setGravity(Gravity.TOP);
        newEditText.setHint(getResources().getText(R.string.mynews_note));
        newEditText.setBackground(getResources().getDrawable(R.drawable.et_bg1));
        newEditText.setPadding(getResources().getDimensionPixelSize(R.dimen.input_margin_left), getResources().getDimensionPixelSize(R.dimen.input_margin_top), 0, 0);
        LinearLayout.LayoutParams editparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editparams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.input_margin_top), 0, 0);
        auotextview.setTextSize(16);
        uploadtextview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resetting also clears the type. Choosing stores both this row's label and its
                // type view in the shared fields before the picker opens.
                if (uploadtextview.getText().toString().equals("删除")) {
                    uploadtextview.setText(R.string.mynews_selaudioorvideo);
                    auotextview.setText(R.string.mynews_audioorvideo);
                    auotextview.setTag("");
                    newEditText.setText("");
                    typeView.setText("");
                } else {
                    mediaPathView = auotextview;
                    typeAllView = typeView;
                    showmediaSelect();
                }
            }
        });
        if(status!=0){
            uploadtextview.setClickable(false);
            delete.setClickable(false);
            newEditText.setEnabled(false);
        }
        litem2.addView(auotextview, imgparams);
        litem2.addView(typeView, typeviewparams);
        litem2.addView(uploadtextview, uptextviewparams);
        litem2.addView(delete, deleteparams);
        litem.addView(litem2, params2);
        litem.addView(newEditText, editparams);
        allaudioitem.addView(litem, params);
    }

    /**
     * Selection needs no handling because check() and submit read the spinner's current item
     * directly.
     */
    class SpinnerSelectedListener implements OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Returns true only when title, tags and content are non-empty and the spinner has a selected
     * item. The first missing value is reported with a toast and the later ones are not checked.
     * Text made only of spaces counts as filled.
     */
    private boolean check() {
        boolean flag = false;
        String title = titleName.getText().toString();
        String tags = tagName.getText().toString();
        String content = contentName.getText().toString();
        String typeId = "";
        // With no selection typeId stays empty, which fails the last test.
        if (spinner.getSelectedItem() != null) {
            typeId = spinner.getSelectedItem().toString();
        }
        if (title.equals("") || title.length() == 0) {
            Toast.makeText(mainActivity, "请填写标题！", Toast.LENGTH_LONG).show();
        } else if (tags.equals("") || tags.length() == 0) {
            Toast.makeText(mainActivity, "请填写标签！", Toast.LENGTH_LONG).show();
        } else if (content.equals("") || content.length() == 0) {
            Toast.makeText(mainActivity, "请填写内容！", Toast.LENGTH_LONG).show();
        } else if (typeId.equals("")) {
            Toast.makeText(mainActivity, "请选择栏目！", Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Checks only the local files in list, in order. An image over 20 MiB (20,971,520 bytes), an
     * audio or video file over 100 MiB (104,857,600 bytes), or a running total over 100 MiB stops
     * the check at that file with a dialog and returns false. Two 60 MiB videos each pass alone,
     * but the total reaches 120 MiB at the second, so it fails.
     */
    private boolean checkFile() {
        boolean flag = true;
        long allLength = 0;
        for (int j = 0; j < list.size(); j++) {
            // File.length() is 0 for a path that does not exist, so such entries pass the size
            // checks.
            File file = new File(list.get(j).getUrl());
            if (list.get(j).getType().equals("img")) {
                if (file.length() > 20 * 1024 * 1024) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mainActivity);
                    builder.setTitle(getText(R.string.title));
                    builder.setMessage(getText(R.string.warning4));
                    builder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                    return false;
                }
            }
            if (list.get(j).getType().equals("audio")) {
                if (file.length() > 100 * 1024 * 1024) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mainActivity);
                    builder.setTitle(getText(R.string.title));
                    builder.setMessage(getText(R.string.warning5));
                    builder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                    return false;
                }
            }
            if (list.get(j).getType().equals("video")) {
                if (file.length() > 100 * 1024 * 1024) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mainActivity);
                    builder.setTitle(getText(R.string.title));
                    builder.setMessage(getText(R.string.warning5));
                    builder.setPositiveButton(R.string.confirm,
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                    return false;
                }
            }
            // The total also counts images, so several images that each pass can still exceed the
            // limit together.
            allLength += file.length();
            if (allLength > 100 * 1024 * 1024) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mainActivity);
                builder.setTitle(getText(R.string.title));
                builder.setMessage(getText(R.string.warning5));
                builder.setPositiveButton(R.string.confirm,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                return false;
            }
        }
        return flag;
    }

    /**
     * The gesture callbacks other than onFling do nothing and return false, so they never consume
     * an event.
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A right swipe closes the screen when it moves more than 100 px to the right while
        // drifting less than 100 px vertically. From (50,300) to (200,340) gives 150 and 40, so it
        // pops; a leftward swipe never does.
        if ((e2.getX() - e1.getX()) > 100
                && Math.abs(e1.getY() - e2.getY()) < 100) {
            mainActivity.popFragment();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hands each touch to the gesture detector, whose result tells the view whether the event
        // was consumed.
        return mGestureDetector.onTouchEvent(event);
    }
}
