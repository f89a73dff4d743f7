/*
 * Binds headline stories to a RecyclerView. When lazy loading is on, it asks its listener for more
 * stories once the last row is bound. isLoading blocks repeat requests until notifyDataChanged is
 * called, and setMoreDataAvailable(false) stops requests. Rows whose type is "load" use the
 * loading layout and bind no text.
 */
package com.selnodor.lib.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnodor.lib.R;
import com.selnodor.lib.beans.Headlines;

import java.util.ArrayList;

/**
 * The headlines list. In lazy-load mode, showing its last row asks the listener for the next
 * page once; the "load" row stands at the end while that page loads.
 */
public class HeadlinesLazyLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_STORY = 0;
    private static final int TYPE_LOAD = 1;

    private final LayoutInflater inflater;
    private ArrayList<Headlines> headlines;
    private final boolean lazyLoad;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set when a page is requested and cleared by notifyDataChanged, so binding the last row again
     * does not request the same page twice.
     */
    private boolean isLoading;
    private boolean isMoreDataAvailable = true;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * lazyLoadValue is the lazy_load setting; only "lazyloadheadline" pages the list.
     */
    public HeadlinesLazyLoadAdapter(Context context, ArrayList<Headlines> headlines, String lazyLoadValue) {
        inflater = LayoutInflater.from(context);
        this.headlines = headlines;
        // Any other value, null included, turns paging off.
        lazyLoad = "lazyloadheadline".equals(lazyLoadValue);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHeadlinesData(ArrayList<Headlines> headlines) {
        // Swaps the list the adapter reads from; changes made to that list later show only after a
        // notify.
        this.headlines = headlines;
        notifyDataSetChanged();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Called when a page has arrived: shows it and lets the end of the list ask for the next one.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Until this runs, no further page is requested, even if the last row is bound again.
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // "load".equals also copes with a null type, which counts as a story.
        return "load".equals(headlines.get(position).getType()) ? TYPE_LOAD : TYPE_STORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD) {
            // The loading row has no fields to fill, so a bare anonymous holder is enough;
            // onBindViewHolder skips it because it is not a StoryHolder.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.row_load, parent, false)) {
            };
        }
        return new StoryHolder(inflater.inflate(R.layout.row_headlines, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For example, with 20 rows, binding position 19 requests the next page when paging is on,
        // more data may exist, no request is pending and a listener is set.
        if (lazyLoad && position == getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if (holder instanceof StoryHolder) {
            Headlines story = headlines.get(position);
            ((StoryHolder) holder).title.setText(story.getTitle());
            ((StoryHolder) holder).time.setText(story.getTime());
        }
    }

    @Override
    public int getItemCount() {
        return headlines.size();
    }

    private static class StoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;

        StoryHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.headlineTitle);
            time = (TextView) itemView.findViewById(R.id.headlineTime);
        }
    }
}
