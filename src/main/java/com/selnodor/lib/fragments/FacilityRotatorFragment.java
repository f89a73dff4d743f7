/*
 * Shows one image of a facility's rotator and opens the full-screen viewer when it is tapped.
 * onViewCreated reads the image URL, the facility and the position from the arguments. onClick
 * debounces taps, checks connectivity, then starts FullScreenImageActivity with the facility and
 * the position. The back key finishes the hosting activity with a slide animation.
 */
package com.selnodor.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.selnodor.lib.R;
import com.selnodor.lib.activities.FullScreenImageActivity;
import com.selnodor.lib.beans.Facilities;
import com.selnodor.lib.extras.Utills;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FacilityRotatorFragment extends Fragment implements View.OnClickListener {
	private Facilities facilitiesData;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int position;
	/**
	 * Time of the last accepted tap, in elapsedRealtime milliseconds; 0 lets the first tap
	 * through.
	 */
	private long mLastClickTime = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.facility_rotator_row, container, false);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The argument keys here are "data", "image" and "position", unlike the "faclity_data" key
		// used when starting the full-screen activity.
		facilitiesData = getArguments().getParcelable("data");
		String lImageUrl = getArguments().getString("image");
		position = getArguments().getInt("position");
		ImageView imageView = (ImageView) view.findViewById(R.id.facility_rotator_image);
		DisplayMetrics lDisplayMetrics = getResources().getDisplayMetrics();
		// Portrait keeps the aspect ratio inside the view; landscape stretches the image to fill
		// it, matching the fixed-height pager used in landscape.
		if (lDisplayMetrics.widthPixels < lDisplayMetrics.heightPixels) {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		imageLoader.displayImage(lImageUrl, imageView);
		
		view.setOnClickListener(this);

		view.setFocusableInTouchMode(true);
		view.requestFocus();

		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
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
	public void onClick(View v) {
		// Ignore clicks that come within a second of the previous one
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		// The timestamp is updated before the network check, so a tap while offline also starts
		// the one-second window; with taps at 5000 ms and 5800 ms, the second is dropped.
		mLastClickTime = SystemClock.elapsedRealtime();
		if(!Utills.getInstance().isNetworkAvailable(getActivity())){
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_network_connection), Toast.LENGTH_LONG).show();
		} else{
				Intent lNewIntent = new Intent(getActivity(), FullScreenImageActivity.class);
				// The viewer gets the facility under "faclity_data" and the page index under
				// "position"; it opens with a slide-in-right animation, the reverse of the back
				// transition.
				lNewIntent.putExtra("faclity_data", facilitiesData);
				lNewIntent.putExtra("position", position);
				startActivity(lNewIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}            
		}

}
