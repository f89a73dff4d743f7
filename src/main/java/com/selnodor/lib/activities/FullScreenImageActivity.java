/*
 * Shows one picture of a facility on the whole screen, scaled to fit on black, with the facility's
 * name as the title; the up arrow closes it.
 */
package com.selnodor.lib.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnodor.lib.beans.Facilities;

/**
 * One picture of a facility on the whole screen: the extra "faclity_data" is the facility and
 * "position" the picture's index.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Facilities facility = getIntent().getParcelableExtra("faclity_data");
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.BLACK);
        setContentView(image);
        setTitle(facility.getFacilityName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both extras are needed. Without faclity_data the facility is null, and a position
        // outside the picture list throws; a missing position shows the first picture.
        ImageLoader.getInstance().displayImage(facility.getImages().get(getIntent().getIntExtra("position", 0)), image);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
