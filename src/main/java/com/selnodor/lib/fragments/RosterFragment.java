/*
 * Shows one sport's player roster in a list, or a grid on tablets, fetched as JSON over the
 * network with Volley, and opens a player's bio screen when a row is tapped. onCreate reads the
 * sport id, sport name and position from the arguments. onViewCreated builds the list, then either
 * restores saved state or starts the roster request. getRosterJsonData fills rosterList and hands
 * it to the adapter, and the options-menu spinners then re-sort or filter it through the adapter.
 * A tap sends a second request keyed by roster id and passes the first returned player record to
 * ChildActivity.
 */
package com.selnodor.lib.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dgreenhalgh.android.simpleitemdecoration.linear.DividerItemDecoration;
import com.selnodor.lib.R;
import com.selnodor.lib.activities.ChildActivity;
import com.selnodor.lib.adapters.RosterAdapter;
import com.selnodor.lib.beans.Roster;
import com.selnodor.lib.extras.ClickListener;
import com.selnodor.lib.extras.InsetDivider;
import com.selnodor.lib.extras.Logger;
import com.selnodor.lib.extras.RecyclerTouchListener;
import com.selnodor.lib.extras.SharedPreference;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.lib.SidhelpApplication;
import com.selnodor.lib.network.Parse;
import com.selnodor.lib.network.VolleySingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RosterFragment extends Fragment
{
    private static final String LOG_TAG = "RosterFragment";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewCreated when the fragment
     * is recreated.
     */
    private static final String STATE_ROSTER = "state_roster";
    private static final String STATE_SORT_POSITION = "state_sort_position";
    private static final String STATE_ERROR_MESSAGE = "state_error_message";
    private static final String STATE_CLASS_SORT_POSITION = "state_class_sort_position";

    /**
     * Players to show; the click handler looks up a tapped row's position in this list, and both
     * spinners ignore selections while it is empty.
     */
    private ArrayList<Roster> rosterList = new ArrayList<Roster>();
    private RosterAdapter rosterAdapter;
    private TextView rosterNoResTxt;
    private RelativeLayout mainLayout;
    private ProgressBar pb;
    private String sportId, sportName;
    /**
     * mPos is only forwarded as the "position" extra to ChildActivity; the two sort positions are
     * the selected spinner indexes, saved across recreation and used to preselect the spinners.
     */
    private int mPos, sortPosition = 0, classSortPosition = 0;
    /**
     * Copies of the same resource arrays the spinner adapters are built from, so a spinner
     * position indexes the matching key passed to the adapter.
     */
    private ArrayList<String> sortArrayList, classArrayList;
    /**
     * Last message taken from a server response; only a non-empty value is saved, and on restore
     * it replaces the "not released" text when no players were saved.
     */
    private String errorMsg= "";
    /**
     * elapsedRealtime of the last accepted tap; a tap handled less than 1000 ms after it is
     * dropped.
     */
    private long lastClickTime = 0;
    private SharedPreference sharedPreference;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments Bundle, since a null from getArguments()
        // throws here.
        this.sportId = getArguments().getString("sportId");
        this.mPos = getArguments().getInt("position");
        this.sportName = getArguments().getString("sportName");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_additional_links, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rosterRecyclerView = (RecyclerView)view.findViewById(R.id.linksList);
        rosterNoResTxt = (TextView)view.findViewById(R.id.linksNoResTxt);
        mainLayout = (RelativeLayout)view.findViewById(R.id.link_page);
        pb = (ProgressBar) view.findViewById(R.id.progBar);
        sharedPreference = new SharedPreference();

        // The HS app takes its background from a stored colour string, which Color.parseColor must
        // be able to read; an empty value keeps the layout's own background.
        if(((SidhelpApplication)getActivity().getApplicationContext()).isHsApp())
        {
            String bkg = sharedPreference.getValue(getActivity(), "Background");
            if(!TextUtils.isEmpty(bkg))
                mainLayout.setBackgroundColor(Color.parseColor(bkg));
        }
        else
        {
            mainLayout.setBackgroundResource(R.drawable.bg_img);

        }
        // Without a network the snackbar and the no-results text show and the rest of setup is
        // skipped, so no adapter, options menu or tap handling is installed.
        if (!Utills.getInstance().isNetworkAvailable(getActivity()))
        {
            Utills.getInstance().showSnackBar(mainLayout, getResources().getString(R.string.error_network_connection));
            rosterNoResTxt.setVisibility(View.VISIBLE);
        }
        else {
        // Default no-results text; a message from the server later replaces it.
        rosterNoResTxt.setText(getActivity().getResources().getString(R.string.error_roster_not_release));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            GridLayoutManager lGridLayout = new GridLayoutManager(getActivity(), Utills.getInstance().calculateNoOfColumns(getActivity()));
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_sample);
        rosterRecyclerView.setHasFixedSize(true);
        // Tablets get a grid with no divider; phones get a vertical list with either a themed
        // inset divider (HS app) or the drawable divider.
        if (((SidhelpApplication)getActivity().getApplicationContext()).isTablet()) {
            rosterRecyclerView.setLayoutManager(lGridLayout);
        }else {
            rosterRecyclerView.setLayoutManager(linearLayoutManager);
            if(((SidhelpApplication)getActivity().getApplicationContext()).isHsApp()) {
                // The divider colour comes from a stored preference string, parsed like the
                // background colour.
                String dividerColor = sharedPreference.getValue(getActivity(), "TableCellSelection");
                RecyclerView.ItemDecoration divider = new InsetDivider.Builder(getActivity())
                        .orientation(LinearLayoutManager.VERTICAL)
                        .dividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_size))
                        .color(Color.parseColor(dividerColor))
                        .insets(getResources().getDimensionPixelSize(R.dimen.divider_size), 0)
                        .overlay(true)
                        .build();
                rosterRecyclerView.addItemDecoration(divider);
            }
            else
            {
                rosterRecyclerView.addItemDecoration(new DividerItemDecoration(dividerDrawable));
            }
        }

        rosterAdapter = new RosterAdapter(getActivity(), rosterList);
        rosterRecyclerView.setAdapter(rosterAdapter);

        // onItemSelected looks up these strings by spinner position to get the key it passes to
        // sortList or filterList.
        String[] sortArray = getResources().getStringArray(R.array.sort_by_array);
        String[] classArray = getResources().getStringArray(R.array.class_filter_array);
        sortArrayList = new ArrayList<>();
        classArrayList = new ArrayList<>();
        Collections.addAll(sortArrayList, sortArray);
        Collections.addAll(classArrayList, classArray);

        setHasOptionsMenu(true);

        // A fresh creation, or one with neither players nor a message saved, fetches from the
        // network. A recreation reuses the saved list, positions and message.
        if (savedInstanceState == null || (savedInstanceState.getParcelableArrayList(STATE_ROSTER).isEmpty()
                && TextUtils.isEmpty(savedInstanceState.getString(STATE_ERROR_MESSAGE))))
        {
            // The progress bar is hidden again in both the success and error callbacks of the
            // roster request.
            pb.setVisibility(View.VISIBLE);
            getRosterData();
        }
        else
        {
            // The restored list replaces the field and is handed to the adapter; the spinners
            // built in onCreateOptionsMenu read the restored positions to preselect their entries.
            rosterList = savedInstanceState.getParcelableArrayList(STATE_ROSTER);

            sortPosition = savedInstanceState.getInt(STATE_SORT_POSITION);

            classSortPosition = savedInstanceState.getInt(STATE_CLASS_SORT_POSITION);

            errorMsg = savedInstanceState.getString(STATE_ERROR_MESSAGE);

            rosterAdapter.setRosterData(rosterList);

            // With no saved players, a saved server message is shown in place of the default text.
            if (rosterList == null || rosterList.size() == 0)
            {
                if (!TextUtils.isEmpty(errorMsg)) {
                    rosterNoResTxt.setVisibility(View.VISIBLE);
                    rosterNoResTxt.setText(errorMsg);
                }
            }

        }
        setHasOptionsMenu(true);

        // RecyclerTouchListener reports the tapped row's position, which is used as an index into
        // rosterList.
        rosterRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rosterRecyclerView, new ClickListener()
        {
            @Override
            public void onClick(final View view, final int position)
            {
                // The debounce check runs inside the delayed runnable. Example: a tap runs at 5200
                // ms and sets lastClickTime to 5200; a second tap running at 5800 gives 600 < 1000
                // and is dropped.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();

                        String rosterID = rosterList.get(position).getRosterID();
                        String fName = rosterList.get(position).getFname();
                        String lName = rosterList.get(position).getLname();
                        String name = fName+ " "+lName;
                        // Analytics event such as "Roster_<sport>_<first> <last>".
                        String eventName = "Roster"+"_"+sportName+"_"+name;
                        Utills.getInstance().logEvents(eventName);
                        pb.setVisibility(View.VISIBLE);
                        getRosterDetail(rosterID);
                    }
                }, 200);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        }

    }

    /**
     * Without a network this does nothing.
     */
    private void getRosterDetail(String rosterID)
    {
        if (Utills.getInstance().isNetworkAvailable(getActivity())) {
            getRosterDetailJsonData(rosterID);
        }
    }
    private void getRosterDetailJsonData(String rosterID) {
        // A non-empty id makes getRosterUrl pick the per-player URL template.
        String playerUrl = getRosterUrl(rosterID);
        pb.setVisibility(View.GONE);
        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, playerUrl,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The player screen opens only when data.players holds at least one entry; a
                // missing key throws JSONException, which is printed and ignored, so nothing
                // opens.
                if (response!=null && response.length()!=0){
                    if (response.optJSONObject("data")!=null)
                    {
                        pb.setVisibility(View.GONE);
                        try {
                            JSONArray playersArray = response.getJSONObject("data").getJSONArray("players");
                            if (playersArray!=null && playersArray.length()!=0)
                            {
                                // Only the first player object is passed, as a JSON string, along
                                // with the PlayersBio type ordinal, the teams flag, mPos and the
                                // sport name.
                                JSONObject data = playersArray.getJSONObject(0);
                                Intent detailIntent = new Intent(getActivity(), ChildActivity.class);
                                detailIntent.putExtra("data", data.toString());
                                detailIntent.putExtra("type", ChildActivity.ChildDataType.PlayersBio.ordinal());
                                detailIntent.putExtra("teams", true);
                                detailIntent.putExtra("position", mPos);
                                detailIntent.putExtra("sportName", sportName);
                                startActivity(detailIntent);
                                // Slides the new screen in from the right.
                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                else
                {
                    pb.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed detail request only hides the progress bar and shows no message.
                pb.setVisibility(View.GONE);
            }
        }) {
            // Both requests are GETs with a null body but still send a JSON Content-Type header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Adding request to request queue
        VolleySingleton.getInstance().addToRequestQueue(jsonObject);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Home finishes the host activity; the call still falls through to the superclass.
            case android.R.id.home:
                getActivity().finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Roster must be Parcelable for putParcelableArrayList. The message key is written only when
     * non-empty, so on restore it reads back as null, which TextUtils.isEmpty treats as empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);


        outState.putParcelableArrayList(STATE_ROSTER, rosterList);

        outState.putInt(STATE_CLASS_SORT_POSITION, classSortPosition);
        outState.putInt(STATE_SORT_POSITION, sortPosition);

        if (!TextUtils.isEmpty(errorMsg))
            outState.putString(STATE_ERROR_MESSAGE, errorMsg);
    }

    /**
     * Same network check as onViewCreated, showing the same snackbar and no-results text when
     * offline.
     */
    private void getRosterData()
    {
        if (!Utills.getInstance().isNetworkAvailable(getActivity()))
        {
            Utills.getInstance().showSnackBar(mainLayout, getResources().getString(R.string.error_network_connection));
            rosterNoResTxt.setVisibility(View.VISIBLE);
        }
        else
            {
            getRosterJsonData();
        }
    }

    private void getRosterJsonData()
    {
        // An empty id makes getRosterUrl use the sport-id template with the sportId argument.
        String linkUrl = getRosterUrl("");

        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, linkUrl,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pb.setVisibility(View.GONE);
                // Also stores data.msg, when present, in errorMsg, so a server message survives
                // recreation even when players were returned.
                String msg = readErrorMessage(response);
                // Parsing json
                if (response!=null && response.length()!=0) {

                    ArrayList<Roster> dataList = Parse.getInstance().parseRosterResponseJson(response);
                    if (dataList!=null && dataList.size()!=0)
                    {
                        // The parsed players replace those in rosterList. The adapter is then
                        // handed the same list, and click positions are resolved against that
                        // list.
                        rosterList.clear();
                        rosterList.addAll(dataList);
                        rosterAdapter.setRosterData(rosterList);
                        // The callback reaches the application through the progress bar's context.
                        // Tablets filter with "All" sorted by "number"; phones only sort by
                        // "number".
                        if (((SidhelpApplication)pb.getContext().getApplicationContext()).isTablet()) {
                            rosterAdapter.filterList("All", "number");

                        }else {
                            rosterAdapter.sortList("number");
                     }

                    }
                    else
                    {
                        // With no players, a server message replaces the text if there is one, and
                        // otherwise the "not released" text set in onViewCreated stays.
                        if (!TextUtils.isEmpty(msg))
                        {
                            rosterNoResTxt.setText(msg);
                        }
                        rosterNoResTxt.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (!TextUtils.isEmpty(msg))
                    {
                        rosterNoResTxt.setText(msg);
                    }
                    rosterNoResTxt.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The no-results text shows first; handleVolleyError may then replace its text
                // with the server's message.
                pb.setVisibility(View.GONE);
                rosterNoResTxt.setVisibility(View.VISIBLE);
                handleVolleyError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Adding request to request queue
        VolleySingleton.getInstance().addToRequestQueue(jsonObject);
    }

    /**
     * Only status 400 or 419 responses with a body are read; any other failure leaves the default
     * text. Example: a 400 body {"data":{"msg":"Closed"}} shows "Closed" and stores it in errorMsg
     * for saving.
     */
    private void handleVolleyError(VolleyError error)
    {
        NetworkResponse networkResponse = error.networkResponse;

        if (networkResponse != null && networkResponse.data != null) {

            switch (networkResponse.statusCode) {

                case 419:
                case 400:
                    // Decodes the body with the platform default charset, which is UTF-8 on
                    // Android.
                    String s = new String(networkResponse.data);
                    s = trimMessage(s, "msg");
                    if (!TextUtils.isEmpty(s))
                    {
                        rosterNoResTxt.setText(s);
                        errorMsg = s;
                    }
                    break;
            }
        }
    }

    /**
     * Returns obj.data[key] as a string, or null when the text is not a JSON object or either key
     * is missing; callers skip null through TextUtils.isEmpty.
     */
    public String trimMessage(String json, String key){
        String trimmedString = null;

        try
        {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.getJSONObject("data");
            trimmedString = data.getString(key);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }

    /**
     * Returns data.msg or null, and sets errorMsg as a side effect when Utills.contains reports
     * the key.
     */
    private String readErrorMessage(JSONObject response)
    {
        String msg = null;

        if (response.optJSONObject("data")!=null)
        {
            try
            {
                JSONObject dataJson = response.getJSONObject("data");
                if (Utills.contains(dataJson, "msg"))
                {
                    errorMsg = dataJson.getString("msg");
                    msg = dataJson.getString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return  msg;
    }


    /**
     * Builds the request URL as site base plus a formatted template of api path, version tag and
     * id. Example: versionName "2.1" gives the tag "a-2.1"; if the package lookup fails, the tag
     * stays "a-0.0.0".
     */
    private String getRosterUrl(String rosterId)
    {
        String fullUrl = "";
        String lAppVersionName = "a-0.0.0";
        PackageInfo packageInfo;

        try
        {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            lAppVersionName = "a-"+packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(LOG_TAG, "Error getting version name", e);
        }

        String api = getResources().getString(R.string.api);
        String siteURL;
        // The HS app reads the site base from stored preferences; other builds use the string
        // resource.
        if(((SidhelpApplication)getActivity().getApplicationContext()).isHsApp()) {
            siteURL = sharedPreference.getValue(getActivity(), "SiteURL");
        }else
        {
            siteURL = getResources().getString(R.string.SiteURL);
        }

        if (!TextUtils.isEmpty(rosterId))
            fullUrl += getResources().getString(R.string.api_roster_players_rosterID, api, lAppVersionName, rosterId);
        else
            fullUrl += getResources().getString(R.string.api_roster_players_sportID, api, lAppVersionName, sportId);

        return siteURL + fullUrl;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the host, so only the roster menu is shown.
        menu.clear();

        inflater.inflate(R.menu.roster, menu);

        MenuItem sortItem = menu.findItem(R.id.spinner);
        MenuItem classItem = menu.findItem(R.id.action_filter);
        Spinner spinner = (Spinner) MenuItemCompat.getActionView(sortItem);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.sort_by_array, R.layout.sort_by);
        adapter.setDropDownViewResource(R.layout.sort_by);
        spinner.setAdapter(adapter);
        // Restores the saved sort choice before the listener is attached.
        spinner.setSelection(sortPosition);

        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Selections made before the roster arrives are ignored and not recorded in
                // sortPosition.
                if (rosterList.size()!=0)
                {   rosterAdapter.sortList(sortArrayList.get(position));
                    sortPosition = position;
                    String menuName = "";
                    // Positions 0 to 3 map to an analytics suffix; any other position logs just
                    // "Roster_<sport>".
                    switch (position)
                    {
                        case 0:
                            menuName = "_Sort_Player_number";
                            break;
                        case 1:
                            menuName = "_Sort_First_name";
                            break;
                        case 2:
                            menuName = "_Sort_Last_name";
                            break;
                        case 3:
                            menuName = "_Sort_Position";
                            break;
                    }
                    String eventName = "Roster"+"_"+sportName+menuName;
                    Utills.getInstance().logEvents(eventName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        };
        spinner.setOnItemSelectedListener(listener);
        // The class filter spinner is set up only on tablets, matching the grid layout and the
        // initial "All" filter.
        if (((SidhelpApplication)getActivity().getApplicationContext()).isTablet()) {
            Spinner classSpinner = (Spinner) MenuItemCompat.getActionView(classItem);
            ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.class_filter_array, R.layout.sort_by);
            classAdapter.setDropDownViewResource(R.layout.sort_by);
            classSpinner.setAdapter(classAdapter);
            classSpinner.setSelection(classSortPosition);

            AdapterView.OnItemSelectedListener classListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (rosterList.size() != 0) {
                        // Passes the current sort key with the chosen class, so the chosen sort
                        // order is kept when the filter changes.
                        rosterAdapter.filterList(classArrayList.get(position), sortArrayList.get(sortPosition));
                        classSortPosition = position;
                        // Logs an event such as "Roster_<sport>_Filter_<class>", using the class
                        // string at that position.
                        String menuName = "_Filter_" + classArrayList.get(position);
                        String eventName = "Roster" + "_" + sportName + menuName;
                        Utills.getInstance().logEvents(eventName);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
            classSpinner.setOnItemSelectedListener(classListener);
        }
    }
}
