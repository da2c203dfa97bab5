/*
 * Works like the plain drawer adapter, with one header row followed by item rows, but the rows
 * come from rowData, a list of string lists. The header also shows an event's name, date and image
 * next to the user's name and profile picture or initial. Position n binds rowData.get(n - 1),
 * taking the label from index 1 and a drawable resource name from index 3.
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

import java.util.ArrayList;

public class NavigationDrawerAdapterGrid extends RecyclerView.Adapter<NavigationDrawerAdapterGrid.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    Context context;
    /**
     * Each inner list needs at least four entries, because indices 1 and 3 are read on bind.
     */
    ArrayList<ArrayList<String>> rowData;
    private String[] mNavTitles;
    private int[] mIcons;
    private String name;
    private String email;
    private String profilestr;
    private String eventname;
    private String eventimage;
    private String eventdate;

public NavigationDrawerAdapterGrid(Context context,ArrayList<ArrayList<String>> rowData, String name, String email, String profilestr, String eventname, String eventimage, String eventdate) {
    this.rowData=rowData;
        this.name=name;
        this.email=email;
    this.profilestr=profilestr;
    this.eventname=eventname;
    this.eventimage=eventimage;
    this.eventdate=eventdate;
    this.context=context;

        }

@Override
public NavigationDrawerAdapterGrid.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder vhItem = null;
        if (viewType == TYPE_ITEM) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_row, parent, false);
         vhItem = new ViewHolder(v, viewType);
        return vhItem;
        } else if (viewType == TYPE_HEADER) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_header_grid, parent, false);
        ViewHolder vhHeader = new ViewHolder(v, viewType);
        return vhHeader;
        }
        // Reached only for a view type outside the two constants, which getItemViewType does not
        // produce.
        return null;
        }

@Override
public void onBindViewHolder(ViewHolder holder, int position) {
    if (holder.viewType == TYPE_ITEM) {
        ArrayList<String> row=new ArrayList<>();
        // Offset by one for the header, so position 1 reads rowData.get(0).
        row=rowData.get(position-1);
        System.out.print(row.get(3));
        holder.rowText.setText(row.get(1));
        // Looks up a drawable by name at run time, so an entry "ic_home" finds R.drawable.ic_home
        // in this package. getIdentifier returns 0 when no drawable has that name.
        int imageResource = context.getResources().getIdentifier(row.get(3), "drawable", context.getPackageName());
        holder.rowIcon.setImageResource(imageResource);
    }else{
        holder.nameText.setText(name);
        holder.eventNameText.setText(eventname);
        holder.eventDateText.setText(eventdate);
        // The event image is loaded as given, unlike the profile picture, which is prefixed with
        // the base URL. An empty path loads nothing (Picasso rejects an empty path).
        Picasso.with(context).load("".equals(eventimage) ? null : eventimage).into(holder.eventCircleView);



// With no profile path the picture is hidden and an initial is shown instead: the first character
// of the name, or "U" when the name is null or empty. Otherwise the picture loads from the base
// URL plus the path.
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
    // Adds one header row to one row per inner list, so an empty rowData still shows the header.
    return rowData.size()+1;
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
     * Set from the type given to the constructor and read in onBindViewHolder to pick which views
     * to fill; the views of the other type stay null.
     */
    int viewType;
    TextView rowText;
    ImageView rowIcon;
    TextView nameText;
    ImageView circleView,eventCircleView;
    TextView initialText,eventNameText,eventDateText;


    public ViewHolder(View itemView, int viewType) {
        super(itemView);
        if (viewType == TYPE_ITEM) {
            rowText = (TextView) itemView.findViewById(R.id.rowText);
            rowIcon = (ImageView) itemView.findViewById(R.id.rowIcon);
            this.viewType=TYPE_ITEM;

        } else {
            nameText = (TextView) itemView.findViewById(R.id.name);
            circleView = (ImageView) itemView.findViewById(R.id.circleView);
            initialText= (TextView) itemView.findViewById(R.id.txt_p_initial);
            eventCircleView = (ImageView) itemView.findViewById(R.id.event_circleView);
            eventNameText = (TextView) itemView.findViewById(R.id.event_name);
            eventDateText = (TextView) itemView.findViewById(R.id.event_date);
            this.viewType=TYPE_HEADER;
        }
    }
}

}
