/*
 * Shows one headline taken from its arguments title, photoURL and newsID. The view is inflated in
 * onCreateView and filled in onViewCreated, and its click handler passes newsID and title to the
 * parent fragment. The fragment must be created with those arguments and nested in a
 * HeadlinesFragment, because the click handler casts its parent to that type.
 */
package com.selnodor.lib.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnodor.lib.R;

/**
 * One page of the headlines rotator: the story's photo under its title. A tap opens the story
 * through the HeadlinesFragment that holds the rotator.
 */
public class HeadlinesRotatorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_headlines_rotator, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // final so that the click listener can read the same Bundle later.
        final Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.rotatorTitle)).setText(args.getString("title"));
        // ImageLoader must already be initialised, which SidhelpApplication does at startup.
        ImageLoader.getInstance().displayImage(args.getString("photoURL"), (ImageView) view.findViewById(R.id.rotatorImage));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HeadlinesFragment) getParentFragment()).getNewsIDDetail(args.getString("newsID"), args.getString("title"));
            }
        });
    }
}
