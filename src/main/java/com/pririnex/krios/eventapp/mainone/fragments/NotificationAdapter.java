/*
 * Adapter that shows each row's index-0 string as a question and its index-1 string as an answer
 * in the faq_xml layout. Tapping the row or its txt_duration view opens a dialog with both texts
 * behind bold "Question:" and "Answer:" labels. The two click handlers build the same
 * faq_more_layout dialog, and its OK button cancels it.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririnex.krios.eventapp.mainone.R;

import java.util.ArrayList;

class NotificationAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ArrayList<String>> data;

    public NotificationAdapter(Context c, ArrayList<ArrayList<String>> data) {
        mContext = c;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // The adapter gives only a count and row views; getItem returns null and getItemId returns
        // 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This placeholder is replaced below; every call inflates a new row and ignores
        // convertView.
        View v = new View(mContext);
        final ArrayList<String> currentst;

        currentst = data.get(position);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.faq_xml, null);

        final TextView sn = (TextView) v.findViewById(R.id.txt_sname);
        final TextView edu = (TextView) v.findViewById(R.id.txt_edu);
        ImageView img = (ImageView) v.findViewById(R.id.imgvw_call);
        final TextView readmore = (TextView) v.findViewById(R.id.txt_duration);

        // Read from assets on every getView call. It is final because the dialog listeners below
        // capture it.
        final Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "font/sourcesansproregular.ttf");

        readmore.setTypeface(typeface);
        sn.setTypeface(typeface);
        edu.setTypeface(typeface);

        // The imgvw_call icon is hidden on every row.
        img.setVisibility(View.GONE);


        // The dialog reads sn and edu when it is clicked, not when it is built, so it picks up the
        // texts that are set further down in this method.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog d = new Dialog(mContext);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent window background leaves only the faq_more_layout drawing
                // visible, without the default dialog backdrop.
                d.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                d.setContentView(R.layout.faq_more_layout);

                final TextView que_text = (TextView) d.findViewById(R.id.faq_que_text);
                final TextView ans_text= (TextView) d.findViewById(R.id.faq_ans_text);
                final Button ok = (Button) d.findViewById(R.id.btn_ok_faq);
                final TextView title= (TextView) d.findViewById(R.id.txt_Comment_title);
                title.setTypeface(typeface);
                que_text.setTypeface(typeface);
                ans_text.setTypeface(typeface);
                ok.setTypeface(typeface);

                // The row text goes through Html.fromHtml together with the label, so any markup
                // in the data is rendered, not shown as plain characters.
                que_text.setText(Html.fromHtml("<b>Question: </b>" + sn.getText()));

                ans_text.setText(Html.fromHtml("<b>Answer: </b>" + edu.getText()));

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.cancel();
                    }
                });
                d.show();
            }
        });

        sn.setText(currentst.get(0));
        edu.setText(currentst.get(1));

        // This view's own listener takes its taps, so it opens a second dialog instance built the
        // same way as the row's dialog.
        readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog d2 = new Dialog(mContext);
                d2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d2.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                d2.setContentView(R.layout.faq_more_layout);

                final TextView que_text = (TextView) d2.findViewById(R.id.faq_que_text);
                final TextView ans_text= (TextView) d2.findViewById(R.id.faq_ans_text);
                final Button ok = (Button) d2.findViewById(R.id.btn_ok_faq);
                final TextView title= (TextView) d2.findViewById(R.id.txt_Comment_title);
                title.setTypeface(typeface);
                que_text.setTypeface(typeface);
                ans_text.setTypeface(typeface);
                ok.setTypeface(typeface);
                que_text.setText(Html.fromHtml("<b>Question: </b>" + sn.getText()));
                ans_text.setText(Html.fromHtml("<b>Answer: </b>" + edu.getText()));

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d2.cancel();
                    }
                });
                d2.show();
            }
        });

        return v;
    }
}
