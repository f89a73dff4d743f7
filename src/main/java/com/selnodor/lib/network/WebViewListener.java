package com.selnodor.lib.network;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnodor.lib.activities.ChildActivity;

/**
 * Opens the links of a story or facility page in the in-app browser instead of in the page
 * itself. A "youtube:<id>" link, which the facility page makes of embedded videos, opens that
 * video's page.
 */
public class WebViewListener extends WebViewClient {

    private static final String YOUTUBE_SCHEME = "youtube:";

    private final Fragment fragment;
    private final int position;
    private final boolean teams;
    private final WebView webView;
    private final String sportName;
    private final String linkName;

    /**
     * fragment is the page's host, or null when an activity shows the page itself.
     */
    public WebViewListener(Fragment fragment, int position, boolean teams, WebView webView, String sportName, String linkName) {
        this.fragment = fragment;
        this.position = position;
        this.teams = teams;
        this.webView = webView;
        this.sportName = sportName;
        this.linkName = linkName;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(YOUTUBE_SCHEME)) {
            url = "https://www.youtube.com/watch?v=" + url.substring(YOUTUBE_SCHEME.length());
        }
        Intent intent = new Intent(webView.getContext(), ChildActivity.class);
        intent.putExtra("type", ChildActivity.ChildDataType.Browser.ordinal());
        intent.putExtra("position", position);
        intent.putExtra("teams", teams);
        intent.putExtra("linkName", linkName);
        intent.putExtra("url", url);
        intent.putExtra("stats", false);
        intent.putExtra("sportName", sportName);
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            webView.getContext().startActivity(intent);
        }
        return true;
    }
}
