// Stand-in for Groupie's list item: a layout bound into its view holder.
package com.xwray.groupie;

import android.view.View;

public abstract class Item<VH extends ViewHolder> {
    public abstract void bind(VH viewHolder, int position);

    public abstract int getLayout();

    public abstract VH createViewHolder(View itemView);
}
