/*
 * Builds the VR channel page, a vertical white layout holding two group views and a category grid.
 * The constructor inflates the layout and then calls setData. setData looks up the children, hands
 * the first and second entries of the model's VR group list to the two group views, and fills the
 * category grid only when the category list is present and non-empty. Tapping a category tile
 * opens the category list for that tile's id and name.
 */
package com.elmenix.news.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.app.Activity;
import com.elmenix.news.R;
import com.elmenix.news.dto.VRCategoryValues;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.DisplayUtils;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;

import java.util.ArrayList;

public class VRWholeView extends LinearLayout {
    ShortNewsModel model;
    Activity context;
    VRGroupItemView group_top, group_btm;
    MyGridView gv_category;
    private ArrayList<Integer> hadReadArticals;

    /**
     * Takes an Activity because the group views and the category clicks start activities through
     * it.
     */
    public VRWholeView(Activity context, ShortNewsModel model) {
        super(context);
        this.context = context;
        this.model = model;
        hadReadArticals = UsrPreference.getHadReadArticals(context);
        // Inflation must come before setData, which casts the inflated children it finds by id.
        LayoutInflater.from(context).inflate(R.layout.whole_vr_channel, this);

        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        setData();
    }

    public void setData() {
        group_btm = (VRGroupItemView) findViewById(R.id.group_btm);
        group_top = (VRGroupItemView) findViewById(R.id.group_top);
        gv_category = (MyGridView) findViewById(R.id.gv_category);
        // The group list must hold at least two entries: index 0 feeds the top group and index 1
        // the bottom one.
        group_top.setData(context, model.getVrGroup().get(0));
        group_btm.setData(context, model.getVrGroup().get(1));
        // When categories are missing or empty no adapter is set, so the grid shows nothing and
        // categoryValues stays null.
        if (model.getVrCategory() != null && ListUtils.isNotEmpty(model.getVrCategory().getValues())) {
            categoryValues = model.getVrCategory().getValues();
            adapter = new MyCategoryAdapter();
            gv_category.setAdapter(adapter);
        }

    }

    /**
     * Read by the adapter on every call; assigned only in setData, just before the adapter is
     * created.
     */
    private ArrayList<VRCategoryValues> categoryValues;
    private MyCategoryAdapter adapter;

    public class MyCategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categoryValues.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryItemVH vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);

                // Uses the same sizing as the group tiles, half of the screen width less 45dp, so
                // category and group tiles get the same width.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((DeviceUtils
                        .getScreenSize(context)[0] - DeviceUtils.dp2px(45)) / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lp);
                vh = new CategoryItemVH();
                vh.tv = (TextView) convertView.findViewById(R.id.category_text);
                vh.img = (ImageView) convertView.findViewById(R.id.category_image);
                convertView.setTag(R.id.tag_view, vh);
            } else {
                vh = (CategoryItemVH) convertView.getTag(R.id.tag_view);
            }

            vh.tv.setText(StringUtils.nullToEmpty(categoryValues.get(position).getTypename()));
            // Image loading goes through DisplayUtils, with the content field as the image source.
            DisplayUtils.showImage(context, categoryValues.get(position).getContent(), vh.img);

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads categoryValues at tap time using the captured position.
                    context.startActivity(IntentUtils.toCategoryListActivity(context, categoryValues.get(position).getId(), categoryValues.get(position).getTypename()));
                }
            });
            return convertView;
        }
    }

    class CategoryItemVH {
        TextView tv;
        ImageView img;
    }
}
