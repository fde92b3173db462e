/*
 * A RecyclerView holder that only wraps the given item view and adds no state.
 */
package com.torvovik.hitlistapp.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
