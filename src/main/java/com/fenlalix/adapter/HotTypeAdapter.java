/*
 * Shows a list of IdTitleModel entries as grid cells, each built in code as one styled TextView
 * rather than inflated from a layout. Binding writes the entry's title and stores its position in
 * the cell's tag. The adapter itself is every cell's click listener and hands that tag to the
 * listener set through setOnItemClickListener.
 */
package com.fenlalix.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlalix.model.IdTitleModel;

import java.util.List;

/**
 * The grid of hot types (self-media categories): one titled cell per entry. A tap is reported
 * with the cell's position.
 */
public class HotTypeAdapter extends RecyclerView.Adapter<HotTypeAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference: getItemCount and binding read this list directly, so it must not be null.
     */
    private List<IdTitleModel> data;
    private OnItemClickListener mOnItemClickListener;

    public HotTypeAdapter(List<IdTitleModel> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Sizes are given in dp and multiplied by density. At density 2, pad is 16 px, which gives
        // 8 px side padding, 16 px top and bottom padding, 8 px margins and an 8 px corner radius.
        float density = viewGroup.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(viewGroup.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.DKGRAY);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F2F2F2"));
        background.setCornerRadius(4 * density);
        textView.setBackground(background);
        int pad = (int) (8 * density);
        textView.setPadding(pad / 2, pad, pad / 2, pad);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        textView.setLayoutParams(params);
        textView.setOnClickListener(this);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.tv_title.setText(data.get(position).getTitle());
        // Set on every bind because holders are reused at other positions; onClick casts this tag
        // back to int.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap does nothing.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        ViewHolder(TextView itemView) {
            super(itemView);
            tv_title = itemView;
        }
    }
}
