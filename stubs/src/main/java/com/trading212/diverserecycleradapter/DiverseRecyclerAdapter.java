// Replacement for com.trading212.diverserecycleradapter.DiverseRecyclerAdapter: a RecyclerView adapter
// over items of several kinds; each item makes its own view holder (rows are told apart by the item's
// type) and a tap on a row reports its position to the OnItemClickListener.
package com.trading212.diverserecycleradapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiverseRecyclerAdapter extends RecyclerView.Adapter<DiverseRecyclerAdapter.ViewHolder<?>> {

    private final List<RecyclerItem<?, ?>> items = new ArrayList<>();

    /**
     * The item last asked for its view type, per type. RecyclerView asks for the type of a position
     * right before it creates a holder for that type, so this item makes the holder.
     */
    private final SparseArray<RecyclerItem<?, ?>> lastItemOfType = new SparseArray<>();

    private OnItemClickListener onItemClickListener;

    public void addItem(RecyclerItem<?, ?> item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public RecyclerItem<?, ?> getItem(int position) {
        return items.get(position);
    }

    public void removeAll() {
        int count = items.size();
        items.clear();
        lastItemOfType.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerItem<?, ?> item = items.get(position);
        lastItemOfType.put(item.getType(), item);
        return item.getType();
    }

    @NonNull
    @Override
    public ViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder<?> holder = lastItemOfType.get(viewType)
                .createViewHolder(parent, LayoutInflater.from(parent.getContext()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getBindingAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClicked(view, position);
                }
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder<?> holder, int position) {
        ((ViewHolder<Object>) holder).bindTo(items.get(position).getData());
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * One row: its model, its view type and how to make its view holder.
     */
    public abstract static class RecyclerItem<T, VH extends ViewHolder<T>> {

        public abstract int getType();

        /**
         * The model bound to the row; null for items that have none.
         */
        public T getData() {
            return null;
        }

        protected abstract VH createViewHolder(ViewGroup parent, LayoutInflater inflater);
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindTo(T data);
    }
}
