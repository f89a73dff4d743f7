/*
 * Fetches the facilities list through SiteListFragment and shows one row per element of
 * data.facilities through FacilityAdapter, in the answer's order.
 */
package com.selnodor.lib.fragments;

import com.selnodor.lib.R;
import com.selnodor.lib.adapters.FacilityAdapter;
import com.selnodor.lib.beans.Facilities;
import com.selnodor.lib.extras.Utills;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The school's facilities; a tap opens the facility's page.
 */
public class FacilitiesFragment extends SiteListFragment {

    @Override
    protected String getUrl() {
        return Utills.getInstance().getApiUrl(getActivity(), R.string.api_facilities);
    }

    @Override
    protected boolean show(JSONObject data) {
        JSONArray facilities = data.optJSONArray("facilities");
        if (facilities == null || facilities.length() == 0) {
            return false;
        }
        ArrayList<Facilities> facilitiesList = new ArrayList<>();
        for (int i = 0; i < facilities.length(); i++) {
            facilitiesList.add(new Facilities(facilities.optJSONObject(i)));
        }
        // The adapter also gets the tab position, whether the screen sits on a team page, and the
        // sport name, all read from the fragment arguments by SiteListFragment.
        listView.setAdapter(new FacilityAdapter(listView.getContext(), facilitiesList, mPos, isFromTeam, sportName));
        return true;
    }
}
