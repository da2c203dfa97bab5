/*
 * Shows the current event's helpline contacts, grouped by type, in an expandable list filled from
 * the local database. onCreateView sets the toolbar title, calls initComp to create the database
 * helper, then builds the groups with SetStandardGroups. If there are no groups, the header text
 * is shown in place of the list. Tapping a contact that has a number opens a confirmation dialog
 * that starts a phone call. selectOperationOnNumber builds a separate menu to dial, save, or share
 * a number.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.adapter.DepartmentExpandableListAdapter;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.model.Department;
import com.pririnex.krios.eventapp.mainone.model.DepartmentTypes;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * departmentTypes is the same list given to the adapter, so group and child positions from click
 * callbacks index into it directly.
 */
public class HelplineActivity extends Fragment {
    ArrayList<DepartmentTypes> departmentTypes;
    DepartmentExpandableListAdapter departmentAdapter;
    ExpandableListView expandableList;
    TextView headerText;
    DataBaseHelper dataBaseHelper;
    Typeface typeface;
    Toolbar toolbar;
    /**
     * The menu labels double as the keys for choosing an action, so a renamed label must change in
     * the array and in each equals check together.
     */
    private void selectOperationOnNumber(final String name, final String number) {
        final CharSequence[] items = {
                "Copy to dialling screen", "Add to Contacts",
                "Send number", "Close"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(number);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Copy to dialling screen")) {
                    Intent sendIntent;
                    // A number of exactly ten digits, such as 9876543210, is dialled as
                    // "tel:+919876543210". Any other length goes through as typed.
                    if (number.length() == 10) {
                        sendIntent = new Intent(Intent.ACTION_DIAL);
                        sendIntent.setData(Uri.parse("tel:+91" + number));
                    }else{
                        sendIntent = new Intent(Intent.ACTION_DIAL);
                        sendIntent.setData(Uri.parse("tel:" + number));
                    }
                    startActivity(sendIntent);
                }
                if (items[item].equals("Add to Contacts")) {
                    // Opens the system contact editor with name and number filled in. The "" +
                    // concatenation turns a null into the text "null" rather than a null extra.
                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, "" + name);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, "" + number);
                    startActivity(intent);
                }
                if (items[item].equals("Send number")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, name + " : " + number);
                    sendIntent.setType("text/plain");
                    // The chooser lets the user pick any app that accepts plain text, for example
                    // to share "Front Desk : 12345".
                    startActivity(Intent.createChooser(sendIntent, "Send with"));

                } else if (items[item].equals("Close")) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    /**
     * Builds one DepartmentTypes per distinct helpline type for MyConstants.eventID. Each stored
     * row for that type is a JSON array of objects with "name" and "contact", and every object
     * becomes one Department. For example, the row
     * [{"name":"A","contact":"1"},{"name":"B","contact":"2"}] adds two children to its group.
     * dataBaseHelper must already be set by initComp.
     */
    public ArrayList<DepartmentTypes> SetStandardGroups() {

        ArrayList<DepartmentTypes> listMainDept = new ArrayList<DepartmentTypes>();
        ArrayList<String> namesArray = new ArrayList<String>();
        ArrayList<DepartmentTypes> deptTypes = dataBaseHelper.getHelplineType("m_helpline", new String[]{"distinct(type)"}, "eventid=" + MyConstants.eventID);
        for (int i = 0; i < deptTypes.size(); i++) {
            DepartmentTypes department = new DepartmentTypes();
            String strDeptName = deptTypes.get(i).getDepartmenttypename() + "";
            department.setDepartmenttypename(deptTypes.get(i).getDepartmenttypename());
            ArrayList<Department> deptList = new ArrayList<Department>();
            ArrayList<String> strTypeDepartment = dataBaseHelper.getNamesByDepartmentName(strDeptName, MyConstants.eventID);
            for (int k = 0; k < strTypeDepartment.size(); k++) {
                // A malformed row is logged and the loop moves on to the next row. Entries parsed
                // from that row before the error are kept.
                try {
                    JSONArray jArrayNames = new JSONArray(strTypeDepartment.get(k));
                    for (int j = 0; j < jArrayNames.length(); j++) {
                        JSONObject jobj = jArrayNames.getJSONObject(j);
                        Department dept = new Department();
                        dept.setName(jobj.getString("name"));
                        dept.setContactnumber(jobj.getString("contact"));
                        deptList.add(dept);
                    }
                } catch (Exception e) {
                    Log.e("Error : ", "Error : " + e.toString());
                }
            }
            // A type whose rows hold no valid entries is still added, as a group with no children.
            department.setDepartments(deptList);
            listMainDept.add(department);
        }
        return listMainDept;
    }

    /**
     * Asks for confirmation before calling phoneNumber. Only the two buttons close the dialog,
     * because setCancelable(false) blocks the back key and outside taps.
     */
    public void alertDialog(String headerString, String setMessageString, final String phoneNumber) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(headerString);
        alertDialogBuilder
                .setMessage(setMessageString)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intentcall;
                        if (phoneNumber.length() == 10)
                            intentcall = new Intent(Intent.ACTION_CALL);
                        else
                            intentcall = new Intent(Intent.ACTION_CALL);
                        // Unlike the dial option, the number is used as given, with no prefix
                        // added.
                        intentcall.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(intentcall);

                    }
                })

                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Must run before SetStandardGroups, which needs dataBaseHelper to be set.
     */
    public void initComp(View view){
        expandableList = (ExpandableListView) view.findViewById(R.id.xlst_department_names);
        departmentTypes = new ArrayList<DepartmentTypes>();
        dataBaseHelper = new DataBaseHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_helpline,container,false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        // The toolbar belongs to the host activity, so this cast requires an AppCompatActivity
        // host whose layout contains R.id.toolbar.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView toolbartext = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        toolbartext.setText(getResources().getText(R.string.helpline_title));
        initComp(rootView);
        headerText = (TextView) rootView.findViewById(R.id.header_helpline);
        headerText.setTypeface(typeface);
        expandableList = (ExpandableListView) rootView.findViewById(R.id.xlst_department_names);
        departmentTypes = SetStandardGroups();
        // An empty result hides the list and shows headerText.
        if (departmentTypes == null || departmentTypes.size() <= 0) {
            headerText.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        } else {
            headerText.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            departmentAdapter = new DepartmentExpandableListAdapter(getActivity(), departmentTypes);
            expandableList.setAdapter(departmentAdapter);
        }
        // The listener is attached even when the list is hidden. With no groups, it never fires.
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                DepartmentTypes deptItem = departmentTypes.get(groupPosition);
                // Children with a null or empty contact number do nothing when tapped.
                if (deptItem.getDepartments().get(childPosition).getContactnumber() != null && !deptItem.getDepartments().get(childPosition).getContactnumber().equals("")) {
                    alertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.callask), deptItem.getDepartments().get(childPosition).getContactnumber());
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        return rootView;
    }
}
