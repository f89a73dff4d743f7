/*
 * Opens the screen a link or button leads to. The web types load a site page; every other type
 * shows one fragment in the content area, with a copy of the intent's extras plus isFromActivity
 * as its arguments. For galleries, the list is fetched first and written back into the intent as
 * the data extra before the thumbnail fragment is shown. A network error shows an empty list.
 */
package com.selnodor.lib.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selnodor.lib.R;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.fragments.CoachesFragment;
import com.selnodor.lib.fragments.FacilitiesFragment;
import com.selnodor.lib.fragments.FacilityArticleFragment;
import com.selnodor.lib.fragments.ThumbnailFragment;
import com.selnodor.lib.network.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where a link or a button leads inside the app; the extra "type" is a linksDataType ordinal.
 * The staff directory, the facilities, a facility's page and a gallery's pictures are fragments
 * that take the extras as arguments; the galleries are fetched first; the youTube, sound and
 * custom links show the site's page at "url".
 */
public class LinksChildActivity extends AppCompatActivity {

    public enum linksDataType {Staff, Gallery, Youtube, Sound, Facility, Custom, Thumbnail, FacilityArticle}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("linkName")))
            setTitle(getIntent().getStringExtra("linkName"));

        // The type is read as an ordinal, so the enum's order must match what senders pass; a
        // missing extra means Staff.
        linksDataType type = linksDataType.values()[getIntent().getIntExtra("type", 0)];
        if (type == linksDataType.Youtube || type == linksDataType.Sound || type == linksDataType.Custom) {
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            // The url extra is a path appended to the site's base URL. The WebView is built again
            // on every creation, including after a restore.
            webView.loadUrl(Utills.getInstance().getSiteUrl(this) + getIntent().getStringExtra("url"));
        } else if (savedInstanceState != null) {
            // After a restore the fragment manager brings back the fragment that was added before,
            // so nothing is added or fetched again.
            return; // the fragment comes back by itself
        } else if (type == linksDataType.Gallery) {
            getGalleries();
        } else if (type == linksDataType.Staff) {
            show(new CoachesFragment());
        } else if (type == linksDataType.Facility) {
            show(new FacilitiesFragment());
        } else if (type == linksDataType.Thumbnail) {
            show(new ThumbnailFragment());
        } else {
            // FacilityArticle is the only constant that reaches this branch.
            show(new FacilityArticleFragment());
        }
    }

    private void show(Fragment fragment) {
        // Copying the extras keeps the isFromActivity flag out of the intent itself.
        Bundle args = new Bundle(getIntent().getExtras());
        args.putBoolean("isFromActivity", true);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the gallery callback commit without throwing even if it
        // arrives after the activity saved its state; a change made then can be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    /**
     * Shows the galleries' covers; an answer without galleries, or an error, shows none.
     */
    private void getGalleries() {
        String url = Utills.getInstance().getApiUrl(this, R.string.api_photos_galleries_galleriesID, "");
        VolleySingleton.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Missing data and missing galleries both fall back to an empty JSON array.
                JSONObject data = response.optJSONObject("data");
                JSONArray galleries = data == null ? null : data.optJSONArray("galleries");
                showGalleries(galleries == null ? "[]" : galleries.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utills.getInstance().showSnackBar(findViewById(android.R.id.content), getString(R.string.error_msg));
                showGalleries("[]");
            }
        }));
    }

    private void showGalleries(String galleries) {
        // Storing the list in the intent lets show() pass it on, with the other extras, as the
        // fragment's data argument.
        getIntent().putExtra("data", galleries);
        show(new ThumbnailFragment());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
