/*
 * Fetches the schedule answer for sportId through SiteListFragment and turns each element of
 * data.schedule into one MediaSchedule row, in the answer's order.
 */
package com.selnodor.lib.fragments;

import com.selnodor.lib.R;
import com.selnodor.lib.adapters.MediaScheduleAdapter;
import com.selnodor.lib.beans.MediaSchedule;
import com.selnodor.lib.extras.Utills;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The schedule and results: the whole school's, or one team's on a team page.
 */
public class ScheduleFragment extends SiteListFragment {

    @Override
    protected String getUrl() {
        return Utills.getInstance().getApiUrl(getActivity(), R.string.api_schedule_sportID, sportId);
    }

    @Override
    protected boolean show(JSONObject data) {
        JSONArray games = data.optJSONArray("schedule");
        // A missing or empty array returns false, which makes SiteListFragment show the no-results
        // text.
        if (games == null || games.length() == 0) {
            return false;
        }
        ArrayList<MediaSchedule> scheduleList = new ArrayList<>();
        for (int i = 0; i < games.length(); i++) {
            scheduleList.add(new MediaSchedule(games.optJSONObject(i)));
        }
        // Unlike the facilities list, this adapter also receives mainLayout, the root layout whose
        // background SiteListFragment set.
        listView.setAdapter(new MediaScheduleAdapter(listView.getContext(), scheduleList, mPos, isFromTeam, mainLayout, sportName));
        return true;
    }
}
