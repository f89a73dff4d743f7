/*
 * Fetches the sports list through SiteListFragment and groups sports by their season key into one
 * TeamSections per season, in first-seen order. It does not use sportId and always asks with an
 * empty id.
 */
package com.selnodor.lib.fragments;

import com.selnodor.lib.R;
import com.selnodor.lib.beans.Teams;
import com.selnodor.lib.extras.TeamSections;
import com.selnodor.lib.extras.Utills;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The school's sports in sections by season; a tap opens the sport's team pages.
 */
public class TeamsFragment extends SiteListFragment {

    @Override
    protected String getUrl() {
        return Utills.getInstance().getApiUrl(getActivity(), R.string.api_teams_tab_url, "");
    }

    @Override
    protected boolean show(JSONObject data) {
        JSONArray sports = data.optJSONArray("sports");
        if (sports == null || sports.length() == 0) {
            return false;
        }
        // Example: sports arriving as fall, winter, fall give a fall section holding both fall
        // sports, then a winter section.
        LinkedHashMap<String, ArrayList<Teams>> seasons = new LinkedHashMap<>();
        for (int i = 0; i < sports.length(); i++) {
            JSONObject sport = sports.optJSONObject(i);
            String season = sport.optString("season");
            if (!seasons.containsKey(season)) {
                seasons.put(season, new ArrayList<Teams>());
            }
            seasons.get(season).add(new Teams(sport.optString("sportID"), sport.optString("sportName")));
        }
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        for (Map.Entry<String, ArrayList<Teams>> season : seasons.entrySet()) {
            // Each section also receives pb, the screen's progress bar.
            adapter.addSection(new TeamSections(season.getKey(), season.getValue(), listView.getContext(), pb));
        }
        listView.setAdapter(adapter);
        return true;
    }
}
