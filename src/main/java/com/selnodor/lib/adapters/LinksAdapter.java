/*
 * Shows each link's name as one row of a RecyclerView; setLinksData can replace the list later.
 */
package com.selnodor.lib.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnodor.lib.R;
import com.selnodor.lib.beans.Links;

import java.util.ArrayList;

/**
 * The links list: one row with each link's name.
 */
public class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.LinkHolder> {

    private final LayoutInflater inflater;
    private ArrayList<Links> links;

    public LinksAdapter(Context context, ArrayList<Links> links) {
        inflater = LayoutInflater.from(context);
        this.links = links;
    }

    public void setLinksData(ArrayList<Links> links) {
        // Keeps the caller's list itself rather than a copy, so the rows read that list from now
        // on.
        this.links = links;
        notifyDataSetChanged();
    }

    @Override
    public LinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because it is cast and used directly as the
        // name field.
        return new LinkHolder((TextView) inflater.inflate(R.layout.row_links, parent, false));
    }

    @Override
    public void onBindViewHolder(LinkHolder holder, int position) {
        holder.name.setText(links.get(position).getLinkName());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, or counting the rows throws.
        return links.size();
    }

    static class LinkHolder extends RecyclerView.ViewHolder {
        final TextView name;

        LinkHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
