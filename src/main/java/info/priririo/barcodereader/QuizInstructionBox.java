/*
 * Shows a quiz's title and its start and end times taken from the launching intent, then sends the
 * user back to the assignment info screen, home to the student dashboard, or forward to the quiz
 * submission screen. onCreate copies every extra into static fields so that onClick can forward
 * them later. Each button starts its target and then finishes this activity. The Next path
 * forwards every value it received except CurrentTime.
 */
package info.priririo.barcodereader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class QuizInstructionBox extends AppCompatActivity implements View.OnClickListener {
    private Button buttonNext;
    private Button buttonHome;
    private Button buttonBack;

    TextView textvStartEndTime;
    TextView AssTitle;

    /**
     * These are static, so the values outlive this instance and are shared with any other
     * instance; each onCreate overwrites them from its own intent.
     */
    static String assignmenttitlex;
    static String subjectidx;
    static String assignmentidx;
    static String actidx;
    static String useridx;
    static String subjectnamex;

    static String assSubDatex;
    static String assPubDatex;
    static String asstypex;

    static String StartTime;
    static String EndTime;
    static String CurrentTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_instruction_box);
        Intent myintent = getIntent();

        // Extras absent from the intent come back as null and are forwarded as null by the button
        // handlers.
        subjectidx = myintent.getStringExtra("subjectid");
        assignmentidx = myintent.getStringExtra("assignmentid");
        actidx = myintent.getStringExtra("actid");
        useridx = myintent.getStringExtra("userid");
        subjectnamex = myintent.getStringExtra("subjectname");
        assignmenttitlex = myintent.getStringExtra("assignmenttitle");
        assSubDatex = myintent.getStringExtra("assSubDate");
        assPubDatex = myintent.getStringExtra("assPubDate");
        asstypex = myintent.getStringExtra("AssType");
        StartTime = myintent.getStringExtra("StartTime");
        EndTime = myintent.getStringExtra("EndTime");
        CurrentTime = myintent.getStringExtra("CurrentTime");


        AssTitle = (TextView) findViewById(R.id.txtAssignmentTitle);
        textvStartEndTime = (TextView) findViewById(R.id.textStartEndTime);

        buttonNext = (Button) findViewById(R.id.btnNext);
        buttonBack = (Button) findViewById(R.id.btnBack);
        buttonHome = (Button) findViewById(R.id.btnHome);

        buttonBack.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        buttonHome.setOnClickListener(this);

        AssTitle.setText(assignmenttitlex);
        // Shows the window as start and end joined by a dash, e.g. "09:00:00" and "09:30:00" give
        // "09:00:00-09:30:00"; a missing extra prints as "null".
        textvStartEndTime.setText(StartTime+"-"+EndTime);

    }

    @Override
    public void onClick(View v) {
        if (v == buttonBack) {
            // Back returns to the assignment info screen with only the four ids, not the title,
            // dates or times.
            Intent myintent = new Intent(this, MenuListSWAssignmentsInfo.class);
            myintent.putExtra("subjectid", subjectidx);
            myintent.putExtra("assignmentid", assignmentidx);
            myintent.putExtra("actid", actidx);
            myintent.putExtra("userid", useridx);
            startActivity(myintent);
            finish();
        }

        if (v == buttonHome) {
            // Home opens the dashboard with no extras.
            Intent intent = new Intent(this, StudentsDashboard.class);
            startActivity(intent);
            finish();
        }

        if (v == buttonNext) {
            Intent myintent = new Intent(this, SubmitQuizAssignment.class);

            myintent.putExtra("actid", actidx);
            myintent.putExtra("subjectid", subjectidx);
            myintent.putExtra("assignmentid", assignmentidx);
            myintent.putExtra("userid", useridx);
            myintent.putExtra("subjectname", subjectnamex);
            myintent.putExtra("assignmenttitle", assignmenttitlex);
            myintent.putExtra("StartTime", StartTime);
            myintent.putExtra("EndTime", EndTime);

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            // A time that does not parse as HH:mm:ss is only logged; the submission screen still
            // starts.
            try {
                sdf.parse(StartTime);
                sdf.parse(EndTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            myintent.putExtra("assSubDate", assSubDatex);
            myintent.putExtra("assPubDate", assPubDatex);
            myintent.putExtra("AssType", asstypex);
            startActivity(myintent);
            finish();

        }





    }
}
