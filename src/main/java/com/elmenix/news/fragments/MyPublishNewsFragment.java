/*
 * Collects a submission of title, tags, channel and body text, plus any number of picked images
 * and audio or video files, each with a note. Each pick adds a row to one of two layouts, and the
 * row's tag holds a MaterialModel with the local path. submit() walks both layouts, names the
 * files upfile0, upfile1 and so on with one shared counter, and rebuilds files. Every server reply
 * lands in onSuccess, which branches on the request code and chains the upload reply into send().
 * The progress dialog opened in submit() closes on the final reply, on a JSON error or on failure.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.LabelItem;
import com.elmenix.news.model.MaterialModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.UsrPreference;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络发稿（新稿件）：标题、标签、栏目、正文，可附图片和音视频（各带说明）。
 * 有附件时先上传（headupload.php，123），按返回的 code 对应 upfileN 取得地址，再发稿（sendnews.php，201）。
 */
public class MyPublishNewsFragment extends BaseFragment implements View.OnClickListener, IResponseCallBack {
    /**
     * Passed to startActivityForResult. onActivityResult uses them to pick the target layout and
     * to decide whether the row is an image.
     */
    private static final int PICK_IMG = 1, PICK_MEDIA = 2;

    /**
     * Set in onAttach by a cast, so the host must be a MainActivity. Every later callback uses it
     * for the content resolver, the toasts and popping the fragment.
     */
    private MainActivity mainActivity;
    private BanDaoHttpUtils mHttpUtils;
    private EditText titleName, tagName, contentName;
    private Spinner spinner;
    private LinearLayout allnewsitem, allaudioitem;
    private ProgressDialog mPgDialog;
    /** 待上传的附件，mark 为上传字段名 upfileN */
    private List<MaterialModel> files = new ArrayList<>();

    /**
     * headupload.php 返回的一项：code 对应上传字段 upfile+code，url 为上传后的地址
     */
    public static class ImgModel {
        /**
         * No setters exist, so only Gson's reflection fills these fields, from the JSON keys code
         * and url.
         */
        private String code;
        private String url;

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The helper is built here, before onCreateView asks it for the channel list.
        mainActivity = (MainActivity) activity;
        mHttpUtils = new BanDaoHttpUtils(mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mynews_edit_fragment, container, false);
        ((TextView) view.findViewById(R.id.titlebar_title)).setText("网络发稿");
        titleName = (EditText) view.findViewById(R.id.mynews_title);
        tagName = (EditText) view.findViewById(R.id.mynews_tagname);
        contentName = (EditText) view.findViewById(R.id.mynews_cont);
        spinner = (Spinner) view.findViewById(R.id.Spinner01);
        allnewsitem = (LinearLayout) view.findViewById(R.id.allnewsitem);
        allaudioitem = (LinearLayout) view.findViewById(R.id.allaudioitem);
        view.findViewById(R.id.titlebar_back).setOnClickListener(this);
        view.findViewById(R.id.mynews_submit).setOnClickListener(this);
        view.findViewById(R.id.newsaddrel).setOnClickListener(this);
        view.findViewById(R.id.newsaddrelauo).setOnClickListener(this);
        // Loads asynchronously. Until the channel-list branch (130) of onSuccess sets an adapter,
        // the spinner has no selection and submit() stops with the channel prompt.
        mHttpUtils.getChannelList(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                mainActivity.popFragment();
                break;
            case R.id.newsaddrel:
                // Picks from the shared image collection. The reply arrives in onActivityResult
                // under PICK_IMG.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMG);
                break;
            case R.id.newsaddrelauo:
                // The wildcard type is set so that EXTRA_MIME_TYPES can narrow the picker to audio
                // and video together.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/*", "video/*"});
                startActivityForResult(intent, PICK_MEDIA);
                break;
            case R.id.mynews_submit:
                submit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data Uri, adds no row.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String path = null;
        // First asks the provider for the DATA column as a direct file path. A null cursor, an
        // empty cursor or a null value leaves path null.
        Cursor cursor = mainActivity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        if (path == null) {
            // A file: Uri already names the path. Any other Uri is copied into the cache so the
            // upload has a real File. If the copy fails, the pick is dropped without a message.
            path = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri);
            if (path == null) {
                return;
            }
        }
        String type = "img";
        // For media picks the MIME type decides the kind. Anything not starting with audio,
        // including an unknown (null) type, counts as video: audio/mpeg gives audio, while
        // video/mp4 or null gives video.
        if (requestCode == PICK_MEDIA) {
            String mime = mainActivity.getContentResolver().getType(uri);
            type = mime != null && mime.startsWith("audio") ? "audio" : "video";
        }
        // Images go to allnewsitem and media to allaudioitem. submit() numbers the files in this
        // layout order, images first.
        addRow(requestCode == PICK_IMG ? allnewsitem : allaudioitem, type, path);
    }

    /**
     * 将内容地址的数据复制到缓存目录中的文件，返回其路径；失败返回 null
     */
    private String copyToCache(Uri uri) {
        // Uses the name upload when the provider reports no display name. getName() drops any
        // directory part of the reported name.
        String name = "upload";
        Cursor c = mainActivity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) {
                name = new File(c.getString(0)).getName();
            }
            c.close();
        }
        // Each copy gets a fresh subdirectory named by nanoTime, so two picks with the same
        // display name do not overwrite each other.
        File dir = new File(mainActivity.getCacheDir(), String.valueOf(System.nanoTime()));
        dir.mkdirs();
        File out = new File(dir, name);
        try (InputStream in = mainActivity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // A provider that gives no stream counts as a failed copy.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports end of stream (-1).
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            // Any IOException from opening, reading or writing returns null, and the caller then
            // drops the pick.
            e.printStackTrace();
            return null;
        }
        return out.getPath();
    }

    /**
     * 一行附件：文件名 + 删除按钮，下面是说明输入框；MaterialModel 存在行的 tag 里
     */
    private void addRow(final LinearLayout parent, String type, String path) {
        // Child 0 of the row is the name and delete line, and child 1 is the note. submit() reads
        // the note by index 1, so this order must stay.
        final LinearLayout item = new LinearLayout(mainActivity);
        item.setOrientation(LinearLayout.VERTICAL);
        LinearLayout line = new LinearLayout(mainActivity);
        TextView name = new TextView(mainActivity);
        name.setText(new File(path).getName());
        name.setTextSize(16);
        ImageView delete = new ImageView(mainActivity);
        delete.setImageResource(R.drawable.remove);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the row is enough to drop the attachment, because submit() rebuilds
                // files from the layouts.
                parent.removeView(item);
            }
        });
        // A zero width with weight 1 lets the name take the remaining width and keeps the delete
        // icon at the right edge.
        line.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        line.addView(delete);
        EditText note = new EditText(mainActivity);
        note.setHint(R.string.mynews_note);
        item.addView(line);
        item.addView(note);
        MaterialModel model = new MaterialModel();
        model.setType(type);
        model.setUrl(path);
        // submit() recovers the type and path from this tag instead of from a separate list.
        item.setTag(model);
        parent.addView(item);
    }

    private void submit() {
        String title = titleName.getText().toString().trim();
        String tags = tagName.getText().toString().trim();
        String content = contentName.getText().toString().trim();
        // Checks run in order and only the first failing one shows a toast. Fields are checked
        // after trimming, so text made only of spaces counts as empty.
        if (title.length() == 0) {
            Toast.makeText(mainActivity, "请填写标题！", Toast.LENGTH_LONG).show();
        } else if (tags.length() == 0) {
            Toast.makeText(mainActivity, "请填写标签！", Toast.LENGTH_LONG).show();
        } else if (content.length() == 0) {
            Toast.makeText(mainActivity, "请填写内容！", Toast.LENGTH_LONG).show();
        } else if (spinner.getSelectedItem() == null) {
            Toast.makeText(mainActivity, "请选择栏目！", Toast.LENGTH_LONG).show();
        } else if (!mainActivity.isConnectInternet()) {
            Toast.makeText(mainActivity, "哎呀！网络出现问题了！", Toast.LENGTH_LONG).show();
        } else {
            // Rebuilt on each submit so removed rows disappear and numbering starts again at
            // upfile0, matching the files this request carries.
            files = new ArrayList<>();
            RequestParams params = new RequestParams();
            // The stored user id and password go in the query string and default to empty strings
            // when nothing is stored.
            params.addQueryStringParameter("dopost", "uploadfiles");
            params.addQueryStringParameter("userid", UsrPreference.getData(mainActivity, UsrPreference.userid, ""));
            params.addQueryStringParameter("pwd", UsrPreference.getData(mainActivity, UsrPreference.pwd, ""));
            // Numbering runs across both layouts. With two images and one video, the images become
            // upfile0 and upfile1 and the video upfile2, and send() emits them in the same order.
            for (LinearLayout parent : new LinearLayout[]{allnewsitem, allaudioitem}) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    LinearLayout item = (LinearLayout) parent.getChildAt(i);
                    MaterialModel model = (MaterialModel) item.getTag();
                    // The note is read now, at submit time, so edits made up to the tap are
                    // included.
                    model.setText(((EditText) item.getChildAt(1)).getText().toString());
                    model.setMark("upfile" + files.size());
                    params.addBodyParameter(model.getMark(), new File(model.getUrl()));
                    files.add(model);
                }
            }
            // Shown before any request. It stays open through the upload and send chain until the
            // final reply, a JSON error or onFailed.
            mPgDialog = ProgressDialog.show(mainActivity, "提示", "内容上传中...");
            // With no attachments the upload is skipped and send() gets an empty map, so the body
            // holds only the text entry.
            if (files.size() > 0) {
                mHttpUtils.uploadFiles(params, this);
            } else {
                send(new HashMap<String, String>());
            }
        }
    }

    /**
     * 正文在前，附件按添加顺序在后；uploaded 为 upfileN → 上传后地址
     */
    private void send(Map<String, String> uploaded) {
        JSONArray body = new JSONArray();
        try {
            // This entry carries the untrimmed text, while submit() only checked that the trimmed
            // text is non-empty.
            body.put(new JSONObject().put("type", "content").put("url", "").put("text", contentName.getText().toString()));
            for (MaterialModel model : files) {
                // Files the upload reply does not report are left out of the body. For example,
                // reply codes 0 and 2 for three files keep the first and third.
                if (uploaded.containsKey(model.getMark())) {
                    body.put(new JSONObject().put("type", model.getType()).put("url", uploaded.get(model.getMark()))
                            .put("text", model.getText()));
                }
            }
        } catch (JSONException e) {
            // The error is only logged, and whatever was built so far is still sent.
            e.printStackTrace();
        }
        // submit() already checked that a channel is selected. Title and tags are sent untrimmed.
        int cid = ((LabelItem) spinner.getSelectedItem()).getId();
        mHttpUtils.sendNews(UsrPreference.getData(mainActivity, UsrPreference.mid, ""), String.valueOf(cid),
                titleName.getText().toString(), tagName.getText().toString(), body.toString(), this);
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        try {
            // Channel list: Gson parses each element of the response array into a LabelItem, and
            // the spinner shows it through the adapter's default text.
            if (requestCode == 130) {
                JSONArray array = new JSONObject(response.getResult()).getJSONArray("response");
                List<LabelItem> typelist = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    typelist.add(new Gson().fromJson(array.getString(i), LabelItem.class));
                }
                ArrayAdapter<LabelItem> adapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_item, typelist);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            } else if (requestCode == 123) {
                // Upload reply: maps upfile+code to the returned address and goes straight on to
                // send(), with the dialog still open.
                JSONArray array = new JSONObject(response.getResult()).getJSONArray("response");
                Map<String, String> uploaded = new HashMap<>();
                for (int i = 0; i < array.length(); i++) {
                    ImgModel model = new Gson().fromJson(array.getString(i), ImgModel.class);
                    uploaded.put("upfile" + model.getCode(), model.getUrl());
                }
                send(uploaded);
            } else if (requestCode == 201) {
                // Final reply. Success means the substring ok appears anywhere in the result. On
                // failure the form stays filled so the user can submit again.
                mPgDialog.dismiss();
                if (response.getResult().contains("ok")) {
                    Toast.makeText(mainActivity, "提交内容成功！", Toast.LENGTH_LONG).show();
                    mainActivity.popFragment();
                } else {
                    Toast.makeText(mainActivity, "提交内容失败！", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // A malformed reply ends the chain. The null check is needed because a channel-list
            // reply can fail before any dialog exists, and in that case the spinner stays empty.
            e.printStackTrace();
            if (mPgDialog != null) {
                mPgDialog.dismiss();
            }
        }
    }

    @Override
    public void onFailed(ResponseModel response) {
        // No message is shown and the form stays as it was. A failed upload never reaches send().
        if (mPgDialog != null) {
            mPgDialog.dismiss();
        }
    }

    @Override
    public void onStartLoad() {
    }
}
