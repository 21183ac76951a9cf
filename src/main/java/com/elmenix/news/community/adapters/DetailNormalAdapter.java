/*
 * Shows the comment list of a detail page. Each row has avatar, nickname, content, floor, time,
 * like count, up to three reply previews and a "more replies" link. Two parallel lists back it:
 * data holds the comments and faved_list the local liked flag for each row, and every add and
 * clear method updates both to keep their lengths equal. Taps on the like icon, like count, row,
 * more link and reply previews go to OnAdpClickedListener, and an avatar tap starts a user-centre
 * activity directly. None of the data methods except addToLastAndNotify notify the RecyclerView.
 */
package com.elmenix.news.community.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.community.activitys.UserCenterActivity;
import com.elmenix.news.community.activitys.UserCenterMineActivity;
import com.elmenix.news.community.bean.CommentItemBean;
import com.elmenix.news.community.utils.StringUtils;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class DetailNormalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null. Each click handler checks it when tapped, so a listener set after binding
     * still receives events.
     */
    OnAdpClickedListener onAdpClickedListener;
    Context context;
    public DetailNormalAdapter(Context context) {
        this.context = context;
    }
    public interface OnAdpClickedListener {
        void OnFavClicked(int pos, View view, CommentItemBean data);

        void OnMoreClicked(int pos, View view, CommentItemBean data);

        void OnCommentChildClicked(int pos, View view,String nickname,String uid,String commentid);

        void OnCommentItemClicked(int pos, View view,CommentItemBean data);

    }

    public void setOnAdpClickedListener(OnAdpClickedListener onAdpClickedListener) {
        this.onAdpClickedListener = onAdpClickedListener;
    }

    /**
     * Parallel to data: entry i says whether row i shows the liked icon. It is never read from the
     * bean itself.
     */
    List<CommentItemBean> data = new ArrayList<>();
    List<Boolean> faved_list = new ArrayList<>();

    /**
     * getItemCount is data.size(), and faved_list has the same length, so both adds go at the end.
     * With 5 rows the flag and the comment go in at index 5, the count becomes 6, and row 5 is
     * notified.
     */
    public void addToLastAndNotify(CommentItemBean comment) {
        faved_list.add(getItemCount(), false);
        data.add(getItemCount(), comment);
        this.notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Both lists shift by one so the indexes stay aligned. The caller has to notify, or the
     * RecyclerView's positions go stale.
     */
    public void addToFirst(CommentItemBean comment) {
        faved_list.add(0, false);
        data.add(0, comment);
    }

    /**
     * Keeps the caller's list by reference and rebuilds faved_list with one false per comment, so
     * any earlier liked state is lost.
     */
    public void setData(List<CommentItemBean> d) {
        this.data = d;
        faved_list.clear();
        for (int i=0;i<data.size();i++){
            faved_list.add(false);
        }
    }

    /**
     * Appends to the current backing list, which may be the caller's list from setData, and adds
     * one false flag per new comment.
     */
    public void addData(List<CommentItemBean> d){
        this.data.addAll(d);
        for (int i=0;i<d.size();++i){
            faved_list.add(false);
        }
    }

    /**
     * Clears the backing list in place, so a list handed in through setData is emptied as well.
     */
    public void clearData(){
        this.data.clear();
        faved_list.clear();
    }

    /**
     * Changes the count and the flag only. For example, a count of 7 becomes 8 with the liked
     * icon, and that shows after the row is notified or rebound.
     */
    public void setFaved(final int pos) {
        CommentItemBean bean = data.get(pos);
        bean.setGoods_count(bean.getGoods_count() + 1);
        data.set(pos, bean);
        faved_list.set(pos, true);
    }

    /**
     * Undoes setFaved: the count drops by one and the flag goes back to false. No lower bound is
     * enforced on the count.
     */
    public void setUnFaved(final int pos) {
        CommentItemBean bean = data.get(pos);
        bean.setGoods_count(bean.getGoods_count() - 1);
        data.set(pos, bean);
        faved_list.set(pos, false);
    }

    public boolean getFaved(int pos){return faved_list.get(pos);}

    public CommentItemBean getItem(int pos){return data.get(pos);}



    /**
     * There is one view type, so onCreateViewHolder always builds a NoImgViewHolder, and the cast
     * in onBindViewHolder relies on that.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_detail, parent, false);
                holder = new NoImgViewHolder(inflate);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder,final int position) {

            final NoImgViewHolder holder = (NoImgViewHolder) baseHolder;
            final CommentItemBean bean = getItem(position);
            final List<CommentItemBean.ChildBean> childs = bean.getChild();
            // All reply previews and the more link start hidden, so a recycled holder shows
            // nothing from its previous comment. The branches below turn on only what this comment
            // needs.
            holder.tv_subcomment1.setVisibility(View.GONE);
            holder.tv_subcomment2.setVisibility(View.GONE);
            holder.tv_subcomment3.setVisibility(View.GONE);
            holder.tv_subcomment_more.setVisibility(View.GONE);
            // The cover is written back to the bean through StringUtils.nullToEmpty before the
            // prefix checks read it.
            bean.setCover(StringUtils.nullToEmpty(bean.getCover()));
            String cover_url = "";

            // relative cover paths are resolved against the image host
            if(bean.getCover().startsWith("http://")||bean.getCover().startsWith("https://")){
                cover_url = bean.getCover();
            }else{
                cover_url = "http://images.example" + bean.getCover();
            }
            Glide.with(context)
                    .load(cover_url)
                    .into(holder.iv_head);
            // Opens UserCenterMineActivity when the comment's user_id matches the stored user id,
            // and UserCenterActivity otherwise. Either way the id goes in the "uid" extra.
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if(data.get(position).getUser_id().equals(UserInfoUtils.getUserId(context))){
                        intent.setClass(context,UserCenterMineActivity.class);
                    }else{
                        intent.setClass(context,UserCenterActivity.class);
                    }
                    intent.putExtra("uid",getItem(position).getUser_id());
                    context.startActivity(intent);
                }
            });
            holder.tv_uname.setText(StringUtils.nullToEmpty(bean.getNickname()));
            holder.tv_content.setText(bean.getContent());
            // A floor of 3 shows as "3楼".
            holder.tv_floor.setText(bean.getFloor() + "楼");
            holder.tv_time.setText(bean.getAdd_time());
            // Joining with "" gives a String. TextView.setText(int) would treat the number as a
            // resource id.
            holder.tv_priv.setText(bean.getGoods_count()+"");
            if(faved_list.get(position)){
                holder.iv_priv.setImageResource(R.drawable.good_ed);
            }else{
                holder.iv_priv.setImageResource(R.drawable.good);
            }
            // The like icon and the like count both send OnFavClicked with iv_priv as the view.
            // All handlers here capture the position from bind time.
            holder.iv_priv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdpClickedListener != null) {
                        onAdpClickedListener.OnFavClicked(position, holder.iv_priv,getItem(position));
                    }
                }
            });
            holder.tv_priv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdpClickedListener != null) {
                        onAdpClickedListener.OnFavClicked(position, holder.iv_priv,getItem(position));
                    }
                }
            });
            // A tap on the whole row also passes iv_priv as the view, not the row itself.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdpClickedListener != null) {
                        onAdpClickedListener.OnCommentItemClicked(position, holder.iv_priv,getItem(position));
                    }
                }
            });

            // The link appears only above three replies, since three previews fit: 5 replies shows
            // "更多5条回复". Its listener is set only here, and a hidden link cannot be tapped.
            if (bean.getReplies_count() > 3) {
                holder.tv_subcomment_more.setVisibility(View.VISIBLE);
                holder.tv_subcomment_more.setText("更多" + bean.getReplies_count() + "条回复");
                holder.tv_subcomment_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onAdpClickedListener != null) {
                            onAdpClickedListener.OnMoreClicked(position, holder.iv_priv,getItem(position));
                        }
                    }
                });
            }
            // These three ranges do not overlap, so exactly one of them runs for a non-empty list.
            // With more than three children only the first three are shown.
            if (childs == null || childs.size() < 1) {
                holder.tv_subcomment1.setVisibility(View.GONE);
                holder.tv_subcomment2.setVisibility(View.GONE);
                holder.tv_subcomment3.setVisibility(View.GONE);
            } else {

                if (childs.size() >= 3) {
                    holder.tv_subcomment1.setVisibility(View.VISIBLE);
                    holder.tv_subcomment2.setVisibility(View.VISIBLE);
                    holder.tv_subcomment3.setVisibility(View.VISIBLE);
                    // Same HTML format as the reply rows in CommentAdapter: grey nickname, reply
                    // marker and target, then black content.
                    String html1 = "<font size='12px' color='#adb4c7'>" + childs.get(0).getNickname() + "&nbsp;&nbsp;回复&nbsp;&nbsp;" + childs.get(0).getReply_user() + ":</font>" +
                            "<font size='12px' color='#000000'>" + childs.get(0).getContent() + "</font>";
                    String html2 = "<font size='12px' color='#adb4c7'>" + childs.get(1).getNickname() + "&nbsp;&nbsp;回复&nbsp;&nbsp;" + childs.get(1).getReply_user() + ":</font>" +
                            "<font size='12px' color='#000000'>" + childs.get(1).getContent() + "</font>";
                    String html3 = "<font size='12px' color='#adb4c7'>" + childs.get(2).getNickname() + "&nbsp;&nbsp;回复&nbsp;&nbsp;" + childs.get(2).getReply_user() + ":</font>" +
                            "<font size='12px' color='#000000'>" + childs.get(2).getContent() + "</font>";
                    holder.tv_subcomment1.setText(Html.fromHtml(html1));
                    holder.tv_subcomment2.setText(Html.fromHtml(html2));
                    holder.tv_subcomment3.setText(Html.fromHtml(html3));
                }
                if (childs.size() >= 2 && childs.size() < 3) {
                    holder.tv_subcomment1.setVisibility(View.VISIBLE);
                    holder.tv_subcomment2.setVisibility(View.VISIBLE);
                    holder.tv_subcomment3.setVisibility(View.GONE);
                    String html1 = "<font size='12px' color='#adb4c7'>" + childs.get(0).getNickname() + "&nbsp;&nbsp;回复&nbsp;&nbsp;" + childs.get(0).getReply_user() + ":</font>" +
                            "<font size='12px' color='#000000'>" + childs.get(0).getContent() + "</font>";
                    String html2 = "<font size='12px' color='#adb4c7'>" + childs.get(1).getNickname() + "&nbsp;&nbsp;回复&nbsp;&nbsp;" + childs.get(1).getReply_user() + ":</font>" +
                            "<font size='12px' color='#000000'>" + childs.get(1).getContent() + "</font>";
                    holder.tv_subcomment1.setText(Html.fromHtml(html1));
                    holder.tv_subcomment2.setText(Html.fromHtml(html2));
                }
                if (childs.size() >= 1 && childs.size() < 2) {
                    holder.tv_subcomment1.setVisibility(View.VISIBLE);
                    holder.tv_subcomment2.setVisibility(View.GONE);
                    holder.tv_subcomment3.setVisibility(View.GONE);
                    String html1 = "<font size='12px' color='#adb4c7'>" + childs.get(0).getNickname() + "&nbsp;&nbsp;回复&nbsp;&nbsp;" + childs.get(0).getReply_user() + ":</font>" +
                            "<font size='12px' color='#000000'>" + childs.get(0).getContent() + "</font>";
                    holder.tv_subcomment1.setText(Html.fromHtml(html1));
                }
            }

            // Listeners are attached only to visible previews. Preview 1, 2 or 3 reports child 0,
            // 1 or 2 with that reply's nickname, user id and id.
            if (holder.tv_subcomment1.getVisibility() == View.VISIBLE) {
                holder.tv_subcomment1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onAdpClickedListener != null) {
                            onAdpClickedListener.OnCommentChildClicked(position, holder.tv_subcomment1,childs.get(0).getNickname(),childs.get(0).getUser_id(),childs.get(0).getId());
                        }
                    }
                });
            }
            if (holder.tv_subcomment2.getVisibility() == View.VISIBLE) {
                holder.tv_subcomment2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onAdpClickedListener != null) {
                            onAdpClickedListener.OnCommentChildClicked(position, holder.tv_subcomment2,childs.get(1).getNickname(),childs.get(1).getUser_id(),childs.get(1).getId());
                        }
                    }
                });
            }
            if (holder.tv_subcomment3.getVisibility() == View.VISIBLE) {
                holder.tv_subcomment3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onAdpClickedListener != null) {
                            onAdpClickedListener.OnCommentChildClicked(position, holder.tv_subcomment3,childs.get(2).getNickname(),childs.get(2).getUser_id(),childs.get(2).getId());
                        }
                    }
                });
            }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches every view of the row layout, so binding a row does no findViewById lookups.
     */
    public class NoImgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subcomment1;
        RoundedImageView iv_head;
        ImageView iv_priv;
        TextView tv_uname;
        TextView tv_content;
        TextView tv_floor;
        TextView tv_time;
        TextView tv_priv;
        TextView tv_subcomment2;
        TextView tv_subcomment3;
        TextView tv_subcomment_more;

        public NoImgViewHolder(View itemView) {
            super(itemView);
            tv_subcomment1 = (TextView) itemView.findViewById(R.id.tv_subcomment1);
            iv_priv = (ImageView) itemView.findViewById(R.id.iv_priv);
            tv_uname = (TextView) itemView.findViewById(R.id.tv_uname);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_floor = (TextView) itemView.findViewById(R.id.tv_floor);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_priv = (TextView) itemView.findViewById(R.id.tv_priv);
            tv_subcomment2 = (TextView) itemView.findViewById(R.id.tv_subcomment2);
            tv_subcomment3 = (TextView) itemView.findViewById(R.id.tv_subcomment3);
            tv_subcomment_more = (TextView) itemView.findViewById(R.id.tv_subcomment_more);
            iv_head = (RoundedImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
