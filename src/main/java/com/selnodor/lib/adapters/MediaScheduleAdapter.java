/*
 * Binds a list of MediaSchedule games to RecyclerView rows, one inflated row per game, and wires
 * each row's action buttons to other screens or to network fetches. onBindViewHolder fills the
 * text, background and note views, then hands off to handleUIPlayed or handleUINotPlayed, which
 * show or hide buttons and store a tag on each shown button. The click listeners read those tags
 * back: string tags of the form date#value for recap, gallery, stats, audio and video, and a
 * HashMap for the calendar. Recap and gallery clicks issue Volley requests whose responses open a
 * child activity; the others start activities directly. The context must be an AppCompatActivity,
 * since each navigation casts it to one for the slide transition.
 */
package com.selnodor.lib.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selnodor.lib.R;
import com.selnodor.lib.activities.ChildActivity;
import com.selnodor.lib.activities.LinksChildActivity;
import com.selnodor.lib.beans.MediaSchedule;
import com.selnodor.lib.extras.Logger;
import com.selnodor.lib.extras.SharedPreference;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.lib.SidhelpApplication;
import com.selnodor.lib.network.VolleySingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UnknownFormatConversionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter with Recycler view
 * Base adapter to inflate Media Schedule information
 */
public class MediaScheduleAdapter extends RecyclerView.Adapter<MediaScheduleAdapter.MyViewHolder> {
    private static final String LOG_TAG = "MediaSchedule Adapter";
    /**
     * Shared UIL singleton; used only to load opponent logos on tablets.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();// UIL Image Loader

    /**
     * Click listener for Recap button
     */
    private View.OnClickListener recapListener = new View.OnClickListener() {
        // Runs on a recap click; the tag was set in handleUIPlayed as the event date, a '#', then
        // the recap ID.
        @Override
        public void onClick(View view) {
            // The network is checked before logging, so no analytics event is recorded for an
            // offline tap.
            if (!Utills.getInstance().isNetworkAvailable(context)) {
                showNoNetworkSnackBar();
            } else {
                // Split on every '#' with no limit, so split[1] holds the ID only up to any second
                // '#'.
                String[] split = view.getTag().toString().split("#");
                String event;
                if (mTeams) {
                    // Teams screens put the sport name before the date, giving Sb_Recap_ +
                    // sportName + date with no separator between them.
                    event = "Sb_Recap_"+sportName+split[0];
                } else {
                    event = "Sb_Recap_"+split[0];
                }
                Utills.getInstance().logEvents(event);
                // No second network check here; navigateToArticleScreen issues the article request
                // directly.
                navigateToArticleScreen(split[1]);
            }
        }
    };


    /**
     * Click listener for gallery button
     */
    private View.OnClickListener galleryListener = new View.OnClickListener() {
        // Same flow as the recap listener, with the gallery ID from handleUIPlayed in split[1].
        @Override
        public void onClick(View view) {
            if (!Utills.getInstance().isNetworkAvailable(context)) {
                showNoNetworkSnackBar();
            } else {
                String[] split = view.getTag().toString().split("#");
                String event;
                if (mTeams) {
                    event = "Sb_Gallery_"+sportName+split[0];
                } else {
                    event = "Sb_Gallery_"+split[0];
                }
                Utills.getInstance().logEvents(event);
                // navigateToGalleryScreen repeats the network check before it fetches the
                // thumbnails.
                navigateToGalleryScreen(split[1]);
            }
        }
    };


    /**
     * Click listener for stats button
     */
    private View.OnClickListener statsListener = new View.OnClickListener() {
        // Stats tags come from handleUIPlayed (per-game stats URL) or handleUINotPlayed (team
        // stats URL); both are handled the same way here.
        @Override
        public void onClick(View view) {
            if (!Utills.getInstance().isNetworkAvailable(context)) {
                Utills.getInstance().showSnackBar(mainLayout, context.getResources().getString(R.string.error_network_connection));
            } else {
                String[] split = view.getTag().toString().split("#", 2);
                String event;
                if (mTeams) {
                    event = "Sb_Stats_"+sportName + split[0];
                } else {
                    event = "Sb_Stats_" + split[0];
                }
                Utills.getInstance().logEvents(event);
                // Opens the URL in ChildActivity's browser mode; the type is sent as an enum
                // ordinal, so reordering ChildDataType changes the int that is sent.
                Intent intent = new Intent(context, ChildActivity.class);
                intent.putExtra("type", ChildActivity.ChildDataType.Browser.ordinal());
                intent.putExtra("position", mPos);
                intent.putExtra("teams", mTeams);
                intent.putExtra("linkName", "");
                intent.putExtra("url", split[1]);
                // stats is set to true here and also for the audio and video links.
                intent.putExtra("stats", true);
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        }
    };


    /**
     * Click listener for audio button
     */
    private View.OnClickListener audioListener = new View.OnClickListener() {
        // Same steps as the stats listener; only the analytics prefix differs, and split[1] is the
        // team audio URL set in handleUINotPlayed.
        @Override
        public void onClick(View view) {
            if (!Utills.getInstance().isNetworkAvailable(context)) {
                Utills.getInstance().showSnackBar(mainLayout, context.getResources().getString(R.string.error_network_connection));
            } else {
                String[] split = view.getTag().toString().split("#", 2);
                String event;
                if (mTeams) {
                    event = "Sb_Audio_"+sportName + split[0];
                } else {
                    event = "Sb_Audio_" + split[0];
                }
                Utills.getInstance().logEvents(event);

                Intent intent = new Intent(context, ChildActivity.class);
                intent.putExtra("type", ChildActivity.ChildDataType.Browser.ordinal());
                intent.putExtra("position", mPos);
                intent.putExtra("teams", mTeams);
                intent.putExtra("linkName", "");
                intent.putExtra("url", split[1]);
                intent.putExtra("stats", true);
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        }
    };


    /**
     * Click listener for video button
     */
    private View.OnClickListener videoListener = new View.OnClickListener() {
        // Same steps as the stats listener, with the Sb_Video_ prefix and the team video URL from
        // handleUINotPlayed.
        @Override
        public void onClick(View view) {
            if (!Utills.getInstance().isNetworkAvailable(context)) {
                Utills.getInstance().showSnackBar(mainLayout, context.getResources().getString(R.string.error_network_connection));
            } else {
                String[] split = view.getTag().toString().split("#", 2);
                String event;
                if (mTeams) {
                    event = "Sb_Video_"+sportName+split[0];
                } else {
                    event = "Sb_Video_" + split[0];
                }
                Utills.getInstance().logEvents(event);

                Intent intent = new Intent(context, ChildActivity.class);
                intent.putExtra("type", ChildActivity.ChildDataType.Browser.ordinal());
                intent.putExtra("position", mPos);
                intent.putExtra("teams", mTeams);
                intent.putExtra("linkName", "");
                intent.putExtra("url", split[1]);
                intent.putExtra("stats", true);
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        }
    };


    /**
     * Click listener for calender button
     */
    private View.OnClickListener calenderListener = new View.OnClickListener() {
        // Checks READ_CALENDAR at click time; no runtime permission request is made, and a denial
        // instead shows a dialog that points to the app's settings page.
        @Override
        public void onClick(View view) {
            int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
            if (hasPermission == PackageManager.PERMISSION_DENIED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("This permission is Required to add a event to calender. ")
                        .setTitle("Permission required");
                // SETTINGS opens this app's details screen, addressed by a package: URI built from
                // the context's own package name.
                builder.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + context.getPackageName());
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(uri);
                        // NEW_TASK lets the settings screen open in its own task; NO_HISTORY and
                        // EXCLUDE_FROM_RECENTS keep it off the back stack and out of the recents
                        // list once the user leaves.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
                // NOT NOW only dismisses; with setCancelable(false) below, back presses and
                // outside taps do not close the dialog, so one of the two buttons must be used.
                builder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.setCancelable(false);
                AlertDialog alert = builder.create();
                alert.show();
            } else if (hasPermission == PackageManager.PERMISSION_GRANTED) {

                // The tag is the HashMap built in handleUINotPlayed; the cast is unchecked because
                // getTag returns Object.
                @SuppressWarnings("unchecked")
                HashMap<String, String> tag = (HashMap<String, String>) view.getTag();

                String event;
                if (mTeams) {
                    // Unlike the other listeners, an underscore separates the sport name from the
                    // date here.
                    event = "Sb_Calender_"+sportName+"_"+tag.get("date");
                } else {
                    event = "Sb_Calender_" + tag.get("date");
                }
                Utills.getInstance().logEvents(event);


                // Permission is granted at this point, so the calendar editor can be launched with
                // the row's data.
                handleCalender(tag);

            }
        }
    };

    /**
     * Must be an AppCompatActivity, because the navigation code casts it to call
     * overridePendingTransition.
     */
    private Context context;                                    // Activity Context
    private ArrayList<MediaSchedule> scheduleList;             // MediaSchedule Array list to hold game data
    /**
     * Forwarded unchanged as the position extra to the stats, audio, video and gallery screens.
     */
    private int mPos;                                           // To maintain position of tab
    /**
     * Changes the analytics event names and is forwarded as the teams extra.
     */
    private boolean mTeams;                                     // Whether the adapter is used from the Teams screen
    private String sportName;                                   // Sport name for teams
    /**
     * Parent passed to Utills.showSnackBar for the network and error messages.
     */
    private RelativeLayout mainLayout;                          // Container layout to show snack bar
    private LayoutInflater layoutInflater;                      // LayoutInflater to inflate View
    /**
     * Read only in HS apps, to fetch the Default title color.
     */
    private SharedPreference sharedPreference;                  // SharedPreference to get shared values

    /**
     * Constructor with args
     *
     * @param context      Activity Context
     * @param scheduleList Media Schedule list
     * @param mPos         Position for the tab
     * @param mTeams       Teams Boolean
     * @param mainLayout   Layout for showing Snackbar
     * @param sportName    Sport name for Teams
     */
    public MediaScheduleAdapter(Context context, ArrayList<MediaSchedule> scheduleList, int mPos, boolean mTeams, RelativeLayout mainLayout, String sportName) {
        this.context = context;
        this.scheduleList = scheduleList;
        this.mPos = mPos;
        this.mTeams = mTeams;
        this.sportName = sportName;
        this.mainLayout = mainLayout;
        // Built once from the activity context and reused for every row.
        this.layoutInflater = LayoutInflater.from(context);
        sharedPreference = new SharedPreference();
    }

    /**
     * Every row uses the same layout and viewType is ignored; attachToRoot is false because
     * RecyclerView attaches the row itself, while passing parent still applies its layout params.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.activity_scoreboard_row, parent, false);
        return new MyViewHolder(view);

    }

    /**
     * Setter method for Media Schedule array list
     *
     * @param mediaScheduleList array list
     */
    public void setMediaScheduleList(ArrayList<MediaSchedule> mediaScheduleList) {
        // Swaps the list reference without copying and rebinds all rows, so later changes made to
        // the passed list show up on the next bind.
        this.scheduleList = mediaScheduleList;
        notifyDataSetChanged();
    }

    /**
     * Rows are recycled, so wherever a view can be hidden its visibility is set in both branches
     * to clear the state left by the game it showed before.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MediaSchedule mediaSchedule = scheduleList.get(position);

        /* Bind title text */
        String txtTitle = mediaSchedule.getSportName() + mediaSchedule.getCSE();
        // Sport name and CSE are joined with no separator.
        holder.txtTitle.setText(txtTitle);


        /* Show or hide match points */
        if (!mediaSchedule.getResult().equals("") && !TextUtils.isEmpty(mediaSchedule.getResult())) {
            holder.txtMatchPoints.setText(mediaSchedule.getResult());  // match points
            holder.txtMatchPoints.setVisibility(View.VISIBLE);
        } else {
            holder.txtMatchPoints.setVisibility(View.GONE);
        }

         /* Show or hide match Result icon */
        if (!mediaSchedule.getWLT().equals("") && !TextUtils.isEmpty(mediaSchedule.getResult())) {
            // The WLT text is shown only when WLT is non-empty and the result text is non-empty as
            // well.
            holder.txtFinalResult.setText(mediaSchedule.getWLT()); // match result icon
            holder.txtFinalResult.setVisibility(View.VISIBLE);
        } else {
            holder.txtFinalResult.setVisibility(View.GONE);
        }


         /* Bind versus text logic */
        String han = mediaSchedule.getHAN();
        // HAN is matched case-insensitively against away, home and neutral; fixBackgroundRepeat
        // must follow setBackgroundResource because it changes the drawable just set.
        if (han.equalsIgnoreCase("away")) {
            holder.rootView.setBackgroundResource(R.drawable.sb_key_away);
            fixBackgroundRepeat(holder.rootView);
            String vsTitle = "at " + mediaSchedule.getOpponent();
            holder.txtVsTitle.setText(vsTitle);
        } else if (han.equalsIgnoreCase("home") || han.equalsIgnoreCase("neutral")) {
            if (han.equalsIgnoreCase("home")) {
                holder.rootView.setBackgroundResource(R.drawable.sb_key_home);
                fixBackgroundRepeat(holder.rootView);
            } else {
                holder.rootView.setBackgroundResource(R.drawable.sb_key_neutral);
                fixBackgroundRepeat(holder.rootView);
            }

            // For home and neutral games, xc equal to "1" together with duel equal to "0" still
            // uses the "at" prefix; any other combination gets "vs.".
            if (mediaSchedule.getXc().equals("1") && mediaSchedule.getDuel().equals("0")) {
                String vsTitle = "at " + mediaSchedule.getOpponent();
                holder.txtVsTitle.setText(vsTitle);
            } else {
                String vsTitle = "vs. " + mediaSchedule.getOpponent();
                holder.txtVsTitle.setText(vsTitle);
            }
        }

        // icalDate may carry a TZID=zone: prefix and ends with a 15-character local time in
        // yyyyMMdd'T'HHmmss form (8 date digits, the T, 6 time digits).
        String icalDate = mediaSchedule.getIcalDate();
        int idxTzStart = icalDate.indexOf("TZID=");
        // If TZID= is absent, idxTzStart is -1, which indexOf treats as 0, so a colon may still be
        // found; the -1 check below then skips the zone anyway.
        int idxColon = icalDate.indexOf(":", idxTzStart);
        String TimeZoneText = "";
        if (idxTzStart != -1 && idxColon != -1) {
            // +5 skips the five characters of TZID=; with TZID= at index 8 and the colon at 24,
            // the zone name is characters 13 to 23.
            TimeZoneText = icalDate.substring(idxTzStart + 5, idxColon);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        // An empty or unrecognised zone ID makes TimeZone.getTimeZone return GMT, so the local
        // time is then read as GMT.
        sdf.setTimeZone(TimeZone.getTimeZone(TimeZoneText));
        String dateTime = "";
        try {
            // Games without a time show the raw date string instead of parsing icalDate.
            if (mediaSchedule.getTime().equals("")) {
                dateTime = mediaSchedule.getDate();
            } else {
                // No zone is set on this formatter, so the instant is printed in the device's
                // default zone and z names that zone, not the TZID one.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM. d, yyyy 'at' h:mm a z", Locale.US);
                // Only the last 15 characters are parsed, so the TZID prefix is ignored here;
                // icalDate must be at least 15 characters long or substring throws.
                Date date = sdf.parse(icalDate.substring(icalDate.length() - 15));
                dateTime = dateFormat.format(new Date(date.getTime()));
            }
        } catch (ParseException e) {
            Logger.e(LOG_TAG, "Error parsing date/time", e);
            if(dateTime.startsWith("May.")){
                dateTime = dateTime.replace("May.","May");
            }
            holder.txtDateTime.setText(dateTime);
        }
        // The pattern puts a literal dot after the month abbreviation; for May the abbreviation is
        // the whole name, so "May." is turned back into "May".
        if(dateTime.startsWith("May.")){
            dateTime = dateTime.replace("May.","May");
        }
        holder.txtDateTime.setText(dateTime);

        holder.txtPlace.setText("");
        // The trimmed value decides visibility, so a whitespace-only location hides the view, but
        // the untrimmed text is what gets shown.
        if (!TextUtils.isEmpty(mediaSchedule.getLocation().trim())) {
            holder.txtPlace.setText(mediaSchedule.getLocation());
            holder.txtPlace.setVisibility(View.VISIBLE);
        } else {
            holder.txtPlace.setVisibility(View.GONE);
        }

        // A note counts as missing only when it is the empty string; a whitespace-only note falls
        // through to the else branch.
        if (mediaSchedule.getNote().equals("") && TextUtils.isEmpty(mediaSchedule.getNote())) {
            holder.txtNote.setVisibility(View.GONE);
            holder.wvNote.setVisibility(View.GONE);
        } else {
            // Notes that contain anything checkUrlInString matches are rendered as HTML in the
            // WebView, where anchor tags become links; other notes go into the plain TextView.
            if(checkUrlInString(mediaSchedule.getNote())){
                holder.wvNote.setHorizontalScrollBarEnabled(false);
                holder.wvNote.setVerticalScrollBarEnabled(false);
                holder.txtNote.setVisibility(View.GONE);
                holder.wvNote.setVisibility(View.VISIBLE);
                holder.wvNote.getSettings().setJavaScriptEnabled(true);
                // JELLY_BEAN is API 16: below it the WebView draws in software with a fully
                // transparent background, from it on the background is black with alpha 1 out of
                // 255.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.wvNote.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.wvNote.setBackgroundColor(Color.argb(1, 0, 0, 0));
                }else{
                    holder.wvNote.setBackgroundColor(Color.TRANSPARENT);
                }
                holder.wvNote.setWebChromeClient(new WebChromeClient());
                String mimeType = "text/html";
                String encoding = "UTF-8";
                // CSS expects the link color as six hex digits (RGB without alpha)
                String linkColor = String.format(Locale.US, "%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.HyperlinksColor));
	            
	            // The CSS sets the body font and the link color computed above and removes link
	            // underlines; the viewport meta fixes the scale at 1.0 so the note is not zoomed.
	            String html = "<html><head>" +
			            "<style type=\"text/css\"> body {font-family: \"helvetica\"; font-size: 14;} a { color:#"+linkColor+"; text-decoration:none; } </style>";
	            html +="<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0'>" +
			            "</head><body>";
	            // The note is inserted as raw HTML, so any tags it contains are rendered, not
	            // escaped.
	            html += mediaSchedule.getNote();
	            html += "<body></html>";
                // With a null base URL the page is loaded as about:blank.
                holder.wvNote.loadDataWithBaseURL(null, html, mimeType, encoding, null);
            }else{
                holder.txtNote.setText(mediaSchedule.getNote());
                holder.txtNote.setVisibility(View.VISIBLE);
                holder.wvNote.setVisibility(View.GONE);
            }
        }

        /* Bind event title color to the default color */
        if (((SidhelpApplication) context.getApplicationContext()).isHsApp()) {
            // HS apps take the title color from the Default shared preference, which must be a
            // string Color.parseColor accepts, such as #RRGGBB; when it is empty the title keeps
            // its current color.
            String defaultColor = sharedPreference.getValue(context, "Default");
            if (!TextUtils.isEmpty(defaultColor)) {
                holder.txtTitle.setTextColor(Color.parseColor(defaultColor));
            }
        } else {
            // Apps that are not HS use the compiled Default color resource instead.
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.Default));
        }

        /* Load image only for tablets */
        String logoURL = mediaSchedule.getOpponentLogo();

        // Logos are handled only on tablets; on phones imgTeamLogo is left untouched, and HS apps
        // on tablets hide it.
        if (((SidhelpApplication) context.getApplicationContext()).isTablet()) {
            if (((SidhelpApplication) context.getApplicationContext()).isHsApp()) {
                holder.imgTeamLogo.setVisibility(View.GONE);
            } else {
                // The placeholder is set before loading, so a recycled row does not show the
                // previous game's logo while UIL fetches the new one.
                holder.imgTeamLogo.setBackgroundResource(0);
                holder.imgTeamLogo.setImageResource(R.drawable.noimage);
                if (mediaSchedule.getOpponentLogo().equals("") && TextUtils.isEmpty(mediaSchedule.getOpponentLogo())) {
                    holder.imgTeamLogo.setImageResource(R.drawable.noimage);
                } else {
                    imageLoader.displayImage(logoURL, holder.imgTeamLogo);
                }
            }
        }

        // Only the text Not Played, in any letter case, counts as unplayed; every other value, the
        // empty string included, takes the played path.
        if (mediaSchedule.getPlayed().equalsIgnoreCase("Not Played")) {
            handleUINotPlayed(holder, mediaSchedule);
        } else {
            handleUIPlayed(holder, mediaSchedule);
        }
    }

    /**
     * Method to get event date
     *
     * @param mediaSchedule MediaSchedule object
     * @return event date
     */
    private String getEventDate(MediaSchedule mediaSchedule) {
        // Builds the short date text used in button tags and analytics events; it repeats the zone
        // and 15-character parsing from onBindViewHolder with a different output format.
        int idxTzStart = mediaSchedule.getIcalDate().indexOf("TZID=");
        int idxColon = mediaSchedule.getIcalDate().indexOf(":", idxTzStart);
        String TimeZoneText = "";
        if (idxTzStart != -1 && idxColon != -1) {
            TimeZoneText = mediaSchedule.getIcalDate().substring(idxTzStart + 5, idxColon);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(TimeZoneText));
        String dateTime = "";
        try {
            if (mediaSchedule.getTime().equals("")) {
                // Untimed games join the raw date and the season name with a space, then remove
                // every dot in the result.
                dateTime = mediaSchedule.getDate()+" "+mediaSchedule.getSeasonName();
                dateTime = dateTime.replace(".","");
            } else {
                // Output is month, day and year separated by spaces, plus a trailing space that
                // the trim below removes; no time of day is included.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d yyyy ", Locale.US);
                Date date = sdf.parse(mediaSchedule.getIcalDate().substring(mediaSchedule.getIcalDate().length() - 15));
                dateTime = dateFormat.format(new Date(date.getTime()));
            }
        } catch (ParseException e) {
            Logger.e(LOG_TAG, "Error parsing date/time", e);
            // On a parse failure the empty string is returned, so tags then start with '#' (for
            // example "#42") and event names end right after their prefix.
            return dateTime;
        }catch(UnknownFormatConversionException e){
            return dateTime;
        }
        if(dateTime.startsWith("May.")){
            dateTime = dateTime.replace("May.","May");
        }
        // Removes the trailing space left by the timed format.
        dateTime = dateTime.trim();
        return dateTime;
    }

    /**
     * Method to handle UI if game is played
     *
     * @param holder        Helper object to hold View elements
     * @param mediaSchedule MediaSchedule object
     */
    private void handleUIPlayed(MyViewHolder holder, MediaSchedule mediaSchedule) {
        // Live audio, video and the calendar apply only to unplayed games, so they are hidden
        // here; the calendar is also disabled because the row may have been bound as unplayed
        // before.
        holder.imgAudio.setVisibility(View.GONE);
        holder.imgVideo.setVisibility(View.GONE);
        holder.imgCalendar.setVisibility(View.GONE);
        holder.imgCalendar.setClickable(false);
        holder.imgCalendar.setEnabled(false);

        // Computed once and put in front of each tag below, separated by '#'.
        String date = getEventDate(mediaSchedule);
         /* Show recap if recap id is available */
        if (mediaSchedule.getRecapID().equals("0")) {
            holder.imgRecap.setImageResource(R.drawable.btn_recap_disabled);
            holder.imgRecap.setClickable(false);
            holder.imgRecap.setEnabled(false);
            holder.imgRecap.setVisibility(View.GONE);
        } else {
            holder.imgRecap.setImageResource(R.drawable.btn_recap);
            holder.imgRecap.setClickable(true);
            holder.imgRecap.setEnabled(true);
            holder.imgRecap.setVisibility(View.VISIBLE);
            // With date text D and recap ID 42 the tag is "D#42", which recapListener splits back
            // into the event suffix and the ID.
            String tag = date+"#"+mediaSchedule.getRecapID();
            holder.imgRecap.setTag(tag);
        }
        // The listener is attached in both branches; a GONE view receives no clicks, so it fires
        // only while the button is shown.
        holder.imgRecap.setOnClickListener(recapListener);


        /* Show stats if stats url is available */
        if (TextUtils.isEmpty(mediaSchedule.getStatsURL())) {
            holder.imgStats.setImageResource(R.drawable.btn_stats_disabled);
            holder.imgStats.setClickable(false);
            holder.imgStats.setEnabled(false);
            holder.imgStats.setVisibility(View.GONE);
        } else {
            holder.imgStats.setImageResource(R.drawable.btn_stats);
            holder.imgStats.setClickable(true);
            holder.imgStats.setEnabled(true);
            holder.imgStats.setVisibility(View.VISIBLE);
            String tag = date+"#"+mediaSchedule.getStatsURL();
            holder.imgStats.setTag(tag);
        }
        holder.imgStats.setOnClickListener(statsListener);


        /* Show gallery if gallery id is available */
        if (mediaSchedule.getGalleryID().equals("0")) {
            holder.imgPhoto.setImageResource(R.drawable.btn_photos_disabled);
            holder.imgPhoto.setClickable(false);
            holder.imgPhoto.setEnabled(false);
            holder.imgPhoto.setVisibility(View.GONE);
        } else {
            holder.imgPhoto.setImageResource(R.drawable.btn_photos);
            holder.imgPhoto.setClickable(true);
            holder.imgPhoto.setEnabled(true);
            holder.imgPhoto.setVisibility(View.VISIBLE);
            String tag = date+"#"+mediaSchedule.getGalleryID();
            holder.imgPhoto.setTag(tag);
        }
        holder.imgPhoto.setOnClickListener(galleryListener);
    }

    /**
     * Setting repeat background
     *
     * @param view to set repeat background property
     */
    private static void fixBackgroundRepeat(View view) {
        // Makes the row background tile instead of stretching; only BitmapDrawable backgrounds are
        // changed, any other kind is left as it is.
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                // Drawables loaded from the same resource share constant state, so without mutate
                // the tile mode change would reach every row using that background.
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * Check is given link is Web link
     * @param target link
     * @return check is web url
     */
    private boolean checkUrlInString(String target){
        // The pattern needs one to four labels of two or more letters, digits or hyphens, each
        // followed by a dot, then two to six letters; scheme, www and path are optional, and find
        // accepts a match anywhere, so plain text such as home.field counts.
        String regex = "((http:\\/\\/|https:\\/\\/)?(www.)?(([a-zA-Z0-9-]){2,}\\.){1,4}([a-zA-Z]){2,6}(\\/([a-zA-Z-_\\/\\.0-9#:?=&;,]*)?)?)";
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(target);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method to handle UI if game is not played
     *
     * @param holder        Helper object to hold View elements
     * @param mediaSchedule MediaSchedule object
     */
    private void handleUINotPlayed(MyViewHolder holder, MediaSchedule mediaSchedule) {
        // Recap and photos belong to played games and are hidden here; stats, audio and video are
        // driven by the team URLs below.
        holder.imgRecap.setVisibility(View.GONE);
        holder.imgPhoto.setVisibility(View.GONE);

        String date = getEventDate(mediaSchedule);
        /* Show calendar if not played */
        holder.imgCalendar.setVisibility(View.VISIBLE);
        holder.imgCalendar.setClickable(true);
        holder.imgCalendar.setEnabled(true);
        // The calendar tag is a map rather than a date#value string because handleCalender needs
        // title, note, location and the raw icalDate; date is used only for the analytics event.
        HashMap<String, String> tag = new HashMap<String, String>();
        tag.put("title", mediaSchedule.getSportName());
        tag.put("description", mediaSchedule.getNote());
        tag.put("eventLocation", mediaSchedule.getLocation());
        tag.put("icalDate", mediaSchedule.getIcalDate());
        tag.put("date", date);
        holder.imgCalendar.setTag(tag);
        holder.imgCalendar.setOnClickListener(calenderListener);

        /* Check live stream for video */

        if (TextUtils.isEmpty(mediaSchedule.getTeamVideoURL())) {
            holder.imgVideo.setImageResource(R.drawable.btn_video_disabled);
            holder.imgVideo.setClickable(false);
            holder.imgVideo.setEnabled(false);
            holder.imgVideo.setVisibility(View.GONE);
        } else {
            holder.imgVideo.setImageResource(R.drawable.btn_video);
            holder.imgVideo.setClickable(true);
            holder.imgVideo.setEnabled(true);
            holder.imgVideo.setVisibility(View.VISIBLE);
            // The tag is date#URL; videoListener splits it with limit 2, so the URL stays whole.
            String tags = date+"#"+mediaSchedule.getTeamVideoURL();
            holder.imgVideo.setTag(tags);
        }
        holder.imgVideo.setOnClickListener(videoListener);

        /* Check live stream for audio */
        if (TextUtils.isEmpty(mediaSchedule.getTeamAudioURL())) {
            holder.imgAudio.setImageResource(R.drawable.sb_audio_disabled);
            holder.imgAudio.setClickable(false);
            holder.imgAudio.setEnabled(false);
            holder.imgAudio.setVisibility(View.GONE);
        } else {
            holder.imgAudio.setImageResource(R.drawable.sb_audio);
            holder.imgAudio.setClickable(true);
            holder.imgAudio.setEnabled(true);
            holder.imgAudio.setVisibility(View.VISIBLE);
            // Same date#URL form, read back by audioListener.
            String tags = date+"#"+mediaSchedule.getTeamAudioURL();
            holder.imgAudio.setTag(tags);
        }
        holder.imgAudio.setOnClickListener(audioListener);

        /* Show stats if team stats url is available */
        if (TextUtils.isEmpty(mediaSchedule.getTeamStatsURL())) {
            holder.imgStats.setImageResource(R.drawable.btn_stats_disabled);
            holder.imgStats.setClickable(false);
            holder.imgStats.setEnabled(false);
            holder.imgStats.setVisibility(View.GONE);
        } else {
            holder.imgStats.setImageResource(R.drawable.btn_stats);
            holder.imgStats.setClickable(true);
            holder.imgStats.setEnabled(true);
            holder.imgStats.setVisibility(View.VISIBLE);
            // Same date#URL form as the played-game stats tag, so statsListener handles both
            // alike.
            String tags = date+"#"+mediaSchedule.getTeamStatsURL();
            holder.imgStats.setTag(tags);
        }
        holder.imgStats.setOnClickListener(statsListener);
    }

    private void navigateToArticleScreen(String id) {
        // recapListener has already checked the network before this is reached.
        getNewsIdDetailJsonData(id);
    }

    private void navigateToGalleryScreen(String id) {
        // Checked again here even though galleryListener has already checked it.
        if (!Utills.getInstance().isNetworkAvailable(context)) {
            showNoNetworkSnackBar();
        } else {
            getThumbnailJsonData(id);
        }
    }

    /**
     * Sets event data to calender's event
     *
     * @param tags event meta information
     */
    private void handleCalender(HashMap<String, String> tags) {
        // ACTION_EDIT with the calendar event item MIME type opens a calendar app's event editor
        // prefilled from these extras; the user still confirms the event.
        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra("title", tags.get("title"));
        calIntent.putExtra("description", tags.get("description"));
        calIntent.putExtra("eventLocation", tags.get("eventLocation"));

        // Same zone extraction as onBindViewHolder: the TZID value, or GMT when none is found.
        String icalDate = tags.get("icalDate");
        int idxTzStart = icalDate.indexOf("TZID=");
        int idxColon = icalDate.indexOf(":", idxTzStart);
        String TimeZoneText = "";
        if (idxTzStart != -1 && idxColon != -1) {
            TimeZoneText = icalDate.substring(idxTzStart + 5, idxColon);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(TimeZoneText));

        try {
            // Same 15-character rule: icalDate must be at least that long.
            Date date = sdf.parse(icalDate.substring(icalDate.length() - 15));
            // beginTime and endTime are milliseconds since the epoch.
            calIntent.putExtra("beginTime", date.getTime());
            // The end is fixed at 6000000 ms after the start, that is 100 minutes.
            calIntent.putExtra("endTime", date.getTime() + 6000000L);
            context.startActivity(calIntent);
            ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (ParseException e) {
            // On a parse failure no calendar screen opens and the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Snack bar method to show on network connection error
     */
    private void showNoNetworkSnackBar() {
        Utills.getInstance().showSnackBar(mainLayout, context.getResources().getString(R.string.error_network_connection));
    }

    /**
     * Snack bar method to show on Error
     */
    private void showErrorSnackBar() {
        // Shown for Volley errors and for article responses with no data object.
        Utills.getInstance().showSnackBar(mainLayout, context.getResources().getString(R.string.error_msg));
    }

    /**
     * Network to get Thumbnail data
     *
     * @param galleriesID Gallery Id for Thumbnail Json URL
     */
    private void getThumbnailJsonData(String galleriesID) {

        // Built from resource strings and the app version; see getThumbnailUrl.
        String linkUrl = getThumbnailUrl(galleriesID);

        // GET with no body; Volley delivers the listener and error callbacks on the main thread,
        // so starting activities from them is allowed.
        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, linkUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Expects a data object holding a galleries array; an empty response, a
                        // missing data object or an empty array opens nothing and shows no
                        // message.
                        if (response != null && response.length() != 0 && response.optJSONObject("data") != null) {

                            try {
                                // getJSONArray throws if galleries is absent, which lands in the
                                // catch below, where only the stack trace is printed.
                                JSONArray galleries = response.getJSONObject("data").getJSONArray("galleries");
                                if (galleries != null && galleries.length() != 0) {
                                    Intent intent = new Intent(context, LinksChildActivity.class);
                                    // The whole galleries array is passed as a JSON string extra.
                                    intent.putExtra("data", galleries.toString());
                                    intent.putExtra("type", LinksChildActivity.linksDataType.Thumbnail.ordinal());
                                    intent.putExtra("teams", mTeams);
                                    intent.putExtra("position", mPos);
                                    intent.putExtra("sportName", sportName);
                                    context.startActivity(intent);
                                    ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorSnackBar();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request sends a Content-Type of application/json, although a GET carries no
                // body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Queued on the app-wide Volley request queue.
        VolleySingleton.getInstance().addToRequestQueue(jsonObject);
    }

    /**
     * Return gallery url for specified id value
     *
     * @param galleriesID Gallery url ID
     * @return Gallery url for particular galleries ID
     */
    private String getThumbnailUrl(String galleriesID) {
        // The version prefix falls back to a-0.0.0 if the package lookup fails; otherwise a
        // versionName of 2.1 becomes a-2.1.
        String versionName = "a-0.0.0";
        try {
            versionName = "a-" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(LOG_TAG, "Error getting version name", e);
        }
        String apiString = context.getResources().getString(R.string.api);
        String SiteURL = context.getResources().getString(R.string.SiteURL);
        // The format string resource takes three arguments in order: API string, version, gallery
        // ID; the result is appended to SiteURL.
        return  SiteURL + context.getResources().getString(R.string.api_photos_galleries_galleriesID, apiString, versionName, galleriesID);
    }


    /**
     * Network call for Recap feature. It will fetch Article information
     *
     * @param newsID Article ID
     */
    private void getNewsIdDetailJsonData(String newsID) {
        // Same URL building rule as getThumbnailUrl, with the article format resource.
        String articleUrl = getArticleUrl(context, newsID);

        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, articleUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Unlike the gallery fetch, an empty response or a missing data object
                        // shows the error snackbar; an empty articles array still opens nothing.
                        if (response != null && response.length() != 0) {
                            if (response.optJSONObject("data") != null) {
                                try {
                                    JSONArray articles = response.getJSONObject("data").getJSONArray("articles");
                                    if (articles != null && articles.length() != 0) {
                                        // Only the first article in the array is used.
                                        JSONObject jsonObject = articles.getJSONObject(0);
                                        Intent intent = new Intent(context, ChildActivity.class);
                                        intent.putExtra("data", jsonObject.toString());
                                        // Opened in headline article mode with the teams and
                                        // sportName extras, but without the position extra the
                                        // other screens get.
                                        intent.putExtra("type", ChildActivity.ChildDataType.HeadlinesArticle.ordinal());
                                        intent.putExtra("teams", mTeams);
                                        intent.putExtra("sportName", sportName);
                                        context.startActivity(intent);
                                        ((AppCompatActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showErrorSnackBar();
                            }
                        } else {
                            showErrorSnackBar();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorSnackBar();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        VolleySingleton.getInstance().addToRequestQueue(jsonObject);

    }

    /**
     * Returns article Url
     *
     * @param context Context of the activity
     * @param newsID  ID of the article
     * @return Article URL
     */
    private String getArticleUrl(Context context, String newsID) {
        // Same version-prefix rule as getThumbnailUrl; it takes the context as a parameter and is
        // called with the adapter's own context.
        String versionName = "a-0.0.0";
        try {
            versionName = "a-" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(LOG_TAG, "Error getting version name", e);
        }
        String apiString = context.getResources().getString(R.string.api);
        String SiteURL = context.getResources().getString(R.string.SiteURL);
        // Uses the articles format resource with API string, version and article ID, appended to
        // SiteURL.
        return  SiteURL + context.getResources().getString(R.string.api_news_articles_articleID, apiString, versionName, newsID);
    }

    @Override
    public int getItemCount() {
        // scheduleList must not be null; neither the constructor nor the setter checks it.
        return scheduleList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so binding does not repeat
     * findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row itself, whose background is set per game by onBindViewHolder.
         */
        View rootView;
        ImageView imgTeamLogo;
        TextView txtTitle, txtVsTitle, txtDateTime, txtPlace;
        ImageView imgStats, imgRecap, imgVideo, imgAudio, imgPhoto, imgCalendar;
        TextView txtMatchPoints, txtFinalResult, txtNote;
        WebView wvNote;

        private MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imgTeamLogo = (ImageView) itemView.findViewById(R.id.imgTeamLogo);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtVsTitle = (TextView) itemView.findViewById(R.id.txtVsTitle);
            txtDateTime = (TextView) itemView.findViewById(R.id.txtDateTime);
            txtPlace = (TextView) itemView.findViewById(R.id.txtPlace);

            imgStats = (ImageView) itemView.findViewById(R.id.imgStats);
            imgRecap = (ImageView) itemView.findViewById(R.id.imgRecap);
            imgVideo = (ImageView) itemView.findViewById(R.id.imgVideo);
            imgAudio = (ImageView) itemView.findViewById(R.id.imgAudio);
            imgPhoto = (ImageView) itemView.findViewById(R.id.imgPhoto);
            imgCalendar = (ImageView) itemView.findViewById(R.id.imgCalendar);

            txtMatchPoints = (TextView) itemView.findViewById(R.id.txtMatchPoints);
            txtFinalResult = (TextView) itemView.findViewById(R.id.txtFinalResult);
            txtNote = (TextView) itemView.findViewById(R.id.txtNote);
            wvNote = (WebView) itemView.findViewById(R.id.webViewNote);
        }
    }
}
