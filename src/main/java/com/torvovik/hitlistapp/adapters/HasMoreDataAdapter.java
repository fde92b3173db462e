/*
 * Base adapter that tracks whether more pages can load and lets subclasses place one loading row;
 * isLoadingView is true only while more data is expected and the position equals the subclass's
 * getLoadingPos.
 */
package com.torvovik.hitlistapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class HasMoreDataAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  protected static final int TYPE_LOADING = 100;
  private boolean hasMoreData;

  public boolean hasMoreData() {
    return hasMoreData;
  }

  public void setHasMoreData(boolean hasMoreData) {
    this.hasMoreData = hasMoreData;
  }

  public boolean isLoadingView(int position) {
    return (hasMoreData() && position == getLoadingPos());
  }

  public void hideLoadingViewIfNeeded() {
    if (!hasMoreData()) {
      // Notifies removal at getItemCount(), the index just past the counted items.
      notifyItemRemoved(getItemCount());
    }
  }

  protected int getNumLoadingViews() {
    return hasMoreData() ? 1 : 0;
  }

  protected abstract int getLoadingPos();

  public static class LoadingHolder extends RecyclerView.ViewHolder {

    public LoadingHolder(View itemView) {
      super(itemView);
    }
  }
}
