/*
 * Lists the current event's FAQ entries. The heading and description pairs stored as a JSON array
 * inside each m_faqs row are flattened into one list and shown through NotificationAdapter, with a
 * header view shown instead when no entry parses.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FAQsActivity extends Fragment {

    DataBaseHelper dbHelper;
    ArrayList<ArrayList<String>> faqs,faqItems;
    TextView faqHeader;
    ListView listView;
    Toolbar toolbar;

    public FAQsActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_faqs, container, false);

        // The title goes on the host activity's toolbar, so the host must be an AppCompatActivity
        // whose layout has that toolbar.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        textView.setText(getResources().getText(R.string.faq_title));

        listView = (ListView) view.findViewById(R.id.lst_faqs);
        faqHeader = (TextView) view.findViewById(R.id.header_FAQ);
        dbHelper = new DataBaseHelper(getActivity());
        faqs=new ArrayList<>();
        faqItems=new ArrayList<>();
        // Reads the current event's FAQ rows, newest first by descending trno.
        faqs = dbHelper.getFaqsFromDynamicTable("m_faqs", "trno desc", "eventid="+ MyConstants.eventID);

        for(int i=0; i<faqs.size();i++)
        {
            try {
                // Column 4 of each row holds a JSON array of heading and desc objects, and each
                // one becomes a two-element list of heading then description. For example, rows
                // holding 3 and 2 entries give 5 items, the first row's entries first.
                JSONArray jsonArray = new JSONArray(faqs.get(i).get(4));
                for(int j=0;j<jsonArray.length();j++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    ArrayList<String> temp= new ArrayList<String>();
                    temp.add("" + jsonObject.getString("heading"));
                    temp.add(""+jsonObject.getString("desc"));
                    faqItems.add(temp);
                }
            }catch(Exception e)
            {
               // A parse error stops only the current row: entries already added from it stay, and
               // later rows are still read.
               Log.e("Error : ", "Error : "+e.toString());
            }
        }

        // With no parsed entries, the header view is shown and the list is hidden.
        if(faqItems!=null && faqItems.size()>0)
        {
            faqHeader.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            NotificationAdapter notificationAdapter = new NotificationAdapter(getActivity(),faqItems);
            listView.setAdapter(notificationAdapter);

        }else
        {
            faqHeader.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }


        return view;
    }

}
