/*
 * Supplies a pager that sits inside a fragment with one page per facility picture. Each page gets
 * the facility, its picture's URL and its index as arguments.
 */
package com.selnodor.lib.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnodor.lib.beans.Facilities;
import com.selnodor.lib.fragments.FacilityRotatorFragment;

import java.util.ArrayList;

/**
 * One FacilityRotatorFragment per picture of a facility.
 */
public class FacilityRotatorAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final ArrayList<String> images;
    private final Facilities facility;

    public FacilityRotatorAdapter(Fragment fragment, Context context, ArrayList<String> images, Facilities facility) {
        // The child fragment manager ties the pages to the hosting fragment, since the pager lives
        // inside it.
        super(fragment.getChildFragmentManager());
        this.context = context;
        this.images = images;
        this.facility = facility;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putParcelable("data", facility);
        args.putString("image", images.get(position));
        args.putInt("position", position);
        // FragmentPagerAdapter calls getItem only for pages it has not created yet, so each page's
        // arguments are set once.
        return Fragment.instantiate(context, FacilityRotatorFragment.class.getName(), args);
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
