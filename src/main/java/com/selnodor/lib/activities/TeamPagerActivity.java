package com.selnodor.lib.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selnodor.lib.fragments.TeamPagerFragment;

/**
 * A team's pages. The extras "sportId", "sportName" and "data" (the sport's tab flags) become
 * the TeamPagerFragment's arguments.
 */
public class TeamPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            TeamPagerFragment fragment = new TeamPagerFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
