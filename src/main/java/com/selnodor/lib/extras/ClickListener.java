package com.selnodor.lib.extras;

import android.view.View;

/**
 * Receives taps on the rows of a list watched by RecyclerTouchListener.
 */
public interface ClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
