/*
 * Shows the active poll questions of the current event from the local m_poll table, lets the user
 * answer them, saves the answers locally and uploads them. load reads the newest active poll type
 * and its questions into pollQuestions, and setData builds one row view per question in
 * feedbackLayout. The submit click reads those rows back by position into answers, and the confirm
 * dialog hands them to submitData, which writes them to m_poll and calls uploadData. A swipe
 * refresh runs FetchPoll, which merges server rows into m_poll and reloads. UploadFeedback posts
 * the stored answers and, on success, replaces this fragment with event_detail_fragment.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnex.krios.eventapp.mainone.R;
import com.pririnex.krios.eventapp.mainone.constants.MyConstants;
import com.pririnex.krios.eventapp.mainone.util.ConnectionDetector;
import com.pririnex.krios.eventapp.mainone.util.DataBaseHelper;
import com.pririnex.krios.eventapp.mainone.util.UserFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh listener so the pull-down gesture on swipeRefresh calls onRefresh.
 */
public class PollActivity_BK extends Fragment implements  SwipeRefreshLayout.OnRefreshListener {
    /*
    Toolbar Tool bar
     */
    Toolbar toolbar;
    /**
     * SwipeRefresh Layout
     */
    SwipeRefreshLayout swipeRefresh;

    /**
     * Each inner list is one m_poll row in the column order requested in load: 0 trno, 1
     * sequence_no, 2 question_type, 3 question, 4 options as JSON array text, 5 stored answer, 6
     * poll_type. The submit handler assumes that child i of feedbackLayout was built from entry i.
     */
    ArrayList<ArrayList<String>> pollQuestions;
    /**
     * Pairs of [question trno, answer text] collected by the submit click and consumed by
     * submitData. The list is cleared only when the confirm dialog's Ok path runs for "submit".
     */
    ArrayList<ArrayList<String>> answers;
    /**
     * Holds one inflated row per question, in pollQuestions order. It is hidden while an upload is
     * pending and shown again if the upload cannot start or fails.
     */
    LinearLayout  feedbackLayout;
    LinearLayout buttonContainer;
    RelativeLayout gridContainer;
    LinearLayout notifyLayout;
    DataBaseHelper dbHelper;
    Button submitButton;
    Button okButton;
    /**
     * Filled from the "usertrno" preference in load and sent by FetchPoll. An empty string is used
     * when the preference is missing.
     */
    String userTrno;
    TextView pollTypeText;
    Typeface typeface;
    /**
     * Set to the byte length of the multipart body in uploadAnswers.
     */
    long uploadLength =0;
    ImageView refreshImage;
    int pendingCount =0;
    int selectedCount =0;
    public Handler mHandler;
    private Thread thread;

    /**
     * Binds the views and creates empty lists and the database helper. It must run before load and
     * setData, because both dereference these fields.
     */
    public void initComp(View view)
    {
        refreshImage= (ImageView) view.findViewById(R.id.image_refresh_comment);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.line_feedback);
        pollQuestions = new ArrayList<ArrayList<String>>();
        answers = new ArrayList<ArrayList<String>>();
        dbHelper= new DataBaseHelper(getActivity());
        submitButton=(Button)view.findViewById(R.id.btn_submit);
        buttonContainer=(LinearLayout)view.findViewById(R.id.linear_btn_container);
        okButton=(Button)view.findViewById(R.id.btn_ok);
        notifyLayout=(LinearLayout)view.findViewById(R.id.line_notifiy);
        gridContainer=(RelativeLayout)view.findViewById(R.id.lin_grid_container);
        pollTypeText=(TextView)view.findViewById(R.id.txt_poll_type);
    }
    /**
     * Refreshes pollQuestions from the database, rebuilds the rows and wires both buttons. It runs
     * at view creation and again after each FetchPoll.
     */
    public void load()
    {
        SharedPreferences userInfo = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userTrno = userInfo.getString("usertrno", "");
        // Looks up a poll_type among the event's active rows, with sequence_no compared as a
        // number in descending order.
        String polltype = dbHelper.getPollType("m_poll",new String[]{"poll_type"},"eventid='"+MyConstants.eventID+"' and status = 'Activate'","cast(sequence_no as unsigned) desc","poll_type");
        // With no active poll type, pollQuestions keeps its earlier contents: an empty list on
        // first load, so setData shows the notify layout.
        if(!polltype.isEmpty()) {
            // The poll type is matched case-insensitively by lowering both sides, so only
            // questions of that one type are loaded, highest sequence first.
            pollQuestions = dbHelper.getDataFromTable("m_poll",new String[]{"trno", "sequence_no", "question_type", "question", "options","answer","poll_type"},"eventid='"+MyConstants.eventID+"' and status = 'Activate' and lower(poll_type)='"+polltype.toLowerCase()+"'","cast(sequence_no as unsigned) desc");
            // Index 6 is poll_type from the column list above, so the header shows the type of the
            // first question.
            pollTypeText.setText(""+pollQuestions.get(0).get(6));
        }
        setData();
        submitButton.setTypeface(typeface);
        // A new listener is set on each load. It replaces the previous one rather than adding to
        // it.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Walks the rendered rows by index and pairs each one with the question at the
                // same index in pollQuestions.
                for(int i=0;i<feedbackLayout.getChildCount();i++) {
                    ArrayList<String> mcq = new ArrayList<String>();
                    ArrayList<String> answer = new ArrayList<String>();
                    ArrayList<String> question;
                    question = pollQuestions.get(i);
                    LinearLayout pollContainer = (LinearLayout) feedbackLayout.getChildAt(i);
                    // Choice questions are answered through the RadioGroup; the trno at index 0
                    // identifies the question.
                    if(question.get(2).equals("mcq")||question.get(2).equals("yesno")) {
                        RadioGroup group= (RadioGroup)pollContainer.findViewById(R.id.rg_option_group);

                        int selectedRadioButtonID =group.getCheckedRadioButtonId();

                        // If nothing is selected from Radio Group, then it return -1
                        if (selectedRadioButtonID != -1)
                        {
                            RadioButton selectedRadioButton = (RadioButton)pollContainer.findViewById(selectedRadioButtonID);
                            String selectedRadioButtonText = selectedRadioButton.getText().toString();
                            mcq.add(""+question.get(0));
                            mcq.add(""+selectedRadioButtonText);
                        }
                        else
                        {
                            // An unanswered choice question is skipped, so answers holds only the
                            // questions the user actually answered.
                            continue;
                        }

                    }else  if (question.get(2).equals("text")) {
                        EditText pollAnswerText = (EditText) pollContainer.findViewById(R.id.txt_ans);
                        String pollAnswer = pollAnswerText.getText().toString();
                        // Empty text answers are skipped the same way as unanswered choices.
                        if(!pollAnswer.equals(""))
                        {
                            answer.add("" + question.get(0));
                            answer.add("" + pollAnswer);

                        }else {
                            continue;
                        }

                    }
                    // At most one of the two lists is filled for a question, so each answered row
                    // adds exactly one pair. Rows of any other question type add nothing.
                    if(answer.size()>0){
                        answers.add(answer);
                    }else if(mcq.size()>0){
                        answers.add(mcq);
                    }
                }
                // For example, with three questions of which two are answered, answers has two
                // pairs and the confirm dialog opens. With none answered, a toast is shown and
                // nothing is saved.
                if(answers.size()>0 ) {
                    alertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.poll_save), "submit");
                }else {
                   Toast.makeText(getActivity(),"Please Select Answer",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Leaves the poll screen by replacing the frame_news1 container with
        // event_detail_fragment, keeping this screen on the back stack.
        okButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v1) {
                android.support.v4.app.Fragment fragment = new event_detail_fragment();
                Bundle data = new Bundle();
                data.putString("ComeFrom", "GeneralInfo");
                fragment.setArguments(data);
                FragmentManager frgManager = getActivity().getSupportFragmentManager();
                frgManager.beginTransaction().replace(R.id.frame_news1, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();

            }
        });
    }
    /**
     * Inflates the poll layout, loads the shared font and sets the title on the toolbar, which is
     * looked up in the host activity. Any exception during setup or the first load is only logged,
     * so the view is still returned, possibly partly filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_poll, container, false);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");

        //Toolbar
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        toolbarTitle.setText(getResources().getText(R.string.user_poll_title));
        // Initialize Refresh layout
        try {
            initComp(view);
            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
            load();
        }catch (Exception e)
        {
            Log.e("Exception", "Excepton : " + e.toString());
        }
        return view;
    }
    /**
     *  Refresh layout for swipe to refresh
     */
    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Fetching poll data from server and adding it to the database
                ConnectionDetector cd = new ConnectionDetector(getActivity());
                if(cd.isConnectingToInternet()) {
                    new FetchPoll().execute(new Void[0]);
                }
                // Stopping swipe refresh
                swipeRefresh.setRefreshing(false);

            }
        }, 5000);
        }
    // Sends a check_poll request for the current event and returns the raw response
    public String sendDataToMysql() {
        // Returns null if the request throws a ClientProtocolException or an IOException, since
        // json starts as null.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(UserFunctions.webservice_URL);
        String json = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("action", "check_poll"));
            nameValuePairs.add(new BasicNameValuePair("eventid", MyConstants.eventID));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            // Reads the whole response body into a string using the entity's declared charset, or
            // HttpClient's default when none is declared.
            json = EntityUtils.toString(entity);
            httpclient.getConnectionManager().closeExpiredConnections();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Class for Get Poll Data AsyncTask
     */
    class FetchPoll extends AsyncTask
    {
        /**
         * Created and shown in onPreExecute and dismissed in handlePollResult. Because it cannot
         * be cancelled, the user waits for the whole fetch.
         */
        private ProgressDialog progressDialog;
        /**
         * Runs on the worker thread through doInBackground. It asks the server for poll rows
         * changed since the last sync date and returns the JSON, or null if any step throws, since
         * every exception is swallowed.
         */
        protected JSONObject fetchPollJson(Void... arg0) {
            JSONObject json = null;
            try {
                dbHelper.setPollMaxtrno();
                ArrayList<ArrayList<String>> syncTableResult= new ArrayList<ArrayList<String>>() ;
                // Reads last_modify_by from the tfk_master_tables row with trno 8 to use as the
                // since-date.
                syncTableResult = dbHelper.getDataFromTable("tfk_master_tables", new String[]{"last_modify_by"}, "trno=8", null);
                // Used as the since-date when that row is missing.
                String lastModeified = "2015-06-01";
                if (syncTableResult.size() > 0) {
                    lastModeified = syncTableResult.get(0).get(0);
                }
            json = new UserFunctions().getPericularPollTableData(""+userTrno,MyConstants.eventID,lastModeified);
            Log.e("", "JSON : " + json);
             }catch (Exception e){}
            Log.e("", "Poll JSON : " + json);
            return json;
        }
         /**
          * Runs on the UI thread through onPostExecute. It dismisses the dialog, then merges the
          * server rows into m_poll only when success is "1", and finally reloads the screen from
          * the local table.
          */
         protected void handlePollResult(JSONObject json) {
            super.onPostExecute(json);
            progressDialog.dismiss();
            try {
                if(json != null) {
                    Log.e("JSON Object : ", "Poll JSON Object : " + json);
                    String res = json.getString("success");
                    if(res.equals("1")){
                    JSONObject json_user = json.getJSONObject("result");
                    Log.e("", "object :result  " + json_user );
                    JSONArray jArray = json_user.getJSONArray("m_poll");
                    //Data not Null
                    for(int i=0;i<jArray.length();i++){
                        JSONObject object = jArray.getJSONObject(i);
                        if (object != null) {
                            String trno = "";
                            ArrayList<String> columns = new ArrayList<String>();
                            ArrayList<String> values = new ArrayList<String>();

                            if(object!=null) {
                                Map<String, String> jsonMap= new LinkedHashMap<String, String>();
                                // Copies every key into parallel columns and values lists except
                                // "answer". Because of this, a server row never overwrites the
                                // answer already stored locally.
                                Iterator<String> iter= object.keys();

                                while(iter.hasNext())
                                {
                                    String key=iter.next();
                                    String value=object.getString(key);

                                    if(key.equals("trno")) {
                                        trno=value;
                                    }
                                    if(key.equals("answer")){
                                    }else {
                                        values.add(value);
                                        columns.add(key);
                                    }
                                }
                                ArrayList<ArrayList<String>> pollQuestion= new ArrayList<ArrayList<String>>() ;
                                // Decides between insert and update by trno. For example, a first
                                // fetch of the row with trno 12 inserts it, and a later fetch of
                                // trno 12 updates the existing row in place.
                                pollQuestion = dbHelper.getDataFromTable("m_poll", null,"trno="+DatabaseUtils.sqlEscapeString(trno),"");
                                if(pollQuestion.size()<=0) {
                                dbHelper.setDynamicTableData(values, columns, "m_poll");
                                }
                                else
                                {
                                    dbHelper.updateDynamicTableData(values,columns, "m_poll", "trno="+DatabaseUtils.sqlEscapeString(trno));
                                }
                            }
                            }
                    }
                        // Runs once after all rows are merged, and only on a success response.
                        dbHelper.UpdateDateInSynctablesTable("m_poll");
                    }
                }
                // Runs even when json is null or success is not "1", so the screen is always
                // rebuilt from whatever m_poll holds.
                load();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] args) {
            JSONObject json = fetchPollJson((Void[]) args);
            return json;
        }

        @Override
        protected void onPostExecute(Object param) {
            handlePollResult((JSONObject) param);
        }
    }
    /**
     * Rebuilds every question row from pollQuestions. Questions that already have a stored answer
     * are shown read-only, and the submit button is left visible only while some question is still
     * unanswered.
     */
    public void setData(){
        if(feedbackLayout.getChildCount()>0){
            feedbackLayout.removeAllViews();
        }
        if(pollQuestions!=null && pollQuestions.size()>0 ) {
            pollTypeText.setVisibility(View.VISIBLE);
            // Rows are built only when the button container has children. Otherwise nothing is
            // added and the submit button's visibility is left as it was.
            if (buttonContainer.getChildCount() > 0) {
                int anscount=0;
                for (int i = 0; i < pollQuestions.size(); i++) {

                    ArrayList<String> options = new ArrayList<String>();
                    boolean flag=false;
                    ArrayList<String> eachQuestionData;
                    eachQuestionData = pollQuestions.get(i);
                    View pollContainer=null;
                    // Index 5 holds the stored answer. A non-empty value marks the question as
                    // already answered and counts it toward anscount.
                    if(eachQuestionData.get(5)!=null&&!eachQuestionData.get(5).equals("")){
                    anscount=anscount+1;
                      flag=true;
                    }
                    if (eachQuestionData.get(2).equals("mcq")||eachQuestionData.get(2).equals("yesno")) {
                        pollContainer = getActivity().getLayoutInflater().inflate(R.layout.mcqs_xml, feedbackLayout, false);
                        TextView questionNumber = (TextView) pollContainer.findViewById(R.id.txt_question_no);
                        TextView question = (TextView) pollContainer.findViewById(R.id.txt_question);
                        RadioGroup rdoGrop = (RadioGroup) pollContainer.findViewById(R.id.rg_option_group);
                        LinearLayout optionContainer = (LinearLayout) pollContainer.findViewById(R.id.lin_options);
                        questionNumber.setText("Question " + (i + 1) + " : ");
                        question.setText(" " + eachQuestionData.get(3));
                        questionNumber.setTypeface(typeface);
                        question.setTypeface(typeface);
                        try {
                            // The options column is parsed as JSON array text. If parsing fails,
                            // the error is logged and the row is still added without options.
                            JSONArray jArray = new JSONArray(eachQuestionData.get(4));

                            for (int h = 0; h < jArray.length(); h++)
                            {
                                options.add("" + jArray.get(h));
                            }
                            for (int j = 0; j < options.size(); j++)
                            {
                                Log.e("Data","Data : "+options.get(j));
                                // Empty or null option entries are left out of both the radio list
                                // and the read-only list.
                                if(options.get(j)!=null && !options.get(j).equals("")) {
                                    if(flag==false ) {
                                        submitButton.setVisibility(View.VISIBLE);
                                    rdoGrop.setVisibility(View.VISIBLE);
                                    optionContainer.setVisibility(View.GONE);

                                        RadioButton rdBtn = new RadioButton(getActivity());
                                        rdBtn.setTextColor(getResources().getColor(R.color.sub_heading_text_color));
                                        rdBtn.setText(""+options.get(j));
                                        // setSelected only changes the view's selected state, not
                                        // its checked state. getCheckedRadioButtonId therefore
                                        // stays -1 until the user taps an option.
                                        if(j==0){
                                            rdBtn.setSelected(true);
                                        }
                                        rdBtn.setTypeface(typeface);
                                        rdBtn.setButtonDrawable(getResources().getDrawable(R.drawable.radio_selector));
                                        rdoGrop.addView(rdBtn);
                                    }else {
                                        submitButton.setVisibility(View.GONE);
                                        rdoGrop.setVisibility(View.GONE);
                                        optionContainer.setVisibility(View.VISIBLE);
                                        TextView options1 =new TextView(getActivity());
                                        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        options1.setLayoutParams(lp);
                                        options1.setTextSize(17);
                                        options1.setEllipsize(null);
                                        options1.setTextColor(getResources().getColor(R.color.sub_heading_text_color));
                                        options1.setText((j + 1) + " : " + options.get(j));
                                        String ans=""+eachQuestionData.get(5);
                                        if(ans.equals(""+options.get(j))){
                                            options1.setTypeface(typeface, Typeface.BOLD);
                                            options1.setTextColor(getResources().getColor(R.color.Red));

                                        }else
                                        {
                                            options1.setTypeface(typeface, Typeface.NORMAL);
                                        }
                                        optionContainer.addView(options1);
                                      }

                                }
                            }
                        } catch (Exception e) {
                            Log.e("Data : ", "Data : " + e.toString());

                        }
                    } else if (eachQuestionData.get(2).equals("text")) {
                        pollContainer = getActivity().getLayoutInflater().inflate(R.layout.descpt_ques_xml, feedbackLayout, false);
                        TextView questionNumber = (TextView) pollContainer.findViewById(R.id.txt_question_no);
                        TextView question = (TextView) pollContainer.findViewById(R.id.txt_question);
                        EditText answer = (EditText) pollContainer.findViewById(R.id.txt_ans);
                        answer.setTypeface(typeface);
                        questionNumber.setText("Question " + (i + 1) + " : ");
                        question.setText(" " + eachQuestionData.get(3));
                        // A text question with a stored answer shows that answer in a disabled
                        // field, so it cannot be edited again.
                        if(flag==false ) {
                        answer.setEnabled(true);
                        }
                        else {
                            answer.setEnabled(false);
                            answer.setText(""+eachQuestionData.get(5));
                        }
                    }
                    feedbackLayout.addView(pollContainer);
                }
                // This final check overrides the per-option visibility toggles above. For example,
                // with three questions of which two are answered, anscount is 2, not 3, so submit
                // stays visible.
                if(anscount==pollQuestions.size()){
                    submitButton.setVisibility(View.GONE);
                }
                else {
                    submitButton.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            pollTypeText.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
            notifyLayout.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Writes each collected answer into its m_poll row, then hides the list and starts the upload.
     * It does nothing when answers is empty.
     */
    public void submitData(){

        if(answers.size()>0) {
           for(int i=0;i<answers.size();i++)
           {
               ArrayList<String> answer = new ArrayList<String>();
               answer = answers.get(i);
               ArrayList<String> columns = new ArrayList<String>();
               ArrayList<String> values = new ArrayList<String>();
               ArrayList<String> question = new ArrayList<String>();
               try {
                   // Finds the question whose trno matches the pair's trno. If none matches,
                   // question stays empty and the pair is not written.
                   for (int k = 0; k < pollQuestions.size(); k++) {
                       ArrayList<String> arrayList;
                       arrayList= pollQuestions.get(k);
                          if(arrayList.get(0).equals(answer.get(0))) {
                              question= pollQuestions.get(k);
                              break;
                          }
                   }
               }
               catch (IndexOutOfBoundsException e){
                   e.printStackTrace();
               }
               columns.add("answer");
               values.add(answer.get(1));
               try {
                   if(question.size()>0)
                   {
                       // Writes an answer only into a row whose stored answer is still empty, so a
                       // question that was already answered keeps its first answer.
                       if(question.get(5)==null||question.get(5).equals("")) {
                           dbHelper.updateDynamicTableData(values, columns, "m_poll", "trno=" + DatabaseUtils.sqlEscapeString(answer.get(0)));
                       }
                   }
               }
               catch (Exception e)
               {
                   e.printStackTrace();
               }
           }
            // The list is hidden while uploading; uploadData shows it again if there is no
            // connection.
            feedbackLayout.setVisibility(View.GONE);
            uploadData();
      }
    }
    /**
     * Reads trno and answer for every m_poll row of the event, including unanswered ones, and
     * starts UploadFeedback if a connection is available. If the table has no rows, nothing
     * happens and the list stays hidden.
     */
    public void uploadData(){
        ArrayList<ArrayList<String>> pollData = new ArrayList<ArrayList<String>>();
        pollData=dbHelper.getDataFromTable("m_poll",new String[]{"trno", "answer"}, "eventid="+ MyConstants.eventID,"");
        if(pollData.size()>0){
            ConnectionDetector cd = new ConnectionDetector(getActivity());
            if (ConnectionDetector.isConnectingToInternet()) {
                UploadFeedback uploadFeedback = new UploadFeedback();
                uploadFeedback.execute(new ArrayList[]{pollData});
            } else {
                feedbackLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
            }

        }

    }
    /**
     * Shows a non-cancellable confirm dialog. Ok runs the named action: "submit" saves and uploads
     * and then clears answers, while "upload" hides the list and uploads. Cancel only dismisses,
     * so the collected answers stay in place.
     */
    public void alertDialog(final String title, final String message, final String action)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(title);
        alert.setCancelable(false);
        alert.setMessage(message)
                .setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        dialog.dismiss();
                        if (action.equals("submit")) {
                            submitData();
                            answers.clear();
                        }else if (action.equals("upload")) {
                            feedbackLayout.setVisibility(View.GONE);
                            uploadData();
                        }
                    }
                }).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int id)
                    {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }
    /**
     * Uploads the stored answers in the same three steps as FetchPoll: a blocking spinner on the
     * UI thread, the HTTP post on a worker thread, and the result handling back on the UI thread.
     */
    private  class UploadFeedback extends AsyncTask {
        ProgressDialog progressDialog;

        /**
         * Builds a JSON array of {questionid, answer} objects from the m_poll rows and posts it as
         * multipart form data. It returns the response body, an error text, or null.
         */
        protected String uploadAnswers(ArrayList<ArrayList<String>>... params) {
            SharedPreferences userInfo =getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String userId = userInfo.getString("usertrno", "");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            String json = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UserFunctions.webservice_URL);
            try {
                JSONArray jsonArray = new JSONArray();
                Log.e("data : ","Data : Username : "+params[0]);
                for (int i = 0; i < params[0].size(); i++) {
                    ArrayList<String> answerRow = params[0].get(i);
                    // Rows whose answer is null or whose trno is empty are left out. For example,
                    // [["12","Yes"],["13",null]] becomes [{"questionid":"12","answer":"Yes"}].
                    if (answerRow.get(1)!=null && !answerRow.get(0).equals("")) {
                        JSONObject j_obj = new JSONObject();
                        j_obj.put("questionid", answerRow.get(0));
                        j_obj.put("answer", answerRow.get(1));
                        jsonArray.put(j_obj);
                    }

                }
                Log.e("JSON array : ", "JSON ARRAY : " + jsonArray);
                @SuppressWarnings("deprecation")
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                StringBody jsonBody = new StringBody(""+jsonArray,"application/json",Charset.forName("UTF-8"));
                entity.addPart("userid",new StringBody(userId));
                entity.addPart("eventid",new StringBody(MyConstants.eventID));
                entity.addPart("action",new StringBody("event_userpoll"));
                entity.addPart("feedback_arr",jsonBody);
                Log.e("Passed is : ","Passed values Json : "+jsonBody);
                Log.e("Passed is : ","Passed values UserID : "+userId);
                Log.e("Passed is : ","Passed values EventID : "+MyConstants.eventID);
                Log.e("Passed is : ","Passed values Action : "+"event_userpoll");
                uploadLength = entity.getContentLength();
                httppost.setEntity(entity);
                //Execute HTTP Post Requset
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                int status = response.getStatusLine().getStatusCode();
                // Only a 200 status returns the body. Other statuses and I/O failures return plain
                // text, which is not JSON, so handleUploadResponse treats them as failures.
                if (status == HttpStatus.SC_OK) {
                    json = EntityUtils.toString(resEntity);
                } else {
                    json = "Error occurred! Http Status Code: " + status;
                }
            } catch (ClientProtocolException e) {
                json = e.toString();
            } catch (IOException e) {
                json = e.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("Json is : ", "Passed Json Response : " + json);
            return json;
        }
         /**
          * Parses the response on the UI thread. A null or non-JSON response throws and lands in
          * the catch block. A success value other than "1" does nothing, which leaves the list
          * hidden.
          */
         protected void handleUploadResponse(String json) {
            super.onPostExecute(json);
            progressDialog.dismiss();
            try {
                JSONObject jsonresult = new JSONObject(json);
                String res = jsonresult.getString("success");
                if(res.equals("1")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setIcon(R.drawable.change_ct_logo_new);
                    alert.setMessage("Poll submitted successfully...!!!");
                    // On confirmation, clears the rows and replaces the screen with
                    // event_detail_fragment, just as the Ok button does.
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            feedbackLayout.removeAllViews();
                            android.support.v4.app.Fragment fragment = new event_detail_fragment();
                            Bundle data = new Bundle();
                            data.putString("ComeFrom", "GeneralInfo");
                            fragment.setArguments(data);
                            FragmentManager frgManager = getActivity().getSupportFragmentManager();
                            frgManager.beginTransaction().replace(R.id.frame_news1, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
                        }
                    });
                    alert.show();
                }
            }catch (Exception e){
                // Skips the UI updates when the fragment is no longer attached, because
                // getActivity would then return null.
                if (getActivity() != null) {
                    feedbackLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Loading. Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because uploadData calls execute with an ArrayList array, and that
            // array is passed through unchanged.
            String json = uploadAnswers((ArrayList<ArrayList<String>>[]) params);
            return json;
        }
        @Override
        protected void onPostExecute(Object param) {
            handleUploadResponse((String) param);
        }
    }
}
