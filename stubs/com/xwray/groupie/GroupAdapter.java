// Stand-in for Groupie's adapter: a RecyclerView adapter over the items added to it.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class GroupAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Item<VH>> items = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public void add(Item<? extends VH> item) {
        items.add((Item<VH>) item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Each position is its own view type, so rows never share holders; Groupie keys types by
     * layout.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int position) {
        Item<VH> item = items.get(position);
        return item.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(item.getLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) { items.get(position).bind(holder, position); }

    @Override
    public int getItemCount() { return items.size(); }
}
