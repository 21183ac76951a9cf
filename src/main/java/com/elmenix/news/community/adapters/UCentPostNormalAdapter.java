/*
 * Shows community posts in a RecyclerView below a header placeholder, picking one of four row
 * layouts by how many images each post has. getItemViewType maps position 0 to the placeholder and
 * other positions to an image-count type, oncreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in the title, tag, images and author or time, then wires the taps. Row
 * taps and long presses go to the registered OnItemClickedListener, while taps on the author and
 * board labels start activities directly from the stored Context. The posts list, each post's
 * hadRead flag and the userCenter flag are shared state set through the public methods; setData
 * and addData do not notify, so callers must.
 */
package com.elmenix.news.community.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.community.activitys.ContyDetailActivity;
import com.elmenix.news.community.activitys.UserCenterActivity;
import com.elmenix.news.community.activitys.UserCenterMineActivity;
import com.elmenix.news.community.bean.GHotListItemBean;
import com.elmenix.news.community.extend.TagAndTitleLayout;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.bumptech.glide.Glide;
import com.library.scroll.RecyclerWithHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class UCentPostNormalAdapter extends RecyclerWithHeaderAdapter {

    /**
     * Backing list of posts, read by adapter position for both the row type and the bound text;
     * setData replaces it and addData appends to it.
     */
    List<GHotListItemBean> data = new ArrayList<>();
    /**
     * Row type codes chosen by image count in getItemViewType and matched in oncreateViewHolder to
     * pick a layout and holder class.
     */
    final int TYPE_NOPIC = 1;
    final int TYPE_PIC_ONE = 2;
    final int TYPE_PIC_TWO = 3;
    final int TYPE_PIC_THREE = 4;
    /**
     * View type of the placeholder at position 0; it is negative so it cannot clash with the
     * image-count types 1 to 4.
     */
    private static final int TYPE_HEADER = -1616;

    public OnItemClickedListener onItemClickedListener;
    Context context;
    /**
     * When true, rows show the post's add time in light gray instead of the author nickname, and
     * the author label gets no tap handler.
     */
    boolean userCenter = false;

    /**
     * Created on the first header holder and reused after that, so every header holder wraps the
     * same View; getPlaceHolderView returns null until then.
     */
    private View placeHolderView;

    public UCentPostNormalAdapter(Context context) {
        this.context = context;
    }

    /**
     * Receives row taps and long presses with the post and the adapter position read at the moment
     * of the gesture.
     */
    public interface OnItemClickedListener {
        void OnItemClicked(GHotListItemBean bean, int position);

        void OnItemLongClicked(GHotListItemBean bean, int position);

    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * Removes the post and animates only that row out; the same index is used both for the list
     * and for the adapter position.
     */
    public void notifyRemove(int index) {
        data.remove(index);
        notifyItemRemoved(index);
    }

    public void setUserCenter(boolean b) {
        userCenter = b;
    }

    public boolean isUserCenter() {
        return userCenter;
    }

    public GHotListItemBean getItem(int index) {
        return data.get(index);
    }

    /**
     * Keeps the given list by reference and sends no notify; a null list makes getItemCount return
     * 0.
     */
    public void setData(List<GHotListItemBean> data) {
        this.data = data;
    }

    /**
     * Appends into the current list, which after setData is the caller's own list object, so the
     * caller sees the new posts too; no notify is sent.
     */
    public void addData(List<GHotListItemBean> data) {
        this.data.addAll(data);
    }

    /**
     * Marks the post as read so its title binds in black44, then rebinds every row; an
     * out-of-range index throws inside the try and is only printed.
     */
    public void setReaded(int index) {
        try {
            GHotListItemBean g = data.get(index);
            g.hadRead = true;
            data.set(index, g);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image count picks the layout: null or empty gives TYPE_NOPIC, 1 gives TYPE_PIC_ONE, 2 gives
     * TYPE_PIC_TWO, and 3 or more gives TYPE_PIC_THREE, so a post with 5 images is shown in the
     * three-image layout.
     */
    @Override
    public int getItemViewType(int position) {
        // the first position is the header placeholder
        if (position == 0)
            return TYPE_HEADER;
        List<String> imgs = data.get(position).getImages();
        if (imgs == null || imgs.size() == 0) {
            return TYPE_NOPIC;
        } else {
            if (imgs.size() == 1) {
                return TYPE_PIC_ONE;
            } else if (imgs.size() == 2) {
                return TYPE_PIC_TWO;
            } else if (imgs.size() >= 3)
                return TYPE_PIC_THREE;
        }
        return TYPE_NOPIC;
    }

    @Override
    public View getPlaceHolderView() {
        return placeHolderView;
    }

    /**
     * Builds the holder for a type from getItemViewType; any type other than the header and the
     * four image types leaves viewHolder null.
     */
    @Override
    public RecyclerView.ViewHolder oncreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        if (type == TYPE_HEADER) {
            // Only the first header holder creates the placeholder and adds it to the parent;
            // later header holders wrap the same instance.
            if (placeHolderView == null) {
                placeHolderView = new View(parent.getContext());
                parent.addView(placeHolderView);
            }
            viewHolder = new RecyclerPlaceViewHolder(placeHolderView);
        } else {
            switch (type) {
                case TYPE_NOPIC:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_hot_no_img, parent, false);
                    viewHolder = new NoImgViewHolder(v);
                    break;
                case TYPE_PIC_ONE:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_hot_one_img, parent, false);
                    viewHolder = new OneImgViewHolder(v);
                    break;
                case TYPE_PIC_TWO:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_hot_two_img, parent, false);
                    viewHolder = new TwoImgViewHolder(v);
                    break;
                case TYPE_PIC_THREE:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_hot_three_img, parent, false);
                    viewHolder = new ThreeImgViewHolder(v);
                    break;
            }
        }
        return viewHolder;
    }

    /**
     * Listeners are set again on every bind, replacing those left from the holder's previous row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than captured at bind, so a
                // notifyRemove after binding still reports the current index; NO_POSITION, given
                // while the holder has no current position, is skipped.
                int pos = holder.getAdapterPosition();
                if (onItemClickedListener != null && pos != RecyclerView.NO_POSITION)
                    onItemClickedListener.OnItemClicked(data.get(pos), pos);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickedListener != null && pos != RecyclerView.NO_POSITION)
                    onItemClickedListener.OnItemLongClicked(data.get(pos), pos);
                // Returning true consumes the long press, so releasing the touch does not
                // deliver a normal click.
                return true;
            }
        });
        // Each of the four branches below runs the same steps: title color from hadRead, the
        // optional top tag, author or time, board name, then tap handlers; only the image loading
        // differs.
        if (holder instanceof NoImgViewHolder) {
            final NoImgViewHolder noImgViewHolder = (NoImgViewHolder) holder;
            // Unread posts get a black title and read posts get black44, the state that setReaded
            // switches.
            if (!data.get(position).hadRead) {
                noImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                noImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black44));
            }
            // Only when is_top is exactly the string "1" is the tag added to the title.
            // The null check guards the equals call.
            List<String> tags = new ArrayList<>();
            if (data.get(position).getIs_top() != null && data.get(position).getIs_top().equals("1")) {
                tags.add("置顶");
            }
            noImgViewHolder.tv_title.setContentAndTag(data.get(position).getTitle(), tags);
            noImgViewHolder.tv_info.setText(data.get(position).getInfo());
            // In user center mode the label shows the post time in light gray; otherwise it shows
            // the author nickname.
            if (isUserCenter()) {
                noImgViewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.light_gray));
                noImgViewHolder.tv_time.setText(data.get(position).getAdd_time());
            } else {
                noImgViewHolder.tv_time.setText(data.get(position).getNickname());
            }
            noImgViewHolder.tv_bbs_name.setText(data.get(position).getBbs_title());
            // Outside user center, tapping the author label opens UserCenterMineActivity when the
            // post's user id equals the logged-in id from UserInfoUtils, otherwise
            // UserCenterActivity, passing the id as the uid extra.
            if (!isUserCenter())
                noImgViewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The listener reads the post at the position captured when this row was
                        // bound.
                        if (data.get(position).getUser_id().equals(UserInfoUtils.getUserId(context))) {
                            intent.setClass(context, UserCenterMineActivity.class);
                        } else {
                            intent.setClass(context, UserCenterActivity.class);
                        }
                        intent.putExtra("uid", data.get(position).getUser_id());
                        context.startActivity(intent);
                    }
                });
            // Tapping the board name opens ContyDetailActivity with the board id and title as the
            // id and title extras.
            noImgViewHolder.tv_bbs_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ContyDetailActivity.class);
                    intent.putExtra("id", data.get(position).getBbs_id());
                    intent.putExtra("title", data.get(position).getBbs_title());
                    context.startActivity(intent);
                }
            });
        }
        if (holder instanceof OneImgViewHolder) {
            final OneImgViewHolder oneImgViewHolder = (OneImgViewHolder) holder;
            if (!data.get(position).hadRead) {
                oneImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                oneImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black44));
            }
            List<String> tags = new ArrayList<>();
            if (data.get(position).getIs_top() != null && data.get(position).getIs_top().equals("1")) {
                tags.add("置顶");
            }
            oneImgViewHolder.tv_title.setContentAndTag(data.get(position).getTitle(), tags);
            // Reading index 0 relies on getItemViewType having seen at least one image before it
            // chose TYPE_PIC_ONE.
            String img1 = data.get(position).getImages().get(0);
            if (!img1.startsWith("http")) {
                img1 = "http://community.example" + img1;
            }
            // Glide loads the image into the row's view, with the request tied to the adapter's
            // Context.
            Glide.with(context).load(img1).into(oneImgViewHolder.iv_1);
            if (isUserCenter()) {
                oneImgViewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.light_gray));
                oneImgViewHolder.tv_time.setText(data.get(position).getAdd_time());
            } else {
                oneImgViewHolder.tv_time.setText(data.get(position).getNickname());
            }
            oneImgViewHolder.tv_bbs_name.setText(data.get(position).getBbs_title());
            if (!isUserCenter())
                oneImgViewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        if (data.get(position).getUser_id().equals(UserInfoUtils.getUserId(context))) {
                            intent.setClass(context, UserCenterMineActivity.class);
                        } else {
                            intent.setClass(context, UserCenterActivity.class);
                        }
                        intent.putExtra("uid", data.get(position).getUser_id());
                        context.startActivity(intent);
                    }
                });
            oneImgViewHolder.tv_bbs_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ContyDetailActivity.class);
                    intent.putExtra("id", data.get(position).getBbs_id());
                    intent.putExtra("title", data.get(position).getBbs_title());
                    context.startActivity(intent);
                }
            });

        }
        if (holder instanceof TwoImgViewHolder) {
            final TwoImgViewHolder twoImgViewHolder = (TwoImgViewHolder) holder;
            if (!data.get(position).hadRead) {
                twoImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                twoImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black44));
            }
            List<String> tags = new ArrayList<>();
            if (data.get(position).getIs_top() != null && data.get(position).getIs_top().equals("1")) {
                tags.add("置顶");
            }
            twoImgViewHolder.tv_title.setContentAndTag(data.get(position).getTitle(), tags);
            String img1 = data.get(position).getImages().get(0);
            if (!img1.startsWith("http")) {
                img1 = "http://community.example" + img1;
            }
            Glide.with(context).load(img1).into(twoImgViewHolder.iv_1);
            // The second image uses index 1, which the two-image type guarantees exists, with the
            // same host prefix rule as the first.
            String img2 = data.get(position).getImages().get(1);
            if (!img2.startsWith("http")) {
                img2 = "http://community.example" + img2;
            }
            Glide.with(context).load(img2).into(twoImgViewHolder.iv_2);
            if (isUserCenter()) {
                twoImgViewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.light_gray));
                twoImgViewHolder.tv_time.setText(data.get(position).getAdd_time());
            } else {
                twoImgViewHolder.tv_time.setText(data.get(position).getNickname());
            }
            twoImgViewHolder.tv_bbs_name.setText(data.get(position).getBbs_title());
            if (!isUserCenter())
                twoImgViewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // UserCenterActivity is set first as the target and is replaced by
                        // UserCenterMineActivity when the ids match; in this branch the uid extra
                        // is added only when they differ.
                        intent.setClass(context, UserCenterActivity.class);
                        if (data.get(position).getUser_id().equals(UserInfoUtils.getUserId(context))) {
                            intent.setClass(context, UserCenterMineActivity.class);
                        } else
                            intent.putExtra("uid", data.get(position).getUser_id());
                        context.startActivity(intent);
                    }
                });
            twoImgViewHolder.tv_bbs_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ContyDetailActivity.class);
                    intent.putExtra("id", data.get(position).getBbs_id());
                    intent.putExtra("title", data.get(position).getBbs_title());
                    context.startActivity(intent);
                }
            });
        }
        if (holder instanceof ThreeImgViewHolder) {
            final ThreeImgViewHolder threeImgViewHolder = (ThreeImgViewHolder) holder;
            if (!data.get(position).hadRead) {
                threeImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                threeImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black44));
            }
            List<String> tags = new ArrayList<>();
            if (data.get(position).getIs_top() != null && data.get(position).getIs_top().equals("1")) {
                tags.add("置顶");
            }
            threeImgViewHolder.tv_title.setContentAndTag(data.get(position).getTitle(), tags);
            // Indices 0 to 2 exist because this type needs at least three images; any images after
            // the third are not shown.
            String img1 = data.get(position).getImages().get(0);
            if (!img1.startsWith("http")) {
                img1 = "http://community.example" + img1;
            }
            String img2 = data.get(position).getImages().get(1);
            if (!img2.startsWith("http")) {
                img2 = "http://community.example" + img2;
            }
            String img3 = data.get(position).getImages().get(2);
            if (!img3.startsWith("http")) {
                img3 = "http://community.example" + img3;
            }
            // All three URLs are built before any load starts, and each image goes to its own
            // ImageView in order.
            Glide.with(context).load(img1).into(threeImgViewHolder.iv_1);
            Glide.with(context).load(img2).into(threeImgViewHolder.iv_2);
            Glide.with(context).load(img3).into(threeImgViewHolder.iv_3);
            if (isUserCenter()) {
                threeImgViewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.light_gray));
                threeImgViewHolder.tv_time.setText(data.get(position).getAdd_time());
            } else {
                threeImgViewHolder.tv_time.setText(data.get(position).getNickname());
            }
            threeImgViewHolder.tv_bbs_name.setText(data.get(position).getBbs_title());
            if (!isUserCenter())
                threeImgViewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        if (data.get(position).getUser_id().equals(UserInfoUtils.getUserId(context))) {
                            intent.setClass(context, UserCenterMineActivity.class);
                        } else {
                            intent.setClass(context, UserCenterActivity.class);
                        }
                        intent.putExtra("uid", data.get(position).getUser_id());
                        context.startActivity(intent);
                    }
                });
            threeImgViewHolder.tv_bbs_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ContyDetailActivity.class);
                    intent.putExtra("id", data.get(position).getBbs_id());
                    intent.putExtra("title", data.get(position).getBbs_title());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Counts only the posts in data, and returns 0 when setData was given null.
     */
    @Override
    public int getItemCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    /**
     * Caches the views of the no-image layout once, so binding does not look them up again.
     */
    public class NoImgViewHolder extends RecyclerView.ViewHolder {
        TagAndTitleLayout tv_title;
        TextView tv_info;
        TextView tv_time;
        TextView tv_bbs_name;

        public NoImgViewHolder(View itemView) {
            super(itemView);
            tv_title = (TagAndTitleLayout) itemView.findViewById(R.id.tv_title);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_name = (TextView) itemView.findViewById(R.id.tv_bbs_name);
        }
    }

    /**
     * Caches the title, single image, time and board views of the one-image layout.
     */
    public class OneImgViewHolder extends RecyclerView.ViewHolder {
        TagAndTitleLayout tv_title;
        ImageView iv_1;
        TextView tv_time;
        TextView tv_bbs_name;

        public OneImgViewHolder(View itemView) {
            super(itemView);
            tv_title = (TagAndTitleLayout) itemView.findViewById(R.id.tv_title);
            iv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_name = (TextView) itemView.findViewById(R.id.tv_bbs_name);
        }
    }

    /**
     * Caches the views of the two-image layout; binding fills iv_1 and iv_2.
     */
    public class TwoImgViewHolder extends RecyclerView.ViewHolder {
        TagAndTitleLayout tv_title;
        ImageView iv_1;
        ImageView iv_2;
        ImageView iv_3;
        TextView tv_time;
        TextView tv_bbs_name;

        public TwoImgViewHolder(View itemView) {
            super(itemView);
            tv_title = (TagAndTitleLayout) itemView.findViewById(R.id.tv_title);
            iv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            iv_2 = (ImageView) itemView.findViewById(R.id.iv_2);
            iv_3 = (ImageView) itemView.findViewById(R.id.iv_3);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_name = (TextView) itemView.findViewById(R.id.tv_bbs_name);
        }
    }

    /**
     * Caches the views of the three-image layout, filled in order from the first three image URLs.
     */
    public class ThreeImgViewHolder extends RecyclerView.ViewHolder {
        TagAndTitleLayout tv_title;
        ImageView iv_1;
        ImageView iv_2;
        ImageView iv_3;
        TextView tv_time;
        TextView tv_bbs_name;

        public ThreeImgViewHolder(View itemView) {
            super(itemView);
            tv_title = (TagAndTitleLayout) itemView.findViewById(R.id.tv_title);
            iv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            iv_2 = (ImageView) itemView.findViewById(R.id.iv_2);
            iv_3 = (ImageView) itemView.findViewById(R.id.iv_3);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_name = (TextView) itemView.findViewById(R.id.tv_bbs_name);
        }
    }

    /**
     * Wraps the shared placeholder view; it has no child views, and binding only attaches the row
     * tap listeners to it.
     */
    private class RecyclerPlaceViewHolder extends RecyclerView.ViewHolder {

        public RecyclerPlaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
