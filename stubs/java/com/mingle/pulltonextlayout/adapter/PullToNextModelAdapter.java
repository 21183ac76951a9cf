// Stand-in for PullToNextLayout's PullToNextModelAdapter: makes each model's page view.
package com.mingle.pulltonextlayout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mingle.pulltonextlayout.model.PullToNextModel;

import java.util.List;

public class PullToNextModelAdapter extends BaseAdapter {
    private final Context context;
    private final List<PullToNextModel> models;

    public PullToNextModelAdapter(Context context, List<PullToNextModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public PullToNextModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PullToNextModel model = models.get(position);
        View view = LayoutInflater.from(context).inflate(model.getLayoutViewId(), parent, false);
        model.onBindView(view);
        return view;
    }
}
