/*
 * Shows a list of community posts in a RecyclerView and picks one of four row layouts by how many
 * images a post has: none, one, two, or three or more. getItemViewType chooses the type from the
 * post's image list, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then fills in the title tags, read state, author or post time, community name,
 * comment count and images. Every method shares one backing list; setData and addData change it
 * without notifying RecyclerView, while notifyRemove and setReaded notify on their own. Whole-row
 * taps go to an optional listener, and taps on the author or community name open other screens
 * directly.
 */
package com.elmenix.news.community.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.elmenix.news.community.utils.StringUtils;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PostNormalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //数据集
    List<GHotListItemBean> data = new ArrayList<>();
    /**
     * Used to inflate the row layouts, to start the profile and community screens, and as the
     * scope Glide loads images in.
     */
    Context context;
    /**
     * Optional receiver of whole-row taps and long presses; while it is null both gestures do
     * nothing, though the long press is still consumed.
     */
    public OnItemClickedListener onItemClickedListener;
    //是否是用户中心
    boolean userCenter = false;

    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder, one per layout
     * and holder class; they must stay distinct because RecyclerView keeps a separate recycle pool
     * for each type.
     */
    final int TYPE_NOPIC = 1;
    final int TYPE_PIC_ONE = 2;
    final int TYPE_PIC_TWO = 3;
    final int TYPE_PIC_THREE = 4;


    /**
     * Starts with an empty list, so getItemCount is 0 until setData or addData supplies posts.
     */
    public PostNormalAdapter(Context context) {
        this.context = context;

    }


    /**
     * Replaces any earlier listener; passing null turns the row tap and long-press callbacks off.
     */
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }


    /**
     * Both callbacks get the bean and its index in the backing list, which is looked up with
     * indexOf when the tap happens rather than taken from the bound position.
     */
    public interface OnItemClickedListener {
        void OnItemClicked(GHotListItemBean bean, int position);
        void OnItemLongClicked(GHotListItemBean bean, int position);
    }

    /**
     * Removes the post and reports a single-item removal, so RecyclerView animates it out and
     * every row below moves up by one index; an index outside the list makes the remove throw
     * IndexOutOfBoundsException before any notify.
     */
    public void notifyRemove(int position){
        data.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Switches every row between two modes: true shows the post time in gray with no author link,
     * false shows the author nickname and makes it open that user's profile. No notify is sent
     * here, so rows already bound change only when they are bound again.
     */
    public void setUserCenter(boolean userCenter){
        this.userCenter = userCenter;
    }

    /**
     * Read during every bind, so each row reflects the flag as it was at its last bind.
     */
    public boolean isUserCenter(){
        return userCenter;
    }



    /**
     * 取得数据  根据 position
     * @param position
     * @return
     */
    public GHotListItemBean getItem(int position){
        // Indexes the backing list directly with no offset; an index outside it throws
        // IndexOutOfBoundsException.
        return data.get(position);
    }

    public void setData(List<GHotListItemBean> data){
        // Keeps the caller's list reference rather than copying it, so later changes the caller
        // makes to that list appear here too; a null list makes getItemCount return 0.
        this.data = data;
    }

    public void addData(List<GHotListItemBean> data){
        // Appends to the current list in place and sends no change notification, so new rows
        // appear only after the caller notifies the adapter.
        this.data.addAll(data);
    }

    /**
     * 已阅读
     * @param position
     */
    public void setReaded(int position){
        // An index outside the list throws inside this block and is only logged, which leaves both
        // the list and the screen unchanged.
        try {
            GHotListItemBean bean = data.get(position);

            // The flag is stored on the bean itself, so it survives recycling; onBindViewHolder
            // reads it to choose the had_read title color.
            bean.hadRead = true;
            data.set(position, bean);
            // Rebinds every row, which redraws this post's title in the read color.
            notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public int getItemViewType(int position) {
        // Worked cases: a null or empty list gives TYPE_NOPIC, one image gives TYPE_PIC_ONE, two
        // give TYPE_PIC_TWO, and three or more (five, for example) give TYPE_PIC_THREE, whose row
        // shows only the first three.
        List<String> imgs = data.get(position).getImages();
        if(imgs == null || imgs.size() == 0){
            return TYPE_NOPIC;
        } else if(imgs.size() == 1){
            return TYPE_PIC_ONE;
        }else if(imgs.size() == 2){
            return TYPE_PIC_TWO;
        } else if(imgs.size() >= 3){
            return TYPE_PIC_THREE;
        } else {
            return TYPE_NOPIC;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflation passes parent so the layout params resolve, with attachToRoot false because
        // RecyclerView attaches the row view itself.
        RecyclerView.ViewHolder holder = null;
        View v = null;
        switch (viewType){
            case TYPE_NOPIC:
                //无图
                v = LayoutInflater.from(context).inflate(R.layout.adp_hot_no_img, parent, false);
                holder = new NoImgViewHolder(v);

                break;
            case TYPE_PIC_ONE:
                //一图
                v = LayoutInflater.from(context).inflate(R.layout.adp_hot_one_img, parent, false);
                holder = new OneImgViewHolder(v);
                break;
            case TYPE_PIC_TWO:
                //两图
                v = LayoutInflater.from(context).inflate(R.layout.adp_hot_two_img, parent, false);
                holder = new TwoImgViewHolder(v);
                break;
            case TYPE_PIC_THREE:
                //三图
                v = LayoutInflater.from(context).inflate(R.layout.adp_hot_three_img, parent, false);
                holder = new ThreeImgViewHolder(v);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The row's item is kept and its index looked up when the row is tapped (the list sits
        // behind a header wrapper, so the holder's adapter position is not an index here).
        // Clicks do nothing until a listener is set.
        final GHotListItemBean item = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf returns -1 when the bean has left the list since this row was bound, and
                // the pos check turns that tap into a no-op.
                int pos = data.indexOf(item);
                if(onItemClickedListener != null && pos >= 0){
                    onItemClickedListener.OnItemClicked(item, pos);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = data.indexOf(item);
                if(onItemClickedListener != null && pos >= 0){
                    onItemClickedListener.OnItemLongClicked(item, pos);
                }
                // Returning true consumes the long press, so lifting the finger afterwards does
                // not also deliver a normal click.
                return true;
            }
        });

        // All four branches repeat the same steps in the same order, so a change to one row kind,
        // such as a new tag, usually has to be made in all four.
        if(holder instanceof NoImgViewHolder){
            NoImgViewHolder noImgViewHolder = (NoImgViewHolder)holder;


            //跟帖数
            noImgViewHolder.tv_commentcount.setText(StringUtils.nullToEmpty(data.get(position).getComment_count()));
            //已阅读
            if(data.get(position).hadRead){
                // A read post gets the had_read color; otherwise the title goes back to the color
                // the holder saved at creation, because a recycled holder may still show the read
                // color from an earlier post.
                noImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.had_read));
            } else {
                noImgViewHolder.tv_title.setTextColor(noImgViewHolder.titleColor);
            }



            // A fresh tag list is built on each bind, in the fixed order top, trace, elite. A flag
            // counts only when its string is exactly "1", so null, "0" or any other value adds no
            // tag, and comparing from the literal avoids a NullPointerException on null.
            List<String> tagList = new ArrayList<String>();
            //置顶
            if("1".equals(data.get(position).getIs_top())){
                tagList.add("置顶");
            }
            //追踪标签
            if("1".equals(data.get(position).getIs_trace())){
                tagList.add("追踪");
            }
            //精标签
            if("1".equals(data.get(position).getIs_elite())){
                tagList.add("精");
            }

            //标题
            noImgViewHolder.tv_title.setContentAndTag(data.get(position).getTitle(), tagList);
            //摘要
            noImgViewHolder.tv_info.setText(data.get(position).getInfo());

            //判断是不是用户中心显示发帖时间，不是则显示作者
            if(isUserCenter()){
                // Gray is set only in this mode; the author branch leaves the text color as the
                // layout set it.
                noImgViewHolder.tv_time.setTextColor(Color.GRAY);
                noImgViewHolder.tv_time.setText(data.get(position).getAdd_time());
            } else {
                // The nickname is shown as the author, and outside user-center mode the same text
                // view becomes the profile link set up below.
                noImgViewHolder.tv_time.setText(data.get(position).getNickname());
            }

            //所属社群名
            noImgViewHolder.tv_bbs_name.setText(data.get(position).getBbs_title());

            // The author click handler is attached only outside user-center mode; inside it, the
            // time view keeps whatever listener the holder already had.
            if(!isUserCenter()){

                //发帖人点击事件
                noImgViewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler reads data.get(position) at tap time, using the position
                        // captured at bind time; a null user id makes the tap do nothing.
                        if(data.get(position).getUser_id() != null){
                            Intent intent = new Intent();

                            // The post's user id is compared with the id UserInfoUtils returns for
                            // this context: a match opens the own-profile screen, any other id
                            // opens the other-user screen, and both get the id under the "uid"
                            // extra.
                            if(data.get(position).getUser_id().equals(UserInfoUtils.getUserId(context))){
                                intent.setClass(context, UserCenterMineActivity.class);
                            } else {
                                intent.setClass(context, UserCenterActivity.class);
                            }
                            intent.putExtra("uid", data.get(position).getUser_id());
                            context.startActivity(intent);
                        }
                    }
                });
            }



            //社群名点击事件
            noImgViewHolder.tv_bbs_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the community detail screen with the post's community id under "id"
                    // and its name under "title", both read through the bound position.
                    Intent intent = new Intent();
                    intent.setClass(context, ContyDetailActivity.class);
                    intent.putExtra("id", data.get(position).getBbs_id());
                    intent.putExtra("title", data.get(position).getBbs_title());
                    context.startActivity(intent);
                }
            });


        } else if(holder instanceof OneImgViewHolder){
            //一图片
            OneImgViewHolder oneImgViewHolder = (OneImgViewHolder)holder;

            //跟帖数
            oneImgViewHolder.tv_commentcount.setText(StringUtils.nullToEmpty(data.get(position).getComment_count()));
            //已阅读
            if(data.get(position).hadRead){
                oneImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.had_read));
            } else {
                oneImgViewHolder.tv_title.setTextColor(oneImgViewHolder.titleColor);
            }



            List<String> tagList = new ArrayList<String>();
            //置顶
            if("1".equals(data.get(position).getIs_top())){
                tagList.add("置顶");
            }
            //追踪标签
            if("1".equals(data.get(position).getIs_trace())){
                tagList.add("追踪");
            }
            //精标签
            if("1".equals(data.get(position).getIs_elite())){
                tagList.add("精");
            }

            //标题
            oneImgViewHolder.tv_title.setContentAndTag(data.get(position).getTitle(), tagList);




            // Only the first image is shown. A path that does not start with "http" is treated as
            // relative and gets the fixed media host put in front, so "/a/b.jpg" becomes that host
            // plus "/a/b.jpg", while both http and https addresses pass through unchanged; a null
            // entry throws here.
            String img = data.get(position).getImages().get(0);
            if(!img.startsWith("http")){
                img = "http://media.example" + img;
            }
            // Glide loads asynchronously and replaces any pending load on the same ImageView, so a
            // recycled row does not end up showing the previous post's picture.
            Glide.with(context)
                    .load(img)
                    .into(oneImgViewHolder.iv_1);

            //判断是不是用户中心显示发帖时间，不是则显示作者
            if(isUserCenter()){
                oneImgViewHolder.tv_time.setTextColor(Color.GRAY);
                oneImgViewHolder.tv_time.setText(data.get(position).getAdd_time());
            } else {
                oneImgViewHolder.tv_time.setText(data.get(position).getNickname());
            }

            //所属社群名
            oneImgViewHolder.tv_bbs_name.setText(data.get(position).getBbs_title());

            if(!isUserCenter()){
                //发帖人点击事件
                oneImgViewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(data.get(position).getUser_id() != null){
                            Intent intent = new Intent();

                            if(data.get(position).getUser_id().equals(UserInfoUtils.getUserId(context))){
                                intent.setClass(context, UserCenterMineActivity.class);
                            } else {
                                intent.setClass(context, UserCenterActivity.class);
                            }
                            intent.putExtra("uid", data.get(position).getUser_id());
                            context.startActivity(intent);
                        }

                    }
                });
            }


            //社群名点击事件
            oneImgViewHolder.tv_bbs_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ContyDetailActivity.class);
                    intent.putExtra("id", data.get(position).getBbs_id());
                    intent.putExtra("title", data.get(position).getBbs_title());
                    context.startActivity(intent);
                }
            });

        } else if(holder instanceof TwoImgViewHolder){
            //两图片
            TwoImgViewHolder twoImgViewHolder = (TwoImgViewHolder)holder;

            //跟帖数
            twoImgViewHolder.tv_commentcount.setText(StringUtils.nullToEmpty(data.get(position).getComment_count()));
            //已阅读
            if(data.get(position).hadRead){
                twoImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.had_read));
            } else {
                twoImgViewHolder.tv_title.setTextColor(twoImgViewHolder.titleColor);
            }



            List<String> tagList = new ArrayList<String>();
            //置顶
            if("1".equals(data.get(position).getIs_top())){
                tagList.add("置顶");
            }
            //追踪标签
            if("1".equals(data.get(position).getIs_trace())){
                tagList.add("追踪");
            }
            //精标签
            if("1".equals(data.get(position).getIs_elite())){
                tagList.add("精");
            }

            //标题
            twoImgViewHolder.tv_title.setContentAndTag(data.get(position).getTitle(), tagList);


            // Entries 0 and 1 are read; getItemViewType gives this holder type only to posts with
            // exactly two images, so both lookups stay in range as long as the list has not
            // changed between the type lookup and the bind.
            String img1 = data.get(position).getImages().get(0);
            if(!img1.startsWith("http")){
                img1 = "http://media.example" + img1;
            }
            Glide.with(context)
                    .load(img1)
                    .into(twoImgViewHolder.iv_1);


            String img2 = data.get(position).getImages().get(1);
            if(!img2.startsWith("http")){
                img2 = "http://media.example" + img2;
            }
            Glide.with(context)
                    .load(img2)
                    .into(twoImgViewHolder.iv_2);

            //判断是不是用户中心显示发帖时间，不是则显示作者
            if(isUserCenter()){
                twoImgViewHolder.tv_time.setTextColor(Color.GRAY);
                twoImgViewHolder.tv_time.setText(data.get(position).getAdd_time());
            } else {
                twoImgViewHolder.tv_time.setText(data.get(position).getNickname());
            }

            //所属社群名
            twoImgViewHolder.tv_bbs_name.setText(data.get(position).getBbs_title());

            if(!isUserCenter()){
                //发帖人点击事件
                twoImgViewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(data.get(position).getUser_id() != null){
                            Intent intent = new Intent();

                            if(data.get(position).getUser_id().equals(UserInfoUtils.getUserId(context))){
                                intent.setClass(context, UserCenterMineActivity.class);
                            } else {
                                intent.setClass(context, UserCenterActivity.class);
                            }
                            intent.putExtra("uid", data.get(position).getUser_id());
                            context.startActivity(intent);
                        }

                    }
                });
            }


            //社群名点击事件
            twoImgViewHolder.tv_bbs_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ContyDetailActivity.class);
                    intent.putExtra("id", data.get(position).getBbs_id());
                    intent.putExtra("title", data.get(position).getBbs_title());
                    context.startActivity(intent);
                }
            });
        } else if(holder instanceof ThreeImgViewHolder){
            //三图片
            ThreeImgViewHolder threeImgViewHolder = (ThreeImgViewHolder)holder;


            //跟帖数
            threeImgViewHolder.tv_commentcount.setText(StringUtils.nullToEmpty(data.get(position).getComment_count()));
            //已阅读
            if(data.get(position).hadRead){
                threeImgViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.had_read));
            } else {
                threeImgViewHolder.tv_title.setTextColor(threeImgViewHolder.titleColor);
            }


            List<String> tagList = new ArrayList<String>();
            //置顶
            if("1".equals(data.get(position).getIs_top())){
                tagList.add("置顶");
            }
            //追踪标签
            if("1".equals(data.get(position).getIs_trace())){
                tagList.add("追踪");
            }
            //精标签
            if("1".equals(data.get(position).getIs_elite())){
                tagList.add("精");
            }

            //标题
            threeImgViewHolder.tv_title.setContentAndTag(data.get(position).getTitle(), tagList);


            // All three addresses are resolved before any load starts, and any images after the
            // third are ignored.
            String img1 = data.get(position).getImages().get(0);
            if(!img1.startsWith("http")){
                img1 = "http://media.example" + img1;
            }
            String img2 = data.get(position).getImages().get(1);
            if(!img2.startsWith("http")){
                img2 = "http://media.example" + img2;
            }
            String img3 = data.get(position).getImages().get(2);
            if(!img3.startsWith("http")){
                img3 = "http://media.example" + img3;
            }
            Glide.with(context)
                    .load(img1)
                    .into(threeImgViewHolder.iv_1);

            Glide.with(context)
                    .load(img2)
                    .into(threeImgViewHolder.iv_2);

            Glide.with(context)
                    .load(img3)
                    .into(threeImgViewHolder.iv_3);

            //判断是不是用户中心显示发帖时间，不是则显示作者
            if(isUserCenter()){
                threeImgViewHolder.tv_time.setTextColor(Color.GRAY);
                threeImgViewHolder.tv_time.setText(data.get(position).getAdd_time());
            } else {
                threeImgViewHolder.tv_time.setText(data.get(position).getNickname());
            }

            //所属社群名
            threeImgViewHolder.tv_bbs_name.setText(data.get(position).getBbs_title());

            if(!isUserCenter()){
                //发帖人点击事件
                threeImgViewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(data.get(position).getUser_id() != null){
                            Intent intent = new Intent();

                            if(data.get(position).getUser_id().equals(UserInfoUtils.getUserId(context))){
                                intent.setClass(context, UserCenterMineActivity.class);
                            } else {
                                intent.setClass(context, UserCenterActivity.class);
                            }

                            intent.putExtra("uid", data.get(position).getUser_id());
                            context.startActivity(intent);
                        }

                    }
                });
            }


            //社群名点击事件
            threeImgViewHolder.tv_bbs_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ContyDetailActivity.class);
                    intent.putExtra("id", data.get(position).getBbs_id());
                    intent.putExtra("title", data.get(position).getBbs_title());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list from setData gives 0 rows here instead of throwing.
        return data == null ? 0 : data.size();
    }






    //无图
    public class NoImgViewHolder extends RecyclerView.ViewHolder {
        //帖子标题
        TagAndTitleLayout tv_title;
        /**
         * The title color taken from the freshly inflated layout before any bind; it is used as
         * the unread color to restore on recycled rows.
         */
        int titleColor;
        //摘要
        TextView tv_info;
        //发帖时间  用户中心页面使用
        //作者
        TextView tv_time;
        //所属社群名
        TextView tv_bbs_name;
        //跟帖数
        TextView tv_commentcount;
        /**
         * Each view is looked up once here, so binds reuse the references instead of searching the
         * view tree on every scroll.
         */
        public NoImgViewHolder(View itemView) {
            super(itemView);

            tv_title = (TagAndTitleLayout) itemView.findViewById(R.id.tv_title);
            // tv_title.title is the text view inside the tag-and-title layout, and its color right
            // after inflation is the layout's default.
            titleColor = tv_title.title.getCurrentTextColor();
            // Only the no-image row has a summary view; the other holders neither look one up nor
            // bind a summary.
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_name = (TextView) itemView.findViewById(R.id.tv_bbs_name);
            tv_commentcount = (TextView) itemView.findViewById(R.id.tv_commentcount);

        }
    }

    //一张图
    public class OneImgViewHolder extends RecyclerView.ViewHolder {
        //帖子标题
        TagAndTitleLayout tv_title;
        int titleColor;
        //发帖时间  用户中心页面使用
        //作者
        TextView tv_time;
        //所属社群名
        TextView tv_bbs_name;
        //跟帖数
        TextView tv_commentcount;
        //图片
        ImageView iv_1;
        /**
         * Looks up the same text views as the no-image holder, with iv_1 in place of the summary
         * view.
         */
        public OneImgViewHolder(View itemView) {
            super(itemView);

            tv_title = (TagAndTitleLayout) itemView.findViewById(R.id.tv_title);
            titleColor = tv_title.title.getCurrentTextColor();
            // Binding loads the post's first image into this view.
            iv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_name = (TextView) itemView.findViewById(R.id.tv_bbs_name);
            tv_commentcount = (TextView) itemView.findViewById(R.id.tv_commentcount);

        }
    }


    //两张图
    public class TwoImgViewHolder extends RecyclerView.ViewHolder {
        //帖子标题
        TagAndTitleLayout tv_title;
        int titleColor;
        //发帖时间  用户中心页面使用
        //作者
        TextView tv_time;
        //所属社群名
        TextView tv_bbs_name;
        //跟帖数
        TextView tv_commentcount;
        //图片
        ImageView iv_1;
        ImageView iv_2;
        ImageView iv_3;
        /**
         * Looks up the title, time, community name and comment count views along with the image
         * views.
         */
        public TwoImgViewHolder(View itemView) {
            super(itemView);

            tv_title = (TagAndTitleLayout) itemView.findViewById(R.id.tv_title);
            titleColor = tv_title.title.getCurrentTextColor();
            iv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            iv_2 = (ImageView) itemView.findViewById(R.id.iv_2);
            iv_3 = (ImageView) itemView.findViewById(R.id.iv_3);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_name = (TextView) itemView.findViewById(R.id.tv_bbs_name);
            tv_commentcount = (TextView) itemView.findViewById(R.id.tv_commentcount);

        }
    }


    //三张图
    public class ThreeImgViewHolder extends RecyclerView.ViewHolder {
        //帖子标题
        TagAndTitleLayout tv_title;
        int titleColor;
        //发帖时间  用户中心页面使用
        //作者
        TextView tv_time;
        //所属社群名
        TextView tv_bbs_name;
        //跟帖数
        TextView tv_commentcount;
        //三张图
        ImageView iv_1;
        ImageView iv_2;
        ImageView iv_3;
        /**
         * The bind fills these image views in order with images 0, 1 and 2.
         */
        public ThreeImgViewHolder(View itemView) {
            super(itemView);

            tv_title = (TagAndTitleLayout) itemView.findViewById(R.id.tv_title);
            titleColor = tv_title.title.getCurrentTextColor();
            iv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            iv_2 = (ImageView) itemView.findViewById(R.id.iv_2);
            iv_3 = (ImageView) itemView.findViewById(R.id.iv_3);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_bbs_name = (TextView) itemView.findViewById(R.id.tv_bbs_name);
            tv_commentcount = (TextView) itemView.findViewById(R.id.tv_commentcount);

        }
    }

}
