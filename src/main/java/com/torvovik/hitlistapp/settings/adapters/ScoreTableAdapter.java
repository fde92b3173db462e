/*
 * Shows a ranking table in which each Table entry becomes one row with the user's name, the rank
 * followed by a dot, and the point count. The list starts empty, and setUsers replaces it and
 * refreshes every row.
 */
package com.torvovik.hitlistapp.settings.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.Table;
import com.hitlistapp.android.settings.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreTableAdapter extends RecyclerView.Adapter<ScoreTableAdapter.ScoreRowHolder> {

    private List<Table> users = new ArrayList<Table>();

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public ScoreRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_table_item, parent, false);
        return new ScoreRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ScoreRowHolder holder, int position) {
        Table table = users.get(position);
        holder.tvName.setText(table.getUser().getName());
        // Rank 3 is shown as "3.".
        holder.tvRank.setText(table.getRank() + ".");
        // Points are turned into a string first, because an int passed straight to setText is read
        // as a string resource id.
        holder.tvPoints.setText(String.valueOf(table.getPoints()));
    }

    /**
     * Keeps the caller's list without copying.
     */
    public void setUsers(List<Table> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Looks up the three text views once per inflated row, so binding only sets their text.
     */
    static class ScoreRowHolder extends RecyclerView.ViewHolder {
        public TextView tvRank;
        public TextView tvName;
        public TextView tvPoints;

        public ScoreRowHolder(View itemView) {
            super(itemView);

            this.tvRank = itemView.findViewById(R.id.tvRank);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.tvPoints = itemView.findViewById(R.id.tvPoints);
        }


    }
}
