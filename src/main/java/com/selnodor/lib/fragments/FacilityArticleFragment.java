/*
 * Shows a facility's detail screen: an optional image rotator above a WebView that renders the
 * facility description as HTML. onCreate reads the facility and navigation values from the
 * arguments. onViewCreated picks colors from shared preferences or resources depending on isHsApp,
 * sets up the dot indicator and pager adapter when images exist, then calls setUpWebViewUI. That
 * method sizes the pager from the first image once it loads, and only then attaches the adapter.
 * It also builds a styled HTML page that holds the description, with YouTube iframes swapped for
 * thumbnails. The back key and the up arrow both finish the hosting activity with a slide
 * animation.
 */
package com.selnodor.lib.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.selnodor.lib.R;
import com.selnodor.lib.adapters.FacilityRotatorAdapter;
import com.selnodor.lib.beans.Facilities;
import com.selnodor.lib.extras.SharedPreference;
import com.selnodor.lib.lib.SidhelpApplication;
import com.selnodor.lib.network.WebViewListener;
import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FacilityArticleFragment extends Fragment {
	/**
	 * Parcelable facility read from the "faclity_data" argument; it supplies the image list, the
	 * name and the HTML description.
	 */
	private Facilities facilitiesData;
	private WebView webView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ViewPager facilityPager;
	/**
	 * Created only when the facility has images, and set on the pager only from the image-loading
	 * callbacks in setUpWebViewUI.
	 */
	private FacilityRotatorAdapter adapter;
	/**
	 * mPos, mTeams and sportName come from the arguments and are only passed on to
	 * WebViewListener.
	 */
	private int mPos;
	private boolean mTeams;
	private String sportName;
	/**
	 * Assigned only when images exist; the loading callbacks that use it also run only in that
	 * case, so it is non-null there.
	 */
	private DotIndicator mIndicator;
	private String title= " ";
	private SharedPreference sharedPreference;

	/**
	 * True when the host set "isFromActivity"; controls whether the action bar is restyled with an
	 * up arrow.
	 */
	private boolean isFromActivity;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every argument is read here, so the fragment must be created with a Bundle holding these
		// keys; a null getArguments() would fail at this line.
		facilitiesData = getArguments().getParcelable("faclity_data");
		isFromActivity = getArguments().getBoolean("isFromActivity");
		mPos = getArguments().getInt("position");
		mTeams = getArguments().getBoolean("teams");
		sportName = getArguments().getString("sportName");

	}

	@Override
	public void onStart() {
		super.onStart();



	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_facility_article, container,
				false);
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		facilityPager = (ViewPager) view.findViewById(R.id.rotator);
		webView = (WebView) view.findViewById(R.id.webDetailView);

		RelativeLayout lPagerLayout = (RelativeLayout) view.findViewById(R.id.pagerLayout);
		sharedPreference = new SharedPreference();
		RelativeLayout lBackgroundLayout = (RelativeLayout)view.findViewById(R.id.facility_article_layout);

		// Default holds the selected-dot color; in both branches it must be a string
		// Color.parseColor accepts, or parsing throws IllegalArgumentException.
		String Default;
		// Hs builds read colors from shared preferences; other builds use string resources and a
		// background drawable.
		if (((SidhelpApplication)getActivity().getApplicationContext()).isHsApp()) {
			Default = sharedPreference.getValue(getActivity(), "Default");
			String Background = sharedPreference.getValue(getActivity(), "Background");
			lBackgroundLayout.setBackgroundColor(Color.parseColor(Background));
		}
		else
		{
			Default = getActivity().getString(R.string.Default);
			lBackgroundLayout.setBackgroundResource(R.drawable.bg_img);

		}

		ArrayList<String> lImages = facilitiesData.getImages();
		AppCompatActivity act = (AppCompatActivity) getActivity();
		// The title text is blanked and an icon shown instead; the up arrow enabled here is
		// handled in onOptionsItemSelected.
		if(act.getSupportActionBar() != null && isFromActivity) {
			title = facilitiesData.getFacilityName();
			act.getSupportActionBar().setTitle(" ");
			act.getSupportActionBar().setIcon(R.drawable.app_icon);
			act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}


		// With no images the whole pager area is hidden, and neither the indicator nor the adapter
		// is created.
		if (lImages != null && lImages.size() > 0) {
			mIndicator = (DotIndicator) view.findViewById(R.id.indicator);
			mIndicator.setNumberOfItems(lImages.size());
			mIndicator.setSelectedDotColor(Color.parseColor(Default));
			// WHITE Color
			mIndicator.setUnselectedDotColor(Color.WHITE);
			mIndicator.setSelectedItem(0, true);
			// The adapter is not set on the pager here; setUpWebViewUI attaches it after the first
			// image's size is known.
			adapter = new FacilityRotatorAdapter(FacilityArticleFragment.this, getActivity(), lImages, facilitiesData);

			facilityPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// position is the first visible page while dragging, so the selected dot
					// follows the swipe; dragging from page 0 toward 1 keeps dot 0 until page 1
					// becomes the leftmost page shown.
					mIndicator.setSelectedItem(position, true);
				}

				@Override
				public void onPageSelected(int position) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}

			});





		}
		else
		{
			lPagerLayout.setVisibility(View.GONE);
		}



		// Called with a possibly null or empty list; the image-loading step is skipped in that
		// case.
		setUpWebViewUI(lImages);
		setHasOptionsMenu(true);

		// The root view must be focusable and focused for its key listener to receive the back
		// key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one press finishes the activity once rather than
				// on both down and up; returning true consumes the event.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

						return true;
					}
				}
				return false;
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean lFlag = false;
		// android.R.id.home is the up arrow enabled when isFromActivity, and it finishes like the
		// back key; other items fall through to the default handling.
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			lFlag = true;
		} else {
			lFlag = super.onOptionsItemSelected(item);
		}
		return lFlag;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView's history and state are written into the same Bundle as the fragment's
		// state.
		webView.saveState(outState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebViewUI(final ArrayList<String> pImages) {
		// lData collects the CSS head, then the converted description, then the closing tags, in
		// that order.
		StringBuffer lData = new StringBuffer();
		String border = "";
		String HyperlinksColor = "";
		if (pImages != null && pImages.size() > 0) {
			// The image loads asynchronously; both callbacks size the pager, attach the adapter,
			// and show the dots only when there is more than one image.
			imageLoader.loadImage(pImages.get(0), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					float lBitmapHt = loadedImage.getHeight();
					float lbitMapWt = loadedImage.getWidth();
					DisplayMetrics lDisplayMetrics = facilityPager.getResources().getDisplayMetrics();
					int lImageWt = lDisplayMetrics.widthPixels;
					if (lDisplayMetrics.widthPixels < lDisplayMetrics.heightPixels) {
						// In portrait the pager width is the screen width and the height keeps the
						// bitmap's aspect ratio; a 1080 px screen and an 800x600 bitmap give
						// 1080/800*600 = 810 px. Dividing the int by a float gives float division.
						float lNewHt = (lImageWt / lbitMapWt) * lBitmapHt;
						facilityPager.getLayoutParams().height = (int) lNewHt;
						facilityPager.getLayoutParams().width = lImageWt;
						facilityPager.requestLayout();

					}
					else
					{
						// Landscape uses a fixed 512 px height at full screen width.
						facilityPager.getLayoutParams().height = 512;
						facilityPager.getLayoutParams().width = lImageWt;
						facilityPager.requestLayout();
					}
					facilityPager.setAdapter(adapter);
					// A single image shows no dots; for more than one, setNumberOfItems is
					// repeated before the dots are shown.
					if (pImages.size() > 1) {
						mIndicator.setNumberOfItems(pImages.size());
						mIndicator.setVisibility(View.VISIBLE);
					} else {
						mIndicator.setVisibility(View.GONE);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					DisplayMetrics lDisplayMetrics = facilityPager.getResources().getDisplayMetrics();
					// On failure, portrait sets only a fixed width and leaves the height
					// unchanged; landscape matches the success case.
					if (lDisplayMetrics.widthPixels < lDisplayMetrics.heightPixels) {
						facilityPager.getLayoutParams().width = 768;
					}
					else
					{
						facilityPager.getLayoutParams().width = lDisplayMetrics.widthPixels;
						facilityPager.getLayoutParams().height = 512;
					}
					facilityPager.requestLayout();
					facilityPager.setAdapter(adapter);
					if (pImages.size() > 1) {
						mIndicator.setNumberOfItems(pImages.size());
						mIndicator.setVisibility(View.VISIBLE);
					}
					else
					{
						mIndicator.setVisibility(View.GONE);
					}
				}
			});
		}

		String lHyperlinksColor = null;
		// Hs builds take the border and link colors from preferences, keeping empty strings when
		// unset; other builds read string resources.
		if (((SidhelpApplication)getActivity().getApplicationContext()).isHsApp()) {
			String Border = sharedPreference.getValue(getActivity(), "Border");
			border = "";
			HyperlinksColor = "";
			if (!TextUtils.isEmpty(Border)) {
				border = Border;
			}
			lHyperlinksColor = sharedPreference.getValue(getActivity(), "HyperlinksColor");
			if (!TextUtils.isEmpty(lHyperlinksColor)) {
				HyperlinksColor = lHyperlinksColor;
			}
		} else {
			border = getResources().getString(R.string.Border);
			HyperlinksColor = getResources().getString(R.string.HyperlinksColor);
		}

		// The colors are concatenated straight into the CSS for links, the image border and the
		// gallery button background.
		lData.append("<html><head><style type\"text/css\">")
				.append("* {} ")
				.append("hr {")
				.append(" border: none;")
				.append(" height: 1.5px;")
				.append(" color: #D9D9D9;")
				.append(" background-color: #D9D9D9;")
				.append(" } ")
				.append("p {")
				.append(" color:black;")
				.append(" } ")
				.append("a {")
				.append(" color:")
				.append(HyperlinksColor+"; ")
				.append("} ")

				// Photos
				.append(".right { ")
				.append("float:right; ")
				.append("width:130px; ")
				.append("} ")
				.append(".newsPhoto { ")
				.append("text-align:center; ")
				.append("padding-bottom:10px;")
				.append("} ")
				.append(".newsPhoto img { ")
				.append("max-width:100%; ")
				.append("border:2px solid ")
				.append(border+"; ")
				.append("} ")

				// Title
				.append(".title { ")
				.append("font-size:1.2em; ")
				.append("} ")

				// Category
				.append(".category { ")
				.append("font-size:1.0em; ")
				.append("} ")

				// Time
				.append(".time { ")
				.append("font-size:1.0em; ")
				.append("} ");

		lData.append(".gallery {")
				.append(" text-decoration:none; ")
				.append("position:relative; ")
				.append("text-align:right; ")
				.append("padding:5px 10px; ")
				.append("border-style:solid; ")
				.append("-webkit-border-radius:4px; ")
				.append("background-color:").append(HyperlinksColor+"; ")
				.append("-moz-border-radius:4px; ")
				.append("border-radius: 4px; ")
				.append("border-color:#ffffff; ")
				.append("border-width: 1px; ")
				.append("font:12px Arial, Helvetica, sans-serif; ")
				.append("color:#ffffff; ")
				.append("inset 0px 0px 1px #ffffff;")
				.append(" } ");

		// .video fixes a 480x360 box and lays its link over it with a centered background icon,
		// for the thumbnails inserted below.
		lData.append(".video { ")
				.append("position:relative; ")
				.append("height: 360px; ")
				.append("width: 480px")
				.append("} ")
				.append(".video a { ")
				.append("position:absolute; display: ")
				.append("block; background-image: url(https://lh6.ggpht.com/NrQdFAdPSI9-hreB4C7HNhj3yXRiW1jqOOi7eFyakIx_IA-Im0huIeYCs5jTidMT2qA=w70); ")
				.append("background-repeat: no-repeat; ")
				.append("background-position: center; ")
				.append("height: 360px; ")
				.append("width: 480px; ").append("}");

		lData.append("</style>")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\">");
		lData.append("</head><body>");
		
		// Replace embedded YouTube iframes with a thumbnail linking to the video
		Pattern lYoutubeIDPattern = Pattern
				.compile("<iframe .*?src=\"http://www.youtube(-nocookie)?.com/embed/(.*?)(\\?rel=0)?\".*?>");
		// appendReplacement copies the text before each match into lData, then the thumbnail
		// markup, where $2 is the video id captured after "embed/" and before the optional query;
		// appendTail adds the rest. Text without iframes is copied unchanged.
		Matcher matcher = lYoutubeIDPattern.matcher(facilitiesData.getFacilityDescription());
		while(matcher.find()) {
		    matcher.appendReplacement(lData, "<div class=\"video\"><a href=\"youtube:$2\"></a><img src=\"http://img.youtube.com/vi/$2/0.jpg\"></div>" );
		}
		matcher.appendTail(lData);


		lData.append("</body></html>");
		String lWebData = lData.toString();
		
		// Methods to be called in order to enable JavaScript in the web view
		webView.getSettings().setJavaScriptEnabled(true);
		// Overview mode with a wide viewport zooms the page out to fit the screen width, alongside
		// the viewport meta tag.
		webView.getSettings().setLoadWithOverviewMode(true);
		String defaultUserAgentString = webView.getSettings()
				.getUserAgentString();
		// A marker is appended to the default user agent, so every request from this view carries
		// it.
		webView.getSettings().setUserAgentString(
				defaultUserAgentString + " sidhelpmobileapp");

		webView.getSettings().setUseWideViewPort(true);

		// Disabling hardware acceleration
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// On JELLY_BEAN and later the background is black with alpha 1 instead of
			// Color.TRANSPARENT.
			webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		} else {
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		webView.setWebChromeClient(new WebChromeClient());
		// Link navigation is delegated to WebViewListener, which receives this fragment, the
		// argument values and an empty final string.
		webView.setWebViewClient(new WebViewListener(
				FacilityArticleFragment.this, mPos, mTeams, webView, sportName, ""));
		String lBaseURL = getActivity().getResources().getString(R.string.SiteURL);
		// Relative URLs in the description resolve against the SiteURL resource; WebView treats a
		// null MIME type as text/html.
		webView.loadDataWithBaseURL(lBaseURL, lWebData, null, "UTF-8",
				null);
		webView.refreshDrawableState();
	}

}
