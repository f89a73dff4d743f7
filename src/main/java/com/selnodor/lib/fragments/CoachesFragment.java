/*
 * Fetches the staff list for sportId through SiteListFragment and groups members by their
 * department key. Each department becomes one StaffSections, in the order the department first
 * appears in the answer.
 */
package com.selnodor.lib.fragments;

import com.selnodor.lib.R;
import com.selnodor.lib.beans.Staff;
import com.selnodor.lib.extras.StaffSections;
import com.selnodor.lib.extras.Utills;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Staff in sections by department: a sport's coaches on its team page, and without a sport the
 * whole staff directory.
 */
public class CoachesFragment extends SiteListFragment {

    @Override
    protected String getUrl() {
        // sportId is "" when the fragment was given no sportId argument, because SiteListFragment
        // reads it with that default.
        return Utills.getInstance().getApiUrl(getActivity(), R.string.api_staff_members_sportID, sportId);
    }

    @Override
    protected boolean show(JSONObject data) {
        JSONArray staff = data.optJSONArray("staff");
        if (staff == null || staff.length() == 0) {
            return false;
        }
        // LinkedHashMap keeps first-seen order: departments A, B, A give section A with both A
        // members, then section B. A member with no department key falls under "".
        LinkedHashMap<String, ArrayList<Staff>> departments = new LinkedHashMap<>();
        for (int i = 0; i < staff.length(); i++) {
            JSONObject member = staff.optJSONObject(i);
            String department = member.optString("department");
            if (!departments.containsKey(department)) {
                departments.put(department, new ArrayList<Staff>());
            }
            departments.get(department).add(new Staff(member));
        }
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        for (Map.Entry<String, ArrayList<Staff>> department : departments.entrySet()) {
            adapter.addSection(new StaffSections(listView.getContext(), department.getKey(), department.getValue()));
        }
        listView.setAdapter(adapter);
        return true;
    }
}
