/*
 * Backs a grid or list with the entries of a TypedArray, one ImageView per entry.
 */
package com.dalvevan.template.dialogs.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One row per entry of the typed array, showing that entry's image.
 */
public class ImagesListAdapter extends BaseAdapter {
    private final Context mContext;
    private final TypedArray mImages;

    public ImagesListAdapter(Context context, TypedArray images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.length();
    }

    @Override
    public Object getItem(int position) {
        // The item is the entry's resource id, or 0 when the entry has none.
        return mImages.getResourceId(position, 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A passed-in ImageView is reused and anything else is replaced by a new one; the drawable
        // is reloaded from the typed array on every call.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setImageDrawable(mImages.getDrawable(position));
        return imageView;
    }
}
