package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} class that allows to set a generic
 * datatype list to the RecyclerView and render it.
 *
 */
public abstract class RecyclerAdapter<MT> extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder<MT>> {

  /**
   * The adapter owns this list. setItems copies into it rather than keeping the caller's list.
   */
  private final List<MT> all = new ArrayList<>();

  /**
   * Get items list copy.
   *
   * @return list copy
   */
  public List<MT> getItemsCopy() {
    // Returns a snapshot, so later setItems calls do not change it.
    return new ArrayList<>(getItems());
  }

  /**
   * Render new items to RecyclerView.
   *
   * @param newItems list of new items
   */
  public void setItems(final List<MT> newItems) {
    // A null or empty list leaves the adapter empty. Every set rebinds all rows.
    replaceList(all, newItems);
    notifyDataSetChanged();
  }

  /**
   * Gets the item from a certain position.
   *
   * @param position item position
   * @return item on given position
   */
  public MT getItem(final int position) {
    // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() minus 1.
    return all.get(position);
  }

  /**
   * Get items list.
   *
   * @return list of items
   */
  public List<MT> getItems() {
    // Returns the live list. Changes through it show only after a notify call.
    return all;
  }

  /**
   * Get item count.
   *
   * @return item count
   */
  @Override
  public int getItemCount() {
    return all.size();
  }

  /**
   * Method to replace data in list with a new set.
   *
   * @param listToChange list to change
   * @param newList new list provided by callback
   */
  public void replaceList(final List<MT> listToChange, final List<MT> newList) {
    // Clearing comes first, so passing the same list as both arguments leaves it empty.
    listToChange.clear();
    if (newList != null && !newList.isEmpty()) {
      listToChange.addAll(newList);
    }
  }

  /**
   * Bind view holder to the model by position.
   *
   * @param holder recycler view holder
   * @param position current position
   */
  @Override
  public void onBindViewHolder(final RecyclerViewHolder<MT> holder, final int position) {
    holder.onBindViewHolder(position, getItem(position), this);
  }

  public static class RecyclerViewHolder<MT> extends RecyclerView.ViewHolder {

    protected final View itemView;

    public RecyclerViewHolder(final Context context,
                              final ViewGroup parent, final int layout) {
      this(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    /**
     * afterInit runs inside this constructor. A subclass override therefore runs before the
     * subclass's own field initializers.
     */
    public RecyclerViewHolder(final View itemView) {
      super(itemView);
      this.itemView = itemView;
      this.setIsRecyclable(true);
      this.afterInit();
    }


    /**
     * Binds views with model.
     *
     * @param model     view model
     */
    public void onBindViewHolder(final int position, final MT  model, final RecyclerAdapter<MT> adapter) {

    }

    public void afterInit() {

    }

    public View getItemView() {
      return itemView;
    }

  }

}
