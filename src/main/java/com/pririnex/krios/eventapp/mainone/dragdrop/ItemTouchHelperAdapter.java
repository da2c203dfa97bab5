/*
 * Move and dismiss callbacks that an adapter gives the touch callback.
 */
package com.pririnex.krios.eventapp.mainone.dragdrop;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
