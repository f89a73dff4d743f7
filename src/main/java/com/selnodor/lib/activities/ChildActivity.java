/*
 * Shows one item in a full-screen WebView. Either it loads a given URL as an in-app browser, or it
 * builds a small HTML page from a story's or bio's JSON and loads it against the site's base URL.
 * onCreate picks the path from the type extra, getPage turns the JSON into markup, and the up
 * arrow closes the screen.
 */
package com.selnodor.lib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnodor.lib.extras.Logger;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.network.WebViewListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page in a WebView: a story, a player's or staff member's bio (extra "data", the item's JSON),
 * or any web page in the in-app browser (extra "url", titled with "linkName"). The extra "type"
 * is a ChildDataType ordinal.
 */
public class ChildActivity extends AppCompatActivity {

    private static final String LOG_TAG = "ChildActivity";

    public enum ChildDataType {HeadlinesArticle, Browser, PlayersBio, StaffBio}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WebView webView = new WebView(this);
        setContentView(webView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // The type extra is an ordinal, so its meaning follows the enum's declaration order. A
        // missing extra gives 0, HeadlinesArticle, and a number past the last constant throws.
        ChildDataType type = ChildDataType.values()[intent.getIntExtra("type", 0)];
        if (type == ChildDataType.Browser) {
            if (!TextUtils.isEmpty(intent.getStringExtra("linkName")))
                setTitle(intent.getStringExtra("linkName"));
            // The browser follows the page's own links itself.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(intent.getStringExtra("url"));
            return;
        }
        // Every page except the browser goes through WebViewListener, which is built from the
        // position, teams and sportName extras.
        webView.setWebViewClient(new WebViewListener(null, intent.getIntExtra("position", 0),
                intent.getBooleanExtra("teams", false), webView, intent.getStringExtra("sportName"), ""));
        try {
            // Using the site's URL as the base lets relative links and image paths in the item's
            // HTML resolve against the site.
            webView.loadDataWithBaseURL(Utills.getInstance().getSiteUrl(this),
                    getPage(type, new JSONObject(intent.getStringExtra("data"))), "text/html", "UTF-8", null);
        } catch (JSONException e) {
            // If the data is not a JSON object, the WebView stays empty and the error is only
            // logged.
            Logger.e(LOG_TAG, "Error reading the page's data", e);
        }
    }

    /**
     * A story's title, time, photo and body, or a bio's name, position, photo and text.
     */
    private String getPage(ChildDataType type, JSONObject data) {
        String title;
        String subtitle;
        String body;
        // optString reads missing keys as empty strings. A player with number 12, fname Ann and
        // lname Lee gets the title "#12 Ann Lee"; without a number the title is "# Ann Lee".
        if (type == ChildDataType.PlayersBio) {
            title = "#" + data.optString("number") + " " + data.optString("fname") + " " + data.optString("lname");
            subtitle = data.optString("position") + " · " + data.optString("class");
            body = data.optString("bio");
        } else if (type == ChildDataType.StaffBio) {
            title = data.optString("firstName") + " " + data.optString("lastName");
            subtitle = data.optString("position");
            body = data.optString("bio");
        } else {
            title = data.optString("title");
            subtitle = data.optString("time");
            body = data.optString("body");
        }
        String photo = data.optString("photoURL");
        // The title and subtitle are HTML-escaped, but the body goes in as markup. The picture is
        // added only when photoURL is non-empty, and its width is capped at the page width.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h2>" + TextUtils.htmlEncode(title) + "</h2><p>" + TextUtils.htmlEncode(subtitle) + "</p>"
                + (photo.isEmpty() ? "" : "<img src=\"" + photo + "\" style=\"max-width:100%\">")
                + body + "</body></html>";
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
