/*
 * Serves a WearableListView from a list of Property rows owned by the caller, reading the title,
 * show flag and icon ids on each bind.
 */
package com.dalvevan.template.adapter;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.template.R;
import com.dalvevan.template.model.Property;

import java.util.List;

/**
 * Shows each Property as a row of its title and its on or off icon.
 */
public class ConfigMaterialAdapter extends WearableListView.Adapter {
    private final LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so edits to the list or to a show flag appear only when the
     * list view rebinds the row.
     */
    private final List<Property> mProperties;

    public ConfigMaterialAdapter(Context context, List<Property> properties) {
        mInflater = LayoutInflater.from(context);
        mProperties = properties;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list view adds the row itself.
        return new WearableListView.ViewHolder(mInflater.inflate(R.layout.item_config_material, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        // Child views are looked up on every bind, since the plain ViewHolder caches none.
        Property property = mProperties.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.title_TextView_ItemConfigMaterial)).setText(property.getTitle());
        ((ImageView) row.findViewById(R.id.icon_ImageView_ItemConfigMaterial)).setImageResource(
                property.isShow() ? property.getLogoOnId() : property.getLogoOffId());
    }

    @Override
    public int getItemCount() {
        return mProperties.size();
    }
}
