package com.selnodor.lib.adapters;

import android.content.Context;

import com.selnodor.lib.R;
import com.selnodor.lib.beans.Thumbnail;

import java.util.ArrayList;

/**
 * A gallery's pictures as a list of wide rows whose picture shifts as the list scrolls.
 */
public class ThumbnailStyleLandAdapter extends ThumbnailGridAdapter {

    public ThumbnailStyleLandAdapter(Context context, ArrayList<Thumbnail> thumbnails) {
        super(context, thumbnails);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.row_thumbnail_land;
    }

    @Override
    protected String getPictureUrl(Thumbnail thumbnail) {
        return thumbnail.getImage();
    }
}
