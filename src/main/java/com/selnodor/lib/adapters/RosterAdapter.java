package com.selnodor.lib.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnodor.lib.R;
import com.selnodor.lib.beans.Roster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A team's players. Sorting and filtering rearrange the list the adapter was handed, in place, so
 * the owner's list always matches the rows shown and a row's position indexes it; the adapter
 * keeps every player aside so that a filter can bring the others back.
 */
public class RosterAdapter extends RecyclerView.Adapter<RosterAdapter.PlayerHolder> {

    private final LayoutInflater inflater;
    private ArrayList<Roster> rosterList;
    private final ArrayList<Roster> allPlayers = new ArrayList<>();

    public RosterAdapter(Context context, ArrayList<Roster> rosterList) {
        inflater = LayoutInflater.from(context);
        setRosterData(rosterList);
    }

    public void setRosterData(ArrayList<Roster> rosterList) {
        this.rosterList = rosterList;
        allPlayers.clear();
        allPlayers.addAll(rosterList);
        notifyDataSetChanged();
    }

    /**
     * sortKey is "number" or an item of sort_by_array: by number, first name, last name or
     * position, ignoring case. Players without a number come last.
     */
    public void sortList(final String sortKey) {
        Collections.sort(rosterList, new Comparator<Roster>() {
            @Override
            public int compare(Roster a, Roster b) {
                if (sortKey.equalsIgnoreCase("first name")) {
                    return a.getFname().compareToIgnoreCase(b.getFname());
                } else if (sortKey.equalsIgnoreCase("last name")) {
                    return a.getLname().compareToIgnoreCase(b.getLname());
                } else if (sortKey.equalsIgnoreCase("position")) {
                    return a.getPosition().compareToIgnoreCase(b.getPosition());
                }
                return Integer.compare(number(a), number(b));
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Keeps the players of one class ("All" keeps everyone), then sorts them by sortKey.
     */
    public void filterList(String classKey, String sortKey) {
        rosterList.clear();
        for (Roster player : allPlayers) {
            if (classKey.equalsIgnoreCase("All") || classKey.equalsIgnoreCase(player.getClassYear())) {
                rosterList.add(player);
            }
        }
        sortList(sortKey);
    }

    private static int number(Roster player) {
        try {
            return Integer.parseInt(player.getNumber().trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public PlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerHolder(inflater.inflate(R.layout.row_roster, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayerHolder holder, int position) {
        Roster player = rosterList.get(position);
        holder.number.setText(player.getNumber());
        holder.name.setText(player.getFname() + " " + player.getLname());
        holder.position.setText(player.getPosition() + " · " + player.getClassYear());
    }

    @Override
    public int getItemCount() {
        return rosterList.size();
    }

    static class PlayerHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView name;
        final TextView position;

        PlayerHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.rosterNumber);
            name = (TextView) itemView.findViewById(R.id.rosterName);
            position = (TextView) itemView.findViewById(R.id.rosterPosition);
        }
    }
}
