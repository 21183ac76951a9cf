/*
 * Binds a list of GHotListItemBean posts to a RecyclerView, picking one of four row layouts by how
 * many image URLs a post has: none, one, two, or three or more. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills in the
 * title colour, text, Glide images and board label. onBindViewHolder also wires taps and long
 * presses to the OnItemClickedListener. Every method reads the shared data list. setData and
 * addData replace or extend that list without notifying the RecyclerView, so the caller notifies
 * afterwards.
 */
package com.fenlalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.community.activitys.ContyDetailActivity;
import com.elmenix.news.community.bean.GHotListItemBean;
import com.elmenix.news.sUtils.ClickUtils;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class PlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; each code
     * stands for one row layout and its holder class.
     */
    private final int TYPE_NO_PIC = 0;
    private final int TYPE_PIC_ONE = 1;
    private final int TYPE_PIC_TWO = 2;
    private final int TYPE_PIC_THREE = 3;
    /**
     * Backing list for every lookup by position; it starts empty, and setData swaps in the
     * caller's own list reference.
     */
    List<GHotListItemBean> data = new ArrayList<>();
    Context context;
    /**
     * Only stored and read through setUserCenter and isUserCenter; binding does not consult it.
     */
    boolean userCenter=false;

    public PlatformAdapter(Context context) {
        this.context = context;
    }


    /**
     * Receives row taps and long presses; it may stay null, and then the handlers attached in each
     * bind do nothing.
     */
    public OnItemClickedListener onItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;

    }


    /**
     * Removes the item and posts a removal animation; a position outside data makes List.remove
     * throw IndexOutOfBoundsException. Later items shift down by one, which is why the row
     * handlers look the index up again when touched.
     */
    public void notifyRemove(int position) {

        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setUserCenter(boolean userCenter) {
        this.userCenter = userCenter;
    }

    public boolean isUserCenter(){
        return  userCenter;
    }

    /**
     * Both callbacks get the bound item and its current index in data, found with indexOf at touch
     * time.
     */
    public interface OnItemClickedListener {
        void OnItemClicked(GHotListItemBean model, int position);
        void OnItemLongClicked(GHotListItemBean model, int position);
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside data.
     */
    public GHotListItemBean getItem(int position) {

        return data.get(position);
    }

    /**
     * Replaces the list reference itself without notifying the RecyclerView, so the caller
     * notifies afterwards.
     */
    public void setData(List<GHotListItemBean> data) {
        this.data = data;
    }
    /**
     * Appends to the current list in place, so that list must support addAll; the RecyclerView is
     * not notified here either.
     */
    public void addData(List<GHotListItemBean> data) {
        this.data.addAll(data);
    }

    /**
     * Flags one item as read so its title is recoloured, then notifyDataSetChanged rebinds every
     * visible row. An out-of-range position is caught and only its stack trace is printed.
     */
    public void setReaded(int position) {
        try {
            GHotListItemBean  bean = data.get(position);
            bean.hadRead = true;
            // The object was already changed in place, so writing it back leaves the list the same
            // apart from the flag.
            data.set(position,bean);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Maps the image count to a layout: null or empty gives TYPE_NO_PIC, and one or two give their
     * own types. Three or more give TYPE_PIC_THREE, so a post with five URLs shows only its first
     * three.
     */
    @Override
    public int getItemViewType(int position) {
        List<String> pics = data.get(position).getImages();

        if (pics == null || pics.size() == 0) {
            return TYPE_NO_PIC;
        } else if (pics.size() == 1) {
            return TYPE_PIC_ONE;
        } else if (pics.size() == 2) {
            return TYPE_PIC_TWO;
        } else if (pics.size() == 3) {
            return TYPE_PIC_THREE;
        } else {
            return TYPE_PIC_THREE;
        }
    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView attaches the row itself while the
     * parent still supplies layout params. Each case pairs a layout with the holder that looks up
     * that layout's views.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_NO_PIC:
                view = LayoutInflater.from(context).inflate(R.layout.platform_no_img, parent, false);
                holder = new NoImgViewHolder(view);
                break;
            case TYPE_PIC_ONE:
                view = LayoutInflater.from(context).inflate(R.layout.platform_one_img, parent, false);
                holder = new OneImgViewHolder(view);
                break;
            case TYPE_PIC_TWO:
                view = LayoutInflater.from(context).inflate(R.layout.platform_two_img, parent, false);
                holder = new TwoImgViewHolder(view);
                break;
            case TYPE_PIC_THREE:
                view = LayoutInflater.from(context).inflate(R.layout.platform_three_img, parent, false);
                holder = new ThreeImgViewHolder(view);
        }

        return holder;
    }

    /**
     * Picks the branch by the holder's class. Every branch sets the title colour from hadRead,
     * because a recycled holder would otherwise keep the colour from its previous item.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The handlers keep this bind's item and look its index up when tapped (the list sits
        // behind a header wrapper, so the holder's adapter position is not an index here).
        final GHotListItemBean item = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = data.indexOf(item);
                // indexOf returns -1 once the item has been removed from data, and then the tap is
                // ignored.
                if (onItemClickedListener != null && pos >= 0) {
                    onItemClickedListener.OnItemClicked(item, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = data.indexOf(item);
                if (onItemClickedListener != null && pos >= 0) {
                    onItemClickedListener.OnItemLongClicked(item, pos);
                }

                // Returning true consumes the long press, so the tap listener does not also fire
                // when the finger lifts.
                return true;
            }
        });

        if (holder instanceof NoImgViewHolder) {
            final NoImgViewHolder noImgHolder = (NoImgViewHolder) holder;

            // Read items get the had_read colour; others get the title's original colours.
            if (data.get(position).hadRead ) {
                noImgHolder.tv_title.setTextColor(context.getResources().getColor(R.color.had_read));
            } else {
                // titleColors was taken from the layout in the holder constructor, so this
                // restores the unread look on a recycled row.
                noImgHolder.tv_title.setTextColor(noImgHolder.titleColors);
            }
            noImgHolder.tv_title.setText(data.get(position).getTitle());
            final String info =data.get(position).getInfo();



            // Trim the content once after the first layout pass, when the line count is known
            final boolean[] isState = {true};
            // The full text goes in first so the TextView can lay it out and report its line count
            // before the trim below.
            noImgHolder.tv_content.setText(info);
            noImgHolder.tv_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Each bind's listener acts on the first pre-draw only and then removes
                    // itself. Returning true lets every draw go ahead.
                    if( isState[0]){
                        isState[0]=false;
                        noImgHolder.tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        int nLineCount = noImgHolder.tv_content.getLineCount();

                        // Under three lines the text fits, so the look-all control is hidden; only
                        // a count of exactly three goes on to the ellipsis check.
                        if (nLineCount < 3) {
                            noImgHolder.tv_content.setText(info);
                            noImgHolder.tv_lookAll.setVisibility(View.GONE);
                        } else {
                            if (nLineCount == 3) {
                                Layout layout = noImgHolder.tv_content.getLayout();
                                // The ellipsis count on the third line (index 2) is above zero
                                // only when the layout cut the text there, meaning the text runs
                                // past three lines.
                                int ellipsisCount = layout.getEllipsisCount(nLineCount - 1);
                                if (ellipsisCount > 0) {
                                    // getLineEnd(2) is the character offset just past the third
                                    // line, and the cut below is measured from it.
                                    int lineEnd  = layout.getLineEnd(2);
                                    noImgHolder.tv_lookAll.setVisibility(View.VISIBLE);

                                    // Keeps lineEnd - ellipsisCount - 14 characters (none if
                                    // that is negative) plus "...".
                                    // For example, a line end of 60 with 10 ellipsized characters
                                    // keeps 36. If the text is no longer than that cut, it is
                                    // shown whole and the control is hidden.
                                    int cut = Math.max(0, lineEnd-ellipsisCount-14);
                                    if (info.length() > cut) {
                                        String substring = info.substring(0, cut);
                                        noImgHolder.tv_content.setText(String.valueOf(substring + "..."));
                                    } else {
                                        noImgHolder.tv_content.setText(info);
                                        noImgHolder.tv_lookAll.setVisibility(View.GONE);
                                    }
                                } else {
                                    noImgHolder.tv_lookAll.setVisibility(View.GONE);
                                    noImgHolder.tv_content.setText(info);
                                }
                            }
                        }
                    }
                    return true;
                }
            });

            // The label shows the post's board title after a fixed text prefix.
            noImgHolder.tv_writer.setText(String.valueOf("来自 " + data.get(position).getBbs_title()));

            // Tapping the board label opens ContyDetailActivity with the board id and title as
            // extras, unless ClickUtils.isFastClick returns true. The position used here is the
            // one captured at bind time.
            noImgHolder.tv_writer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!ClickUtils.isFastClick()) {
                        Intent intent = new Intent();
                        intent.setClass(context, ContyDetailActivity.class);
                        intent.putExtra("id", data.get(position).getBbs_id());
                        intent.putExtra("title", data.get(position).getBbs_title());
                        context.startActivity(intent);
                    }
                }
            });

        } else if (holder instanceof OneImgViewHolder) {

            // Same title handling as the text-only row; the first URL exists because this type
            // means exactly one image.
            final OneImgViewHolder oneImgHolder = (OneImgViewHolder) holder;
            if (data.get(position).hadRead ) {
                oneImgHolder.tv_title.setTextColor(context.getResources().getColor(R.color.had_read));
            } else {
                oneImgHolder.tv_title.setTextColor(oneImgHolder.titleColors);
            }
            oneImgHolder.tv_title.setText(data.get(position).getTitle());

            String img1 = data.get(position).getImages().get(0);
            // Glide shows default_cover while loading and on failure, then cross-fades to the
            // loaded image. Loading into a recycled ImageView replaces that view's earlier
            // request.
            Glide.with(context)
                    .load(img1)
                    .error(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .crossFade()
                    .into(oneImgHolder.iv_image);

            // The same prefixed board label as the text-only row, with the same tap handling
            // below.
            oneImgHolder.tv_writer.setText(String.valueOf("来自 " + data.get(position).getBbs_title()));

            oneImgHolder.tv_writer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!ClickUtils.isFastClick()) {
                        Intent intent = new Intent();
                        intent.setClass(context, ContyDetailActivity.class);
                        intent.putExtra("id", data.get(position).getBbs_id());
                        intent.putExtra("title", data.get(position).getBbs_title());
                        context.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof TwoImgViewHolder) {

            // Both URLs exist because getItemViewType returns TYPE_PIC_TWO only when there are
            // exactly two.
            TwoImgViewHolder twoImgHolder = (TwoImgViewHolder) holder;

            if (data.get(position).hadRead ) {
                twoImgHolder.tv_title.setTextColor(context.getResources().getColor(R.color.had_read));
            } else {
                twoImgHolder.tv_title.setTextColor(twoImgHolder.titleColors);
            }

            twoImgHolder.tv_title.setText(data.get(position).getTitle());

            String img1 = data.get(position).getImages().get(0);
            String img2 = data.get(position).getImages().get(1);

            Glide.with(context)
                    .load(img1)
                    .error(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .crossFade()
                    .into(twoImgHolder.iv_image1);

            Glide.with(context)
                    .load(img2)
                    .error(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .crossFade()
                    .into(twoImgHolder.iv_image2);

            twoImgHolder.tv_writer.setText(String.valueOf("来自 " + data.get(position).getBbs_title()));

            twoImgHolder.tv_writer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!ClickUtils.isFastClick()) {
                        Intent intent = new Intent();
                        intent.setClass(context, ContyDetailActivity.class);
                        intent.putExtra("id", data.get(position).getBbs_id());
                        intent.putExtra("title", data.get(position).getBbs_title());
                        context.startActivity(intent);
                    }
                }
            });

        } else if (holder instanceof ThreeImgViewHolder) {

            // Indexes 0 to 2 exist because this type means three or more URLs; any URL after the
            // third is not shown.
            ThreeImgViewHolder threeImgHolder = (ThreeImgViewHolder) holder;

            if (data.get(position).hadRead  ) {
                threeImgHolder.tv_title.setTextColor(context.getResources().getColor(R.color.had_read));
            } else {
                threeImgHolder.tv_title.setTextColor(threeImgHolder.titleColors);
            }

            threeImgHolder.tv_title.setText(data.get(position).getTitle());

            String img1 = data.get(position).getImages().get(0);
            String img2 = data.get(position).getImages().get(1);
            String img3 = data.get(position).getImages().get(2);

            Glide.with(context)
                    .load(img1)
                    .error(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .crossFade()
                    .into(threeImgHolder.iv_image1);

            Glide.with(context)
                    .load(img2)
                    .error(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .crossFade()
                    .into(threeImgHolder.iv_image2);
            Glide.with(context)
                    .load(img3)
                    .error(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .crossFade()
                    .into(threeImgHolder.iv_image3);

            // The same prefixed board label and tap handling as the other row types.
            threeImgHolder.tv_writer.setText(String.valueOf("来自 " + data.get(position).getBbs_title()));

            threeImgHolder.tv_writer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (!ClickUtils.isFastClick()) {
                        Intent intent = new Intent();
                        intent.setClass(context, ContyDetailActivity.class);
                        intent.putExtra("id", data.get(position).getBbs_id());
                        intent.putExtra("title", data.get(position).getBbs_title());
                        context.startActivity(intent);
                    }
                }
            });
        }

    }


    /**
     * Returns 0 when setData was given null, so the RecyclerView asks for no rows.
     */
    @Override
    public int getItemCount() {

        return data == null ? 0 : data.size();

    }

    /**
     * Holder for the text-only row; besides the title and label, it holds the content text and the
     * look-all control used by the pre-draw trim.
     */
    public class NoImgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content, tv_writer,tv_lookAll;
        ColorStateList titleColors;

        public NoImgViewHolder(View itemView) {
            super(itemView);
            // AutoUtils.auto is applied once to the whole row, when the holder is created rather
            // than on each bind.
            AutoUtils.auto(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_writer = itemView.findViewById(R.id.tv_writer);
            tv_lookAll = itemView.findViewById(R.id.tv_lookAll);
            // The layout's default title colours are saved before any bind changes them, so an
            // unread row can get them back.
            titleColors = tv_title.getTextColors();

        }
    }

    /**
     * Holder for the one-image row. As in every holder, titleColors is saved after the title
     * lookup for restoring the unread colour.
     */
    public class OneImgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_writer;
        ColorStateList titleColors;
        ImageView iv_image;

        public OneImgViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_writer = itemView.findViewById(R.id.tv_writer);
            titleColors = tv_title.getTextColors();
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Holder for the two-image row; iv_image1 and iv_image2 receive the first and second URLs.
     */
    public class TwoImgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_writer;
        ColorStateList titleColors;
        ImageView iv_image1, iv_image2;

        public TwoImgViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_writer = itemView.findViewById(R.id.tv_writer);
            titleColors = tv_title.getTextColors();
            iv_image1 = itemView.findViewById(R.id.iv_image1);
            iv_image2 = itemView.findViewById(R.id.iv_image2);
        }
    }

    /**
     * Holder for the rows with three or more images; the three ImageViews receive the first three
     * URLs in order.
     */
    public class ThreeImgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_writer;
        ColorStateList titleColors;
        ImageView iv_image1, iv_image2, iv_image3;

        public ThreeImgViewHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_writer = itemView.findViewById(R.id.tv_writer);
            titleColors = tv_title.getTextColors();
            iv_image1 = itemView.findViewById(R.id.iv_image1);
            iv_image2 = itemView.findViewById(R.id.iv_image2);
            iv_image3 = itemView.findViewById(R.id.iv_image3);
        }
    }

}
