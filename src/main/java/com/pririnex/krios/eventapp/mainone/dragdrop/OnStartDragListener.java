/*
 * Callback a row uses to ask for a drag of its holder.
 */
package com.pririnex.krios.eventapp.mainone.dragdrop;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {


    public void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
