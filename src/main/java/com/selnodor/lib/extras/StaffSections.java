/*
 * Supplies one titled section of a sectioned RecyclerView that lists staff: a header row, then one
 * row per Staff entry with name, position, phone, photo, and bio and email buttons. The layout
 * depends on isHsApp(), isTablet() and the showstaffPhoto string resource. When isHsApp() is true,
 * colors and the site address come from SharedPreference keys. Tapping a row or its bio button
 * fetches that member's details with a Volley GET, and a usable reply opens ChildActivity with the
 * first staff object as JSON. Phone and email taps open dialer and mail intents.
 */
package com.selnodor.lib.extras;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.balysv.materialripple.MaterialRippleLayout;
import com.selnodor.lib.R;
import com.selnodor.lib.activities.ChildActivity;
import com.selnodor.lib.beans.Staff;
import com.selnodor.lib.lib.SidhelpApplication;
import com.selnodor.lib.network.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffSections extends StatelessSection {

    private static final String LOG_TAG = "Staff Fragment";

    private String headerTitle;
    private ArrayList<Staff> staffArrayList;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Time of the last accepted row tap, on the elapsedRealtime clock. Every row of this section
     * shares it, so a tap on one row also blocks taps on the other rows for one second.
     */
    private long lastClickTime = 0;
    private SharedPreference sharedPreference;

    public StaffSections(Context context, String headerTitle, ArrayList<Staff> staffArrayList) {
        super(R.layout.activity_staff_header, R.layout.activity_staff_row);
        this.context = context;
        this.headerTitle = headerTitle;
        this.staffArrayList = staffArrayList;
        sharedPreference = new SharedPreference();
    }

    @Override
    public int getContentItemsTotal() {
        // The section has as many item rows as the list holds, and positions given to
        // onBindItemViewHolder index this list directly.
        return staffArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        ItemViewHolder itemHolder;

        // When isHsApp() is true, the row is wrapped in a MaterialRippleLayout whose ripple color
        // is the stored "TableCellSelection" value. Otherwise the ripple comes from the
        // ripple_custom background set during binding.
        if (((SidhelpApplication) context.getApplicationContext()).isHsApp()) {
            String color = sharedPreference.getValue(context, "TableCellSelection");

            // The wrapper becomes the holder's root view, and findViewById in ItemViewHolder still
            // finds the row's children inside it.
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
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Staff staffData = staffArrayList.get(position);
        // Resource flag that picks the layout: "yes" shows photos and hides the bio and email
        // buttons, and any other value hides the photo and uses the buttons.
        final String StaffPhoto = context.getResources().getString(R.string.showstaffPhoto);

        itemHolder.txtName.setText(staffData.getFirstName() + " " + staffData.getLastName());
        itemHolder.txtPosition.setText(staffData.getPosition());
        final String phoneNumber = staffData.getPhone();
        itemHolder.txtPhoneNumber.setText(phoneNumber);

        if (!((SidhelpApplication) context.getApplicationContext()).isHsApp()) {
            Drawable background = ContextCompat.getDrawable(context, R.drawable.ripple_custom);
            // setBackground exists only from API 16, so older devices keep the layout's own
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                itemHolder.row_layout.setBackground(background);
        }

        itemHolder.row_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch runs 300 ms after the tap, and the network check and the one-second
                // guard are applied at that point, not at the moment of the tap.
                itemHolder.row_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An offline tap returns before lastClickTime is touched, so it does not
                        // start the one-second window.
                        if (Utills.getInstance().isNetworkAvailable(context)) {
                            // Preventing multiple clicks, using threshold of 1 second
                            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                                // Example: an accepted run at 5000 ms stores 5000. A run at 5600
                                // gives 600 and is dropped, and one at 6100 gives 1100 and goes
                                // through.
                                lastClickTime = SystemClock.elapsedRealtime();
                                // The event name is built from the text shown in the row: "Staff_"
                                // plus first name, a space and last name.
                                String eventName = "Staff_" + itemHolder.txtName.getText().toString();
                                Utills.getInstance().logEvents(eventName);
                                getStaffDetailJsonData(staffData.getStaffID());
                            }
                        }
                    }
                }, 300);
            }
        });

        // The dial handler is attached only when a phone number exists and the device is not a
        // tablet. The number travels in the view's tag and is trimmed before the tel: URI is
        // formed.
        if (!TextUtils.isEmpty(phoneNumber) && !((SidhelpApplication) context.getApplicationContext()).isTablet()) {
            itemHolder.txtPhoneNumber.setTag(phoneNumber);
            itemHolder.txtPhoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String eventName = "Staff_" + itemHolder.txtName.getText().toString() + "_Phone";
                    Utills.getInstance().logEvents(eventName);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + v.getTag().toString().trim()));
                    context.startActivity(callIntent);
                }
            });
        }

        if (StaffPhoto.equals("yes")) {

            // INVISIBLE keeps the buttons' space in the row, and disabling them also stops taps on
            // the hidden views.
            itemHolder.btnBio.setEnabled(false);
            itemHolder.btnEmail.setEnabled(false);
            itemHolder.btnBio.setVisibility(View.INVISIBLE);
            itemHolder.btnEmail.setVisibility(View.INVISIBLE);
            itemHolder.show_staffPhoto.setVisibility(View.VISIBLE);
            if (((SidhelpApplication) context.getApplicationContext()).isTablet()) {

                // On tablets the buttons' layout size is set to zero, so they take no room in the
                // row.
                itemHolder.btnBio.getLayoutParams().width = 0;
                itemHolder.btnBio.getLayoutParams().height = 0;

                itemHolder.btnEmail.getLayoutParams().width = 0;
                itemHolder.btnEmail.getLayoutParams().height = 0;

                itemHolder.txtName.setTextSize(15f);
                itemHolder.txtPosition.setTextSize(13f);
                itemHolder.txtPhoneNumber.setTextSize(13f);

                // Each photo side is the RosterImageWidth or RosterImageHeight integer times 0.7,
                // truncated. For example, a width of 115 gives (int) 80.5 = 80.
                double Rosterscalingfactor = 0.7;

                int displayWidth = context.getResources().getInteger(R.integer.RosterImageWidth);
                int displayHeight = context.getResources().getInteger(R.integer.RosterImageHeight);

                int widthParams = (int) (displayWidth * Rosterscalingfactor);
                int heightParams = (int) (displayHeight * Rosterscalingfactor);

                itemHolder.show_staffPhoto.getLayoutParams().width = widthParams;
                itemHolder.show_staffPhoto.getLayoutParams().height = heightParams;
                itemHolder.show_staffPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } else {

            // GONE removes the photo from the layout entirely, unlike the INVISIBLE buttons in the
            // photo branch.
            itemHolder.show_staffPhoto.setVisibility(View.GONE);
            if (((SidhelpApplication) context.getApplicationContext()).isTablet())
                itemHolder.txtPhoneNumber.setTextColor(ContextCompat.getColor(context,R.color.staff_black));
            if (((SidhelpApplication) context.getApplicationContext()).isHsApp()) {
                String color = sharedPreference.getValue(context, "HyperlinksColor");
                itemHolder.txtPhoneNumber.setLinkTextColor(Color.parseColor(color));
            } else
                itemHolder.txtPhoneNumber.setLinkTextColor(ContextCompat.getColor(context,R.color.HyperlinksColor));
            itemHolder.txtPhoneNumber.setLinkTextColor(ContextCompat.getColor(context,R.color.HyperlinksColor));
            // Linkify turns the number already placed in the text view into a tappable link, drawn
            // in the link color set above.
            Linkify.addLinks(itemHolder.txtPhoneNumber, Linkify.PHONE_NUMBERS);

            // A hasBio value of "0" hides the bio button. Any other value shows it and gives it a
            // listener that fetches this member's details.
            if (staffData.getHasBio().equals("0")) {
                itemHolder.btnBio.setVisibility(View.INVISIBLE);

            } else {
                itemHolder.btnBio.setVisibility(View.VISIBLE);
                itemHolder.btnBio.setTag(staffData.getStaffID());

                itemHolder.btnBio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the row tap, this waits 300 ms and checks the network. It applies
                        // no one-second guard and logs no event.
                        itemHolder.btnBio.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Utills.getInstance().isNetworkAvailable(context))
                                    getStaffDetailJsonData(staffData.getStaffID());
                            }
                        }, 300);
                    }
                });

            }

            itemHolder.btnEmail.setTag(staffData.getEmail());
            itemHolder.btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String eventName = "Staff_" + itemHolder.txtName.getText().toString() + "_Email";
                    Utills.getInstance().logEvents(eventName);
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    // The address comes from the button's tag, which is set on every bind, so a
                    // recycled row mails the member it now shows.
                    emailIntent.setData(Uri.parse("mailto:" + v.getTag()));
                    try {
                        context.startActivity(emailIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        // Reset before each load so a recycled row does not keep the stroke background from a
        // photo bound earlier.
        itemHolder.show_staffPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        itemHolder.show_staffPhoto.setBackgroundResource(0);

        // Spaces in the photo address are percent-encoded, so "staff photo.jpg" becomes
        // "staff%20photo.jpg"; no other characters are changed.
        final String photoURL = staffData.getStaffPhotoURL().replaceAll(" ", "%20");
        imageLoader.displayImage(photoURL, itemHolder.show_staffPhoto, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                // On success with isHsApp() true, the image is replaced by a copy framed with a
                // 2-pixel border. Otherwise the image_stroke drawable is set behind it, and a null
                // bitmap clears the background.
                if (loadedImage != null){
                    if (((SidhelpApplication) context.getApplicationContext()).isHsApp())
                        itemHolder.show_staffPhoto.setImageBitmap(addBorder(loadedImage, 2));
                    else
                        view.setBackgroundResource(R.drawable.image_stroke);
                }else{
                    view.setBackgroundResource(0);
                }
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

        if (((SidhelpApplication) context.getApplicationContext()).isHsApp()) {

            // A stored "Default" color is parsed only when it is non-empty; otherwise the header
            // keeps its layout background.
            String color = sharedPreference.getValue(context, "Default");
            if (!TextUtils.isEmpty(color))
                headerHolder.staffHeaderLayout.setBackgroundColor(Color.parseColor(color));
        } else
            headerHolder.staffHeaderLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.Default));

    }

    /**
     * Holds the row's views, looked up once per holder. rootView is the view given to
     * getItemViewHolder, which may be the ripple wrapper.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView txtName;
        TextView txtPosition;
        TextView txtPhoneNumber;
        ImageView btnBio;
        ImageView btnEmail;
        ImageView show_staffPhoto;
        RelativeLayout row_layout;

        ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            row_layout = (RelativeLayout) itemView.findViewById(R.id.staff_row_layout);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtPosition = (TextView) itemView.findViewById(R.id.txtPosition);
            txtPhoneNumber = (TextView) itemView.findViewById(R.id.txtPhoneNumber);
            btnBio = (ImageView) itemView.findViewById(R.id.btnBio);
            btnEmail = (ImageView) itemView.findViewById(R.id.btnEmail);
            show_staffPhoto = (ImageView) itemView.findViewById(R.id.show_staffPhoto);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        RelativeLayout staffHeaderLayout;

        HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.subheader);
            staffHeaderLayout = (RelativeLayout) view.findViewById(R.id.staff_header_layout);
        }
    }

    /**
     * Builds a new bitmap borderSize pixels larger on every side, fills it with the stored
     * "Border" color, and draws the original at offset (borderSize, borderSize). Example: a 100x80
     * image with borderSize 2 becomes 104x84 with a 2-pixel frame.
     */
    private Bitmap addBorder(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        String color = sharedPreference.getValue(context, "Border");
        canvas.drawColor(Color.parseColor(color));
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /**
     * Only a non-empty reply with a "data" object whose "staff" array has at least one entry opens
     * ChildActivity. A missing "staff" array raises JSONException, which is printed, and network
     * errors are ignored, so in those cases the tap has no visible result.
     */
    private void getStaffDetailJsonData(String sStaffID) {

        String url = getStaffUrl(context, sStaffID);
        JsonObjectRequest jSonObject = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null && response.length() != 0) {
                            // Json Response for Staff details.
                            if (response.optJSONObject("data") != null) {
                                try {
                                    JSONObject data = response.getJSONObject("data");
                                    JSONArray staffObj = data.getJSONArray("staff");
                                    if (staffObj != null && staffObj.length() != 0) {
                                        // Only the first staff object is passed on, as a JSON
                                        // string, together with the StaffBio ordinal as the screen
                                        // type and fixed "teams" and "sportName" extras.
                                        JSONObject staff = staffObj.getJSONObject(0);
                                        Intent i = new Intent(context, ChildActivity.class);
                                        i.putExtra("data", staff.toString());
                                        i.putExtra("type", ChildActivity.ChildDataType.StaffBio.ordinal());
                                        i.putExtra("teams", false);
                                        i.putExtra("sportName", "");
                                        // The cast that follows requires context to be an
                                        // AppCompatActivity, and the slide animation applies to
                                        // the activity just started.
                                        context.startActivity(i);
                                        ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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

        // The request goes on the shared Volley queue, which calls the listeners later, so this
        // method returns at once.
        VolleySingleton.getInstance().addToRequestQueue(jSonObject);
    }

    /**
     * The URL is the site address followed by the api_staff_members_staffID resource, formatted
     * with the api string, a version tag and the staff id. The tag is "a-" plus the installed
     * versionName, so "2.1" gives "a-2.1", or "a-0.0.0" when the package lookup fails.
     */
    private String getStaffUrl(Context context, String staffID) {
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

        return SiteURL + context.getResources().getString(R.string.api_staff_members_staffID, api, versionName, staffID);
    }
}
