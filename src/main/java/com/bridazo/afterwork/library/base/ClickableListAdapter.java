/*
 * Base RecyclerView adapter that holds a list of items and sends taps on each bound row to a
 * single OnItemClickListener. Subclasses create and fill their view holders and must call
 * super.onBindViewHolder to keep the click wiring. Item ids are simply positions.
 */
package com.bridazo.afterwork.library.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ClickableListAdapter<T, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {

    /**
     * Public and replaceable through setItems. It may be set to null, which getItemCount reports
     * as zero rows.
     */
    public List<T> items = new ArrayList<>();

    private OnItemClickListener listener;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The listener is checked at bind time, so rows bound while it is null get no click handler.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final E holder, final int position) {

        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, together with its
                    // holder.
                    listener.onItemClick(holder, position);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<T> items) {
        this.items = items;

        // Triggers a full rebind rather than item-level change notifications.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }
}
