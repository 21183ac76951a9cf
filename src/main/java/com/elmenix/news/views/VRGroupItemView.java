/*
 * Shows one titled group of VR items as a grid of cover tiles, drawing the titles of items the
 * user has already opened in gray. setData must be called after construction. It stores the
 * activity that the title click and the adapter use for inflating, image loading and starting
 * activities, then installs a fresh ModelAdapter over the response's values. The read-id list is
 * loaded from preferences in the constructor and used by every tile's click handler, which appends
 * to it and saves it back.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.app.Activity;
import com.elmenix.news.R;
import com.elmenix.news.dto.VRBaseResponse;
import com.elmenix.news.dto.VRGroupValues;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VRGroupItemView extends RelativeLayout{

    /**
     * Set only by setData and null before it, so the adapter and the title listener depend on
     * setData having run.
     */
    Activity activity;

    private TextView tv_model_title;
    private MyGridView gv_vr_model;
    /**
     * Ids of opened items, loaded once when the view is built; tile clicks append to it and write
     * the whole list back to preferences.
     */
    private ArrayList<Integer> hadReadArticals;

    public VRGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_vr_model, this);
        gv_vr_model = findViewById(R.id.gv_vr_model);
        tv_model_title = findViewById(R.id.tv_model_title);
        hadReadArticals = UsrPreference.getHadReadArticals(context);
    }

    public VRGroupItemView(Context context) {
        this(context, null);
    }

    private ArrayList<VRGroupValues> contentValues;
    ModelAdapter adapter;


    VRBaseResponse<VRGroupValues> vrResponse;


    public void setData(Activity mainActivity, final VRBaseResponse<VRGroupValues> vrResponse) {
        this.activity = mainActivity;
        this.vrResponse = vrResponse;
        // The adapter reads this list on every getCount and getView, so it must stay non-null
        // while the grid is shown.
        contentValues = vrResponse.getValues();
        tv_model_title.setText(StringUtils.nullToEmpty(vrResponse.getCateName()));
        tv_model_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title tap opens the category list for this group's id and name.
                activity.startActivity(IntentUtils.toCategoryListActivity(activity, vrResponse.getCateId(), vrResponse.getCateName()));
            }
        });
        // A new adapter on each call makes the grid re-query the count and rebind all tiles.
        adapter = new ModelAdapter();
        gv_vr_model.setAdapter(adapter);
    }


    /**
     * Binds contentValues to grid tiles; item ids are simply the positions.
     */
    private class ModelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contentValues.size();
        }

        @Override
        public Object getItem(int position) {
            return contentValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final VRCoverViewHolder holder;
            // New tiles are inflated, sized and given a holder once; recycled tiles reuse the
            // holder stored under tag_view.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_vr_video, null);
                // Each tile is half of what remains of the screen width after 45dp; e.g. with a
                // 1080-pixel screen and dp2px(45) returning 135, (1080 - 135) / 2 = 472 pixels by
                // integer division.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((DeviceUtils
                        .getScreenSize(activity)[0] - DeviceUtils.dp2px(45)) / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lp);
                holder = new VRCoverViewHolder();
                holder.iv_cover = convertView.findViewById(R.id.iv_cover);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_title.setSingleLine();
                convertView.setTag(R.id.tag_view, holder);
            } else {
                holder = (VRCoverViewHolder) convertView.getTag(R.id.tag_view);
            }

            final VRGroupValues cntValue = contentValues.get(position);
            holder.tv_title.setText(StringUtils.nullToEmpty(cntValue.getTitle()));
            // The default drawable is shown while the cover loads and again if the load fails.
            Glide.with(activity).load(StringUtils.nullToEmpty(cntValue.getLitpic()))
                    .centerCrop()
                    .error(R.drawable.defslt)
                    .crossFade()
                    .placeholder(R.drawable.defslt)
                    .into(holder.iv_cover);


            // Read articles are shown in gray; the read state is kept as a view tag for the click handler
            boolean hasRead = false;
            // Linear scan of the read ids on every bind, so the cost grows with the number of read
            // items; equals compares the ids by value.
            for (int j = 0; j < hadReadArticals.size(); j++) {
                if (contentValues.get(position).getId().equals(hadReadArticals.get(j))) {
                    hasRead = true;
                    break;
                }
            }
            // The color is set in both branches because a recycled tile may still be gray from an
            // earlier item.
            if (hasRead) {
                holder.tv_title.setTextColor(Color.GRAY);
                convertView.setTag(R.id.tag_boolean, true);
            } else {
                holder.tv_title.setTextColor(Color.BLACK);
                convertView.setTag(R.id.tag_boolean, false);
            }
            holder.tv_title.setText(StringUtils.nullToEmpty(cntValue.getTitle()));
            // A new listener on each bind captures this position's item and holder, so a recycled
            // tile never opens the previous item.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first tap records the id: it appends to the list, grays the title
                    // at once without a rebind, and saves the whole list; later taps only open the
                    // detail screen.
                    if (!(boolean) v.getTag(R.id.tag_boolean)) {
                        hadReadArticals.add(cntValue.getId());
                        v.setTag(R.id.tag_boolean, true);
                        holder.tv_title.setTextColor(Color.GRAY);
                        UsrPreference.saveArrayList(activity, hadReadArticals, UsrPreference.HAD_READ_ARTICALS);
                    }
                    // The detail screen receives the id as an int.
                    activity.startActivity(IntentUtils.toVRDetailActivity(activity, contentValues.get(position).getId().intValue()));
                }
            });
            return convertView;
        }
    }

    class VRCoverViewHolder {
        ImageView iv_cover;
        TextView tv_title;
    }

}
