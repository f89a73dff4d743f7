/*
 * Shows gallery thumbnails parsed from a JSON array string passed as the "data" argument.
 * onViewCreated hands the parsed list either to a parallax list, when the photosDetailViewStyle
 * resource is "1", or to a grid, and hides the other RecyclerView. With no items it shows a
 * no-results text and a snackbar. Otherwise it may set up the action bar, makes sure the public
 * images directory exists, and lets Back or Up finish the activity with a slide transition. The
 * background comes from a stored colour in the HS variant and from a drawable otherwise.
 */
package com.selnodor.lib.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnodor.lib.R;
import com.selnodor.lib.adapters.ThumbnailGridAdapter;
import com.selnodor.lib.adapters.ThumbnailStyleLandAdapter;
import com.selnodor.lib.beans.Thumbnail;
import com.selnodor.lib.extras.GridSpacingItemDecoration;
import com.selnodor.lib.extras.SharedPreference;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.lib.SidhelpApplication;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailFragment extends Fragment {

    /**
     * JSON array text, parsed once each time onViewCreated runs.
     */
    private String data;
    /**
     * When true, onViewCreated also sets up the hosting activity's action bar.
     */
    private boolean isFromActivity;
    /**
     * Holds the first item's name when shown from an activity, while the action bar itself gets a
     * blank title.
     */
    private String title=" ";

    /**
     * Shared result buffer. parseThumbnailsData clears it, refills it and returns this same list,
     * so the list adapter (given this field) and the grid adapter (given the return value) see the
     * same items.
     */
    ArrayList<Thumbnail> thumbnailsList = new ArrayList<>();
    /**
     * "1" selects the parallax list; any other value selects the grid.
     */
    private String thumbnailStyle;

    //thumbnails
    private String DirectoryName = ".Images";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set; a missing boolean key reads as false.
        data = getArguments().getString("data");
        isFromActivity = getArguments().getBoolean("isFromActivity");

        thumbnailStyle = getString(R.string.photosDetailViewStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thumbnail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ParallaxRecyclerView thumbnailRecyclerView = (ParallaxRecyclerView) view.findViewById(R.id.listRecyclerView);
        RecyclerView gridRecyclerView = (RecyclerView) view.findViewById(R.id.gridRecyclerView);

        TextView noResTxt = (TextView) view.findViewById(R.id.linksNoResTxt);
        SharedPreference sharedPreference = new SharedPreference();

        RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.thumbnail_page);
        // Color.parseColor throws IllegalArgumentException if the stored text is not a colour it
        // accepts, such as #RRGGBB.
        if (((SidhelpApplication) getActivity().getApplicationContext()).isHsApp()) {
            String colorStr = sharedPreference.getValue(getActivity(), "Background");
            if (!TextUtils.isEmpty(colorStr)) {
                mainLayout.setBackgroundColor(Color.parseColor(colorStr));
            }
        } else {
            mainLayout.setBackgroundResource(R.drawable.bg_img);
        }

        final ArrayList<Thumbnail> thumbNailList = parseThumbnailsData(data);

        if (thumbnailStyle.equals("1")) {

            final ThumbnailStyleLandAdapter thumbnailStyleLandAdapter = new ThumbnailStyleLandAdapter(getActivity(), thumbnailsList);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            thumbnailRecyclerView.setLayoutManager(linearLayoutManager);
            thumbnailRecyclerView.setHasFixedSize(true);
            thumbnailRecyclerView.setAdapter(thumbnailStyleLandAdapter);

            gridRecyclerView.setVisibility(View.GONE);
            if (!thumbNailList.isEmpty()) {
                thumbnailStyleLandAdapter.setLinkName(thumbNailList.get(0).getName());
            }
            // On each scroll, every visible holder that is a ParallaxViewHolder runs its image
            // animation again, so the images move with the scroll. For example, with positions 3
            // to 6 visible, four holders are animated; positions with no bound holder return null
            // and fail the instanceof check.
            thumbnailRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // With no items both positions are -1, so the loop asks for position -1, finds
                    // no holder and does nothing.
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    for (int i = firstVisiblePosition; i <= lastVisibleItemPosition; i++) {
                        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                        if (vh instanceof ParallaxViewHolder) {
                            ParallaxViewHolder pvh = (ParallaxViewHolder) vh;
                            pvh.animateImage();
                        }


                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }
            });

            thumbnailStyleLandAdapter.notifyDataSetChanged();

        } else {

            final ThumbnailGridAdapter thumbnailGridAdapter = new ThumbnailGridAdapter(getActivity(), thumbNailList);
            gridRecyclerView.setVisibility(View.VISIBLE);
            thumbnailRecyclerView.setVisibility(View.GONE);
            // One column more than calculateNoOfColumns returns; e.g. 3 gives a 4-column grid, and
            // the spacing decoration must be given that same count.
            int mNoOfColumns = Utills.getInstance().calculateNoOfColumns(getActivity()) + 1;
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mNoOfColumns);

            gridRecyclerView.addItemDecoration(new GridSpacingItemDecoration(mNoOfColumns, 2, false));
            gridRecyclerView.setLayoutManager(gridLayoutManager);
            gridRecyclerView.setHasFixedSize(true);
            gridRecyclerView.setItemAnimator(new DefaultItemAnimator());
            gridRecyclerView.setAdapter(thumbnailGridAdapter);

            if (!thumbNailList.isEmpty()) {
                thumbnailGridAdapter.setLinkName(thumbNailList.get(0).getName());
            }
            thumbnailGridAdapter.notifyDataSetChanged();


        }
        setHasOptionsMenu(true);
        // Zero items means the array was empty or parsing failed at the first element.
        if (thumbNailList.size() == 0) {
            noResTxt.setVisibility(View.VISIBLE);
            Utills.getInstance().showSnackBar(mainLayout, getActivity().getResources().getString(R.string.noResults));
        } else {
            final AppCompatActivity act = (AppCompatActivity) getActivity();
            // Only when opened from an activity does the action bar get the icon and the Up arrow.
            if (act.getSupportActionBar() != null && isFromActivity) {

                title = thumbNailList.get(0).getName();
                act.getSupportActionBar().setTitle(" ");
                act.getSupportActionBar().setIcon(R.drawable.app_icon);
                act.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            }
            // Makes sure the images directory exists in public pictures storage
            createFile(getActivity(), DirectoryName, "", true);
            setHasOptionsMenu(true);
            // The root view has to be focusable and focused to receive key events. Back is caught
            // on key-down only, so the key-up of the same press is not handled again.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        handled = true;
                    }
                    return handled;
                }
            });
        }
    }


    /**
     * Each element gets six string fields, each "NA" when Utills.contains reports the key absent.
     * A JSONException from malformed text or a non-object element stops the loop but keeps the
     * items already added; e.g. [{"name":"A"},5] yields one item named A with its other fields
     * "NA".
     */
    private ArrayList<Thumbnail> parseThumbnailsData(String data) {
        thumbnailsList.clear();
        try {
            JSONArray thumbNailArray = new JSONArray(data);

            for (int i = 0; i < thumbNailArray.length(); i++) {

                String galleryID = "NA";
                String name = "NA";
                String caption = "NA";
                String image = "NA";
                String thumbnail = "NA";
                String galleryDate = "NA";


                JSONObject jsonObject = thumbNailArray.getJSONObject(i);
                if (Utills.contains(jsonObject, "galleryID")) {
                    galleryID = jsonObject.getString("galleryID");
                }
                if (Utills.contains(jsonObject, "name")) {
                    name = jsonObject.getString("name");
                }
                if (Utills.contains(jsonObject, "caption")) {
                    caption = jsonObject.getString("caption");
                }
                if (Utills.contains(jsonObject, "image")) {
                    image = jsonObject.getString("image");
                }
                if (Utills.contains(jsonObject, "thumbnail")) {
                    thumbnail = jsonObject.getString("thumbnail");
                }
                if (Utills.contains(jsonObject, "galleryDate")) {
                    galleryDate = jsonObject.getString("galleryDate");
                }

                Thumbnail thumbnailsData = new Thumbnail();
                thumbnailsData.setGalleryID(galleryID);
                thumbnailsData.setName(name);
                thumbnailsData.setCaption(caption);
                thumbnailsData.setImage(image);
                thumbnailsData.setThumbnail(thumbnail);
                thumbnailsData.setGalleryDate(galleryDate);

                thumbnailsList.add(thumbnailsData);
            }

            } catch(JSONException e){
                e.printStackTrace();
            }
            return thumbnailsList;
        }

        /*
       Create files in storage
     */
        private File createFile (Context context,
                String directoryName, String extension,boolean isExternal){

            File directory = null;

            if(isExternal) {
                directory = getAlbumStorageDir(directoryName);
            } else {
                directory = context.getDir(directoryName, Context.MODE_PRIVATE);
            }
            return new File(directory, extension);
        }
            /*
      initiating the storage with path
     */
        private File getAlbumStorageDir (String albumName){
            // Get the directory for the user's public pictures directory.
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), albumName);

            // mkdirs also returns false when the directory already exists, so this logs on every
            // call after the first; the File is returned either way.
            if (!file.mkdirs()) {
                Log.e("ImageSaver", "Directory not created");
            }
            return file;
        }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // Mirrors the Back-key listener: finishes with the same slide transition and consumes the
        // event.
        if(item.getItemId() == android.R.id.home) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
