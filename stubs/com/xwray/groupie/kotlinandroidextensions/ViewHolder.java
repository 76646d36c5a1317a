// Stand-in for Groupie's Kotlin Android Extensions view holder.
package com.xwray.groupie.kotlinandroidextensions;

import android.view.View;

public class ViewHolder extends com.xwray.groupie.ViewHolder {
    public ViewHolder(View itemView) { super(itemView); }
}
