/*
 * Builds the rows of a scrolling news list, picking a row view class for each item from its show
 * type and channel number and wiring every row's taps to read-marking, web links and detail
 * screens. getView chooses among the inner LinearLayout subclasses; each one inflates its own
 * layout, binds the model at its position and installs a click listener and, when allowed, a
 * long-press delete listener. The adapter and its rows share four things: the model list, the list
 * of read ids saved through UsrPreference, clickedPosition, and a global click map in
 * NewsApplication that records whether a position's inline video is playing. The constructor seeds
 * that map, the video rows read and write it, and most click paths call lazyItemClick first, which
 * stops any playing video before an external link can open the system browser.
 */
package com.fenlalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalix.activity.BaseNewActivity;
import com.fenlalix.activity.CommonActivity;
import com.fenlalix.activity.CommonWebViewActivity;
import com.fenlalix.activity.DetailImageNewsActivity;
import com.fenlalix.activity.DetailThemeActivity;
import com.fenlalix.activity.DetailVRActivity;
import com.fenlalix.activity.DetailVideoActivity;
import com.fenlalix.activity.DetailVoteActivity;
import com.elmenix.news.NewsApplication;
import com.fenlalix.utils.DBxUtils;
import com.fenlalix.utils.IntentUtils;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.fenlalix.view.VideoPlayerController;
import com.elmenix.news.R;
import com.elmenix.news.dto.PicResponse;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import org.yczbj.ycvideoplayerlib.VideoPlayer;
import org.yczbj.ycvideoplayerlib.VideoPlayerManager;

/**
 * Only video rows try to reuse convertView; every other row type is inflated again on each getView
 * call, so those rows keep no state between binds apart from what the models and shared fields
 * hold.
 */
public class PagerNewsAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied: the delete dialogs and the remove button change this list
     * directly and then call notifyDataSetChanged, so every position after a removed item shifts
     * down by one.
     */
    private ArrayList<ShortNewsModel> newsModels;
    /**
     * Serves as the Context for inflating layouts and loading images with Glide, and as the
     * launcher for every detail screen; the share button also uses its showShareView method and
     * its main_layout view.
     */
    private BaseNewActivity activity;

    /**
     * When true, every row type installs a long-press listener that asks for confirmation and then
     * deletes the record both from DBxUtils storage and from the model list.
     */
    private boolean canLongClick;//控制是否可以长按
    /**
     * Holds -1 when no row owns the inline player. lazyItemClick marks this key false in the click
     * map, and the remove button in NewsItemView moves it down by one when an earlier row is
     * removed.
     */
    private int clickedPosition = -1;//视频播放时点击的位置
    /**
     * Loaded from preferences in the constructor. A row appends an id only on the first click
     * after its model's hadRead flag was false, and saveReadDatas writes the whole list back each
     * time. Row colouring reads the model's hadRead flag, not this list.
     */
    private ArrayList<Integer> hadReadArticals;//已读文章ids

    /**
     * Compared in getView against four literal ids to pick the video layout. It starts as an empty
     * string so that those equals calls work before setmTypeId runs; the setter must not be given
     * null, because getView calls equals on the stored value.
     */
    private String mTypeId = "";

    /**
     * Affects only video rows that getView builds after this call. A recycled video row for the
     * same position and model object is reused and keeps the layout it already has.
     */
    public void setmTypeId(String mTypeId) {
        this.mTypeId = mTypeId;
    }

    /**
     * 清空全局点击表中数据
     */
    public void clearClickMap() {
        // After clearing, every lookup in the map gives null, and video rows treat null the same
        // as false, so all rows show their cover until a play tap writes true again.
        NewsApplication.getClickMap().clear();
    }

    /**
     * The row index whose inline player was last started, or -1 when no row owns it.
     */
    public int getClickedPosition() {
        return clickedPosition;
    }

    /**
     * Changes only the field. Callers that move the playing row must also update the
     * NewsApplication click map, because video rows decide what to show from the map, not from
     * this value.
     */
    public void setClickedPosition(int clickedPosition) {
        this.clickedPosition = clickedPosition;
    }

    /**
     * newsModels must not be null, since its size is read below to seed the click map.
     */
    public PagerNewsAdapter(ArrayList<ShortNewsModel> newsModels, BaseNewActivity
            activity, boolean canLongClick) {
        this.newsModels = newsModels;
        this.activity = activity;
        this.canLongClick = canLongClick;
        /**
         * 从缓存获取已读
         */
        hadReadArticals = UsrPreference.getHadReadArticals(activity);

        // Writes false for positions 0 up to size-1 in the shared map. Keys left over from earlier
        // use of the map at or beyond this size keep their old values. Positions added later have
        // no entry, which video rows handle the same way as false.
        for (int i = 0; i < newsModels.size(); i++) {
            NewsApplication.getClickMap().put(i, false);
        }
    }

    @Override
    public int getCount() {
        // Follows the live size of the shared list, so removals made by the row handlers show up
        // after the notifyDataSetChanged that follows them.
        return newsModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the model, so code that needs the model has to
        // read its own list reference.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids are not stable across removals: after removing row 2,
        // the item that had id 3 reports id 2.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout itemView;

        // position must be below the list size. The model object fetched here is also the one the
        // video reuse check compares by reference.
        final ShortNewsModel shortNewsModel = newsModels.get(position);

        /**
         * 大图布局
         */
        if (!TextUtils.isEmpty(shortNewsModel.getShowtype()) && shortNewsModel.getShowtype()
                .equals("bigPicture")) {
            // Both branches build the same class and differ only in the inflated layout: channel 2
            // items use the picture-channel variant and every other channel uses the plain
            // big-picture layout.
            if (shortNewsModel.getChannel() == 2) {//图片频道
                itemView = new BigImgItemView(shortNewsModel, R.layout.item_big_picture_images);
            } else {//信息频道
                itemView = new BigImgItemView(shortNewsModel, R.layout.item_big_picture);
            }
            /**
             * 视频直播
             */
        } else if (shortNewsModel.getChannel() == 103) {
            // Live rows reuse the big-picture binding through LiveItemView, which only relabels
            // one text view and redirects the tap.
            itemView = new LiveItemView(shortNewsModel, R.layout.item_live_essay);
            /**
             * 小视频
             */
        } else if (shortNewsModel.getChannel() == 102 || shortNewsModel.getChannel()
                == 19
         || shortNewsModel.getChannel() == 104) {
            // With no recycled view, a video row is always built new and tagged so that a later
            // getView can recognise it: tag_first holds the row itself and tag_second the position
            // it was built for.
            if (convertView == null) {
                // Type ids 19, 91, 72 and 107 take the bottom-title layout; every other type id,
                // including the empty default, takes the top-title layout. The same test is
                // repeated in each branch that builds a new video row.
                if (mTypeId.equals("19") || mTypeId.equals("91") || mTypeId.equals("72") || mTypeId
                        .equals("107")) {
                    itemView = new VideoItemView(shortNewsModel, R.layout
                            .item_video_bottom_title, position);
                } else {
                    itemView = new VideoItemView(shortNewsModel, R.layout.item_video_top_title,
                            position);
                }
                itemView.setTag(R.id.tag_first, itemView);
                itemView.setTag(R.id.tag_second, position);
            } else {//如果存在convertView
                // Only video rows set tag_second in this adapter, so a recycled view without it
                // came from another row type and cannot be reused as a video row.
                if (convertView.getTag(R.id.tag_second) == null) {
                    if (mTypeId.equals("19") || mTypeId.equals("91") || mTypeId.equals("72") || mTypeId
                            .equals("107")) {
                        itemView = new VideoItemView(shortNewsModel, R.layout
                                .item_video_bottom_title, position);
                    } else {
                        itemView = new VideoItemView(shortNewsModel, R.layout.item_video_top_title,
                                position);
                    }
                    itemView.setTag(R.id.tag_first, itemView);
                    itemView.setTag(R.id.tag_second, position);
                } else {//convertView也是视频布局
                    // A recycled video row is reused only when it was built for this same
                    // position and item. The existing VideoItemView keeps its VideoPlayer instance and
                    // start() is not called again, so the row only has its visibility updated from
                    // the click map. A row built for any other position is discarded and a new
                    // VideoItemView is built.
                    int oldPosition = (int) convertView.getTag(R.id.tag_second);
                    // The model is compared by reference, so if the list is refreshed with new but
                    // equal model objects at the same position, the row is still built anew.
                    if (oldPosition == position && ((VideoItemView) convertView.getTag(R.id
                            .tag_first)).shortNewsModel == shortNewsModel) {
                        itemView = (VideoItemView) convertView.getTag(R.id.tag_first);
                        VideoPlayer jcVideoPlayer = itemView.findViewById(R.id.jcv_video);
                        ImageView ivPlay = itemView.findViewById(R.id.iv_play);
                        ImageView ivCover = itemView.findViewById(R.id.iv_cover);
                        TextView tvVideoTime = itemView.findViewById(R.id.tv_video_time);
                        // A true entry shows the player and hides the play button, cover and
                        // duration; a false or missing entry shows that set and hides the player.
                        if (NewsApplication.getClickMap() != null) {
                            if (NewsApplication.getClickMap().get(position) != null
                                    && NewsApplication.getClickMap().get(position)) {
                                jcVideoPlayer.setVisibility(View.VISIBLE);
                                ivPlay.setVisibility(View.GONE);
                                ivCover.setVisibility(View.GONE);
                                tvVideoTime.setVisibility(View.GONE);
                            } else {
                                jcVideoPlayer.setVisibility(View.GONE);
                                ivPlay.setVisibility(View.VISIBLE);
                                ivCover.setVisibility(View.VISIBLE);
                                tvVideoTime.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Same layout choice as for a fresh row; the recycled view is dropped and
                        // the new row gets fresh tags.
                        if (mTypeId.equals("19") || mTypeId.equals("91") || mTypeId.equals("72") || mTypeId
                                .equals("107")) {
                            itemView = new VideoItemView(shortNewsModel, R.layout
                                    .item_video_bottom_title, position);
                        } else {
                            itemView = new VideoItemView(shortNewsModel, R.layout
                                    .item_video_top_title, position);
                        }
                        itemView.setTag(R.id.tag_first, itemView);
                        itemView.setTag(R.id.tag_second, position);
                    }
                }
            }
        } else {
            // Channel 2 reaches this switch only without the bigPicture show type. Channel -1 uses
            // the theme row, channel 17 splits on the banner show type, and the default covers
            // every other channel, including -2 and -3, which NewsItemView routes differently when
            // clicked.
            switch (shortNewsModel.getChannel()) {
                case 2:
                    itemView = new ImgNewsItemView(position);
                    break;
                case -1:
                    itemView = new ThemeNewsItemView(position);
                    break;
                case 17:
                    if ("banner".equals(shortNewsModel.getShowtype())) {
                        itemView = new ThemeNewsItemView(position);
                    } else {
                        itemView = new VoteItemView(position);
                    }
                    break;
                default:
                    itemView = new NewsItemView(position);
                    break;
            }
        }
        // convertView is ignored on every path except the video reuse path above, so non-video
        // rows are inflated again on each call.
        return itemView;
    }

    /**
     * 保存已读文章ids
     */
    private void saveReadDatas() {
        // Writes the full in-memory list each time, so one new read costs a rewrite of all stored
        // ids. It is called after the id has been appended.
        UsrPreference.saveArrayList(activity, hadReadArticals,
                UsrPreference.HAD_READ_ARTICALS);
    }

    /**
     * 处理新闻条目的点击事件（外链跳转）
     * @param newsModel
     * @return true：已按外链打开系统浏览器，false：按普通条目处理
     */
    private boolean lazyItemClick(ShortNewsModel newsModel) {
        //释放资源
        VideoPlayerManager.instance().releaseVideoPlayer();
        // Runs before the link check on every call, so even a normal item tap stops any inline
        // video and marks the row at clickedPosition as not playing. When clickedPosition is -1,
        // this writes a false entry under key -1.
        NewsApplication.getClickMap().put(clickedPosition, false);
        //链接跳转
        String originallink = newsModel.getRedirecturl();
        // The && means length() is called only when isweblink is 1, and in that case the redirect
        // url must not be null. An empty url falls through to the caller's normal routing.
        if (newsModel.getIsweblink() == 1 && originallink.length() != 0) {
            // Saves the item in browsing history before leaving the app, so items opened through
            // external links are recorded too.
            DBxUtils.saveData(String.valueOf(newsModel.getId()));//存入"浏览记录"
            activity.startActivity(IntentUtils.toSystemBrowser(originallink));
            return true;
        }
        return false;
    }


    /**
     * 自定义itemView，专题和投票（不含视频）
     */
    private class ThemeNewsItemView extends LinearLayout {

        private ImageView picImageView;
        private TextView subTitleTextView;

        /**
         * Used for channel -1 items and for channel 17 items whose show type is banner. The
         * channel decides both the inflated layout and the screen opened on click, so a channel 17
         * banner row gets the vote layout and opens DetailVoteActivity even though getView routed
         * it here.
         */
        public ThemeNewsItemView(final int posi) {
            super(activity);

            final ShortNewsModel shortNewsModel = newsModels.get(posi);

            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                if (shortNewsModel.getChannel() == 17) {
                    inflater.inflate(R.layout.themenews_itemview_vote, this);
                } else {
                    inflater.inflate(R.layout.themenews_itemview, this);
                }
            }

            subTitleTextView = (TextView) findViewById(R.id.themenewsitem_title);
            picImageView = (ImageView) findViewById(R.id.themenewsitem_pic);

            subTitleTextView.setText(newsModels.get(posi).getTitle());

            // Only the read colour is set; unread rows keep the text colour from the layout, since
            // a new row is inflated on every bind.
            if (shortNewsModel.hadRead) {
                // The getColor overload that takes a Theme exists only from API 23 (M); older
                // versions go through ContextCompat. The same pattern is used wherever a row turns
                // read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    subTitleTextView.setTextColor(getResources().getColor(R.color.had_read, null));
                } else {
                    subTitleTextView.setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                }
            }

            // Order on tap: the fast-click filter, then marking read and saving, then the
            // external-link check, then the detail screen. Because marking comes first, an item
            // that opens in the browser is still recorded as read.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick()) {
                        if (!shortNewsModel.hadRead) {
                            hadReadArticals.add(shortNewsModel.getId());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                subTitleTextView.setTextColor(getResources().getColor(R.color.had_read, null));
                            } else {
                                subTitleTextView.setTextColor(ContextCompat.getColor
                                        (activity, R.color.had_read));
                            }
                            shortNewsModel.hadRead = true;
                            //保存已读文章ids
                            saveReadDatas();
                        }
                        if (lazyItemClick(shortNewsModel)) {
                            return;
                        }

                        // Vote details get the id and title; theme details get the id and the
                        // thumbnail url under the key face. Both send the id as a String, not a
                        // number.
                        if (shortNewsModel.getChannel() == 17) {
                            Intent intent = new Intent(activity,
                                    DetailVoteActivity.class);
                            intent.putExtra("id", String.valueOf(shortNewsModel.getId
                                    ()));
                            intent.putExtra("title", shortNewsModel.getTitle());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity,
                                    DetailThemeActivity.class);
                            intent.putExtra("id", String.valueOf(shortNewsModel.getId
                                    ()));
                            intent.putExtra("face", shortNewsModel.getLitpic());
                            activity.startActivity(intent);
                        }
                    }
                }
            });

            // The dialog's right button deletes the stored record by id, removes the model from
            // the shared list and refreshes the list; the left button only closes the dialog.
            // Returning false leaves the long press unconsumed by this listener.
            if (canLongClick) {
                setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        JerryDialog.showCommonDialog(activity, "取消", "确定", "确定删除该记录？",
                                true, new JerryDialog.onCommonDialogClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        DBxUtils.deleteById(String.valueOf(shortNewsModel.getId()));
                                        // remove(Object) drops the first list element equal to
                                        // this model, and every later position shifts down by one.
                                        newsModels.remove(shortNewsModel);
                                        PagerNewsAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        return false;
                    }
                });
            }
            String litPicUrl ;
            // Vote items show their banner picture and theme items their thumbnail. JerryUtils
            // loads either one into the image view with a fit-width helper and defztbz as the
            // default image.
            if (shortNewsModel.getChannel() == 17) {//投票
                litPicUrl = shortNewsModel.getBannerpic();
            } else {//专题
                litPicUrl = shortNewsModel.getLitpic();
            }

            JerryUtils.loadIntoUseFitWidth(activity, litPicUrl,
                    R.drawable.defztbz, picImageView);
        }
    }

    /**
     * 自定义itemView，纯图形新闻（不含视频）
     */
    private class ImgNewsItemView extends LinearLayout {

        private TextView titleTextView;
        private TextView dateTextView;
        private TextView tv_page_view;
        private TextView commentTextView;
        private TextView tagTextView;
        private ImageView preImageView1;
        private ImageView preImageView2;
        private ImageView preImageView3;
        private TextView tvPicNum;
        /**
         * Stays empty when the model has no picture list, so the count view shows no text in that
         * case.
         */
        private String picNum = "";

        /**
         * Row for picture-channel items that are not shown as bigPicture: title, up to three
         * thumbnails, a picture count, a view count and a comment count.
         */
        public ImgNewsItemView(final int position) {
            super(activity);
            LayoutInflater.from(activity).inflate(R.layout.imgnews_itemview,
                    this);

            titleTextView = findViewById(R.id.imgnews_title);
            dateTextView = findViewById(R.id.imgnews_date);
            tv_page_view = findViewById(R.id.tv_page_view);
            commentTextView = findViewById(R.id.imgnews_commentnum);
            tagTextView = findViewById(R.id.imgnews_tag1);
            preImageView1 = findViewById(R.id.imgnew_pre1);
            preImageView2 = findViewById(R.id.imgnew_pre2);
            preImageView3 = findViewById(R.id.imgnew_pre3);
            tvPicNum = findViewById(R.id.tv_pic_num);
            final ShortNewsModel shortNewsModel = newsModels.get(position);
            // Everything below, including the click listener, depends on this check; if the model
            // were null the row would show only the inflated layout with no text bound.
            if (shortNewsModel != null) {
                if ( shortNewsModel.getPicarray() != null) {
                    // Counts every entry in the list, so 7 pictures show 7 even though only three
                    // thumbnails load below.
                    picNum = String.valueOf(shortNewsModel.getPicarray().size());
                }
                tvPicNum.setText(picNum);
                if (shortNewsModel.hadRead) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        titleTextView.setTextColor(getResources().getColor(R.color
                                .had_read, null));
                    } else {
                        titleTextView.setTextColor(ContextCompat.getColor(activity, R
                                .color.had_read));
                    }
                }

                // Same order as the other rows: mark read and save, then the link check, then the
                // image detail screen with the id as a String.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastClick()) {
                            if (!shortNewsModel.hadRead) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    titleTextView.setTextColor(getResources().getColor(R
                                            .color.had_read, null));
                                } else {
                                    titleTextView.setTextColor(ContextCompat.getColor(activity,
                                            R.color.had_read));
                                }
                                shortNewsModel.hadRead = true;
                                hadReadArticals.add(shortNewsModel.getId());
                                //保存已读文章ids
                                saveReadDatas();
                            }
                            if (lazyItemClick(shortNewsModel)) {
                                return;
                            }

                            Intent intent = new Intent(activity,
                                    DetailImageNewsActivity.class);
                            intent.putExtra("id", String.valueOf(shortNewsModel.getId()));
                            activity.startActivity(intent);
                        }
                    }
                });

                // Fills thumbnails in order from the first list entries. With 5 pictures only
                // indexes 0 to 2 are loaded; with 2 pictures the third view keeps whatever its
                // layout provides. Each load shows defslt while loading and on error.
                if (ListUtils.isNotEmpty(shortNewsModel.getPicarray())) {
                    ArrayList<PicResponse> arrayList = shortNewsModel.getPicarray();
                    int length = arrayList.size();
                    if (length >= 3) {
                        Glide.with(activity).load(arrayList.get(0).getImg())
                                .error(R.drawable.defslt)
                                .crossFade()
                                .placeholder(R.drawable.defslt)
                                .into(preImageView1);

                        Glide.with(activity).load(arrayList.get(1).getImg())
                                .error(R.drawable.defslt)
                                .crossFade()
                                .placeholder(R.drawable.defslt)
                                .into(preImageView2);

                        Glide.with(activity).load(arrayList.get(2).getImg())
                                .error(R.drawable.defslt)
                                .crossFade()
                                .placeholder(R.drawable.defslt)
                                .into(preImageView3);
                    } else if (length == 2) {
                        Glide.with(activity).load(arrayList.get(0).getImg())
                                .error(R.drawable.defslt)
                                .crossFade()
                                .placeholder(R.drawable.defslt)
                                .into(preImageView1);

                        Glide.with(activity).load(arrayList.get(1).getImg())
                                .error(R.drawable.defslt)
                                .crossFade()
                                .placeholder(R.drawable.defslt)
                                .into(preImageView2);
                    } else if (length == 1) {
                        Glide.with(activity).load(arrayList.get(0).getImg())
                                .error(R.drawable.defslt)
                                .crossFade()
                                .placeholder(R.drawable.defslt)
                                .into(preImageView1);
                    }
                }
                // A count of 0 hides the view but keeps its space (INVISIBLE). From 100000 up it
                // shows 10万+, so 99999 appears as 99999 and 123456 as 10万+.
                int page_view = shortNewsModel.getNewclick();//浏览量
                if (page_view == 0) {
                    tv_page_view.setVisibility(View.INVISIBLE);
                } else {
                    tv_page_view.setVisibility(View.VISIBLE);
                    tv_page_view.setText(page_view >= 100000 ? "10万+" : page_view + "");
                }
                titleTextView.setText(shortNewsModel.getTitle());
                int commentNum = shortNewsModel.getComments_num();
                // Zero or a negative count removes the view from the layout entirely (GONE),
                // unlike the view count, which keeps its space.
                if (commentNum > 0) {
                    commentTextView.setVisibility(View.VISIBLE);
                    commentTextView.setText(String.valueOf(commentNum));
                } else {
                    commentTextView.setVisibility(View.GONE);
                }
                dateTextView.setText(shortNewsModel.getSenddate());
                // The tag view is always hidden in picture rows, whatever the model's flag holds.
                tagTextView.setVisibility(View.GONE);

                // Same confirm-then-delete flow as the other rows: delete by id from storage,
                // remove the model from the list, then refresh.
                if (canLongClick) {
                    setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            JerryDialog.showCommonDialog(activity, "取消", "确定", "确定删除该记录？",
                                    true, new JerryDialog.onCommonDialogClickListener() {
                                        @Override
                                        public void onLeftClick() {

                                        }

                                        @Override
                                        public void onRightClick() {
                                            DBxUtils.deleteById(String.valueOf(shortNewsModel.getId()));
                                            newsModels.remove(shortNewsModel);
                                            PagerNewsAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * 自定义新闻itemview，小视频布局
     */
    private class VideoItemView extends LinearLayout {

        /**
         * These views are resolved by id from whichever of the two video layouts was inflated, so
         * both layouts must contain every id used here.
         */
        private ImageView ivPlay;
        private ImageView iv_share;
        private ImageView imvCover;
        private TextView tvTitle;
        private TextView tvFromAndDate;
        private TextView tvPageView;
        private TextView tvCommentNum;
        private TextView tvVideoTime;
        private VideoPlayer jcVideoPlayer;
        private AutoRelativeLayout arl_click;

        /**
         * Kept in a field so that getView can compare it by reference when deciding whether a
         * recycled row still matches its item.
         */
        private ShortNewsModel shortNewsModel;

        /**
         * Builds a row that holds a cover image plus an inline VideoPlayer prepared with the
         * item's video url. The click map entry for position at build time decides whether the
         * cover or the player is visible.
         */
        public VideoItemView(final ShortNewsModel model, int layoutID,
                             final int position) {
            super(activity);

            shortNewsModel = model;
            LayoutInflater.from(activity).inflate(layoutID,
                    VideoItemView.this);

            ivPlay = findViewById(R.id.iv_play);
            imvCover = findViewById(R.id.iv_cover);
            tvTitle = findViewById(R.id.tv_title);
            tvFromAndDate = findViewById(R.id.tv_from_date);
            tvPageView = findViewById(R.id.tv_page_view);
            tvCommentNum = findViewById(R.id.newsitem_commentnum);
            tvVideoTime = findViewById(R.id.tv_video_time);
            jcVideoPlayer = findViewById(R.id.jcv_video);
            arl_click = findViewById(R.id.arl_click);
            iv_share = findViewById(R.id.iv_share);

            // The read colour is set here and again after the title text is bound below; both use
            // the same colour.
            if (shortNewsModel.hadRead) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvTitle.setTextColor(getResources().getColor(R.color.had_read, null));
                } else {
                    tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                }
            }

            String videoUrl = shortNewsModel.getVideourl();
            // The same thumbnail goes into the row cover here and into the player controller's
            // image further down, both with defhdp as placeholder and error image.
            Glide.with(activity).load(shortNewsModel.getLitpic()).error(R
                    .drawable.defhdp).crossFade().placeholder(R.drawable.defhdp).into(imvCover);

            // Channel 104 items give the player one type value, and channels 102 and 19 give it
            // the other.
            if (shortNewsModel.getChannel() == 104) {
                jcVideoPlayer.setPlayerType(222);
            } else {
                jcVideoPlayer.setPlayerType(111);
            }
            // The player is prepared with the url and no extra header map, and is told to continue
            // from the last position when it is played again.
            jcVideoPlayer.setUp(videoUrl, null);
            jcVideoPlayer.continueFromLastPosition(true);

            // A new controller is built for every row. Its title is blank, its centre start button
            // uses the app's own icon, and its length label shows the item's video duration.
            VideoPlayerController controller = new VideoPlayerController(activity);
            controller.setTitle("");
            ImageView center_start = controller.findViewById(R.id.center_start);
            center_start.setImageResource(R.drawable.ic_first_sp);
            center_start.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewGroup.LayoutParams params = center_start.getLayoutParams();
            // dip2px turns 45 dp into pixels for the current screen density, so the start button
            // is the same physical size on every screen.
            params.height = JerryUtils.dip2px(activity, 45);
            params.width = JerryUtils.dip2px(activity, 45);
            center_start.setLayoutParams(params);
            TextView length = (TextView) controller.findViewById(R.id.length);
            length.setText(shortNewsModel.getVideotime());
            controller.setHideTime(5000);
            controller.setLoadingType(1);
            Glide.with(activity).load(shortNewsModel.getLitpic()).error(R
                    .drawable.defhdp).crossFade().placeholder(R.drawable.defhdp).into(controller.imageView());
            jcVideoPlayer.setController(controller);
            // The player's own back and share buttons are hidden in list rows; the row supplies
            // its own share button through iv_share.
            jcVideoPlayer.findViewById(R.id.back).setVisibility(View.GONE);
            jcVideoPlayer.findViewById(R.id.share).setVisibility(View.GONE);

            tvTitle.setText(StringUtils.nullToEmpty(shortNewsModel.getTitle()));
            if (shortNewsModel.hadRead) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvTitle.setTextColor(getResources().getColor(R.color.had_read, null));
                } else {
                    tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                }
            }
            tvVideoTime.setText(shortNewsModel.getVideotime());
            // Same display rule as the other rows: 0 hides the count but keeps its space, and from
            // 100000 up it shows 10万+.
            int page_view = shortNewsModel.getNewclick();//浏览量
            if (page_view == 0) {
                tvPageView.setVisibility(View.INVISIBLE);
            } else {
                tvPageView.setVisibility(View.VISIBLE);
                tvPageView.setText(page_view >= 100000 ? "10万+" : page_view + "");
            }
            int commentNum = shortNewsModel.getComments_num();
            if (commentNum > 0) {
                tvCommentNum.setVisibility(View.VISIBLE);
                tvCommentNum.setText(String.valueOf(shortNewsModel.getComments_num()));
            } else {
                tvCommentNum.setVisibility(View.GONE);
            }
            // Source text, two spaces, then the formatted send date. Java string joining turns a
            // null source into the text null.
            tvFromAndDate.setText(String.valueOf(shortNewsModel.getSource() + "  "
                    + BanDaoUtils.formatDate(model.getSenddate())));

            // When the map holds true for this position, the row is built already playing: start()
            // is called and clickedPosition is set to it. This is how the play tap and the dialog
            // confirm, which both write true and then call notifyDataSetChanged, bring up a
            // playing row whenever getView builds a new view.
            if (NewsApplication.getClickMap().get(position) != null) {
                if (!NewsApplication.getClickMap().get(position)) {
                    ivPlay.setVisibility(View.VISIBLE);
                    imvCover.setVisibility(View.VISIBLE);
                    tvVideoTime.setVisibility(View.VISIBLE);
                    jcVideoPlayer.setVisibility(View.GONE);
                } else {
                    ivPlay.setVisibility(View.GONE);
                    imvCover.setVisibility(View.GONE);
                    tvVideoTime.setVisibility(View.GONE);
                    jcVideoPlayer.setVisibility(View.VISIBLE);
                    jcVideoPlayer.start();
                    jcVideoPlayer.findViewById(R.id.back).setVisibility(View.GONE);
                    clickedPosition = position;
                }
            } else {
                ivPlay.setVisibility(View.VISIBLE);
                imvCover.setVisibility(View.VISIBLE);
                tvVideoTime.setVisibility(View.VISIBLE);
                jcVideoPlayer.setVisibility(View.GONE);
            }

            // Tapping the title never plays inline. It resets this row to its cover, releases the
            // player, clears the whole click map, and then opens VR details for channel 19, the
            // news detail for 104, or video details for anything else.
            tvTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick()) {
                        if (!shortNewsModel.hadRead) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                tvTitle.setTextColor(getResources().getColor(R.color.had_read, null));
                            } else {
                                tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                            }
                            shortNewsModel.hadRead = true;
                            hadReadArticals.add(shortNewsModel.getId());
                            //保存已读文章
                            saveReadDatas();
                        }
                        if (lazyItemClick(shortNewsModel)) {
                            return;
                        }

                        ivPlay.setVisibility(View.VISIBLE);
                        imvCover.setVisibility(View.VISIBLE);
                        tvVideoTime.setVisibility(View.VISIBLE);
                        jcVideoPlayer.setVisibility(View.GONE);
                        //先释放播放器资源
                        VideoPlayerManager.instance().releaseVideoPlayer();
                        // Clearing drops every entry, including the constructor's false seeds, so
                        // later lookups give null, which every video row treats as not playing.
                        NewsApplication.getClickMap().clear();
                        if (shortNewsModel.getChannel() == 19) {//跳到vr播放页面
                            Intent intent = new Intent(activity, DetailVRActivity.class);
                            intent.putExtra("id", String.valueOf(model.getId()));
                            activity.startActivity(intent);
                        } else if(shortNewsModel.getChannel() == 104){
                            activity.startActivity(IntentUtils.toNewsDetailActivity(activity,
                                shortNewsModel.getId()));
                        }else {//普通视频
                            Intent intent = new Intent(activity, DetailVideoActivity.class);
                            intent.putExtra("id", String.valueOf(model.getId()));
                            activity.startActivity(intent);
                        }
                    }
                }
            });

            // Tapping play opens VR details for channel 19. For the other channels it plays inside
            // the list, possibly after a mobile-data confirmation. Read marking and the link check
            // come first, as in the other handlers.
            ivPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickUtils.isFastClick()) {
                        if (!shortNewsModel.hadRead) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                tvTitle.setTextColor(getResources().getColor(R.color.had_read, null));
                            } else {
                                tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                            }
                            shortNewsModel.hadRead = true;
                            hadReadArticals.add(shortNewsModel.getId());
                            //保存已读文章
                            saveReadDatas();
                        }
                        if (lazyItemClick(shortNewsModel)) {
                            return;
                        }

                        // Saves a browsing-history entry for every non-link play tap, before the
                        // code decides between VR and inline playback.
                        DBxUtils.saveData(String.valueOf(shortNewsModel.getId()));
                        if (shortNewsModel.getChannel() == 19) {//跳到vr播放页面
                            // Before leaving for the VR screen, the row goes back to its cover and
                            // the shared player state is released and cleared, so nothing keeps
                            // playing behind the new screen.
                            ivPlay.setVisibility(View.VISIBLE);
                            imvCover.setVisibility(View.VISIBLE);
                            tvVideoTime.setVisibility(View.VISIBLE);
                            jcVideoPlayer.setVisibility(View.GONE);
                            //先释放播放器资源
                            VideoPlayerManager.instance().releaseVideoPlayer();
                            NewsApplication.getClickMap().clear();

                            Intent intent = new Intent(activity, DetailVRActivity.class);
                            intent.putExtra("id", String.valueOf(model.getId()));
                            activity.startActivity(intent);
                        } else {//普通视频在列表内播放
                            // Plays at once when the device reports no internet connection or a
                            // non-mobile network. Only when it is connected on a mobile network
                            // does it ask first through the Wi-Fi alert dialog.
                            if (!DeviceUtils.isConnectInternet() || !DeviceUtils.isMobile()) {
                                ivPlay.setVisibility(View.GONE);
                                imvCover.setVisibility(View.GONE);
                                tvVideoTime.setVisibility(View.GONE);
                                jcVideoPlayer.setVisibility(View.VISIBLE);
                                jcVideoPlayer.start();
                                jcVideoPlayer.findViewById(R.id.back).setVisibility(View.GONE);
                                clickedPosition = position;
                            } else {
                                // No row holds the player while the dialog asks. The row switches
                                // to the player, and becomes clickedPosition, only if the user
                                // confirms. Cancel just closes the dialog.
                                clickedPosition = -1;
                                DialogManager.showWifiAleart(activity, new DialogManager
                                        .DialogOnClickListener() {
                                    @Override
                                    public void onConfirmClick(Dialog dlg) {
                                        // On confirm, this row starts playing, takes over
                                        // clickedPosition, writes true for its position and
                                        // refreshes the list, which replaces the all-false map the
                                        // code after the dialog call has already written by then.
                                        dlg.dismiss();
                                        ivPlay.setVisibility(View.GONE);
                                        imvCover.setVisibility(View.GONE);
                                        tvVideoTime.setVisibility(View.GONE);
                                        jcVideoPlayer.setVisibility(View.VISIBLE);
                                        jcVideoPlayer.start();
                                        jcVideoPlayer.findViewById(R.id.back).setVisibility(View.GONE);
                                        clickedPosition = position;
                                        NewsApplication.getClickMap().put(position, true);
                                        PagerNewsAdapter.this.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancelClick(Dialog dlg) {
                                        dlg.dismiss();
                                    }
                                });
                            }

                            // Runs right after either branch, before any dialog answer. Every
                            // known key becomes false, then the key clickedPosition gets true if a
                            // row started playing. For example, a tap on row 4 over Wi-Fi sets
                            // clickedPosition to 4, so only key 4 ends true; on mobile data
                            // clickedPosition is -1, so a false entry lands at key -1 until
                            // confirm writes true for 4.
                            for (Integer integer : NewsApplication.getClickMap().
                                    keySet()) {
                                NewsApplication.getClickMap().put(integer, false);
                            }
                            NewsApplication.getClickMap().put(clickedPosition, clickedPosition != -1);
                            // The refresh makes getView run for the visible rows, where each video
                            // row resets its cover or player visibility from the map just written.
                            PagerNewsAdapter.this.notifyDataSetChanged();

                        }
                    }
                }
            });

            // Sharing also goes through lazyItemClick, so a tap on share first releases any
            // playing video, and for a web-link item it opens the browser instead of the share
            // view. Otherwise the activity's share view gets the title, a fixed label, the share
            // link, the thumbnail, the id and the main_layout view.
            iv_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickUtils.isFastClick()) {
                        if (lazyItemClick(shortNewsModel)) {
                            return;
                        }
                        activity.showShareView(shortNewsModel.getTitle(), "半岛+",
                                shortNewsModel.getSharelink(), shortNewsModel.getLitpic(), shortNewsModel
                                        .getId(),
                                activity.findViewById(R.id.main_layout));

                    }
                }
            });

            // Long press asks for confirmation and then deletes the stored record, removes this
            // model from the list and refreshes, exactly as in the other row types.
            if (canLongClick) {
                setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        JerryDialog.showCommonDialog(activity, "取消", "确定", "确定删除该记录？",
                                true, new JerryDialog.onCommonDialogClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        DBxUtils.deleteById(String.valueOf(shortNewsModel.getId()));
                                        newsModels.remove(shortNewsModel);
                                        PagerNewsAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 自定义大图布局（不含视频）
     */
    private class BigImgItemView extends LinearLayout implements View.OnClickListener {

        private ShortNewsModel shortNewsModel;
        private ImageView imvCover;
        private TextView tvTitle;
        private TextView tvPageView;
        private TextView tvCommentNum;
        private TextView tvFromDate;
        private TextView tv_imgNum;

        /**
         * Serves bigPicture items of every channel and, through LiveItemView, live items. The row
         * binds a large cover, the title, counts and the source line, and routes taps by channel
         * in onClick.
         */
        public BigImgItemView(final ShortNewsModel model, int layoutID) {
            super(activity);

            shortNewsModel = model;
            LayoutInflater.from(activity).inflate(layoutID,
                    BigImgItemView.this);

            imvCover = (ImageView) findViewById(R.id.iv_cover);
            Glide.with(activity).load(model.getLitpic()).error(R
                    .drawable.defhdp).crossFade().placeholder(R.drawable.defhdp).into(imvCover);
            tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(StringUtils.nullToEmpty(model.getTitle()));
            tvPageView = (TextView) findViewById(R.id.tv_page_view);
            tvCommentNum = (TextView) findViewById(R.id.newsitem_commentnum);
            tvFromDate = (TextView) findViewById(R.id.tv_from_date);
            tv_imgNum = (TextView) findViewById(R.id.tv_imgNum);

            if (shortNewsModel.hadRead) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tvTitle.setTextColor(getResources().getColor(R.color.had_read, null));
                } else {
                    tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                }
            }

            ArrayList<PicResponse> picList = shortNewsModel.getPicarray();
            // The count appears whenever the list object exists, so an empty but non-null list
            // shows 0图; only a null list hides the view.
            if ( picList != null) {
                tv_imgNum.setVisibility(View.VISIBLE);
                tv_imgNum.setText(String.valueOf(shortNewsModel.getPicarray().size() + "图"));
            } else {
                tv_imgNum.setVisibility(View.GONE);
            }
            // Same view-count rule as the other rows: 0 hides it but keeps its space, and from
            // 100000 up it shows 10万+.
            int page_view = model.getNewclick();//浏览量
            if (page_view == 0) {
                tvPageView.setVisibility(View.INVISIBLE);
            } else {
                tvPageView.setVisibility(View.VISIBLE);
                tvPageView.setText(page_view >= 100000 ? "10万+" : page_view + "");
            }
            int commentNum = model.getComments_num();
            if (commentNum > 0) {
                tvCommentNum.setVisibility(View.VISIBLE);
                tvCommentNum.setText(String.valueOf(model.getComments_num()));
            } else {
                tvCommentNum.setVisibility(View.GONE);
            }
            // Unlike the video and news rows, this row puts one space between the source and the
            // date.
            tvFromDate.setText(String.valueOf(model.getSource() + " " + BanDaoUtils.formatDate
                    (model.getSenddate())));

            // The row is its own click listener, so a subclass that overrides onClick changes the
            // tap behaviour without registering anything again.
            setOnClickListener(this);

            if (canLongClick) {
                setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        JerryDialog.showCommonDialog(activity, "取消", "确定", "确定删除该记录？",
                                true, new JerryDialog.onCommonDialogClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        DBxUtils.deleteById(String.valueOf(shortNewsModel.getId()));
                                        newsModels.remove(shortNewsModel);
                                        PagerNewsAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        return false;
                    }
                });
            }
        }

        /**
         * Marks read and saves, checks for an external link, then routes by channel: 2 opens image
         * details, -1 theme details with the thumbnail, 17 theme details for banners and vote
         * details otherwise, and every other channel opens the news detail built by IntentUtils.
         */
        @Override
        public void onClick(View v) {
            if (!ClickUtils.isFastClick()) {
                if (!shortNewsModel.hadRead) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tvTitle.setTextColor(getResources().getColor(R.color.had_read, null));
                    } else {
                        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                    }
                    shortNewsModel.hadRead = true;
                    hadReadArticals.add(shortNewsModel.getId());
                    //保存已读文章ids
                    saveReadDatas();
                }
                if (lazyItemClick(shortNewsModel)) {
                    return;
                }

                if (shortNewsModel.getChannel() == 2) {
                    Intent intent = new Intent(activity,
                            DetailImageNewsActivity.class);
                    intent.putExtra("id", String.valueOf(shortNewsModel.getId()));
                    activity.startActivity(intent);
                } else if (shortNewsModel.getChannel() == -1) {
                    Intent intent = new Intent(activity,
                            DetailThemeActivity.class);
                    intent.putExtra("id", String.valueOf(shortNewsModel.getId()));
                    intent.putExtra("face", shortNewsModel.getLitpic());
                    activity.startActivity(intent);
                } else if (shortNewsModel.getChannel() == 17) {
                    if ("banner".equals(shortNewsModel.getShowtype())) {
                        Intent intent = new Intent(activity,
                                DetailThemeActivity.class);
                        intent.putExtra("id", String.valueOf(shortNewsModel.getId()));
                        intent.putExtra("face", shortNewsModel.getLitpic());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity,
                                DetailVoteActivity.class);
                        intent.putExtra("id", String.valueOf(shortNewsModel.getId()));
                        intent.putExtra("title", shortNewsModel.getTitle());
                        activity.startActivity(intent);
                    }
                } else {
                    // getContext() is the activity passed to super in the constructor, so this
                    // opens the screen in the same way as the branches that use activity directly.
                    getContext().startActivity(IntentUtils.toNewsDetailActivity(getContext(),
                            shortNewsModel.getId()));
                }
            }

        }

    }

    /**
     * 自定义大图布局（直播）
     */
    private class LiveItemView extends BigImgItemView {

        /**
         * Shadows the parent's private field of the same name; both hold the same model, and this
         * class reads its own copy.
         */
        ShortNewsModel shortNewsModel;

        /**
         * The parent constructor binds everything first and installs its long-press listener,
         * which the listener set below then replaces.
         */
        public LiveItemView(final ShortNewsModel model, int layoutID) {
            super(model, layoutID);
            shortNewsModel = model;
            // Forces the comment-count view visible and overwrites it with a fixed label, whatever
            // the parent bound from the comment count.
            findViewById(R.id.newsitem_commentnum).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.newsitem_commentnum)).setText("今日");
            if (canLongClick) {
                setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        JerryDialog.showCommonDialog(activity, "取消", "确定", "确定删除该记录？",
                                true, new JerryDialog.onCommonDialogClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        DBxUtils.deleteById(String.valueOf(shortNewsModel.getId()));
                                        newsModels.remove(shortNewsModel);
                                        PagerNewsAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        return false;
                    }
                });
            }
        }

        /**
         * Overrides the parent's handler, which the parent registered through
         * setOnClickListener(this). Live rows therefore skip read marking and the link check and
         * open the live news screen directly.
         */
        @Override
        public void onClick(View v) {
            if (!ClickUtils.isFastClick()) {
                activity.startActivity(IntentUtils.toLiveNewsActivity(activity,
                        shortNewsModel.getId()));
            }
        }
    }

    /**
     * 自定义item itemview
     */
    private class NewsItemView extends LinearLayout {

        private TextView titleTextView;
        private TextView subTitleTextView;
        private ImageView imvPic;
        private TextView tvComment;
        private TextView tvTag;
        private AutoLinearLayout llTip;
        private RelativeLayout rlTitleContent;
        private TextView tvViewNum;
        private TextView tvFormDate;
        private View iv_remove;
        private int llTipWidth;

        /**
         * Default row for every channel not handled elsewhere: title, description, thumbnail,
         * counts, an optional corner tag and an optional remove button.
         */
        public NewsItemView(final int position) {
            super(activity);

            LayoutInflater.from(activity).inflate(
                    R.layout.news_itemview, this);

            titleTextView = (TextView) findViewById(R.id.newsitem_title);
            subTitleTextView = (TextView) findViewById(R.id.newsitem_subtitle);
            imvPic = (ImageView) findViewById(R.id.newsitem_pic);
            tvComment = (TextView) findViewById(R.id.newsitem_commentnum);
            tvTag = (TextView) findViewById(R.id.newsitem_tag1);
            llTip = findViewById(R.id.ll_tip);
            rlTitleContent = findViewById(R.id.rl_title_content);
            tvViewNum = findViewById(R.id.tv_page_view);
            iv_remove = findViewById(R.id.iv_remove);
            tvFormDate = findViewById(R.id.tv_from_date);

            // A tabinfo of 1 shows a remove button; such rows also skip the corner tag further
            // down.
            if (newsModels.get(position).getTabinfo() != null && newsModels.get(position)
                    .getTabinfo().equals("1")) {
                iv_remove.setVisibility(VISIBLE);
                iv_remove.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the removed id on NewsApplication and reads the model at
                        // position when tapped, so the index captured when the row was built is
                        // the one removed.
                        NewsApplication.hasRemoveArtical = newsModels.get(position)
                                .getId();
                        newsModels.remove(position);
                        // When the playing row sits after the removed one, its flag moves up with
                        // it. Example: removing row 2 while row 5 plays sets key 5 to false,
                        // clickedPosition to 4 and key 4 to true. A playing row before the removed
                        // one keeps its index.
                        if (clickedPosition > position && Boolean.TRUE.equals(NewsApplication
                                .getClickMap().get(clickedPosition))) {
                            NewsApplication.getClickMap().put(clickedPosition, false);
                            clickedPosition--;
                            NewsApplication.getClickMap().put(clickedPosition, true);
                        }
                        PagerNewsAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                iv_remove.setVisibility(GONE);
            }
            final ShortNewsModel shortNewsModel = newsModels.get(position);

            // After read marking and the link check, it saves a browsing-history entry and routes:
            // 19 opens VR details, -2 opens the in-app web view with the redirect url, -3 opens
            // CommonActivity with a fragment name and the id as mid, and anything else opens the
            // news detail.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick()) {
                        if (!shortNewsModel.hadRead) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                titleTextView.setTextColor(getResources()
                                        .getColor(R.color.had_read, null));
                                subTitleTextView.setTextColor(getResources()
                                        .getColor(R.color.had_read, null));
                            } else {
                                titleTextView.setTextColor(ContextCompat.getColor(activity,
                                        R.color.had_read));
                                subTitleTextView.setTextColor(ContextCompat.getColor
                                        (activity, R.color.had_read));
                            }
                            shortNewsModel.hadRead = true;
                            hadReadArticals.add(shortNewsModel.getId());
                            saveReadDatas();
                        }
                        if (lazyItemClick(shortNewsModel)) {
                            return;
                        }
                        DBxUtils.saveData(String.valueOf(shortNewsModel.getId()));
                        if (shortNewsModel.getChannel() == 19) {
                            Intent intent = new Intent(activity, DetailVRActivity.class);
                            intent.putExtra("id", String.valueOf(shortNewsModel.getId()));
                            activity.startActivity(intent);
                        } else if (shortNewsModel.getChannel() == -2) {
                            Intent i = new Intent(activity, CommonWebViewActivity.class);
                            i.putExtra("url", shortNewsModel.getRedirecturl());
                            activity.startActivity(i);
                        } else if (shortNewsModel.getChannel() == -3) {
                            Intent i = new Intent(activity, CommonActivity.class);
                            i.putExtra("fragment", "MediaPublicHomeFragment");
                            i.putExtra("mid", String.valueOf(shortNewsModel.getId()));
                            activity.startActivity(i);
                        } else {
                            activity.startActivity(IntentUtils.toNewsDetailActivity(activity,
                                    shortNewsModel.getId()));
                        }
                    }
                }
            });

            if (canLongClick) {
                setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        JerryDialog.showCommonDialog(activity, "取消", "确定", "确定删除该记录？",
                                true, new JerryDialog.onCommonDialogClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        DBxUtils.deleteById(String.valueOf(shortNewsModel.getId()));
                                        newsModels.remove(shortNewsModel);
                                        PagerNewsAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        return false;
                    }
                });
            }

            // Both the title and the description switch to the read colour, matching what the
            // click handler does on the first tap.
            if (shortNewsModel.hadRead) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    titleTextView.setTextColor(getResources().getColor(R.color.had_read, null));
                    subTitleTextView.setTextColor(getResources().getColor(R.color.had_read, null));
                } else {
                    titleTextView
                            .setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                    subTitleTextView.setTextColor(ContextCompat.getColor(activity, R.color
                            .had_read));
                }
            }

            String litPicUrl = shortNewsModel.getLitpic();

            // dontAnimate and fitCenter load the thumbnail without a fade and scale it to fit
            // inside the view; defslt shows while loading and on error.
            Glide.with(activity).load(litPicUrl)
                    .error(R.drawable.defslt)
                    .placeholder(R.drawable.defslt)
                    .dontAnimate()
                    .fitCenter()
                    .into(imvPic);

            titleTextView.setText(shortNewsModel.getTitle());
            subTitleTextView.setText(shortNewsModel.getDescription());
            int page_view = shortNewsModel.getNewclick();//浏览量
            // A count of 0 hides the view; other values use the same 10万+ cap as the other rows.
            if (page_view == 0) {
                tvViewNum.setVisibility(View.INVISIBLE);
            } else {
                tvViewNum.setText(page_view >= 100000 ? "10万+" : page_view + "");
            }
            int commentNum = shortNewsModel.getComments_num();
            if (commentNum > 0) {
                tvComment.setVisibility(VISIBLE);
                tvComment.setText(String.valueOf(commentNum));
            } else {
                tvComment.setVisibility(GONE);
            }
            tvFormDate.setText(String.valueOf(shortNewsModel.getSource()
                    + "  " + BanDaoUtils.formatDate(shortNewsModel.getSenddate())));

            // A flag that is non-null and not the literal 无 counts as a corner tag. Rows with
            // tabinfo 1 skip the tag branch entirely, so llTip keeps whatever visibility its
            // layout gives it.
            if (shortNewsModel.getMflag() != null && !"无".equals(shortNewsModel.getMflag())) {//有角标
                if (newsModels.get(position).getTabinfo() == null || (newsModels.get(position).getTabinfo() != null && !newsModels.get(position).getTabinfo().equals("1"))) {
                    llTip.setVisibility(VISIBLE);
                    tvTag.setText(shortNewsModel.getMflag());

                    final String title = shortNewsModel.getTitle();
                    titleTextView.setText(title);
                    //标题最后一行放不下角标时，换行或截断显示
                    titleTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            // These widths are read inside the posted runnable, after a layout
                            // pass has measured the views and built the title's text layout.
                            int allWidth = rlTitleContent.getMeasuredWidth();//总宽
                            int tipWidth = llTip.getMeasuredWidth();//角标宽
                            Layout layout = titleTextView.getLayout();
                            // If the text layout is still null, the line count stays 0 and no
                            // branch applies, so the title is left as set. Titles of four or more
                            // lines are also left unchanged.
                            int line = 0;
                            if (layout != null) {
                                line = layout.getLineCount();
                            }
                            if (line == 1) {//1行
                                // layout is not null here, because a line count of 1 can only come
                                // from a real layout.
                                float textWidth = layout.getLineWidth(0);
                                // The tag fits when the last line's width plus the tag width stays
                                // below the total width minus 20 px. Example: with a total of 600
                                // and a tag of 120, a line of 450 gives 570 < 580 and fits, while
                                // a line of 470 gives 590 and gets a trailing newline, which adds
                                // an empty last line beside the tag.
                                if (textWidth + tipWidth < allWidth - 20) {//角标与内容能放下
                                    titleTextView.setText(title);
                                } else {
                                    titleTextView.setText(title + "\n");
                                }
                            } else if (line == 2) {//2行
                                float textWidth = layout.getLineWidth(1);
                                if (textWidth + tipWidth < allWidth - 20) {//角标与内容能放下
                                    titleTextView.setText(title);
                                } else {
                                    titleTextView.setText(title + "\n");
                                }
                            } else if (line == 3) {//3行
                                // For three lines the same test uses the third line. If the tag
                                // does not fit there, the title is cut instead of wrapped, because
                                // another line would exceed the space given to the title.
                                float textWidth = layout.getLineWidth(2);
                                if (textWidth + tipWidth < allWidth - 20) {//角标与内容能放下
                                    titleTextView.setText(title);
                                } else {//超出，显示省略号
                                    String endStr = "...";
                                    int preLineEnd = layout.getLineEnd(1);
                                    int curStart = layout.getLineStart(2);
                                    int lastCount = preLineEnd * 30 / 100;
                                    String substring = title.substring(0, Math.min(lastCount + curStart, title.length()));
                                    titleTextView.setText(substring + endStr);
                                }
                            }
                        }
                    });
                }
            } else {
                // Without a tag, the tag text is cleared and the full title is shown with no
                // wrapping adjustment.
                llTip.setVisibility(GONE);
                tvTag.setText("");
                titleTextView.setText(shortNewsModel.getTitle());
            }
        }
    }

    /**
     * 自定义投票list itemView
     */
    private class VoteItemView extends LinearLayout {

        private TextView titleTextView;
        private TextView subTitleTextView;
        private ImageView picImageView;
        private TextView playerCountTextView;
        private TextView ballotCountTextView;
        private TextView tagTextView;
        private TextView tv_time;

        /**
         * Row for channel 17 items whose show type is not banner: thumbnail, title, description,
         * participant and vote counts, date and an optional tag.
         */
        public VoteItemView(int posi) {
            super(activity);

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            inflater.inflate(R.layout.vote_list_itemview,
                    this);

            titleTextView = (TextView) findViewById(R.id.voteitem_title);
            subTitleTextView = (TextView) findViewById(R.id.voteitem_subtitle);
            picImageView = (ImageView) findViewById(R.id.voteitem_pic);
            playerCountTextView = (TextView) findViewById(R.id.voteitem_playercount);
            ballotCountTextView = (TextView) findViewById(R.id.voteitem_ballotcount);
            tagTextView = (TextView) findViewById(R.id.voteitem_tag1);
            tv_time = findViewById(R.id.tv_time);
            final ShortNewsModel shortNewsModel = newsModels.get(posi);
            String litPicUrl = shortNewsModel.getLitpic();

            // Marks the title and description read and saves, checks for an external link, then
            // opens vote details with the id as a String and the title.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastClick()) {
                        if (!shortNewsModel.hadRead) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                titleTextView.setTextColor(getResources().getColor(R.color.had_read, null));
                                subTitleTextView.setTextColor(getResources().getColor(R.color.had_read, null));
                            } else {
                                titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                                subTitleTextView.setTextColor(ContextCompat.getColor
                                        (activity, R.color.had_read));
                            }
                            shortNewsModel.hadRead = true;
                            hadReadArticals.add(shortNewsModel.getId());
                            saveReadDatas();
                        }
                        if (lazyItemClick(shortNewsModel)) {
                            return;
                        }
                        Intent intent = new Intent(activity,
                                DetailVoteActivity.class);
                        intent.putExtra("id", String.valueOf(shortNewsModel.getId()));
                        intent.putExtra("title", shortNewsModel.getTitle());
                        activity.startActivity(intent);
                    }
                }
            });

            if (canLongClick) {
                setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        JerryDialog.showCommonDialog(activity, "取消", "确定", "确定删除该记录？",
                                true, new JerryDialog.onCommonDialogClickListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        DBxUtils.deleteById(String.valueOf(shortNewsModel.getId()));
                                        newsModels.remove(shortNewsModel);
                                        PagerNewsAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        return false;
                    }
                });
            }

            if (shortNewsModel.hadRead) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    titleTextView.setTextColor(getResources().getColor(R.color.had_read, null));
                    subTitleTextView.setTextColor(getResources().getColor(R.color.had_read, null));
                } else {
                    titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.had_read));
                    subTitleTextView.setTextColor(ContextCompat.getColor
                            (activity, R.color.had_read));
                }
            }

            Glide.with(activity).load(litPicUrl)
                    .error(R.drawable.defslt)
                    .crossFade()
                    .placeholder(R.drawable.defslt)
                    .into(picImageView);
            titleTextView.setText(shortNewsModel.getTitle());
            subTitleTextView.setText(shortNewsModel.getDescription());
            // A count of 0 removes the view (GONE); any other value is shown as plain digits,
            // without the 10万+ cap the other rows use.
            if (shortNewsModel.getTp_user_num() == 0) {
                playerCountTextView.setVisibility(View.GONE);
            } else {
                playerCountTextView.setText(String.valueOf(shortNewsModel.getTp_user_num()));
            }
            if (shortNewsModel.getTp_good_num() == 0) {
                ballotCountTextView.setVisibility(View.GONE);
            } else {
                ballotCountTextView.setText(String.valueOf(shortNewsModel.getTp_good_num()));
            }
            // This row shows only the formatted send date, with no source text in front of it.
            tv_time.setText(BanDaoUtils.formatDate(shortNewsModel.getSenddate()));
            // Same flag rule as the news row: a non-null flag other than 无 shows the tag.
            // Otherwise the tag is hidden and its text cleared.
            if (shortNewsModel.getMflag() != null && !"无".equals(shortNewsModel.getMflag())) {
                tagTextView.setVisibility(View.VISIBLE);
                tagTextView.setText(shortNewsModel.getMflag());
            } else {
                tagTextView.setVisibility(View.GONE);
                tagTextView.setText("");
            }
        }
    }
}
