/*
 * Shows a list of links loaded as JSON from a server and opens each tapped link based on its URL
 * keyword or scheme. onCreate reads the tab arguments, and onViewCreated styles the page and sets
 * up the RecyclerView. It then either restores the saved list or calls getLinksData, which builds
 * the address with getLinkUrl, sends a Volley GET and fills linksList through parseResponseJson. A
 * tap runs 300 ms later, at most once per second, and is logged as an event before
 * handleLinksListener picks the screen to open. linksList is the list the click handler indexes
 * into and the one onSaveInstanceState stores.
 */
package com.selnodor.lib.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dgreenhalgh.android.simpleitemdecoration.linear.DividerItemDecoration;
import com.selnodor.lib.R;
import com.selnodor.lib.activities.ChildActivity;
import com.selnodor.lib.activities.LinksChildActivity;
import com.selnodor.lib.adapters.LinksAdapter;
import com.selnodor.lib.beans.Links;
import com.selnodor.lib.extras.ClickListener;
import com.selnodor.lib.extras.InsetDivider;
import com.selnodor.lib.extras.Logger;
import com.selnodor.lib.extras.RecyclerTouchListener;
import com.selnodor.lib.extras.SharedPreference;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.lib.SidhelpApplication;
import com.selnodor.lib.network.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalLinksFragment extends Fragment {

    private LinksAdapter linksAdapter;
    /**
     * When true, the request address gains a sport-specific segment and analytics event names
     * include sportName.
     */
    private boolean isFromTeam;
    private String sportId;
    private String sportName;
    /**
     * Passed unchanged as the "position" extra to every screen this fragment opens.
     */
    private int mPos;
    private TextView linksNoResTxt;
    private RelativeLayout mainLayout;
    /**
     * Rows as shown; a tapped position is used directly as an index into this list.
     */
    private ArrayList<Links> linksList = new ArrayList<>();
    private ProgressBar pb;
    private SharedPreference sharedPreference;
    /**
     * Set only when isHsApp() is true, and read only by the InsetDivider builder in that same
     * branch.
     */
    private String dividerColor;
    /**
     * Recomputed on each handled tap; true only when the link's handler is "external browser" in
     * any letter case.
     */
    private boolean htmlLinkAction = false;

    private boolean isClickHandler = false;
    /**
     * Bundle key under which the loaded links survive recreation.
     */
    private final static String STATE_LINKS = "state_links";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle getters fall back to false, null or 0 when a key is absent, so a missing
        // "sportId" or "sportName" leaves null in the address or event names.
        isFromTeam = getArguments().getBoolean("teams");
        sportId = getArguments().getString("sportId");
        mPos = getArguments().getInt("position");
        sportName = getArguments().getString("sportName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_additional_links, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView linksRecyclerView = view.findViewById(R.id.linksList);
        linksNoResTxt = view.findViewById(R.id.linksNoResTxt);
        mainLayout = view.findViewById(R.id.link_page);
        pb = view.findViewById(R.id.progBar);

        sharedPreference = new SharedPreference();

        // In the isHsApp() case, both colours come from stored preference strings and must be in a
        // form Color.parseColor accepts, such as "#RRGGBB", or parsing throws.
        if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {
            String backgroundColor = sharedPreference.getValue(getActivity(), "Background");//backgroundColor
            mainLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            dividerColor = sharedPreference.getValue(getActivity(), "TableCellSelection");
        } else {
            mainLayout.setBackgroundResource(R.drawable.bg_img);
        }


        // Without a connection the list, adapter and touch handling are not set up at all; only
        // the snackbar and the no-results text appear.
        if (!Utills.getInstance().isNetworkAvailable(getActivity())) {
            Utills.getInstance().showSnackBar(mainLayout, getResources().getString(R.string.error_network_connection));
            linksNoResTxt.setVisibility(View.VISIBLE);
        } else {
            final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            linksRecyclerView.setHasFixedSize(true);
            linksRecyclerView.setLayoutManager(layoutManager);
            final Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_sample);

            if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {


                // The left inset equals the divider height, and overlay draws the line over the
                // rows instead of adding space between them.
                final RecyclerView.ItemDecoration dividerItemDecoration = new InsetDivider.Builder(getActivity())
                        .orientation(LinearLayoutManager.VERTICAL)
                        .dividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_size))
                        .color(Color.parseColor(dividerColor))
                        .insets(getResources().getDimensionPixelSize(R.dimen.divider_size), 0)
                        .overlay(true)
                        .build();
                linksRecyclerView.addItemDecoration(dividerItemDecoration);

            } else {
                // The other app variant uses the plain drawable divider with no custom colour.
                linksRecyclerView.addItemDecoration(new DividerItemDecoration(dividerDrawable));
            }

            linksAdapter = new LinksAdapter(getActivity(), linksList);
            linksRecyclerView.setAdapter(linksAdapter);
            // Registering for the options menu lets onCreateOptionsMenu clear inherited items and
            // lets the Up button be handled here.
            setHasOptionsMenu(true);

            // On first creation, or when no links had arrived, the links are fetched; after
            // recreation the saved list is restored and no network call is made.
            if (savedInstanceState == null || savedInstanceState.getParcelableArrayList(STATE_LINKS).isEmpty()) {
                getLinksData();
            } else {
                // The field now points to the restored list and the adapter is given that same
                // list, so tap positions match the rows on screen.
                linksList = savedInstanceState.getParcelableArrayList(STATE_LINKS);
                linksAdapter.setLinksData(linksList);
            }

            // RecyclerTouchListener reports taps together with the row position; long presses do
            // nothing.
            linksRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), linksRecyclerView, new ClickListener() {
                @Override
                public void onClick(final View view, final int position) {
                    // The tap is handled on the view's message queue 300 ms later, so the fragment
                    // state is checked again inside the runnable.
                    view.postDelayed(new Runnable() {
                		@Override
						public void run() {
							// The page may have been left during the delay.
							if (!isAdded()) {
								return;
							}
							// Ignore repeated taps within one second
							if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
								return;
							}
							lastClickTime = SystemClock.elapsedRealtime();

							String linkUrl = linksList.get(position).getLinkUrl();
							String linkHandler = linksList.get(position).getLinkHandler();
							String linkName = linksList.get(position).getLinkName();

							// Connectivity is checked again at tap time, because a list loaded
							// earlier may outlive the connection.
							if (!Utills.getInstance().isNetworkAvailable(getActivity())) {
								Utills.getInstance().showSnackBar(mainLayout, getActivity().getResources().getString(R.string.error_network_connection));
							} else {
								String eventName;
								if (isFromTeam) {
									// For example, sportName "Soccer" and linkName "Roster" give
									// the event "Links_Soccer_Roster".
									eventName = "Links_" + sportName + "_" + linkName;
								} else {
									eventName = "Links_" + linkName;
								}
								Utills.getInstance().logEvents(eventName);

								// Only the URL is trimmed; the handler and name are compared and
								// passed exactly as parsed.
								handleLinksListener(linkUrl.trim(), linkHandler, linkName);
							}
						}
					}, 300);
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }

    }

    private void handleLinksListener(String linkUrl, String linkHandler, String linkName) {
        // "NA" is the placeholder parseResponseJson stores when an entry has no LinkUrl; this
        // comparison is case-sensitive, unlike the keyword checks.
        if (linkUrl.equals("NA")) {
            isClickHandler = false;
            return;
        }
        // Reset first so the previous link's handler does not carry over to this one.
        htmlLinkAction = false;
        if (!linkHandler.equalsIgnoreCase("NA")) {
            if (linkHandler.equalsIgnoreCase("external browser")) {
                htmlLinkAction = true;
            }
        }

        if (linkUrl.equalsIgnoreCase("staff list")) {
            Intent i = new Intent(getActivity(), LinksChildActivity.class);
            // The type travels as the enum ordinal, so it depends on the declaration order of
            // linksDataType constants; the other extras are identical in every branch.
            i.putExtra("type", LinksChildActivity.linksDataType.Staff.ordinal());
            i.putExtra("position", mPos);
            i.putExtra("teams", isFromTeam);
            i.putExtra("linkName", linkName);
            i.putExtra("url", linkUrl);
            i.putExtra("stats", false);
            i.putExtra("sportName", sportName);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (linkUrl.equalsIgnoreCase("photo gallery")) {
            Intent i = new Intent(getActivity(), LinksChildActivity.class);
            i.putExtra("type", LinksChildActivity.linksDataType.Gallery.ordinal());
            i.putExtra("position", mPos);
            i.putExtra("teams", isFromTeam);
            i.putExtra("linkName", linkName);
            i.putExtra("url", linkUrl);
            i.putExtra("stats", false);
            i.putExtra("sportName", sportName);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (linkUrl.equalsIgnoreCase("youTube")) {
            Intent i = new Intent(getActivity(), LinksChildActivity.class);
            i.putExtra("type", LinksChildActivity.linksDataType.Youtube.ordinal());
            i.putExtra("position", mPos);
            i.putExtra("teams", isFromTeam);
            i.putExtra("linkName", linkName);
            i.putExtra("url", linkUrl);
            i.putExtra("stats", false);
            i.putExtra("sportName", sportName);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (linkUrl.equalsIgnoreCase("sound")) {
            Intent i = new Intent(getActivity(), LinksChildActivity.class);
            i.putExtra("type", LinksChildActivity.linksDataType.Sound.ordinal());
            i.putExtra("position", mPos);
            i.putExtra("teams", isFromTeam);
            i.putExtra("linkName", linkName);
            i.putExtra("url", linkUrl);
            i.putExtra("stats", false);
            i.putExtra("sportName", sportName);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (linkUrl.equalsIgnoreCase("facilities")) {
            Intent i = new Intent(getActivity(), LinksChildActivity.class);
            i.putExtra("type", LinksChildActivity.linksDataType.Facility.ordinal());
            i.putExtra("position", mPos);
            i.putExtra("teams", isFromTeam);
            i.putExtra("linkName", linkName);
            i.putExtra("url", linkUrl);
            i.putExtra("stats", false);
            i.putExtra("sportName", sportName);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://")) {

            Intent i = new Intent(getActivity(), LinksChildActivity.class);
            i.putExtra("type", LinksChildActivity.linksDataType.Custom.ordinal());
            i.putExtra("position", mPos);
            i.putExtra("teams", isFromTeam);
            i.putExtra("linkName", linkName);
            i.putExtra("url", linkUrl);
            i.putExtra("stats", false);
            i.putExtra("sportName", sportName);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            if (linkUrl.endsWith(".pdf")) {
                try {
                    linkUrl = "http://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(linkUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, linkUrl keeps the raw PDF URL and is opened directly.
                    Logger.e("AdditionalLinksFragment", "Error encoding PDF URL", e);
                }

            }

            if (htmlLinkAction) {
                // The system picks the app for the address, and no slide transition is applied in
                // this branch.
                navigateToNativeBrowser(linkUrl);
                isClickHandler = false;
            } else {
                Intent browserIntent = new Intent(getActivity(), ChildActivity.class);
                // The in-app browser is ChildActivity with the Browser type, and it receives the
                // same extras set as the keyword screens.
                browserIntent.putExtra("type", ChildActivity.ChildDataType.Browser.ordinal());
                browserIntent.putExtra("position", mPos);
                browserIntent.putExtra("teams", isFromTeam);
                browserIntent.putExtra("linkName", linkName);
                browserIntent.putExtra("url", linkUrl);
                browserIntent.putExtra("stats", false);
                browserIntent.putExtra("sportName", sportName);

                startActivity(browserIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            isClickHandler = false;
        }
    }


    /**
     * Opens the address through an implicit ACTION_VIEW intent, leaving the choice of handling app
     * to the system.
     */
    private void navigateToNativeBrowser(String s) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(s));
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved even when empty; on restore an empty list triggers a fresh fetch
        // rather than being reused.
        outState.putParcelableArrayList(STATE_LINKS, linksList);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing removes every item other fragments or the activity added, so this page shows no
        // menu actions.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the whole hosting activity instead of popping a back stack entry, and then the
        // default handling still runs.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Elapsed-realtime timestamp of the last accepted tap; it starts at 0, so the first tap passes
     * once the device has been up for over a second.
     */
    private long lastClickTime = 0;
    /**
     * Public entry that checks connectivity before each load; the progress bar shown here is
     * hidden again by both the success and the error callback.
     */
    public void getLinksData() {
        if (!Utills.getInstance().isNetworkAvailable(getActivity())) {
            Utills.getInstance().showSnackBar(mainLayout, getResources().getString(R.string.error_network_connection));
            linksNoResTxt.setVisibility(View.VISIBLE);
        } else {
            pb.setVisibility(View.VISIBLE);
            getLinksJsonData();
        }
    }

    private void getLinksJsonData() {
        String linkUrl = getLinkUrl();
        // Volley delivers both callbacks on the main thread, which lets them change views
        // directly.
        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, linkUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pb.setVisibility(View.GONE);
                // An empty JSON object is treated like a failed load and shows only the no-results
                // text.
                if (response == null || response.length() == 0) {
                    linksNoResTxt.setVisibility(View.VISIBLE);
                } else {
                    ArrayList<Links> dataList = parseResponseJson(response);
                    if (dataList != null && dataList.size() != 0) {
                        // The entries replace those of the list the adapter was created with, so
                        // notifying is enough to show them.
                        linksList.clear();
                        linksList.addAll(dataList);
                        linksAdapter.notifyDataSetChanged();
                    } else {
                        // A response that parses to no entries, because of a missing "data" or
                        // "links" element or a parse error on the first entry, also shows the
                        // no-results text.
                        linksNoResTxt.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
                // Any Volley failure, such as a timeout or an error status, ends the same way as
                // an empty result.
                linksNoResTxt.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The JSON content type is sent as a header even though this GET has no body.
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        VolleySingleton.getInstance().addToRequestQueue(jsonObject);
    }

    /**
     * Builds the request address from a base URL taken from preferences or resources, then appends
     * formatted path segments. The version tag is "a-" plus versionName, e.g. "2.3.1" gives
     * "a-2.3.1", falling back to "a-0.0.0". For a team page, the sport segment is appended before
     * the general links segment, so both appear one after the other.
     */
    public String getLinkUrl() {
        String linksUrl = "";
        String app_version = "a-0.0.0";
        try {
            app_version = "a-" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AdditionalLinksFragment", "Error getting version name", e);
        }
        String api = getResources().getString(R.string.api);
        if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {
            // An unset "SiteURL" preference leaves whatever SharedPreference.getValue returns as
            // the base of the address.
            linksUrl = sharedPreference.getValue(getActivity(), "SiteURL");
        } else {
            linksUrl = getResources().getString(R.string.SiteURL);
        }
        if (isFromTeam) {
            linksUrl += getResources().getString(R.string.api_misc_listlinks_sportID, api, app_version, sportId);
        }

        linksUrl = linksUrl + getResources().getString(R.string.api_misc_listLinks, api, app_version);
        return linksUrl;
    }

    /**
     * Expects {"data":{"links":[{"LinkName":…,"LinkUrl":…,"LinkHandler":…}]}}; a missing "data"
     * object or "links" array yields an empty list. The local list shadows the field, so nothing
     * shown changes until the caller copies the result.
     */
    private ArrayList<Links> parseResponseJson(JSONObject dataJsonObj) {
        ArrayList<Links> linksList = new ArrayList<>();

        if(dataJsonObj == null || dataJsonObj.length() == 0 || dataJsonObj.optJSONObject("data") == null){
            return linksList;
        }

        try {
            JSONObject jsonData = dataJsonObj.getJSONObject("data");
            if(jsonData.optJSONArray("links") != null){
                JSONArray linksJsonArray = jsonData.getJSONArray("links");

                for (int i = 0; i < linksJsonArray.length(); i++) {
                    String linkName = "NA";
                    String linkUrl = "NA";
                    String linkHandler = "NA";
                    // An element that is not an object throws JSONException, which ends the loop;
                    // entries parsed before it are still returned.
                    JSONObject linksJsonObj = linksJsonArray.getJSONObject(i);

                    // Each field is read only when Utills.contains reports it present; otherwise
                    // "NA" stays, which handleLinksListener treats as no URL or default handling.
                    if (Utills.contains(linksJsonObj, "LinkName")) {
                        linkName = linksJsonObj.getString("LinkName");
                    }
                    if (Utills.contains(linksJsonObj, "LinkUrl")) {
                        linkUrl = linksJsonObj.getString("LinkUrl");
                    }
                    if (Utills.contains(linksJsonObj, "LinkHandler")) {
                        linkHandler = linksJsonObj.getString("LinkHandler");
                    }

                    Links links = new Links();
                    links.setLinkName(linkName);
                    links.setLinkUrl(linkUrl);
                    links.setLinkHandler(linkHandler);
                    linksList.add(links);
                }
            }

        } catch (JSONException e) {
            // The exception is only printed and the partial list is returned.
            e.printStackTrace();
        }
        return linksList;
    }
}
