/*
 * Shows a list of VideoRankingDTO rows in a RecyclerView and lets the user reorder or remove them.
 * SimpleItemTouchHelperCallback calls onItemMove and onItemDismiss, which change the shared list
 * in place and then notify the RecyclerView. Each row's rank is its position plus one, so
 * rebinding renumbers it. Touching a row's linear layout asks the OnStartDragListener to start a
 * drag for that holder. getAllItemList returns the same list the adapter edits, so a caller reads
 * the order the user left.
 */
package com.pririnex.krios.eventapp.mainone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.dragdrop.ItemTouchHelperAdapter;
import com.pririnex.krios.eventapp.mainone.dragdrop.ItemTouchHelperViewHolder;
import com.pririnex.krios.eventapp.mainone.dragdrop.OnStartDragListener;
import com.pririnex.krios.eventapp.mainone.model.VideoRankingDTO;

import java.util.ArrayList;

public class VideoRankingAdapter extends RecyclerView.Adapter<VideoRankingAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Held by reference, not copied, so the caller's list and this adapter's rows change together.
     */
    public ArrayList<VideoRankingDTO> videoRankingDTOS;
    public Context mContext;
    public OnStartDragListener mDragStartListener;
    public VideoRankingAdapter(ArrayList<VideoRankingDTO> videoRankingDTOS,Context context,OnStartDragListener dragStartListener){
        this.videoRankingDTOS=videoRankingDTOS;
        mContext=context;
        mDragStartListener=dragStartListener;
    }

    public ArrayList<VideoRankingDTO> getAllItemList(){
        return videoRankingDTOS;
    }

    @Override
    public int getItemCount() {
        return videoRankingDTOS.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, whose default is RecyclerView.NO_ID, so rows carry no
        // ids of their own.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Name and description must not be null, since toString is called on each.
        final VideoRankingDTO videoRankingDTO=videoRankingDTOS.get(position);
        holder.mTitle.setText(""+videoRankingDTO.getActName().toString());
        holder.mDescription.setText(""+videoRankingDTO.getActDescription().toString());
        // Ranks start at one: position 0 shows 1 and position 4 shows 5.
        holder.mRanking.setText(""+((position+1)));

        // Start a drag whenever the handle view is touched
        holder.mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the event unconsumed, so the row's other touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params from the row XML, and attachToRoot is false because
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_ranking_row_element, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onItemDismiss(int position) {
        videoRankingDTOS.remove(position);
        // The list shrinks before the notice, so the RecyclerView reads the new count. Example:
        // with five rows, dismissing position 1 rebinds rows 1 to 3, which then show ranks 2 to 4.
        notifyItemRemoved(position);
        // The rows below move up one place, so their rank numbers are bound again.
        notifyItemRangeChanged(position, videoRankingDTOS.size() - position, "rank");
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both log lines print the whole list, before and after the move.
        Log.d("before_change",videoRankingDTOS.toString());
        // The item is taken out and put back at toPosition, so the rows between shift by one as
        // notifyItemMoved shows them. The list is updated before notifyItemMoved.
        videoRankingDTOS.add(toPosition, videoRankingDTOS.remove(fromPosition));
        Log.d("after_change",videoRankingDTOS.toString());
        // Example: a move from 4 to 1 puts the item at index 1 and rebinds four rows, 1 through 4.
        notifyItemMoved(fromPosition, toPosition);
        // The rows from fromPosition to toPosition have new places, so their rank numbers are
        // bound again; the payload keeps the dragged row's view holder.
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1, "rank");
        return true;
    }


    /**
     * Caches the row's views once for each inflated row, so the layout must hold the title,
     * description, count and linear_layout ids.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{
        public final TextView mTitle,mDescription,mRanking;
        public LinearLayout mLinearLayout;
        public ItemViewHolder(View itemView) {
            super(itemView);

            mTitle =  (TextView)itemView.findViewById(R.id.title);
            mDescription =  (TextView)itemView.findViewById(R.id.description);
            mRanking =  (TextView)itemView.findViewById(R.id.count);
            mLinearLayout=(LinearLayout) itemView.findViewById(R.id.linear_layout);
        }

        @Override
        public void onItemSelected() {
            // Light grey marks the row while it is dragged or swiped.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Transparent replaces the row's background until it is rebound.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
