/*
 * Hooks a row holder implements to change its look during a drag or swipe and to restore it
 * afterwards.
 */
package com.pririnex.krios.eventapp.mainone.dragdrop;

public interface ItemTouchHelperViewHolder {

    void  onItemSelected();
    void onItemClear();

}
