/*
 * Shows a list of news headlines fetched as JSON with Volley. In the lazy load view it is one
 * paged list that loads more rows on scroll; otherwise a rotator of the first stories sits above a
 * plain list. onViewCreated builds the list, pager and dot indicator, then fetches the first page
 * unless a saved bundle restores the lists. Refresh goes through getDataFromServer and
 * makeJsonObjReq, paging through onLoadMore and makeLoadMoreJsonObj, and search through
 * onQueryTextSubmit and makeSearchJsonObj, each building its address with getUrl. mHeadlines,
 * mHeadlinesTop and mHeadlinesSearch are shared by these callbacks and the adapters, and a tapped
 * row fetches its article and opens it in ChildActivity.
 */
package com.selnodor.lib.fragments;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selnodor.lib.adapters.HeadlinesLazyLoadAdapter;
import com.selnodor.lib.adapters.HeadlinesRotatorAdapter;
import com.selnodor.lib.beans.Headlines;
import com.selnodor.lib.extras.ClickListener;
import com.selnodor.lib.extras.InsetDivider;
import com.selnodor.lib.extras.Logger;
import com.selnodor.lib.extras.RecyclerTouchListener;
import com.selnodor.lib.extras.SharedPreference;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.lib.SidhelpApplication;
import com.selnodor.lib.network.VolleySingleton;
import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for pull-to-refresh, the list adapter's load-more callback and the
 * search view's query events, so all three flows land in methods of this class.
 */
public class HeadlinesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, HeadlinesLazyLoadAdapter.OnLoadMoreListener, SearchView.OnQueryTextListener {
    private static final String LOG_TAG = "HeadlinesFragment";
    private static final String STATE_HEADLINES_TOP = "state_headlines_top";
    /**
     * Bundle keys for saving the list rows and, outside the lazy load view only, the rotator
     * stories.
     */
    private static final String STATE_HEADLINES = "state_headlines";
    private RecyclerView mHeadlinesRecylerView;
    private HeadlinesRotatorAdapter mAdapter;
    private ViewPager mPager;
    private TextView mNoResTxt;
    /**
     * Position argument, handed unchanged to the rotator adapter.
     */
    private int mPos;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Number of leading stories moved into the rotator when the lazy load view is off; with 5, a
     * reply of 12 stories puts 5 in the rotator and 7 in the list.
     */
    private int mRotatorMax = 5;
    private MenuItem mSearchItem;
    private MenuItem mRefreshItem;
    /**
     * Rows of the main list: every story in the lazy load view, otherwise only the stories after
     * the rotator ones.
     */
    private ArrayList<Headlines> mHeadlines = new ArrayList<>();
    private ArrayList<Headlines> mHeadlinesTop = new ArrayList<>();
    /**
     * Filled by a search with matches and emptied when the search view collapses; while it is
     * non-empty, taps resolve their position against it instead of mHeadlines.
     */
    private ArrayList<Headlines> mHeadlinesSearch = new ArrayList<>();
    private HeadlinesLazyLoadAdapter mHeadlinesLazyLoadAdapter;
    /**
     * Set from the teams argument; it chooses the sport endpoints, enables the up button and adds
     * the sport prefix to analytics event names.
     */
    private boolean isFromTeam = false;
    private String sportId;
    private String sportName;
    /**
     * elapsedRealtime of the last tap that opened an article, used to drop taps less than 1000 ms
     * later.
     */
    private long lastClickTime = 0;
    private ProgressBar pb;
    private LinearLayout linearLayout;
    private SharedPreference sharedPreference;
    private DotIndicator mIndicator;
    private String dividerColor;
    private RelativeLayout mPagerLayout;
    /**
     * True from a search submit until its reply or error arrives, so repeated submits in that
     * window send no second request.
     */
    private boolean isSearchSubmitClicked;
    /**
     * Runs the delayed spinner reset that the collapse listener posts.
     */
    private Handler delayHandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before creation, since a null bundle here would throw. The
        // four keys feed URL building, the rotator adapter, the analytics event names and the
        // extras passed to the child activity.
        mPos = getArguments().getInt("position");
        isFromTeam = getArguments().getBoolean("teams");
        sportId = getArguments().getString("sportId");
        sportName = getArguments().getString("sportName");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_headlines, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.llMainHeadline);
        mHeadlinesRecylerView = (RecyclerView) view.findViewById(R.id.headlines_list);
        mPager = (ViewPager) view.findViewById(R.id.rotator);
        mNoResTxt = (TextView) view.findViewById(R.id.no_res_txt);
        mPagerLayout = (RelativeLayout) view.findViewById(R.id.pagerLayout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        pb = (ProgressBar) view.findViewById(R.id.progBar);
        linearLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
        sharedPreference = new SharedPreference();
        String defaultColor;
        // When isHsApp is true, colors come from stored preference strings and must parse with
        // Color.parseColor, which throws on a malformed value; otherwise a drawable background and
        // a string resource color are used. dividerColor is set only in this branch and read only
        // in the matching branch below.
        if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {
            String backgroundColor = sharedPreference.getValue(getActivity(), "Background");
            defaultColor = sharedPreference.getValue(getActivity(), "Default");
            mainRelativeLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            dividerColor = sharedPreference.getValue(getActivity(), "TableCellSelection");
        } else {
            mainRelativeLayout.setBackgroundResource(R.drawable.bg_img);
            defaultColor = getActivity().getString(R.string.Default);
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity.getSupportActionBar() != null) {
            if (isFromTeam) {
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mHeadlinesRecylerView.setHasFixedSize(true);
        mHeadlinesRecylerView.setLayoutManager(linearLayoutManager);

        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_sample);
        // That variant gets a colored inset divider drawn over the rows; the other variant gets a
        // drawable divider.
        if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {
            RecyclerView.ItemDecoration divider = new InsetDivider.Builder(getActivity())
                    .orientation(LinearLayoutManager.VERTICAL)
                    .dividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_size))
                    .color(Color.parseColor(dividerColor))
                    .insets(getResources().getDimensionPixelSize(R.dimen.divider_size), 0)
                    .overlay(true)
                    .build();
            mHeadlinesRecylerView.addItemDecoration(divider);
        } else {
            mHeadlinesRecylerView.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        }
        // Created over mHeadlines with the lazy_load string. Later code either changes mHeadlines
        // and notifies this adapter, or passes another list through setHeadlinesData.
        mHeadlinesLazyLoadAdapter = new HeadlinesLazyLoadAdapter(getActivity(), mHeadlines, getActivity().getResources().getString(R.string.lazy_load));
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.GRAY, Color.RED, Color.CYAN);
        // Sets a short pull distance here; the non-lazy branch below raises it far out of reach.
        mSwipeRefreshLayout.setDistanceToTriggerSync(20);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mHeadlinesRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    // firstVisibleItem holds the top pixel offset of the first attached child. It
                    // is 0 or more only when that row is not scrolled above the list's top edge,
                    // so swipe-to-refresh is live only at the top of the list.
                    firstVisibleItem = recyclerView.getChildAt(0).getTop();
                } else {
                    firstVisibleItem = 0;
                }
                //nested scrollview in recycler view hack
                if (Utills.getInstance().isLazyLoadView(getActivity())) {
                    mSwipeRefreshLayout.setEnabled(firstVisibleItem >= 0);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        //Enables pull-to-refresh and lazy loading only in lazy load view
        if (Utills.getInstance().isLazyLoadView(getActivity())) {
            // In the lazy load view the rotator is hidden, pull-to-refresh is live, and the
            // adapter calls onLoadMore to page.
            mPagerLayout.setVisibility(View.GONE);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setRefreshing(false);
            mHeadlinesLazyLoadAdapter.setLoadMoreListener(this);


        } else {
            // Otherwise paging is off and the refresh layout is disabled with a trigger distance
            // of 999999, so no pull can start a refresh; refresh comes from the menu item instead.
            mHeadlinesLazyLoadAdapter.setLoadMoreListener(null);
            mSwipeRefreshLayout.setEnabled(false);
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setDistanceToTriggerSync(999999);
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        // The rotator adapter is given mHeadlinesTop, which makeJsonObjReq fills in place before
        // calling notifyDataSetChanged.
        mAdapter = new HeadlinesRotatorAdapter(getChildFragmentManager(), getActivity(), mHeadlinesTop, mPos, isFromTeam, sportName);
        mHeadlinesRecylerView.setAdapter(mHeadlinesLazyLoadAdapter);
        // With mRotatorMax at 5, the test 5 > 5 fails, so 4 pages on each side are kept alive,
        // which is enough to hold all five rotator pages.
        mPager.setOffscreenPageLimit(mRotatorMax > 5 ? 5 : mRotatorMax - 1);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int displayHeight = displaymetrics.heightPixels;
        int displayWidth = displaymetrics.widthPixels;

        // calculate ideal height of the ViewPager based on
        // configuration
        mPager.getLayoutParams().height = (int) Math.min(Math.floor(displayWidth * ((float) getResources().getInteger(R.integer.NewsImageHeight) / getResources().getInteger(R.integer.NewsImageWidth))), displayHeight * 0.5);
        mIndicator = (DotIndicator) view.findViewById(R.id.indicator);
        // The indicator starts at the current rotator size, 0 before any reply, and is resized
        // when stories arrive or are restored.
        mIndicator.setNumberOfItems(mHeadlinesTop.size());
        mIndicator.setSelectedDotColor(Color.parseColor(defaultColor));
        mIndicator.setUnselectedDotColor(Color.WHITE);
        mIndicator.setSelectedItem(0, true);
        if (mPager != null) {
            mPager.setAdapter(mAdapter);


        }
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

        });
        // Keeps the dot indicator in step with the page the user swipes to.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPager.setCurrentItem(position, true);
                mIndicator.setSelectedItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A fresh start shows the progress bar and fetches the first page. A recreated view
        // restores the lists saved in onSaveInstanceState instead of fetching again.
        if (savedInstanceState == null) {
            pb.setVisibility(View.VISIBLE);
            getDataFromServer(false); // volley
        } else {
            if (Utills.getInstance().isLazyLoadView(getActivity())) {
                // Only the list rows were saved in this view.
                mHeadlines = savedInstanceState.getParcelableArrayList(STATE_HEADLINES);
                mHeadlinesLazyLoadAdapter.setHeadlinesData(mHeadlines);
            } else {
                mHeadlines = savedInstanceState.getParcelableArrayList(STATE_HEADLINES);
                // The rotator stories were saved outside the lazy load view, so they are restored
                // here and the pager is shown.
                mHeadlinesTop = savedInstanceState.getParcelableArrayList(STATE_HEADLINES_TOP);
                if (mHeadlinesTop != null)
                    mIndicator.setNumberOfItems(mHeadlinesTop.size());
                mHeadlinesLazyLoadAdapter.setHeadlinesData(mHeadlines);
                mAdapter.setData(mHeadlinesTop);
                mPagerLayout.setVisibility(View.VISIBLE);

            }
        }

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        mHeadlinesRecylerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mHeadlinesRecylerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The tap is handled 200 ms later. A run less than 1000 ms after the last accepted
                // one does nothing, so a burst of taps opens one article.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page may have been left during the delay.
                        if (!isAdded()) {
                            return;
                        }
                        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {

                        } else {

                            lastClickTime = SystemClock.elapsedRealtime();

                            // The row is looked up, by the position captured at tap time, in the
                            // list shown: the search results while there are any.
                            ArrayList<Headlines> shown = mHeadlinesSearch.isEmpty() ? mHeadlines : mHeadlinesSearch;
                            getNewsIDDetail(shown.get(position).getId(), shown.get(position).getTitle());
                        }


                    }
                }, 200);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Logs an analytics event and starts the article request, or only shows the network snack bar
     * when offline. With sportName Football and title Cup final, the event is
     * Football_Headlines_Cup final from a team page and Headlines_Cup final otherwise.
     */
    void getNewsIDDetail(String newsID, String title) {
        if (!Utills.getInstance().isNetworkAvailable(getActivity())) {
            Utills.getInstance().showSnackBar(linearLayout, getResources().getString(R.string.error_network_connection));
        } else {
            // The progress bar stays up until the article reply or error hides it.
            pb.setVisibility(View.VISIBLE);
            String eventName;
            if (isFromTeam) {
                eventName = sportName + "_Headlines_" + title;
            } else {
                eventName = "Headlines_" + title;
            }
            Utills.getInstance().logEvents(eventName);
            getNewsIdDetailJsonData(newsID);

        }

    }

    private void showNoNetworkSnackBar() {
        Utills.getInstance().showSnackBar(linearLayout, getResources().getString(R.string.error_network_connection));
    }

    private void showNoResultsSnackBar() {
        Utills.getInstance().showSnackBar(linearLayout, getResources().getString(R.string.noResults));
        mNoResTxt.setVisibility(View.VISIBLE);
    }

    private void showErrorSnackBar() {
        Utills.getInstance().showSnackBar(linearLayout, SidhelpApplication.mContext.getResources().getString(R.string.error_msg));

    }


    /**
     * Fetches one article by id and opens it in ChildActivity. It passes the first element of
     * data.articles as a JSON string, along with the HeadlinesArticle type ordinal, the teams flag
     * and the sport name. An empty reply, a missing data object or a Volley error shows the error
     * snack bar; an empty articles array or a JSONException opens nothing and shows no message.
     */
    private void getNewsIdDetailJsonData(String newsID) {
        String articleUrl = getUrl(0, "", newsID, DataType.HeadlinesArticle);
        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, articleUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.length() != 0) {
                    pb.setVisibility(View.GONE);
                    if (response.optJSONObject("data") != null) {
                        try {
                            JSONObject object = response.getJSONObject("data");
                            JSONArray dataArray = object.getJSONArray("articles");
                            if (dataArray == null || dataArray.length() == 0) {
                                return;
                            }
                            JSONObject articleObj = dataArray.getJSONObject(0);


                            Intent intent = new Intent(getActivity(), ChildActivity.class);
                            intent.putExtra("data", articleObj.toString());
                            intent.putExtra("type", ChildActivity.ChildDataType.HeadlinesArticle.ordinal());
                            intent.putExtra("teams", isFromTeam);
                            intent.putExtra("sportName", sportName);
                            startActivity(intent);
                            // The slide animation is set right after startActivity so that it
                            // applies to this transition.
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        pb.setVisibility(View.GONE);
                    } else {
                        showErrorSnackBar();
                    }


                } else {
                    showErrorSnackBar();
                    pb.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
                showErrorSnackBar();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request in this class sends the same JSON content type header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        VolleySingleton.getInstance().addToRequestQueue(jsonObject);

    }

    /**
     * Saves the list rows always and the rotator stories only outside the lazy load view;
     * onViewCreated restores them with the same split. Search results are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(STATE_HEADLINES, mHeadlines);
        if (!Utills.getInstance().isLazyLoadView(getActivity()))
            outState.putParcelableArrayList(STATE_HEADLINES_TOP, mHeadlinesTop);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items the host already added before inflating this fragment's menu, so only the
        // headlines menu shows.
        menu.clear();
        inflater.inflate(R.menu.headlines, menu);
        mSearchItem = menu.findItem(R.id.action_search);
        mRefreshItem = menu.findItem(R.id.action_refresh);
        // The search action view gets the activity's searchable info, a dark plate, white text and
        // a custom magnifier icon, reached through the support library view ids.
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        mSearchView.setQueryHint(" ");
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
        mSearchView.setSearchableInfo(info);
        mSearchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.textfield_search_default_holo_dark);

        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(Color.WHITE);
        searchAutoComplete.setTextColor(Color.WHITE);
        ImageView searchIcon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
        searchIcon.setImageResource(R.drawable.ic_action_search);

        // Collapsing the search view restores the normal content. The refresh spinner runs for 1 s
        // through delayHandler, the no-results text hides, and search results are dropped. The
        // kept lists go back to the adapters, and the rotator is reshown only outside the lazy
        // load view and only when it has stories.
        MenuItemCompat.setOnActionExpandListener(mSearchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        setRefreshActionButtonState(true);
                        delayHandler.postDelayed(runnable, 1000);
                        mNoResTxt.setVisibility(View.GONE);
                        mHeadlinesRecylerView.setVisibility(View.VISIBLE);
                        mHeadlinesSearch.clear();


                        if (Utills.getInstance().isLazyLoadView(getActivity())) {
                            if (mHeadlines != null && mHeadlines.size() > 0) {
                                mHeadlinesLazyLoadAdapter.setHeadlinesData(mHeadlines);
                                // Paging is switched back on because a search with matches turned
                                // it off.
                                mHeadlinesLazyLoadAdapter.setMoreDataAvailable(true);
                            }
                        } else {
                            if (mHeadlines != null && mHeadlines.size() > 0) {
                                mHeadlinesLazyLoadAdapter.setHeadlinesData(mHeadlines);
                                mHeadlinesLazyLoadAdapter.setMoreDataAvailable(true);
                            }
                            if (mHeadlinesTop != null && mHeadlinesTop.size() > 0) {
                                mPagerLayout.setVisibility(View.VISIBLE);
                                mAdapter.setData(mHeadlinesTop);
                            }

                        }


                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }
                });
        // Submits and text changes come to this fragment.
        mSearchView.setOnQueryTextListener(this);
    }

    /**
     * Posted by the collapse listener to stop the spinner it started.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setRefreshActionButtonState(false);
        }
    };

    /**
     * Swaps the refresh item between an indeterminate progress action view and its normal icon. It
     * does nothing while mRefreshItem is still null, before the menu is created.
     */
    public void setRefreshActionButtonState(final boolean refreshing) {
        if (mRefreshItem != null) {
            if (refreshing) {
                mRefreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                mRefreshItem.setActionView(null);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        boolean returnVal = true;
        if (id == R.id.action_search) {
            // handled by the search action view
        } else if (id == R.id.action_refresh) {
            // An open search is collapsed first, so the collapse listener puts the kept lists back
            // before the fresh data arrives.
            if (mSearchItem.isActionViewExpanded())
                mSearchItem.collapseActionView();
            setRefreshActionButtonState(true);
            // Refresh goes through getDataFromServer with isRefresh true, so the reply also stops
            // the swipe spinner.
            getDataFromServer(true);
        } else {
            // Up from a team page closes the host activity with the reverse slide; the return
            // value still comes from the superclass.
            if (item.getItemId() == android.R.id.home) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }


    //Loads the next page of headlines on LazyLoad
    private void makeLoadMoreJsonObj(int index) {
        // index is the number of rows already in mHeadlines and is used as the start point of the
        // next page. When offline, only the snack bar is shown and no placeholder is added.
        if (!Utills.getInstance().isNetworkAvailable(getActivity())) {
            showNoNetworkSnackBar();
        } else {
            // Appends a "load" placeholder row before the request. Every response and error path
            // removes this placeholder, and no story, even after a refresh has cleared the list.
            final Headlines placeholder = new Headlines("load");
            mHeadlines.add(placeholder);
            mHeadlinesLazyLoadAdapter.notifyItemInserted(mHeadlines.size() - 1);
            String url;
            // Team pages page through the sport endpoint; other pages use the general one.
            if (isFromTeam) {
                url = getUrl(index, "", "", DataType.SportHeadlines);
            } else {
                url = getUrl(index, "", "", DataType.Headlines);
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // A reply with stories swaps the placeholder for them. A reply that parses to
                    // nothing ends paging and shows the end-of-data message. A null or empty JSON
                    // object ends paging without a message.
                    if (response != null && response.length() != 0) {
                        ArrayList<Headlines> dataList = parseResponseJson(response);
                        if (dataList != null && dataList.size() != 0) {
                            mHeadlines.remove(placeholder);
                            if (dataList.size() > 0) {
                                mHeadlines.addAll(dataList);
                            } else {
                                mHeadlinesLazyLoadAdapter.setMoreDataAvailable(false);

                            }
                            mHeadlinesLazyLoadAdapter.notifyDataChanged();

                        } else { // json array null
                            mHeadlines.remove(placeholder);
                            mHeadlinesLazyLoadAdapter.setMoreDataAvailable(false);
                            mHeadlinesLazyLoadAdapter.notifyDataChanged();
                            Utills.getInstance().showSnackBar(linearLayout, getActivity().getResources().getString(R.string.data_end_msg));
                        }


                    } else { // response null
                        mHeadlines.remove(placeholder);
                        mHeadlinesLazyLoadAdapter.setMoreDataAvailable(false);
                        mHeadlinesLazyLoadAdapter.notifyDataChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network or server error also removes the placeholder, turns paging off in
                    // the adapter and shows the error snack bar.
                    mHeadlines.remove(placeholder);
                    mHeadlinesLazyLoadAdapter.setMoreDataAvailable(false);
                    mHeadlinesLazyLoadAdapter.notifyDataSetChanged();
                    showErrorSnackBar();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);

        }


    }


    /**
     * Common entry for the first load and for refresh. When offline, it hides the progress bar and
     * shows the snack bar instead of sending a request.
     */
    private void getDataFromServer(boolean isRefresh) {
        if (Utills.getInstance().isNetworkAvailable(getActivity())) {

            makeJsonObjReq(isRefresh);
        } else {
            pb.setVisibility(View.GONE);
            Utills.getInstance().showSnackBar(linearLayout, getActivity().getResources().getString(R.string.error_network_connection));
        }

    }

    /**
     * Searches the headlines, or the sport's headlines from a team page, and shows the matches in
     * the list adapter with paging off. mHeadlines and mHeadlinesTop are not touched, so
     * collapsing the search can put them back.
     */
    private void makeSearchJsonObj(String query) {
        setRefreshActionButtonState(true);
        String url;
        if (isFromTeam) {
            url = getUrl(0, query, "", DataType.SportHeadlinesSearch);
        } else {
            url = getUrl(0, query, "", DataType.HeadlinesSearch);
        }
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                setRefreshActionButtonState(false);
                // A reply that fails to parse gives an empty list and takes the no-match branch
                // below.
                final ArrayList<Headlines> dataList = parseResponseJson(response);
                // Clearing the guard here lets the next submit send a new request.
                isSearchSubmitClicked = false;
                if (dataList != null && dataList.size() > 0) {
                    mHeadlinesSearch.clear();
                    mHeadlinesSearch.addAll(dataList);
                    mHeadlinesLazyLoadAdapter.setMoreDataAvailable(false);
                    mHeadlinesLazyLoadAdapter.setHeadlinesData(mHeadlinesSearch);
                    mNoResTxt.setVisibility(View.GONE);
                    mHeadlinesRecylerView.setVisibility(View.VISIBLE);
                } else {
                    // With no matches, the pager and list are hidden and the no-results text is
                    // shown. The next search with matches, or the collapse listener, makes the
                    // list visible again.
                    mPagerLayout.setVisibility(View.GONE);
                    mHeadlinesRecylerView.setVisibility(View.GONE);
                    Utills.getInstance().showSnackBar(linearLayout, getActivity().getResources().getString(R.string.no_search_results));
                    mNoResTxt.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error, the list and pager are hidden and the no-results text is shown, as for
                // a search with no matches, and a new submit is allowed again.
                setRefreshActionButtonState(false);
                showErrorSnackBar();
                setRefreshActionButtonState(false);

                mNoResTxt.setVisibility(View.VISIBLE);
                mPagerLayout.setVisibility(View.GONE);
                mHeadlinesRecylerView.setVisibility(View.GONE);
                isSearchSubmitClicked = false;

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(VolleySingleton.getInstance().getRetryPolicy());

    }

    /**
     * Fetches the first page, starting at 0, and fills the shared lists in place so the adapters
     * see the change when notified.
     */
    private void makeJsonObjReq(final boolean isRefresh) {
        String url;
        if (isFromTeam) {
            url = getUrl(0, "", "", DataType.SportHeadlines);
        } else {
            url = getUrl(0, "", "", DataType.Headlines);
        }

        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Only a refresh started the swipe spinner, so only a refresh stops it here; the
                // progress bar and menu spinner are reset on every reply.
                if (isRefresh)
                    mSwipeRefreshLayout.setRefreshing(false);
                pb.setVisibility(View.GONE);
                setRefreshActionButtonState(false);
                final ArrayList<Headlines> dataList = parseResponseJson(response);
                // The old lists, kept when the page comes back or is refreshed, are cleared only
                // once non-empty data has arrived. A failed or empty reply therefore keeps the
                // current stories on screen.
                if (dataList != null && dataList.size() != 0) {
                    mHeadlines.clear();
                    mHeadlinesTop.clear();


                    // In the lazy load view every story goes to the list. Otherwise the first
                    // mRotatorMax stories go to the rotator and the rest to the list, so 3 stories
                    // give a rotator of 3 and an empty list.
                    if (Utills.getInstance().isLazyLoadView(getActivity())) {
                        mHeadlines.addAll(dataList);
                        mHeadlinesLazyLoadAdapter.notifyDataSetChanged();

                    } else {
                        ArrayList<Headlines> temp = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            if (i < mRotatorMax) {
                                mHeadlinesTop.add(dataList.get(i));
                            } else {
                                temp.add(dataList.get(i));
                            }
                        }
                        mPagerLayout.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                        mIndicator.setNumberOfItems(mHeadlinesTop.size());
                        mHeadlines.addAll(temp);
                        mHeadlinesLazyLoadAdapter.notifyDataSetChanged();
                    }


                } else {
                    // With no stories and nothing already shown, the no-results text and snack bar
                    // appear. If rows remain from before, the empty reply leaves them as they are.
                    if (mHeadlinesLazyLoadAdapter.getItemCount() == 0) {
                        showNoResultsSnackBar();
                        mNoResTxt.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new Response.ErrorListener() {
            //Error Listener

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path resets the same spinners as a reply and shows the no-results text
                // only when the list is empty.
                if (isRefresh)
                    mSwipeRefreshLayout.setRefreshing(false);
                setRefreshActionButtonState(false);
                pb.setVisibility(View.GONE);
                showErrorSnackBar();
                if (mHeadlinesLazyLoadAdapter.getItemCount() == 0) {
                    mNoResTxt.setVisibility(View.VISIBLE);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;

            }
        };

        VolleySingleton.getInstance().addToRequestQueue(jsonObject);


    }

    @Override
    public void onRefresh() {
        if (!Utills.getInstance().isNetworkAvailable(getActivity())) {

            showNoNetworkSnackBar();
        } else {

            getDataFromServer(true);
        }
    }


    @Override
    public void onLoadMore() {
        // Posted to the list, so the placeholder is inserted after the adapter's callback returns
        // rather than while the list may be binding rows. index is read before the placeholder is
        // added, so with 15 rows the next page starts at 15.
        mHeadlinesRecylerView.post(new Runnable() {
            @Override
            public void run() {
                int index = mHeadlines.size();
                makeLoadMoreJsonObj(index);
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submit while a search request is still pending is swallowed, but it still returns
        // true, so the search view does not launch its default search.
        if (!isSearchSubmitClicked) {
            isSearchSubmitClicked = true;
            makeSearchJsonObj(query);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Clearing the text stops the spinner. Returning false leaves the default handling to the
        // search view.
        if (newText.length() == 0)
            setRefreshActionButtonState(false);
        return false;
    }



    /**
     * Turns data.articles into Headlines rows of type headlines. Each of newsID, title, category,
     * photoURL and time falls back to NA when Utills.contains is false for it. A null or empty
     * response, or a missing data object or articles array, gives an empty list, never null. A
     * JSONException part way through keeps the rows parsed before it.
     */
    private ArrayList<Headlines> parseResponseJson(JSONObject response) {
        ArrayList<Headlines> headlinesData = new ArrayList<>();

        if (response == null || response.length() == 0) {
            return headlinesData;
        } else {
            try {
                if (response.optJSONObject("data") != null) {
                    JSONObject object = response.getJSONObject("data");
                    if (object.optJSONArray("articles") != null) {
                        JSONArray dataArray = object.getJSONArray("articles");
                        for (int i = 0; i < dataArray.length(); i++) {
                            String title = "NA";
                            String category = "NA";
                            String imgUrl = "NA";
                            String time = "NA";
                            String id = "NA";
                            JSONObject articleObj = dataArray.getJSONObject(i);
                            if (Utills.contains(articleObj, "newsID"))
                                id = articleObj.getString("newsID");
                            if (Utills.contains(articleObj, "title"))
                                title = articleObj.getString("title");

                            if (Utills.contains(articleObj, "category"))
                                category = articleObj.getString("category");
                            if (Utills.contains(articleObj, "photoURL"))
                                imgUrl = articleObj.getString("photoURL");
                            if (Utills.contains(articleObj, "time"))
                                time = articleObj.getString("time");

                            Headlines headlines = new Headlines();
                            headlines.setId(id);
                            headlines.setCategory(category);
                            headlines.setPicUrl(imgUrl);
                            headlines.setTime(time);
                            headlines.setTitle(title);
                            headlines.setType("headlines");
                            headlinesData.add(headlines);

                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return headlinesData;
    }

    /**
     * Builds a request address: the site URL, from stored preferences when isHsApp is true or a
     * string resource otherwise, followed by a formatted API path. Every path gets the api string
     * and a version tag made of a- plus the package versionName, or a-0.0.0 if the lookup fails.
     * Paged paths use LLNumberStoriesToLoad as the page size, 15 when it is 0, and startPoint as
     * the offset; a second page with the default size asks for 15 stories starting at 15.
     */
    private String getUrl(int startPoint, String searchKeyword, String newsID, DataType type) {

        String version = "a-0.0.0";
        try {
            version = "a-" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(LOG_TAG, "Error getting version name", e);
        }
        String api = getResources().getString(R.string.api);
        String url;

        if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {
            url = sharedPreference.getValue(getActivity(), "SiteURL");
        } else {
            url = getResources().getString(R.string.SiteURL);
        }
        switch (type) {
            case Headlines:
                if (Utills.getInstance().isLazyLoadView(getActivity())) {
                    int LLNumberStoriesToLoad = getResources().getInteger(R.integer.LLNumberStoriesToLoad);
                    if (LLNumberStoriesToLoad == 0) {
                        url += getResources().getString(R.string.api_news_articles_LLNumberStoriesToLoad, api, version, String.valueOf(15), String.valueOf(startPoint));
                    } else {
                        url += getResources().getString(R.string.api_news_articles_LLNumberStoriesToLoad, api, version, String.valueOf(LLNumberStoriesToLoad), String.valueOf(startPoint));
                    }


                } else {
                    url += getResources().getString(R.string.api_news_articles, api, version);
                }


                break;
            case HeadlinesSearch:
                Logger.i(LOG_TAG, "Fetching Headlines Search");
                // The keyword is URL-encoded so spaces and symbols survive in the query string.
                url += getResources().getString(R.string.api_search_news_criteria, api, version, Uri.encode(searchKeyword));
                break;


            case SportHeadlines:
                // Team pages always use the paged sport path, whether or not the lazy load view is
                // on, with the same fallback to 15.
                int sportStoriesToLoad = getResources().getInteger(R.integer.LLNumberStoriesToLoad);
                if (sportStoriesToLoad == 0) {
                    url += getResources().getString(R.string.api_news_articles_sportID, api, version, sportId, String.valueOf(15), String.valueOf(startPoint));
                } else {
                    url += getResources().getString(R.string.api_news_articles_sportID, api, version, sportId, String.valueOf(sportStoriesToLoad), String.valueOf(startPoint));
                }
                break;
            case SportHeadlinesSearch:
                url += getResources().getString(R.string.api_search_news_sportID_criteria, api, version, sportId, Uri.encode(searchKeyword));
                break;
            case HeadlinesArticle:
                url += getResources().getString(R.string.api_news_articles_articleID, api, version, newsID);
                break;


            // Schedule, Staff and Roster have no case here, so they return the bare site URL.
            default:
                break;
        }

        return url;
    }

    /**
     * Selects the endpoint that getUrl appends to the site URL.
     */
    private enum DataType {Headlines, HeadlinesSearch, HeadlinesArticle, SportHeadlines, SportHeadlinesSearch, Schedule, Staff, Roster}


}
