package com.pririnex.krios.eventapp.mainone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.model.LocalDataForVideo;

import java.util.ArrayList;

/**
 * Lists video entries by act name and description. The constructor keeps the caller's list itself,
 * so later changes to it must be followed by a notify call.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<LocalDataForVideo> data;


    public VideoListAdapter(Context mContext, ArrayList<LocalDataForVideo> data) {
        this.mContext = mContext;
        this.data = data;
    }


    @Override
    public int getItemCount() {
        // The list must be non-null, and the count always follows its current size.
        return data.size();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Positions map straight onto the list, since this adapter has no header.
        LocalDataForVideo localDataForVideo = data.get(position);
        holder.actName.setText(localDataForVideo.getActName());
        holder.actDescription.setText(localDataForVideo.getActDescription());
    }

    /**
     * Called when RecyclerView needs a new {@link MyViewHolder} of the given type to represent
     * an item.
     * <p/>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p/>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(MyViewHolder, int)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param viewGroup The ViewGroup into which the new View will be added after it is bound to
     *                  an adapter position.
     * @param viewType  The view type of the new View.
     * @return A new MyViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(MyViewHolder, int)
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_row_element, viewGroup, false);
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // RecyclerView adds the view itself.
        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    /**
     * Being an inner class, each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView actName;
        public TextView actDescription;

        public MyViewHolder(View view) {
            super(view);

            // The two text views are looked up once per holder and reused on every bind.
            actName = (TextView) view.findViewById(R.id.act_name);
            actDescription = (TextView) view.findViewById(R.id.act_description);

        }

    }



}
