// Stand-in for Groupie's Kotlin Android Extensions item.
package com.xwray.groupie.kotlinandroidextensions;

import android.view.View;

public abstract class Item extends com.xwray.groupie.Item<ViewHolder> {
    @Override
    public ViewHolder createViewHolder(View itemView) { return new ViewHolder(itemView); }
}
