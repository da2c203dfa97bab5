/*
 * Backs an ExpandableListView with two levels. Each DepartmentTypes in the groups list is a header
 * showing its type name, and the entries from its getDepartments() are the rows beneath it, each
 * showing a name and a contact number. All counts and lookups read straight from the list passed
 * to the constructor. Both row kinds reuse a recycled view when one is offered and apply the same
 * typeface.
 */
package com.pririnex.krios.eventapp.mainone.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.model.Department;
import com.pririnex.krios.eventapp.mainone.model.DepartmentTypes;

import java.util.ArrayList;

/**
 * Expandable list whose groups are DepartmentTypes and whose children are the Department entries
 * returned by each group's getDepartments().
 */
public class DepartmentExpandableListAdapter extends BaseExpandableListAdapter{

    private Context context;
    private ArrayList<DepartmentTypes> groups;
    Typeface sansTypeface;

    public DepartmentExpandableListAdapter(Context context, ArrayList<DepartmentTypes> groups) {
        this.context = context;
        this.groups = groups;
        // Loaded once per adapter and shared by every row, so assets are not read again on each
        // bind.
        sansTypeface = Typeface.createFromAsset(context.getAssets(), "font/sourcesansproregular.ttf");

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getDepartments().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position within the group, so children in different groups share ids.
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The cast assumes getDepartments() holds Department objects.
        final Department department = (Department)getChild(groupPosition, childPosition);
        TextView title = null;
        TextView mobile = null;
        // Inflated only when no recycled row is offered; otherwise the old view is reused and its
        // text is overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_item, null);
        }

        title = (TextView) convertView.findViewById(R.id.txt_sname);
        mobile = (TextView) convertView.findViewById(R.id.txt_edu);

        title.setTypeface(sansTypeface);
        mobile.setTypeface(sansTypeface);

        title.setText(Html.fromHtml(""+department.getName().toString()));
        // A null contact number shows "-". Otherwise both the name and the number are parsed as
        // HTML, so tags in the data render as formatting.
        mobile.setText(department.getContactnumber()==null?"-":Html.fromHtml(""+department.getContactnumber().toString()));


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getDepartments().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position serves as the id.
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        DepartmentTypes group = (DepartmentTypes) getGroup(groupPosition);
        TextView deptTp = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_item, null);
        }

        deptTp = (TextView) convertView.findViewById(R.id.group_name);
        deptTp.setTypeface(sansTypeface);
        deptTp.setText(group.getDepartmenttypename());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks.
        return true;
    }
}
