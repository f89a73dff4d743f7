/*
 * Runs the steps every list screen shares. onCreate reads the arguments; onViewCreated finds the
 * views, sets the background and starts one GET request; the response callback hands the data
 * object to the subclass's show. Subclasses supply only getUrl and show, and getUrl runs after
 * onCreate has set the argument fields. No connection, a network error, missing data or show
 * returning false all end with the no-results text visible.
 */
package com.selnodor.lib.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selnodor.lib.R;
import com.selnodor.lib.extras.SharedPreference;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.lib.SidhelpApplication;
import com.selnodor.lib.network.VolleySingleton;

import org.json.JSONObject;

/**
 * A list screen that fetches one answer from the site and shows its data object: the schedule,
 * the teams, the staff and coaches, the facilities. The arguments are the ones ViewPagerAdapter
 * and LinksChildActivity give: "teams", "sportId", "position", "sportName".
 */
public abstract class SiteListFragment extends Fragment {

    /**
     * Set in onCreate from the arguments and read by subclasses when they build their URL and
     * adapters.
     */
    protected boolean isFromTeam;
    protected String sportId;
    protected int mPos;
    protected String sportName;
    /**
     * Set in onViewCreated, so these are only valid while the view exists; show runs in the
     * response callback, after they are set.
     */
    protected RecyclerView listView;
    protected RelativeLayout mainLayout;
    protected ProgressBar pb;
    private TextView noResTxt;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null. Missing keys read as false, 0 or null, except sportId,
        // which reads as "".
        isFromTeam = getArguments().getBoolean("teams");
        sportId = getArguments().getString("sportId", "");
        mPos = getArguments().getInt("position");
        sportName = getArguments().getString("sportName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_additional_links, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RecyclerView) view.findViewById(R.id.linksList);
        noResTxt = (TextView) view.findViewById(R.id.linksNoResTxt);
        mainLayout = (RelativeLayout) view.findViewById(R.id.link_page);
        pb = (ProgressBar) view.findViewById(R.id.progBar);

        // In the HS build the background comes from the stored "Background" value, which must be a
        // colour string Color.parseColor accepts, such as "#RRGGBB"; an empty or missing value
        // leaves the layout's own background.
        if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {
            String background = new SharedPreference().getValue(getActivity(), "Background");
            if (!TextUtils.isEmpty(background))
                mainLayout.setBackgroundColor(Color.parseColor(background));
        } else {
            mainLayout.setBackgroundResource(R.drawable.bg_img);
        }
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // With no connection no request is made and the spinner never shows.
        if (!Utills.getInstance().isNetworkAvailable(getActivity())) {
            Utills.getInstance().showSnackBar(mainLayout, getResources().getString(R.string.error_network_connection));
            noResTxt.setVisibility(View.VISIBLE);
            return;
        }
        pb.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Volley delivers responses on the main thread, so the views can be changed here.
                pb.setVisibility(View.GONE);
                JSONObject data = response.optJSONObject("data");
                // show is only ever called with a non-null data object.
                if (data == null || !show(data)) {
                    noResTxt.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
                noResTxt.setVisibility(View.VISIBLE);
                Utills.getInstance().showSnackBar(mainLayout, mainLayout.getResources().getString(R.string.error_msg));
            }
        });
        // The answer arrives after this method returns, so show always runs after the views and
        // layout manager are set up.
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    protected abstract String getUrl();

    /**
     * Fills the list from the answer's data object; returns false when it holds nothing to show.
     */
    protected abstract boolean show(JSONObject data);
}
