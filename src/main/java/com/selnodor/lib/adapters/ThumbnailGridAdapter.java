/*
 * Binds pictures to a RecyclerView, loading each through ImageLoader and giving it a caption.
 * Subclasses such as ThumbnailStyleLandAdapter change the row layout and the URL that is loaded
 * through getRowLayout and getPictureUrl. Every row layout must contain thumbnailImage and
 * thumbnailCaption.
 */
package com.selnodor.lib.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnodor.lib.R;
import com.selnodor.lib.beans.Thumbnail;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import java.util.ArrayList;

/**
 * A gallery's pictures as a grid of thumbnails, each with its caption; a picture without one is
 * captioned with the gallery's name.
 */
public class ThumbnailGridAdapter extends RecyclerView.Adapter<ThumbnailGridAdapter.ThumbnailHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<Thumbnail> thumbnails;
    /**
     * Stays empty until setLinkName is called, so "NA" captions show blank before then.
     */
    private String linkName = "";

    public ThumbnailGridAdapter(Context context, ArrayList<Thumbnail> thumbnails) {
        inflater = LayoutInflater.from(context);
        this.thumbnails = thumbnails;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    /**
     * A subclass can override this to use another row layout, but the holder's lookups must still
     * find both ids.
     */
    protected int getRowLayout() {
        return R.layout.row_thumbnail;
    }

    protected String getPictureUrl(Thumbnail thumbnail) {
        return thumbnail.getThumbnail();
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(inflater.inflate(getRowLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        Thumbnail thumbnail = thumbnails.get(position);
        ImageLoader.getInstance().displayImage(getPictureUrl(thumbnail), holder.image);
        String caption = thumbnail.getCaption();
        // A caption of "NA" is replaced by the gallery's name. The caption must not be null.
        holder.caption.setText(caption.equals("NA") ? linkName : caption);
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    static class ThumbnailHolder extends ParallaxViewHolder {
        final ImageView image;
        final TextView caption;

        ThumbnailHolder(View itemView) {
            // The image view is passed to ParallaxViewHolder and also kept for ImageLoader, so the
            // same view moves with the parallax and shows the picture.
            super(itemView, (ImageView) itemView.findViewById(R.id.thumbnailImage));
            image = (ImageView) itemView.findViewById(R.id.thumbnailImage);
            caption = (TextView) itemView.findViewById(R.id.thumbnailCaption);
        }
    }
}
