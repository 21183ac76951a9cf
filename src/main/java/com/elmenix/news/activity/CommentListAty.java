/*
 * Shows every comment of one article in a plain ListView. The article id comes from the
 * "articalId" int extra and defaults to 0. getCommentData makes a single request and either fills
 * the comments list or shows view_nomore when there is nothing to show. The adapter and the row
 * views read comments by position, so the list must hold at least position + 1 entries whenever a
 * row is built.
 */
package com.elmenix.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elmenix.news.R;
import com.elmenix.news.dto.NewsResult;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.CommentModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ListUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CommentListAty extends NewsBarActivity {
    private ListView listView;
    private ArrayList<CommentModel> comments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private BanDaoHttpUtils httpUtils;
    private int articalId;
    View view_nomore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_comment);
        listView = (ListView) findViewById(R.id.lv_comment);
        view_nomore = findViewById(R.id.view_nomore);
        setTitle("评论");
        httpUtils = new BanDaoHttpUtils(this);
        articalId = getIntent().getIntExtra("articalId", 0);
        commentAdapter = new CommentAdapter();
        listView.setAdapter(commentAdapter);
        getCommentData();
    }

    public void getCommentData() {
        // Requests page 1 with a page size of 1000000, so all comments arrive in one response and
        // there is no paging. The int id is sent as a string.
        httpUtils.getNewsComments(articalId + "", 1, 1000000, new IResponseCallBack() {
            @Override
            public void onStartLoad() {

            }

            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                NewsResult<ArrayList<CommentModel>> d = JSON.parseObject(response.getResult(), NewsTypeRef.commentsModelListRef);
                // A null parse result or an empty list shows the "no more" view and leaves any
                // existing rows untouched.
                if (d == null || !ListUtils.isNotEmpty(d.getResponse())) {
                    view_nomore.setVisibility(View.VISIBLE);
                } else {
                    comments.clear();
                    comments.addAll(d.getResponse());
                    commentAdapter.notifyDataSetChanged();
                    view_nomore.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(ResponseModel response) {

            }
        });
    }


    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh CommentItemView for the position; convertView is not
            // reused.
            return new CommentItemView(CommentListAty.this, position);
        }

    }

    private class CommentItemView extends LinearLayout implements
            View.OnClickListener {
        private ImageView faceImageView;
        private TextView nameTextView;
        private TextView datetimeTextView;
        private TextView contentTextView;
        private TextView replyTextView;


        /**
         * Fills the inflated comment_itemview layout from comments at index posi, so posi must be
         * a valid index.
         */
        public CommentItemView(Context context, int posi) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.comment_itemview,
                    this);

            faceImageView = (ImageView) findViewById(R.id.comitem_usrface);
            nameTextView = (TextView) findViewById(R.id.comitem_usrname);
            datetimeTextView = (TextView) findViewById(R.id.comitem_datetime);
            contentTextView = (TextView) findViewById(R.id.comitem_content);
            replyTextView = (TextView) findViewById(R.id.comitem_reply);
            replyTextView.setOnClickListener(this);

            nameTextView.setText(comments.get(posi).getUsername());
            datetimeTextView.setText(comments.get(posi).getDtime());
            contentTextView.setText(comments.get(posi).getMsg());
            // Loads the avatar URL with a cross-fade, showing defslt while loading and if loading
            // fails.
            Glide.with(CommentListAty.this).load(comments.get(posi).getFace()).error(R.drawable.defslt).crossFade().placeholder(R.drawable.defslt).into(faceImageView);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
