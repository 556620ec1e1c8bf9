/*
 * Keeps a RecyclerView as a vertical LinearLayoutManager list, sends a tap on a row to the
 * ClickListener with that row's ViewHolder, and sends each scroll step's change and offset to
 * every OnScrollListener.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wear support library's WearableListView (not served here), built on the served
 * RecyclerView: a vertical list whose row taps go to the ClickListener and whose scrolling goes
 * to each OnScrollListener.
 */
public class WearableListView extends RecyclerView {
    private ClickListener mClickListener;
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View row) {
                if (mClickListener != null) {
                    mClickListener.onClick((ViewHolder) getChildViewHolder(row));
                }
            }
        });
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        for (OnScrollListener listener : mScrollListeners) {
            // This stub never calls onScrollStateChanged, onCentralPositionChanged or
            // onTopEmptyRegionClick.
            listener.onScroll(dy);
            listener.onAbsoluteScrollChange(computeVerticalScrollOffset());
        }
    }

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int scroll);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }
}
