/*
 * Runs a poll held in the local m_poll table one question at a time, saves each answer back into
 * that table, and at the end uploads all answers to the web service. load reads the event's active
 * rows into questions, and setData shows the first. Each tap on the submit button goes through
 * nextData, which stores the on-screen answer with getAnswers and draws the next row with
 * setQuestions. After the last row it calls uploadData, then alertDialog, then UploadFeedback. A
 * pull to refresh runs FetchPoll, which merges server rows into m_poll and calls load again,
 * restarting at the first question.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.pririnex.krios.eventapp.mainone.dragdrop.ItemTouchHelperAdapter;
import com.pririnex.krios.eventapp.mainone.dragdrop.ItemTouchHelperViewHolder;
import com.pririnex.krios.eventapp.mainone.dragdrop.OnStartDragListener;
import com.pririnex.krios.eventapp.mainone.dragdrop.SimpleItemTouchHelperCallback;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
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
 * Acts as the refresh listener of its swipe layout and as the drag listener handed to each ranking
 * adapter, so a touch in a ranking row reaches onStartDrag and the fragment's current
 * mItemTouchHelper.
 */
public class PollActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener,OnStartDragListener{


    TextView questionCounter,pollTypeText,notificationText;
    ImageView refreshCommentImage;

    /**
     * Font loaded from assets in onCreateView and applied to the button and to the question and
     * option views built in setQuestions.
     */
    Typeface typeface;

    /**
     * User trno read from shared preferences in load, empty when none is stored; FetchPoll sends
     * it with the sync request.
     */
    String userTrno;
    RelativeLayout gridContainer;

    LinearLayout feedbackContainer,buttonContainer,notifyContainer;
    Button submitButton,okButton;
    DataBaseHelper dbHelper;
    /**
     * Index into questions of the row on screen; setData sets it to 0 and only nextData moves it,
     * one row forward per tap.
     */
    int currentIndex;
    /**
     * Poll rows from m_poll, each a list of strings read by position in the column order requested
     * in load: 0 is trno, 2 the question type, 3 the question text, 4 the options JSON and 5 the
     * stored answer.
     */
    ArrayList<ArrayList<String>> questions,answerRows;
    SwipeRefreshLayout swipeContainer;
    /**
     * Length reported by the last multipart request body, set by UploadFeedback just before
     * sending.
     */
    long contentLength = 0;


    /**
     * answeredCount goes up each time setQuestions shows a question that already has a stored
     * answer, and setData sets it back to 0 when it shows the first question. uploadData compares
     * it with the number of poll rows to decide whether the poll was already submitted.
     */
    int pendingCount = 0, skippedCount = 0,answeredCount=0;
    Toolbar toolbar;
    /**
     * Replaced each time setQuestions draws a ranking question, so onStartDrag drives the list now
     * on screen; it stays null until a ranking question is shown.
     */
    private ItemTouchHelper mItemTouchHelper;

    public Handler mHandler;
    private Thread backgroundThread;



    public PollActivity() {
    }

    /**
     * Accepts only non-empty strings whose characters are all digits, e.g. "42" passes while "",
     * "4a" and null fail. It is checked before a trno is joined into a "trno=" where clause, so
     * rows with any other id are neither written nor looked up.
     */
    private static boolean isNumericId(String value) {
        return value != null && value.length() > 0 && TextUtils.isDigitsOnly(value);
    }

    /**
     * Accepts names that start with a letter or underscore followed by letters, digits or
     * underscores, e.g. "poll_type" passes while "poll-type", "1st" and null fail. FetchPoll drops
     * server keys that fail, since each kept key becomes a column name.
     */
    private static boolean isColumnName(String value) {
        return value != null && value.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /**
     * Inflates the layout, loads the asset font and puts the poll title into the host activity's
     * toolbar, so the host must be an AppCompatActivity whose toolbar holds toolbar_txt. initComp
     * has to run before load, because load uses the views and dbHelper that initComp sets up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_poll_new, container, false);
        typeface=Typeface.createFromAsset(getActivity().getAssets(),"font/sourcesansproregular.ttf");
        toolbar = (Toolbar)((AppCompatActivity)getActivity()).findViewById(R.id.toolbar);
        TextView toolbar_txt = (TextView) toolbar.findViewById(R.id.toolbar_txt);
        toolbar_txt.setText(getResources().getText(R.string.user_poll_title));
        initComp(view);
        load();
        return view;
    }
    /**
     * Binds the views, creates the row lists and the database helper, and makes this fragment the
     * swipe layout's refresh listener; the four colours are the swipe spinner's colours.
     */
    public void initComp(View v) {

        refreshCommentImage = (ImageView)v.findViewById(R.id.image_refresh_comment);
        feedbackContainer = (LinearLayout)v.findViewById(R.id.line_feedback);
        questions = new ArrayList<ArrayList<String>>();
        answerRows = new ArrayList<ArrayList<String>>();
        dbHelper = new DataBaseHelper(getActivity());
        submitButton = (Button)v.findViewById(R.id.btn_submit);

        buttonContainer =(LinearLayout)v.findViewById(R.id.linear_btn_container);
        okButton=(Button)v.findViewById(R.id.btn_ok);
        notifyContainer=(LinearLayout)v.findViewById(R.id.line_notifiy);

        gridContainer=(RelativeLayout)v.findViewById(R.id.lin_grid_container);
        pollTypeText=(TextView) v.findViewById(R.id.txt_poll_type);
        questionCounter=(TextView) v.findViewById(R.id.txt_questions);
        notificationText=(TextView) v.findViewById(R.id.txt_noti);
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorScheme(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }
    /**
     * Reads the stored user trno, loads the event's rows whose status is 'Activate' into
     * questions, shows the first through setData and sets both button listeners. FetchPoll calls
     * it again after a sync, which replaces questions and the listeners and restarts the poll from
     * its first question.
     */
    public void load()
    {
        SharedPreferences preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        userTrno = preferences.getString("usertrno", "");

        Log.d("TAG", "TAG");
        Log.d("TAG", "TAG");
        // The column order here fixes the positions the rest of the class reads from each row, so
        // adding or moving a column shifts those indexes.
        questions= dbHelper.getDataFromTable("m_poll",new String[]{"trno","sequence_no","question_type","question","options","answer","poll_type"},"status = 'Activate' and eventid = '"+MyConstants.eventID+"'","");

        Log.d("TAG", "TAG");
        Log.d("TAG", "TAG");
        setData();
        submitButton.setTypeface(typeface);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap saves the answer on screen and moves on, or starts the submit check
                // after the last question.
                nextData();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                   // Popping with a null name and the inclusive flag removes every entry of the
                   // back stack, which leaves the poll screen.
                   getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

    }
    /**
     * Waits 5000 ms before acting. The handler is created on the main thread, where onRefresh is
     * called, so the runnable also runs there and may touch views.
     */
    @Override
    public void onRefresh()
    {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // The user may have left the screen during the wait.
                if (getActivity() == null) return;

                ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());

                // Offline, no fetch starts and the local questions stay as they are.
                if (connectionDetector.isConnectingToInternet())
                {
                    new FetchPoll().execute();

                }
                // The swipe spinner stops after the wait whether or not a fetch started; FetchPoll
                // shows its own progress dialog.
                swipeContainer.setRefreshing(false);
            }
        }, 5000);
    }
    /**
     * Called by a ranking row on touch down; it relies on mItemTouchHelper having been set when
     * that ranking question was drawn.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder){
        mItemTouchHelper.startDrag(viewHolder);
    }
    /**
     * Backs the list of a ranking question. Drags reorder mItems in place, and its order is the
     * ranking that getAnswers saves.
     */
    public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

        private OnStartDragListener mDragStartListener;
        public List<String> mItems = new ArrayList<String>();
        public RecyclerListAdapter() {

        }

        /**
         * dragStartListener receives each row's touch-down; data itself becomes mItems by
         * assignment, so moves change the caller's list.
         */
        public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener, List<String> data) {
            mDragStartListener = dragStartListener;
            mItems = data;

        }

        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Binds the item text and makes a touch-down on that text start a drag through the
         * listener, which is the fragment when the adapter is built by setQuestions.
         */
        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            holder.textView.setText(mItems.get(position));


            // Start a drag whenever the text view is touched
            holder.textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    // Returning false leaves the touch unconsumed, so the view's normal touch
                    // handling still runs.
                    return false;
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(v);
            return itemViewHolder;
        }

        /**
         * Removes the row from mItems, so a dismissed option is also missing from the ranking that
         * getAnswers saves.
         */
        @Override
        public void onItemDismiss(int position) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Example: with [A, B, C], moving 0 to 2 removes A, leaving [B, C], then inserts it at
         * index 2, giving [B, C, A].
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Takes the item out and puts it back at toPosition, so the rows between shift by one,
            // as the reported move shows them, and the rows animate.
            mItems.add(toPosition, mItems.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        /**
         * View holder that implements {@link ItemTouchHelperViewHolder} and highlights its row
         * while it is being dragged.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

            public final TextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.text);
            }

            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                // Fully transparent, which clears the highlight set in onItemSelected.
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    /**
     * Does nothing once currentIndex has reached the end of questions. Otherwise it saves the
     * answer on screen, then either shows the next row or, when the shown row is the last, calls
     * uploadData.
     */
    public void nextData()
    {
        if(currentIndex<questions.size())
        {

            ArrayList<String> data=new ArrayList<String>();
            data = questions.get(currentIndex);

            // Must run before setQuestions, because it reads the view still in feedbackContainer
            // and setQuestions replaces that view.
            getAnswers(data, currentIndex);

            // Relabels the button just before the last question appears: with 3 questions, a tap
            // at index 1 gives 1 + 2 == 3, so "Submit" shows with question 3. With a single
            // question the test never matches and the label is left as it was.
            if(currentIndex+2 == questions.size())
            {
                submitButton.setText("Submit");
            }
            if(currentIndex+1 < questions.size())
            {
                ArrayList<String> nextRow=new ArrayList<String>();

                nextRow = questions.get(currentIndex + 1);
                currentIndex = currentIndex + 1;

                setQuestions(nextRow,currentIndex);
            }
            else
            {
                // Reached by a tap on the last question, after its answer has been stored.
                uploadData();
            }
        }
    }
    /**
     * Replaces feedbackContainer's content with one view for the row, chosen by its type: mcq or
     * yesno, text, or ranking. Any other type leaves the container empty. A non-empty stored
     * answer marks the row as answered: its view then shows that answer instead of taking input,
     * and answeredCount goes up by one.
     */
    public void setQuestions(ArrayList<String> data,int position)
    {
        feedbackContainer.removeAllViews();

        // The counter is 1-based, e.g. position 0 of 5 rows shows "1/5".
        questionCounter.setText((position+1) + "/" + questions.size());
        String ans=data.get(5);
        boolean ansFlag=false;

        if(ans !=null)
        {
            if(!data.get(5).equals("")) {
                ansFlag = true;

                answeredCount++;
            }
        }
        View questionView = null;

        // Options come from the JSON array in the options column, e.g. ["Yes","No"] gives two
        // entries. Unanswered rows get radio buttons, and answered rows get a numbered read-only
        // list with the stored answer in red.
        if(data.get(2).equals("mcq") || data.get(2).equals("yesno")) {

            questionView = getActivity().getLayoutInflater().inflate(R.layout.mcqs_xml, feedbackContainer, false);
            TextView txtQues = (TextView) questionView.findViewById(R.id.txt_question_no);
            TextView txtQuestion = (TextView) questionView.findViewById(R.id.txt_question);
            RadioGroup rgGroup = (RadioGroup) questionView.findViewById(R.id.rg_option_group);
            LinearLayout lineOptns = (LinearLayout) questionView.findViewById(R.id.lin_options);
            txtQues.setText("Question " + (position + 1) + " : ");
            txtQuestion.setText(" " + data.get(3));
            txtQues.setTypeface(typeface);
            txtQuestion.setTypeface(typeface);

            try {
                List<String> data_1=new ArrayList<String>();

                JSONArray jArr = new JSONArray(data.get(4));

                for (int i = 0; i < jArr.length(); i++) {
                    // String concatenation turns each element into text, so a number 3 becomes
                    // "3".
                    data_1.add("" + jArr.get(i));

                }

                for(int i=0;i<data_1.size();i++)
                {

                    Log.e("Data","Data : "+data_1.get(i));
                    // Empty options are skipped but keep their place in i, so ["A","","C"] shows
                    // an answered row as "1 : A" and "3 : C".
                    if(data_1.get(i) !=null && !data_1.get(i).equals(""))
                    {

                        if(!ansFlag)
                        {

                            rgGroup.setVisibility(View.VISIBLE);
                            lineOptns.setVisibility(View.GONE);
                            RadioButton rb = new RadioButton(getActivity());
                            rb.setTextColor(getResources().getColor(R.color.sub_heading_text_color));
                            rb.setText("" + (data_1.get(i)));
                            // setSelected sets only the view's selected state; the group's checked
                            // id, which getAnswers reads, stays -1 until the user checks a button.
                            if(i==0)
                            {
                                rb.setSelected(true);
                            }

                            rb.setTypeface(typeface, Typeface.NORMAL);
                            rb.setTextSize(20);
                            rb.setPadding(12, 0, 0, 0);
                            rb.setButtonDrawable(getResources().getDrawable(R.drawable.radio_selector));
                            rgGroup.addView(rb);
                        }
                        else
                        {

                            rgGroup.setVisibility(View.GONE);
                            lineOptns.setVisibility(View.VISIBLE);
                            TextView t=new TextView(getActivity());
                            t.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            t.setTextSize(20);
                            t.setEllipsize(null);
                            t.setTextColor(getResources().getColor(R.color.sub_heading_text_color));
                            t.setText((i+1) +" : "+(data_1.get(i)));
                            // The stored answer must equal an option's text exactly to be marked;
                            // with no match every option is shown plain.
                            if(data.get(5).equals(""+(data_1.get(i)))) {
                                t.setTypeface(typeface, Typeface.NORMAL);
                                    t.setTextColor(getResources().getColor(R.color.Red));
                            }
                            else
                            {
                                t.setTypeface(typeface, Typeface.NORMAL);
                            }
                            lineOptns.addView(t);
                        }
                    }

                }

            } catch (Exception e) {
                // Malformed options JSON ends the loop here; options added before the failure stay
                // on screen.
                Log.e("Data : ","Data : "+e.toString());
            }
        }
        else if(data.get(2).equals("text"))
        {
            questionView = getActivity().getLayoutInflater().inflate(R.layout.descpt_ques_xml, feedbackContainer, false);
            TextView  txtQuestionNo = (TextView) questionView.findViewById(R.id.txt_question_no);
            TextView  txtQuestion = (TextView) questionView.findViewById(R.id.txt_question);
            EditText  txtAnswer=(EditText) questionView.findViewById(R.id.txt_ans);
            txtAnswer.setTypeface(typeface, Typeface.NORMAL);
            txtQuestionNo.setText("Question " + (position + 1) + " : ");
            txtQuestion.setText(" " + data.get(3));
            txtQuestion.setTypeface(typeface, Typeface.NORMAL);
            txtQuestionNo.setTypeface(typeface, Typeface.NORMAL);

            // An answered text question shows its stored answer in a disabled field that cannot be
            // edited, and getAnswers then reads the same text back.
            if(ansFlag)
            {
                txtAnswer.setEnabled(false);
                txtAnswer.setText(""+data.get(5));
            }
            else
            {

                txtAnswer.setEnabled(true);
            }
        }
        else if(data.get(2).equals("ranking"))
        {

            questionView = getActivity().getLayoutInflater().inflate(R.layout.ranking_ques_xml, feedbackContainer, false);
            TextView  txtQuestionNo = (TextView) questionView.findViewById(R.id.txt_question_no);
            TextView  txtQuestion = (TextView) questionView.findViewById(R.id.txt_question);

            RecyclerView recyclerView = (RecyclerView)questionView.findViewById(R.id.recycler_view);


            txtQuestionNo.setText("Question " + (position + 1) + " : ");
            txtQuestion.setText(" " + data.get(3));
            txtQuestion.setTypeface(typeface, Typeface.NORMAL);
            txtQuestionNo.setTypeface(typeface, Typeface.NORMAL);
            try
            {
                List<String> data_1=new ArrayList<String>();
                if(!ansFlag)
                {
                    JSONArray jArr = new JSONArray(data.get(4));
                    for (int i = 0; i < jArr.length(); i++) {
                        data_1.add("" + jArr.get(i));
                    }
                }
                else
                {
                    String arr[]=data.get(5).split(",");
                    for(int i=0;i<arr.length;i++)
                    {
                        data_1.add("" + arr[i]);
                    }
                }

                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The fragment is passed as the drag listener, and the new ItemTouchHelper is
                    // stored in mItemTouchHelper so that onStartDrag drives this list.
                    RecyclerListAdapter adapter = new RecyclerListAdapter(getActivity(), this, data_1);

                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
                    mItemTouchHelper = new ItemTouchHelper(callback);
                    mItemTouchHelper.attachToRecyclerView(recyclerView);



            }
            catch (Exception e)
            {
            }
        }
        // Null only for an unknown question type, which leaves the container empty.
        if(questionView!=null)
        {
            feedbackContainer.addView(questionView);

        }

    }
    /**
     * Reads the answer from the single view in feedbackContainer, by the row's question type, and
     * writes it to the answer column of the m_poll row with the row's trno. An empty answer writes
     * nothing, so an answer stored earlier stays, and an unknown type gives an empty answer.
     */
    public void getAnswers(ArrayList<String> data,int pos)
    {
        String questionId=data.get(0);
        String ans="";

        if(data.get(2).equals("mcq") || data.get(2).equals("yesno"))
        {
            LinearLayout child =(LinearLayout)feedbackContainer.getChildAt(0);
            RadioGroup rg = (RadioGroup) child.findViewById(R.id.rg_option_group);
            RadioGroup rgroup = (RadioGroup)child.findViewById(R.id.rg_option_group);

            // -1 means no button is checked, so nothing is stored for this question.
            int radioButtonID = rgroup.getCheckedRadioButtonId();
                if (radioButtonID == -1) {
                    ans = "";
                } else {
                    RadioButton radioButton = (RadioButton) child.findViewById(radioButtonID);
                    ans = radioButton.getText().toString();

                    Log.e("String", "ans : " + ans);
                }

        }
        else if(data.get(2).equals("text"))
        {

            LinearLayout child =(LinearLayout)feedbackContainer.getChildAt(0);
            EditText txt=(EditText)child.findViewById(R.id.txt_ans);
            String text=txt.getText().toString();
            // Only an empty field is skipped; text of spaces alone is still stored.
            if(!text.equals(""))
            {
                ans=text;
                Log.e("ans ", "ans : " + (ans));
            }
        }
        else
        {
            if(data.get(2).equals("ranking"))
            {
                LinearLayout child =(LinearLayout)feedbackContainer.getChildAt(0);
                RecyclerView recyclerView = (RecyclerView)child.findViewById(R.id.recycler_view);

                try {
                    List<String> data_1 = new ArrayList<String>();
                    // The adapter's list is the ranking as the user left it, so a ranking with
                    // items is saved even when nothing was moved.
                    data_1 = ((RecyclerListAdapter) recyclerView.getAdapter()).mItems;

                    // Joins the items with commas and cuts at the last one: [B, A, C] builds
                    // "B,A,C," and becomes "B,A,C". With no items lastIndexOf gives -1, substring
                    // throws, and the empty catch leaves the answer empty.
                    String str="";
                    for(int i=0;i<data_1.size();i++)
                    {
                        str=str+data_1.get(i)+",";
                    }
                    str=str.substring(0,str.lastIndexOf(","));
                    Log.e("Ans ", "ans : " + (str));
                    ans =str;

                }
                catch (Exception e)
                {
                }

            }
        }

        // The numeric check keeps the id text placed in the where clause to digits.
        if(!ans.equals("") && isNumericId(questionId)) {
            ArrayList<String> ansVal = new ArrayList<String>();
            ArrayList<String> ansCols = new ArrayList<String>();
            ansCols.add("answer");
            ansVal.add(ans);
            dbHelper.updateDynamicTableData(ansVal, ansCols, "m_poll", "trno=" + questionId);
        }

    }
    /**
     * With rows, shows the poll views and, only when buttonContainer has child views, restarts at
     * the first row with answeredCount reset. Without rows, it hides the poll and its buttons and
     * shows a notice instead, so nextData cannot be reached.
     */
    public void setData()
    {
        if(questions!=null && questions.size()>0)
        {
            pollTypeText.setVisibility(View.VISIBLE);
            pollTypeText.setText("");
            feedbackContainer.setVisibility(View.VISIBLE);
            if(buttonContainer.getChildCount()>0)
            {
                ArrayList<String> data=new ArrayList<String>();
                data = questions.get(0);
                currentIndex = 0;
                // Counted afresh each time the poll starts again from its first question.
                answeredCount = 0;

                setQuestions(data,0);
            }
        }
        else {
            pollTypeText.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.GONE);
            feedbackContainer.setVisibility(View.GONE);
            notifyContainer.setVisibility(View.VISIBLE);
            questionCounter.setVisibility(View.GONE);
            notificationText.setText("We will get back to you soon!!!");
        }
    }
    /**
     * Builds a comma list of every question's trno, e.g. 4, 7 and 9 give "4,7,9", and loads trno
     * and answer for those rows of the event. answeredCount counts only answers that existed when
     * a question was shown, so if it equals the row count the poll counts as already submitted,
     * while answers given in this pass lead to the upload confirmation. No matching rows shows
     * nothing.
     */
    public void uploadData()
    {

        ArrayList<ArrayList<String>> answers = new ArrayList<ArrayList<String>>();
        String questionIds="";
        for (int j = 0; j < questions.size(); j++) {
            questionIds=questionIds+questions.get(j).get(0)+",";
        }
        questionIds=questionIds.substring(0,questionIds.lastIndexOf(","));
        answers = dbHelper.getDataFromTable("m_poll", new String[]{"trno", "answer"}, "eventid=" + MyConstants.eventID +" and trno in ("+questionIds+")","");
        if (answers.size() > 0)
        {
            if (answeredCount == answers.size())
            {
                    alertDialog("Alert", "You had already submited poll", "already", null);
            }
            else
            {
                alertDialog("Confirmation", getResources().getString(R.string.poll_save), "upload", answers);
            }
        }
    }
    /**
     * Shows a dialog that back and outside touches cannot close. action picks what Ok does:
     * "upload" starts UploadFeedback with data when online, otherwise shows a toast, and also adds
     * a Cancel button; "already" leaves the poll by popping the whole back stack; any other value
     * only closes the dialog.
     */
    public void alertDialog(String title, String message, final String action, final ArrayList<ArrayList<String>> data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        builder.setCancelable(false);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                if (action.equals("upload"))
                                {
                                        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
                                        if (connectionDetector.isConnectingToInternet())
                                        {
                                            new UploadFeedback().execute(data);
                                        }
                                        else
                                        {
                                            Toast.makeText(getActivity(),"Internet Disconnected",Toast.LENGTH_LONG).show();

                                        }
                                }
                                else if (action.equals("already"))
                                {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }
                            }
                        });
        if(action.equals("upload"))
        {
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
            ;
        }
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /*........For Post ...............................................*/
    private class UploadFeedback extends AsyncTask<ArrayList<ArrayList<String>>, Void, String> {
        ProgressDialog pd;

        protected String doInBackground(ArrayList<ArrayList<String>>... data) {
            SharedPreferences preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String userId = preferences.getString("usertrno", "");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            String serverResponse = null;
            org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UserFunctions.webservice_URL);

            StringBody userIdValue;
            StringBody eventIdValue;
            StringBody actionValue;
            StringBody json;

            try {


                JSONArray jArr = new JSONArray();
                Log.e("data : ", "Data : Username : " + data[0]);

                // Rows are [trno, answer] as loaded in uploadData. Rows with a null answer or an
                // empty id are left out, while an empty-string answer is still sent; e.g.
                // ["12","Yes"] becomes {"questionid":"12","answer":"Yes"}.
                for (int i = 0; i < data[0].size(); i++) {
                    ArrayList<String> ansRow = new ArrayList<String>();
                    ansRow = data[0].get(i);
                    if (ansRow.get(1) != null) {
                        if (!ansRow.get(0).equals("")) {
                            JSONObject jsonObjNew = new JSONObject();
                            jsonObjNew.put("questionid", ansRow.get(0));
                            jsonObjNew.put("answer", ansRow.get(1));
                            jArr.put(jsonObjNew);
                        }
                    }

                }
                Log.e("JSON array : ", "JSON ARRAY : " + jArr);
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                // The whole array goes as one UTF-8 text part with an application/json content
                // type.
                json = new StringBody("" + jArr, "application/json", Charset.forName("UTF-8"));
                userIdValue =new StringBody(userId);
                eventIdValue=new StringBody(MyConstants.eventID);
                actionValue = new StringBody("event_userpoll");
                Log.e("Passed is : ", "Passed values Json : " + json);
                Log.e("Passed is : ", "Passed values UserID : " + userId);
                Log.e("Passed is : ", "Passed values EventID : " + MyConstants.eventID);
                Log.e("Passed is : ", "Passed values Action : event_userpoll");

                entity.addPart("userid", userIdValue);
                entity.addPart("eventid", eventIdValue);
                entity.addPart("action", actionValue);
                entity.addPart("feedback_arr", json);

                contentLength = entity.getContentLength();
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // A non-200 status returns a plain message instead of JSON. onPostExecute then
                // fails to parse it, closes the progress dialog and says so in a toast.
                if (statusCode == HttpStatus.SC_OK) {
                    serverResponse = EntityUtils.toString(r_entity);

                } else {
                    serverResponse = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                // Exception text instead of JSON, so onPostExecute fails to parse it and shows its
                // toast.
                serverResponse = e.toString();
            } catch (IOException e) {
                serverResponse = e.toString();
            } catch (JSONException e) {
                // On this path serverResponse stays null. Parsing it in onPostExecute throws, and
                // the catch there shows the toast.
                e.printStackTrace();
            }
            Log.e("Json is : ", "Passed Json Response : " + serverResponse);
            return serverResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the detach check, so the dialog closes even when the screen has
            // gone.
            pd.dismiss();
            // The fragment may have been detached (the device turned) while the request ran.
            if (getActivity() == null) return;
            AlertDialog.Builder builder;

            JSONObject jsonobject;
            try {
                jsonobject = new JSONObject(result);
                String success = jsonobject.getString("success");
                // Only success "1" is reported. Any other value ends silently; an unparsable body
                // shows the toast in the catch.
                if (success.equals("1")) {
                    builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(R.drawable.change_ct_logo_new);
                    builder.setMessage("Poll submitted successfully...!!!");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Clears the question view, then pops the whole back stack to
                                    // leave the poll.
                                    feedbackContainer.removeAllViews();

                                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                }
                            });
                    builder.show();


                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Internet Disconnected", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.app_name));
            pd.setMessage("Loading. Please wait..");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);

            pd.show();
        }
    }
    /**
     * Posts action check_poll and the event id as a URL-encoded form and returns the response body
     * as text, or null when the request throws a protocol or I/O error. It blocks on the network,
     * so it must run off the main thread.
     */
    public String sendDataToMysql()  /*........ for geting data ...............................................*/
    {
        String serverResponse = null ;
        try
        {
            org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UserFunctions.webservice_URL);

            List<NameValuePair> values= new ArrayList<NameValuePair>(2);
            values.add(new BasicNameValuePair("action", "check_poll"));
            values.add(new BasicNameValuePair("eventid", MyConstants.eventID));
            httppost.setEntity(new UrlEncodedFormEntity(values));

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();
            serverResponse = EntityUtils.toString(r_entity);


            // Release expired connections
            httpclient.getConnectionManager().closeExpiredConnections();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serverResponse;
    }
    /**
     * Syncs poll rows from the server into m_poll behind a progress dialog, then reloads the
     * screen through load.
     */
    class FetchPoll extends AsyncTask<Void,Void,JSONObject>
    {
        private ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.app_name));
            pd.setMessage("Loading. Please wait..");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);

            pd.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject json = null;
            try
            {
                // Any exception in this block is swallowed and leaves json null, which
                // onPostExecute treats as nothing to merge.
                dbHelper.setPollMaxtrno();
                ArrayList<ArrayList<String>> syncTabTrno=new ArrayList<ArrayList<String>>();
                // The sync date is the last_modify_by value of the tfk_master_tables row with trno
                // 8, or a fixed default when that row is missing.
                syncTabTrno=dbHelper.getDataFromTable("tfk_master_tables", new String[]{"last_modify_by"}, "trno=8",null);
                String syncDate="";
                if(syncTabTrno.size()>0)
                {
                    syncDate=syncTabTrno.get(0).get(0);
                }
                else
                {
                    syncDate="2015-06-01";
                }


                // Sends the user trno, the event id and the sync date; the result goes as it is to
                // onPostExecute.
                json = new UserFunctions().getPericularPollTableData(""+userTrno,MyConstants.eventID,syncDate);
                Log.e("","JSON : "+json);
            }catch (Exception e){}
            Log.e("","Poll JSON : "+json);
            return json;
        }

        /**
         * When success is "1", merges each object of result.m_poll into m_poll, then calls
         * UpdateDateInSynctablesTable for m_poll. Other responses skip the merge.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Closed first, so the dialog never stays up, even when parsing fails.
            pd.dismiss();

            try {
                if (jsonObject != null)
                {
                    Log.e("JSON Object : ", "Poll JSON Object : " + jsonObject);
                    String success = jsonObject.getString("success");

                    if (success.equals("1"))
                    {

                        JSONObject object=jsonObject.getJSONObject("result");
                        Log.e("", "object :result  " + object);
                        JSONArray outerArray =object.getJSONArray("m_poll");

                        for (int j = 0; j < outerArray.length(); j++)
                        {

                            JSONObject jObject=outerArray.getJSONObject(j);
                            if(jObject!=null) {
                                ArrayList<String> colNames = new ArrayList<String>();
                                ArrayList<String> colData = new ArrayList<String>();
                                String trn="";
                                if (jObject != null)
                                {

                                    LinkedHashMap jsonMap = new LinkedHashMap();
                                    Iterator<String> iter = jObject.keys();
                                    // Each key that is a valid column name, except answer, becomes
                                    // a column to write, so a sync never overwrites the user's
                                    // local answer. E.g.
                                    // {"trno":"5","question":"Q","answer":"x","bad-key":"1"}
                                    // writes only trno and question.
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jObject.getString(key);
                                        if(key.equals("trno"))
                                        {
                                            trn=value;
                                        }

                                        if(!key.equals("answer") && isColumnName(key)) {
                                            colData.add(value);
                                            colNames.add(key);
                                        }

                                    }

                                    // Objects without a numeric trno, including those with no trno
                                    // key, are skipped. Otherwise the row with that trno is
                                    // updated when it exists, or inserted when it does not.
                                    if(isNumericId(trn)) {
                                        ArrayList<ArrayList<String>> data=dbHelper.getDataFromTable("m_poll", null, "trno=" + trn, "");
                                        if(data.size()<=0) {
                                            dbHelper.setDynamicTableData(colData, colNames, "m_poll");
                                        }else
                                        {
                                            dbHelper.updateDynamicTableData(colData, colNames, "m_poll", "trno=" + trn);

                                        }
                                    }
                                }
                            }

                        }

                        // Runs only after the whole array has merged without a JSONException.
                        dbHelper.UpdateDateInSynctablesTable("m_poll");
                    }
                }
                // Runs for null or failed responses too, and sends the user back to the first
                // question. A JSONException earlier in the loop skips it, leaving the current
                // screen as it was. A screen the device has since rebuilt (turned) has no activity.
                if (getActivity() == null) return;
                load();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
