/*
 * Shows the feedback questions stored for the current event, collects the user's answers, saves
 * them to the local m_feedback table and posts them to the web service. onCreateView calls
 * initComp to bind views, then load, which queries the questions and has setData build one row
 * view per question in list order. The submit listener later walks those rows by the same index to
 * pair each view with its question. A confirmed submit runs submitData, which writes new answers
 * to the database and then calls uploadData; uploadData reads every row of the event back and
 * starts UploadFeedback.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Fragment {
    LinearLayout questionContainer;
    /**
     * Each inner list of questions is one m_feedback row in the order trno, sequence_no,
     * question_type, question, options, answer. Each inner list of answers is a [trno, answer
     * text] pair built by the submit listener.
     */
    ArrayList<ArrayList<String>> questions, answers;
    DataBaseHelper dbHelper;
    Button submitButton, okButton;
    Toolbar toolbar;
    LinearLayout buttonContainer, notificationLayout;
    TextView notificationText;
    Typeface questionTypeface,defaultTypeface;
    String userTrNo;
    /**
     * Set from the multipart body size just before each request is sent.
     */
    long uploadContentLength=0;

    /**
     * Shows a non-cancelable confirm dialog whose OK button runs the step named by action.
     * "submit" saves and uploads the collected answers, and "upload" hides the questions and
     * uploads what is already stored. Any other action, like Cancel, only closes the dialog.
     */
    public void alertDialog(String title, String message, final String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (action.equals("submit")) {
                    submitData();
                    // Cleared only after submitData returns, since submitData reads this list
                    // synchronously; the upload it starts reads from the database, not from this
                    // list.
                    answers.clear();
                } else if (action.equals("upload")) {
                    questionContainer.setVisibility(View.GONE);
                    uploadData();
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Must run before load and setData, which use these views, the helper and the lists.
     */
    public void initComp(View view) {
        questionContainer = (LinearLayout) view.findViewById(R.id.line_feedback);
        questions = new ArrayList<ArrayList<String>>();
        answers = new ArrayList<ArrayList<String>>();
        dbHelper = new DataBaseHelper(getActivity());
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        buttonContainer=(LinearLayout) view.findViewById(R.id.linear_btn_container);
        okButton=(Button) view.findViewById(R.id.btn_ok);
        notificationLayout=(LinearLayout) view.findViewById(R.id.line_notifiy);
        notificationText=(TextView) view.findViewById(R.id.txt_noti);
    }

    public void load() {
        SharedPreferences shared = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userTrNo = (shared.getString("usertrno", ""));
        // The cast makes the sort numeric, so a sequence_no of "10" ranks above "9"; descending
        // order puts the highest sequence_no first, and setData labels that row Question 1.
        questions = dbHelper.getDataFromTable("m_feedback", new String[]{"trno", "sequence_no", "question_type", "question", "options", "answer"}, "eventid='" + MyConstants.eventID + "'", "cast(sequence_no as unsigned) desc ");
        setData();
        submitButton.setTypeface(questionTypeface);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts from the answers now on screen, not those of an earlier, cancelled submit.
                answers.clear();
                // Child z is read as the view for questions.get(z) because setData adds one child
                // per question in list order; changing either order breaks this pairing.
                for (int z = 0; z < questionContainer.getChildCount(); z++) {
                    ArrayList<String> answer = new ArrayList<String>();
                    ArrayList<String> queAns = new ArrayList<String>();
                    String answerText = "";
                    queAns = questions.get(z);
                    View singleQuestion = questionContainer.getChildAt(z);
                    // A choice question counts only when a radio button is checked. Read-only
                    // answered questions have no radio buttons, so their checked id is -1 and they
                    // are skipped.
                    if (queAns.get(2).equals("mcq") || queAns.get(2).equals("yesno")) {
                        RadioGroup options = (RadioGroup) singleQuestion.findViewById(R.id.rg_option_group);
                        int selectedOption = options.getCheckedRadioButtonId();
                        if (selectedOption != -1) {
                            RadioButton radioButton = (RadioButton) singleQuestion.findViewById(selectedOption);
                            answerText = radioButton.getText().toString();
                        } else {
                            continue;
                        }
                        answer.add("" + queAns.get(0));
                        answer.add("" + answerText);
                    } else if (queAns.get(2).equals("text")) {
                        EditText input = (EditText) singleQuestion.findViewById(R.id.txt_ans);
                        answerText = input.getText().toString();
                        if (!answerText.equals("")) {
                            answer.add("" + queAns.get(0));
                            answer.add("" + answerText);
                        } else
                            continue;
                    } else
                        continue;

                    answers.add(answer);
                }
                // Confirmation is asked only when at least one answer was collected; with none,
                // only the toast shows.
                if (answers.size() <= 0) {
                    Toast.makeText(getActivity(), "Please Select Answer", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog(getResources().getString(R.string.app_name), getResources().getString(R.string.feedback_save), "submit");
                }
            }
        });
        // Opens the event detail screen in place of this one, marked as coming from GeneralInfo;
        // the back stack entry lets Back return here.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ComeFrom", "GeneralInfo");
                Fragment details = new event_detail_fragment();
                details.setArguments(bundle);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_news1, details);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_feedback, container, false);
        defaultTypeface= Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        questionTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/sourcesansproregular.ttf");
        // The title goes on the host activity's toolbar, so the cast requires an AppCompatActivity
        // host.
        toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);
        TextView toolbar_txt = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        toolbar_txt.setText(getResources().getText(R.string.feedback_title));
        initComp(view);
        getActivity().getSharedPreferences("attendanceinfo" + MyConstants.eventID, Context.MODE_PRIVATE).getString("flag", "");
        // load runs after initComp so that dbHelper and the views already exist.
        load();
        return view;
    }

    /**
     * With no questions, only the notice shows. Otherwise each row gets an editable view if its
     * answer column is empty, or a read-only view of the saved answer, and the submit button hides
     * once every question is answered.
     */
    public void setData() {
        if (questions.size() <= 0) {
            buttonContainer.setVisibility(View.GONE);
            questionContainer.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.VISIBLE);
            notificationText.setText("We will get back to you soon!!!");
        } else {
            int submittedAnswersCount = 0;
            for (int i = 0; i < questions.size(); i++) {
                boolean isSubmitted = false;
                ArrayList<String> data = new ArrayList<String>();
                data = questions.get(i);
                View singleQuestion = null;
                // A non-empty answer column marks the question as already submitted. This decides
                // editable versus read-only below and feeds the count that controls the submit
                // button.
                if (data.get(5) != null && !data.get(5).equals("")) {
                    submittedAnswersCount = submittedAnswersCount + 1;
                    isSubmitted = true;
                }
                Log.e("QUES", "QUES : " + questions.size());
                Log.e("ANS", "ANS : " + submittedAnswersCount);
                if (data.get(2).equals("mcq") || data.get(2).equals("yesno")) {
                    singleQuestion = getActivity().getLayoutInflater().inflate(R.layout.mcqs_xml, questionContainer, false);
                    TextView txt_question_no = (TextView) singleQuestion.findViewById(R.id.txt_question_no);
                    TextView txt_question = (TextView) singleQuestion.findViewById(R.id.txt_question);
                    RadioGroup options = (RadioGroup) singleQuestion.findViewById(R.id.rg_option_group);
                    LinearLayout linearOpionTxt = (LinearLayout) singleQuestion.findViewById(R.id.lin_options);
                    // Numbers follow list position, not sequence_no: with sequence_no values 1, 2,
                    // 3 loaded in descending order, the row with 3 is labelled Question 1.
                    txt_question_no.setText("Question " + (i + 1) + " : ");
                    txt_question.setText(" " + data.get(3));
                    txt_question_no.setTypeface(questionTypeface);
                    txt_question.setTypeface(questionTypeface);
                    try {
                        List<String> dataArray = new ArrayList();
                        // The options column holds a JSON array whose elements are turned into
                        // strings. A parse failure is only logged, and the question is still
                        // shown, with no options.
                        JSONArray jsonArray = new JSONArray(data.get(4));
                        for (int j = 0; j < jsonArray.length(); j++) {
                            dataArray.add("" + jsonArray.get(j));
                        }
                        for (int k = 0; k < dataArray.size(); k++) {
                            Log.e("Data", "Data : " + dataArray.get(k));
                            // Empty options are skipped, but k still counts them, so read-only
                            // numbers keep each option's original position.
                            if (dataArray.get(k) != null && !dataArray.get(k).equals("")) {
                                if (!isSubmitted) {
                                    submitButton.setVisibility(View.VISIBLE);
                                    options.setVisibility(View.VISIBLE);
                                    linearOpionTxt.setVisibility(View.GONE);
                                    RadioButton radioButton = new RadioButton(getActivity());
                                    radioButton.setTextColor(getResources().getColor(R.color.sub_heading_text_color));
                                    radioButton.setText("" + dataArray.get(k));
                                    if (k == 0) {
                                        radioButton.setSelected(true);
                                    }
                                    radioButton.setTypeface(questionTypeface, Typeface.NORMAL);
                                    radioButton.setPadding(12, 0, 0, 0);
                                    radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.radio_selector));
                                    radioButton.setTextAppearance(getActivity(), android.R.style.TextAppearance);
                                    options.addView(radioButton);
                                } else {
                                    options.setVisibility(View.GONE);
                                    linearOpionTxt.setVisibility(View.VISIBLE);
                                    TextView textView = new TextView(getActivity());
                                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    textView.setLayoutParams(textParams);
                                    textView.setTextSize((float) 17.0);
                                    textView.setEllipsize(null);
                                    textView.setTextColor(getResources().getColor(R.color.sub_heading_text_color));
                                    textView.setText((k + 1) + " : " + dataArray.get(k));
                                    // The saved answer is found by exact text match: with options
                                    // ["Yes","No"] and a saved "No", the lines read "1 : Yes" and
                                    // "2 : No", the second in red.
                                    if (data.get(5).equals("" + dataArray.get(k))) {
                                        textView.setTypeface(questionTypeface, Typeface.NORMAL);
                                        textView.setTextColor(getResources().getColor(R.color.Red));
                                    } else
                                        textView.setTypeface(questionTypeface, Typeface.NORMAL);
                                    linearOpionTxt.addView(textView);
                                }
                            }
                        }

                    } catch (Exception e) {
                        Log.e("Data : ", "Data : " + e.toString());
                    }
                } else if (data.get(2).equals("text")) {
                    singleQuestion = getActivity().getLayoutInflater().inflate(R.layout.descpt_ques_xml, questionContainer, false);
                    TextView txt_question_no = (TextView) singleQuestion.findViewById(R.id.txt_question_no);
                    TextView txt_question = (TextView) singleQuestion.findViewById(R.id.txt_question);
                    EditText input = (EditText) singleQuestion.findViewById(R.id.txt_ans);
                    input.setTypeface(questionTypeface, Typeface.NORMAL);
                    txt_question_no.setTypeface(questionTypeface, Typeface.NORMAL);
                    txt_question.setTypeface(questionTypeface, Typeface.NORMAL);
                    txt_question_no.setText("Question " + (i + 1) + " : ");
                    txt_question.setText(" " + data.get(3));
                    // Unanswered text questions stay editable; answered ones show the saved text
                    // and are disabled.
                    if (!isSubmitted) {
                        input.setEnabled(true);
                    } else {
                        input.setEnabled(false);
                        input.setText("" + data.get(5));
                    }
                }
                questionContainer.addView(singleQuestion);
            }
            // Decides the submit button after the loop, overriding any visibility set inside it.
            // For 3 questions with 2 saved answers the count is 2, so the button stays visible; at
            // 3 of 3 it hides.
            if (submittedAnswersCount == questions.size()) {
                submitButton.setVisibility(View.GONE);
            } else
                submitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes each collected answer into m_feedback, then hides the views and uploads everything
     * for the event. A failed upload shows them again, as the user left them.
     */
    public void submitData() {
        Log.e("SIZE", "" + answers.size());
        // With no collected answers nothing is saved or uploaded, and the questions stay visible.
        if (answers.size() > 0) {
            for (int y = 0; y < answers.size(); y++) {
                ArrayList<String> answerSheet = new ArrayList<String>();
                answerSheet = answers.get(y);
                ArrayList<String> columns = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
                ArrayList<String> question = new ArrayList<String>();
                try {
                    // Finds the loaded question row whose trno matches this answer. If none
                    // matches, question stays empty and the update below is skipped.
                    for (int z = 0; z < questions.size(); z++) {
                        if (questions.get(z).get(0).equals(answerSheet.get(0))) {
                            question = questions.get(z);
                            break;
                        }
                    }
                } catch (IndexOutOfBoundsException e2) {
                    e2.printStackTrace();
                }
                columns.add("answer");
                values.add(answerSheet.get(1));
                try {
                    if (question.size() > 0) {
                        // Only questions with no saved answer are written, so a stored text answer
                        // is not overwritten by the copy shown in its disabled box.
                        if (question.get(5) == null || question.get(5).equals("")) {
                            // The row is matched by trno, and only its answer column is set.
                            dbHelper.updateDynamicTableData(values, columns, "m_feedback", "trno=" + answerSheet.get(0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            questionContainer.setVisibility(View.GONE);
            uploadData();

        }

    }

    /**
     * Reads trno and answer for every row of the event, including unanswered rows. postFeedback
     * filters those out. If the device is offline, the questions show again with a toast; the answers
     * stay saved locally.
     */
    public void uploadData() {
        ArrayList<ArrayList<String>> ansSheet = new ArrayList<ArrayList<String>>();
        ansSheet = dbHelper.getDataFromTable("m_feedback", new String[]{"trno", "answer"}, "eventid=" + MyConstants.eventID, "");
        // When the event has no rows, no upload starts.
        if (ansSheet.size() > 0) {
            ConnectionDetector connectionDetector = new ConnectionDetector(
                    getActivity());
            // Get Connection Status of Network
            if (connectionDetector.isConnectingToInternet()) {
                // ansSheet becomes the first varargs element, which postFeedback reads as
                // arraylistArray[0].
                new UploadFeedback().execute(ansSheet);
            } else {
                questionContainer.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the stored answers off the main thread. onPreExecute shows a blocking spinner,
     * doInBackground sends the request through postFeedback, and onPostExecute passes the response
     * text to handleResponse, which closes the spinner.
     */
    private class UploadFeedback extends AsyncTask<ArrayList<ArrayList<String>>, String, String> {
        /**
         * Created in onPreExecute and dismissed in handleResponse, so each task shows and closes
         * its own dialog.
         */
        ProgressDialog pDialog;

        @Override
        protected String doInBackground(
                ArrayList<ArrayList<String>>... arraylistArray) {
            return postFeedback(arraylistArray);
        }

        /**
         * Returns the response body on HTTP 200 and an error text with the code on any other
         * status. A protocol or I/O failure returns the exception text, and a JSON build failure
         * returns null.
         */
        protected String postFeedback(ArrayList<ArrayList<String>>... arraylistArray) {
            // Runs on the worker thread; the user id comes from the same userinfo preference that
            // load reads.
            SharedPreferences shared = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String empNo = (shared.getString("usertrno", ""));

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(UserFunctions.webservice_URL);
            String result = null;
            try {
                JSONArray data = new JSONArray();

                Log.e("data : ", "Data : Username : " + arraylistArray[0]);

                for (int i = 0; i < arraylistArray[0].size(); i++) {
                    ArrayList<String> sheet = new ArrayList<String>();
                    sheet = arraylistArray[0].get(i);

                    // A row is sent only when its answer is not null and its trno is not empty; an
                    // empty-string answer still passes this check.
                    if (sheet.get(1) != null && (!sheet.get(0).equals(""))) {
                        JSONObject quest_ans_sheet = new JSONObject();
                        quest_ans_sheet.put("questionid", sheet.get(0));
                        quest_ans_sheet.put("answer", sheet.get(1));
                        data.put(quest_ans_sheet);

                    }
                }

                Log.e("JSON array : ", "JSON ARRAY : " + data);

                // Each value is a separate form part. feedback_arr carries the JSON array text as
                // application/json in UTF-8, and the other three parts use StringBody defaults.
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                //Upload Json Body to server
                StringBody str = new StringBody("" + data, "application/json", Charset.forName("UTF-8"));

                reqEntity.addPart("userid", new StringBody(empNo));
                reqEntity.addPart("eventid", new StringBody(MyConstants.eventID));
                reqEntity.addPart("action", new StringBody("event_feedback"));
                reqEntity.addPart("feedback_arr", str);
                Log.e("Passed is : ", "Passed values Json : " + str);
                Log.e("Passed is : ", "Passed values UserID : " + empNo);
                Log.e("Passed is : ", "Passed values EventID : " + MyConstants.eventID);
                Log.e("Passed is : ", "Passed values Action : event_feedback");
                // Read before the entity is attached, and kept in the fragment field.
                uploadContentLength = reqEntity.getContentLength();
                httpPost.setEntity(reqEntity);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();

                final int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 body is kept as the result; any other status becomes plain text that
                // handleResponse cannot parse as JSON.
                if (statusCode == HttpStatus.SC_OK)
                    result = EntityUtils.toString(resEntity);
                else
                    result = "Error occurred! Http Status Code: " + statusCode;
            } catch (ClientProtocolException e) {
                result = e.toString();

            } catch (IOException e) {
                result = e.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("Json is : ", "Passed Json Response : " + result);
            return result;
        }

        /**
         * Any result that is not JSON, including the error texts and null, throws; the progress
         * dialog closes, the questions show again and the "Internet Disconnected" toast shows. Success requires "success" to
         * equal "1".
         */
        protected void handleResponse(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so every outcome, including a parse failure, closes the
            // spinner.
            pDialog.dismiss();

            try {
                JSONObject jsonResponse = new JSONObject(result);
                if (jsonResponse.getString("success").equals("1")) {
                    // The fragment may have been detached while the request ran, and without an
                    // activity no dialog can be built.
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setIcon(R.drawable.change_ct_logo_new);
                        builder.setMessage("Feedback uploaded successfully...!!!");
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        questionContainer.removeAllViews();
                                        // With a null name, POP_BACK_STACK_INCLUSIVE pops the
                                        // whole back stack.
                                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    }
                                });
                        builder.show();
                    }
                }
            } catch (Exception e) {
                // The same detach check guards the views and the toast on the failure path.
                if (getActivity() != null) {
                    questionContainer.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The spinner cannot be cancelled by Back or by an outside touch. It blocks the screen
            // until handleResponse dismisses it.
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity()); // Display Progress Dialog
            pDialog.setTitle(getResources().getString(R.string.app_name));
            pDialog.setMessage("Loading. Please wait..");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, which handleResponse needs because it touches views and
            // dialogs.
            handleResponse(result);
        }
    }
}
