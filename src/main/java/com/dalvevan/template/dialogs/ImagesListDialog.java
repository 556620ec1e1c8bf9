/*
 * Dialog that shows a single-column list of images taken from a TypedArray. Tapping one reports
 * its position to the optional DoneDialogPressed listener and then dismisses the dialog. The title
 * and listener are set through chaining setters before the dialog is shown.
 */
package com.dalvevan.template.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalvevan.template.R;
import com.dalvevan.template.dialogs.adapter.ImagesListAdapter;

public class ImagesListDialog extends Dialog {

    private DoneDialogPressed mDoneListener;
    private TypedArray mImageResources;
    private String mTitle;

    public ImagesListDialog(Context context, TypedArray imageResources) {
        super(context);
        mImageResources = imageResources;
    }

    public ImagesListDialog setDoneListener(DoneDialogPressed listener) {
        this.mDoneListener = listener;
        return this;
    }

    /**
     * Stores the title for onCreate instead of applying it, so calling this after the dialog has
     * been created has no effect.
     */
    public ImagesListDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView below, and a null title
        // hides the title bar entirely.
        if (mTitle != null) {
            super.setTitle(mTitle);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }


        setContentView(R.layout.dialog_color_style);

        GridView colorStyleGridView = (GridView) findViewById(R.id.colorStyle_GridView_ColorStyleDialog);
        colorStyleGridView.setNumColumns(1);
        colorStyleGridView.setAdapter(new ImagesListAdapter(getContext(), mImageResources));
        colorStyleGridView.setOnItemClickListener(this.mItemSelectListener);
    }

    /**
     * Reads mDoneListener at click time, so a listener set after showing still gets the position,
     * and dismiss runs even when there is no listener.
     */
    private AdapterView.OnItemClickListener mItemSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mDoneListener != null) {
                mDoneListener.onDonePressed(position);
            }

            dismiss();
        }
    };


    public interface DoneDialogPressed {
        void onDonePressed(int position);
    }
}
