/*
 * Shows a list of facilities as RecyclerView rows, each with a name and the first image, and opens
 * LinksChildActivity for the tapped facility. onCreateViewHolder inflates facility_row and, when
 * the application reports isHsApp, wraps it in a MaterialRippleLayout. Otherwise onBindViewHolder
 * gives the row a ripple_custom background, and it also fills the holder's views. The position,
 * teams flag and sport name given to the constructor are sent unchanged to every opened screen,
 * and setFacilitiesData swaps the list and redraws all rows.
 */
package com.selnodor.lib.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnodor.lib.R;
import com.selnodor.lib.activities.LinksChildActivity;
import com.selnodor.lib.beans.Facilities;
import com.balysv.materialripple.MaterialRippleLayout;
import com.selnodor.lib.extras.SharedPreference;
import com.selnodor.lib.extras.Utills;
import com.selnodor.lib.lib.SidhelpApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class FacilityAdapter extends RecyclerView.Adapter<FacilityAdapter.MyViewHolder>{

    /**
     * This context starts activities and is cast to AppCompatActivity for the slide transition, so
     * it must be an AppCompatActivity, not the application context.
     */
    private  Context mContext;
    private ArrayList<Facilities> facilitiesList;
    private LayoutInflater layoutInflater;
    /**
     * Sent to each opened screen as the "position" extra; it is the value given to the
     * constructor, not the tapped row's index.
     */
    private int mpos;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SharedPreference sharedPreference;
    private boolean mteams;
    private String sportName;
    /**
     * This one field is shared by all rows, so a tap on any row blocks taps on every row for the
     * next second.
     */
    private long lastClickTime = 0;//Variable to check previous clicked time

    public FacilityAdapter(Context context, ArrayList<Facilities> facilitiesList, int pos, boolean teams, String sport){
        this.facilitiesList = facilitiesList;
        this.mContext = context;
        mpos = pos;
        sportName = sport;
        mteams = teams;
        layoutInflater = LayoutInflater.from(context);
        sharedPreference = new SharedPreference();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = layoutInflater.inflate(R.layout.facility_row, parent, false);

        // In HsApp mode the row gets a ripple overlay whose color is the stored
        // "TableCellSelection" value, so that value must be a color string Color.parseColor
        // accepts, such as "#RRGGBB".
        if(((SidhelpApplication) mContext.getApplicationContext()).isHsApp()){
            String color = sharedPreference.getValue(mContext, "TableCellSelection");
            return new MyViewHolder(MaterialRippleLayout.on(view)
                    .rippleOverlay(true)
                    .rippleAlpha(0.2f)
                    .rippleColor(Color.parseColor(color))
                    .rippleHover(true)
                    .create());
        }else{
            // Without HsApp the plain inflated row is used, and onBindViewHolder sets its ripple
            // background instead.
            return new MyViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position)
    {
        final Facilities facilitiesData = facilitiesList.get(position);

        // A name equal to "NA" in any letter case is not shown, so the row's name is left empty.
        if(!facilitiesData.getFacilityName().equalsIgnoreCase("NA"))
        holder.facilityName.setText(facilitiesData.getFacilityName());
        else
        holder.facilityName.setText("");

        // Only the first image URL is loaded, and a null or empty image list shows the noimage
        // drawable instead.
        if(null != facilitiesData.getImages() && facilitiesData.getImages().size() != 0) {
            imageLoader.displayImage(facilitiesData.getImages().get(0), holder.imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A load that finishes without a bitmap clears the view's background resource.
                    if (loadedImage == null) {
                        view.setBackgroundResource(0);
                    }
                }
            });
        }else {
            holder.imageView.setImageResource(R.drawable.noimage);
        }

        holder.facilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mis-clicking prevention using elapsed time
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }else{
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                // The event name joins a fixed prefix with the raw facility name, so a facility
                // named "Pool" logs "Facilities_Pool".
                String fieventname = "Facilities_"+facilitiesData.getFacilityName();
                Utills.getInstance().logEvents(fieventname);
                Intent intent = new Intent(mContext, LinksChildActivity.class);
                intent.putExtra("faclity_data", facilitiesData);
                intent.putExtra("position", mpos);
                intent.putExtra("teams", mteams);
                intent.putExtra("sportName", sportName);
                // The type goes as the enum ordinal, so the receiving screen must turn the int
                // back into a value using the same enum order.
                intent.putExtra("type", LinksChildActivity.linksDataType.FacilityArticle.ordinal());
                mContext.startActivity(intent);
                ((AppCompatActivity)mContext).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
        DisplayMetrics lDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // Only in portrait, where width is less than height, is the image stretched to fill its
        // view with FIT_XY.
        if (lDisplayMetrics.widthPixels < lDisplayMetrics.heightPixels) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if(!((SidhelpApplication) mContext.getApplicationContext()).isHsApp()){
            Drawable background = ContextCompat.getDrawable(mContext, R.drawable.ripple_custom);
            // setBackground needs API 16, so on older devices the ripple background is not
            // applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.facilityLayout.setBackground(background);
            }
        }

    }

    @Override
    public int getItemCount() {
        return facilitiesList.size();
    }


    /**
     * Keeps the three views looked up once per inflated row; in HsApp mode the lookup runs through
     * the ripple wrapper into the inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView facilityName;
        ImageView imageView;
        RelativeLayout facilityLayout;
    MyViewHolder(View view)
    {
        super(view);
        facilityLayout = (RelativeLayout)view.findViewById(R.id.facility_row_layout);
        facilityName = (TextView) view.findViewById(R.id.facilityName);
        imageView = (ImageView) view.findViewById(R.id.facilityImage);

    }
}

    /**
     * Stores the given list reference rather than copying its items, then redraws every row.
     */
    public void setFacilitiesData(ArrayList<Facilities> aFacilitiesData) {
        facilitiesList = aFacilitiesData;
        notifyDataSetChanged();
    }
}
