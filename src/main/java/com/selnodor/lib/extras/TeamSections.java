/*
 * Supplies one titled section of a sectioned RecyclerView that lists sports, with a header and one
 * row per Teams entry showing its sport name. Tapping a row, after a 400 ms delay and a one-second
 * guard, sends a Volley GET for that sport's team tabs and shows the ProgressBar given to the
 * constructor while it runs. A non-empty reply hides the bar, logs an event and opens
 * TeamPagerActivity with the sport id, the sport name and the first sports object as JSON. An
 * empty reply or an error only hides the bar.
 */
package com.selnodor.lib.extras;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.balysv.materialripple.MaterialRippleLayout;
import com.selnodor.lib.R;
import com.selnodor.lib.activities.TeamPagerActivity;
import com.selnodor.lib.beans.Teams;
import com.selnodor.lib.lib.SidhelpApplication;
import com.selnodor.lib.network.VolleySingleton;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamSections extends StatelessSection {

    private static final String LOG_TAG = "TeamSections";

    private String headerTitle;
    private ArrayList<Teams> teamsArrayList;
    private Context context;
    /**
     * Owned by the caller; shown while a team-tabs request is pending and hidden when the reply or
     * an error arrives.
     */
    private ProgressBar pb;
    /**
     * elapsedRealtime of the last accepted tap, shared by every row of this section.
     */
    private long lastClickTime = 0;
    private SharedPreference sharedPreference;


    public TeamSections(String headerTitle, ArrayList<Teams> teamsArrayList, Context context, ProgressBar pb) {
        super(R.layout.activity_teams_header, R.layout.activity_teams_row);
        this.headerTitle = headerTitle;
        this.teamsArrayList = teamsArrayList;
        this.context = context;
        this.pb = pb;
        sharedPreference = new SharedPreference();
    }

    @Override
    public int getContentItemsTotal() {
        return teamsArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        ItemViewHolder itemHolder;

        // When isHsApp() is true, the row is wrapped in a MaterialRippleLayout colored from the
        // stored "TableCellSelection" value. Otherwise the ripple_custom background is set while
        // binding.
        if (((SidhelpApplication) context.getApplicationContext()).isHsApp()) {
            String color = sharedPreference.getValue(context, "TableCellSelection");

            itemHolder = new ItemViewHolder(MaterialRippleLayout.on(view)
                    .rippleOverlay(true)
                    .rippleAlpha(0.2f)
                    .rippleColor(Color.parseColor(color))
                    .rippleHover(true)
                    .create());
        } else
            itemHolder = new ItemViewHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Teams teamData = teamsArrayList.get(position);

        if (!((SidhelpApplication) context.getApplicationContext()).isHsApp()) {
            Drawable background = ContextCompat.getDrawable(context, R.drawable.ripple_custom);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                itemHolder.row_layout.setBackground(background);
        }

        itemHolder.tvItem.setText(teamData.getSportName());

        // The listener sits on rootView, which is the ripple wrapper when isHsApp() is true.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard is checked when this runs, 400 ms after the tap.
                itemHolder.rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Preventing multiple clicks, using threshold of 1 second
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            // The guard comes before the network check, so an offline tap still
                            // starts the one-second window. Example: a tap accepted at 8000 ms
                            // means a run at 8700 is dropped and one at 9000 passes.
                            lastClickTime = SystemClock.elapsedRealtime();
                            if (Utills.getInstance().isNetworkAvailable(context))
                                getTeamsTabsJsonData(teamData);
                        }
                    }
                }, 400);

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.tvTitle.setText(headerTitle);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvItem;
        RelativeLayout row_layout;

        ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            row_layout = (RelativeLayout) itemView.findViewById(R.id.team_row_layout);
            tvItem = (TextView) itemView.findViewById(R.id.txtSportName);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.subheader);
        }
    }

    private void getTeamsTabsJsonData(final Teams teamData) {
        // The bar is shown before the request is queued and hidden by each of the three outcomes
        // below.
        pb.setVisibility(View.VISIBLE);
        String sSportID = teamData.getSportId();
        String url = getTeamsTabUrl(context, sSportID);
        JsonObjectRequest jSonObject = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null && response.length() != 0) {
                            pb.setVisibility(View.GONE);
                            // Json Response for Teams Tab.
                            String data = parseResponseJson(response);

                            // The event is logged only for a non-empty reply. parseResponseJson
                            // may return null, and the activity is still started then, with a null
                            // "data" extra.
                            String eventName = "Teams_" + teamData.getSportName();
                            Utills.getInstance().logEvents(eventName);
                            Intent naviIntent = new Intent(context, TeamPagerActivity.class);
                            naviIntent.putExtra("sportId", teamData.getSportId());
                            naviIntent.putExtra("sportName", teamData.getSportName());
                            naviIntent.putExtra("data", data);
                            // The cast that follows requires context to be an AppCompatActivity
                            // for the slide transition.
                            context.startActivity(naviIntent);
                            ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else
                            pb.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error only hides the bar; no message is shown.
                        pb.setVisibility(View.GONE);
                    }
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request sends a JSON Content-Type header, and the GET carries no body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        VolleySingleton.getInstance().addToRequestQueue(jSonObject);
    }

    /**
     * Returns the first element of the reply's data.sports array as a JSON string. It returns null
     * when the reply is null or empty, has no "data" object or has no "sports" array. An empty
     * sports array makes getJSONObject(0) throw JSONException, which is printed, and null is
     * returned.
     */
    private String parseResponseJson(JSONObject response) {
        JSONObject data = null;
        String teamsString = null;
        if (response != null && response.length() != 0) {

            // Json Response for Teams Tab.
            if (response.optJSONObject("data") != null) {
                try {
                    data = response.getJSONObject("data");

                    JSONObject sports = null;

                    if (data.optJSONArray("sports") != null) {
                        JSONArray sportsArray = data.getJSONArray("sports");
                        sports = sportsArray.getJSONObject(0);
                        teamsString = sports.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return teamsString;
    }

    /**
     * Builds the URL the same way as the staff detail request but from api_teams_tab_url: the site
     * address, then the api string, the "a-"-prefixed version name ("a-0.0.0" when unknown) and
     * the sport id.
     */
    public String getTeamsTabUrl(Context context, String sSportId) {
        String versionName = "a-0.0.0";
        try {
            versionName = "a-" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(LOG_TAG, "Error getting version name", e);
        }
        String api = context.getResources().getString(R.string.api);
        String SiteURL;
        // When isHsApp() is true, the site address is the stored "SiteURL" value; otherwise it is
        // the SiteURL resource.
        if (((SidhelpApplication) context.getApplicationContext()).isHsApp())
            SiteURL = sharedPreference.getValue(context, "SiteURL");
        else
            SiteURL = context.getResources().getString(R.string.SiteURL);

        return SiteURL + context.getResources().getString(R.string.api_teams_tab_url, api, versionName, sSportId);
    }

}
