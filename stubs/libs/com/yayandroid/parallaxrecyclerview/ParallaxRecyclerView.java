// Stand-in for ParallaxRecyclerView of the ParallaxRecyclerView library (not served by the
// registries here): a RecyclerView whose ParallaxViewHolder rows shift their image as they scroll.
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
