package com.pririnex.krios.eventapp.mainone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.model.FacilityMasterDTO;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.util.ArrayList;

/**
 * Grid of facilities, each showing a label and an icon. The constructor keeps the caller's list
 * itself, so later changes to that list must be followed by a notify call.
 */
public class FacilityMasterGridAdapter extends RecyclerView.Adapter<FacilityMasterGridAdapter.ViewHolder> {

    private ArrayList<FacilityMasterDTO> facilityMasterDTOS;
    private Context mContext;

    public FacilityMasterGridAdapter(ArrayList<FacilityMasterDTO> facilityMasterDTOS, Context mContext) {
        this.facilityMasterDTOS = facilityMasterDTOS;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no items.
        return facilityMasterDTOS.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        FacilityMasterDTO facilityMasterDTO = facilityMasterDTOS.get(i);
        viewHolder.mFacilityLabel.setText(facilityMasterDTO.getFacility());

        // The icon value is a relative path appended to the base URL. Picasso loads it
        // asynchronously, and rebinding the same ImageView replaces the earlier request for it.
        Picasso.with(mContext).load(UserFunctions.mString_URL + facilityMasterDTO.getIcon()).into(viewHolder.mFacilityIcon);

    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param viewGroup The ViewGroup into which the new View will be added after it is bound to
     *                  an adapter position.
     * @param viewType  The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.facility_master_row_element, viewGroup, false);
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // RecyclerView adds the view itself.
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * Looks up the label and icon once per created view, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mFacilityLabel;
        public ImageView mFacilityIcon;

        public ViewHolder(View view) {
            super(view);
            mFacilityLabel = (TextView) view.findViewById(R.id.mFaclityName);
            mFacilityIcon = (ImageView) view.findViewById(R.id.mIcons);
        }
    }
}
