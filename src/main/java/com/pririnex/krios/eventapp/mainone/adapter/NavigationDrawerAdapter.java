/*
 * Builds a drawer list with one header row followed by one row per title. Position 0 is always the
 * header, which shows the user's name and email. When a profile path is given it shows a picture
 * loaded from UserFunctions.mString_URL plus that path, and otherwise it shows a one-letter
 * initial. Positions 1 onward show mNavTitles and mIcons shifted down by one. The type from
 * getItemViewType decides both which layout onCreateViewHolder inflates and which fields the
 * ViewHolder looks up.
 */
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
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;

    Context context;
    private String[] mNavTitles;
    /**
     * Parallel to mNavTitles: icon i belongs to title i, so this array needs at least as many
     * entries.
     */
    private int[] mIcons;
    private String name;
    private String email;
    private String profilestr;

public NavigationDrawerAdapter(Context context, String titles[], int icons[], String name, String email, String profilestr) {
        mNavTitles = titles;
        mIcons = icons;
        this.name=name;
        this.email=email;
    this.profilestr=profilestr;
    this.context=context;
        }

@Override
public NavigationDrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder vhItem = null;
        if (viewType == TYPE_ITEM) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_row, parent, false);
         vhItem = new ViewHolder(v, viewType);
        return vhItem;
        } else if (viewType == TYPE_HEADER) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_header, parent, false);
        ViewHolder vhHeader = new ViewHolder(v, viewType);
        return vhHeader;
        }
        // Reached only for a type other than the two constants, which getItemViewType never
        // returns.
        return null;
        }

@Override
public void onBindViewHolder(ViewHolder holder, int position) {
    if (holder.viewType == TYPE_ITEM) {
        // Position 3, for example, shows mNavTitles[2] and mIcons[2], because the header takes
        // position 0.
        holder.rowText.setText(mNavTitles[position - 1]);
        holder.rowIcon.setImageResource(mIcons[position - 1]);
    }else{
        holder.nameText.setText(name);
        holder.emailText.setText(email);

// An empty path swaps the picture for a text initial: the first character of the name, or "U" when
// the name is null or empty.
if(profilestr.equals("")){
            holder.circleView.setVisibility(View.GONE);
        holder.initialText.setVisibility(View.VISIBLE);

if(name!=null && !name.equals("")){
        holder.initialText.setText(""+name.charAt(0));
        }else{
        holder.initialText.setText("U");
        }

        }else{
        holder.circleView.setVisibility(View.VISIBLE);
        holder.initialText.setVisibility(View.GONE);
        Picasso.with(context).load(UserFunctions.mString_URL+profilestr).into(holder.circleView);
        }

        }
        }

@Override
public int getItemCount() {
        // Adds one row for the header, so three titles give four rows.
        return mNavTitles.length+1;
        }

@Override
public int getItemViewType(int position) {
        if (isPositionHeader(position))
        return TYPE_HEADER;

        return TYPE_ITEM;
        }

private boolean isPositionHeader(int position) {
        return position == 0;
        }

public static class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set in the constructor so onBindViewHolder knows which group of views was looked up; the
     * views of the other type stay null.
     */
    int viewType;
    TextView rowText;
    ImageView rowIcon;
    TextView nameText;
    TextView emailText;
    ImageView circleView;
    TextView initialText;


    public ViewHolder(View itemView, int viewType) {
        super(itemView);

        if (viewType == TYPE_ITEM) {
            rowText = (TextView) itemView.findViewById(R.id.rowText);
            rowIcon = (ImageView) itemView.findViewById(R.id.rowIcon);
            this.viewType=TYPE_ITEM;

        } else {
            nameText = (TextView) itemView.findViewById(R.id.name);
            emailText = (TextView) itemView.findViewById(R.id.email);
            circleView = (ImageView) itemView.findViewById(R.id.circleView);
            initialText= (TextView) itemView.findViewById(R.id.txt_p_initial);
            this.viewType=TYPE_HEADER;
        }
    }
}

}
