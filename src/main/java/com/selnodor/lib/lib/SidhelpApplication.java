package com.selnodor.lib.lib;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnodor.lib.R;

/**
 * The app's Application: holds the app context and the analytics service for the rest of the
 * code, and sets up the image loader before any screen shows a picture.
 */
public class SidhelpApplication extends Application {

    public static Context mContext;
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * True in the HS build, whose site address and colours come from stored settings.
     */
    public boolean isHsApp() {
        return getResources().getBoolean(R.bool.is_hs_app);
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }
}
