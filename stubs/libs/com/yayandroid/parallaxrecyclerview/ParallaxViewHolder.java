// Stand-in for ParallaxViewHolder of the ParallaxRecyclerView library (not served by the
// registries here): a row whose taller-than-row image is shifted against the scroll.
package com.yayandroid.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {

    private final ImageView parallaxImage;

    public ParallaxViewHolder(View itemView, ImageView parallaxImage) {
        super(itemView);
        this.parallaxImage = parallaxImage;
    }

    /**
     * Moves the image by the spare height times how far the row's centre is from the list's
     * centre: a row at the centre shows the image's middle, rows above and below show its edges.
     */
    public void animateImage() {
        View list = (View) itemView.getParent();
        if (list == null || list.getHeight() == 0) {
            return;
        }
        float spare = parallaxImage.getHeight() - itemView.getHeight();
        float rowCentre = itemView.getTop() + itemView.getHeight() / 2f;
        float offset = (rowCentre - list.getHeight() / 2f) / list.getHeight();
        parallaxImage.setTranslationY(-offset * spare);
    }
}
