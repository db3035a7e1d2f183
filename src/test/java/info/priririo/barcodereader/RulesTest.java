package info.priririo.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the jobs rest on */
public class RulesTest extends AppTest {

    static LoginActivity typeLogin(String userid, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText(userid);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.btnLogin);
        return login;
    }

    @Test
    public void loginRoutesEachTypeHomeAndSkipsTheFormWhenLoggedIn() throws Exception {
        final LoginActivity faculty = typeLogin("F2001", "faculty123");
        await(() -> faculty.isFinishing());
        assertEquals(FacultyDashboard.class, nextScreen(faculty));
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(false); // logged out
        final LoginActivity executive = typeLogin("E3001", "exec123");
        await(() -> executive.isFinishing());
        assertEquals(EmployeeDashboardFDP.class, nextScreen(executive));

        login("S1001", "student");
        LoginActivity again = start(LoginActivity.class);
        assertEquals(StudentsDashboard.class, nextScreen(again));
    }

    @Test
    public void loginShowsWhyItFails() throws Exception {
        LoginActivity empty = typeLogin("S1001", " ");
        assertEquals("Please enter the credentials!", ShadowToast.getTextOfLatestToast());
        final LoginActivity wrong = typeLogin("S1001", "wrong");
        await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Login credentials are wrong. Please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(next(wrong));
    }

    @Test
    public void listsOpenOnlyRowsWithSomethingToShow() {
        login("S1001", "student");
        MenuListAssignmentsSubmitted subjects = start(MenuListAssignmentsSubmitted.class);
        clickRow((ListView) subjects.findViewById(R.id.listMenu), 1); // Database Systems: 0 completed
        assertEquals("No Assignments Submitted", ShadowToast.getTextOfLatestToast());
        assertNull(next(subjects));

        MenuListSWAssignments none = start(MenuListSWAssignments.class, "subjectid", "SUBJ104");
        ListView list = (ListView) none.findViewById(R.id.listMenu);
        assertTrue(rows(list).contains("No Pending Assignments"));
        clickRow(list, 0);
        assertNull(next(none));
    }

    static String submitQuiz(String assignmentid) {
        MenuListSWAssignmentsInfo info = start(MenuListSWAssignmentsInfo.class, "subjectid", "102",
                "assignmentid", assignmentid, "actid", "9" + assignmentid.substring(1), "userid", "S1001");
        click(info, R.id.btnSubmit);
        assertNull(next(info));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aQuizOpensOnlyInItsTimeWindow() {
        login("S1001", "student");
        assertEquals("Quiz Time has Not Started! ", submitQuiz("503"));
        assertEquals("Quiz Time has completed! ", submitQuiz("504"));
    }

    @Test
    public void aQuizSendsOnlyTheAnswersOfTheScreenThatSubmits() {
        login("S1001", "student");
        MenuListSWAssignmentsInfo info = start(MenuListSWAssignmentsInfo.class, "subjectid", "101",
                "assignmentid", "502", "actid", "9002", "userid", "S1001");
        QuizInstructionBox box = open(info, R.id.btnSubmit);
        click(box, R.id.btnNext);
        Intent quiz = next(box);
        start(quiz); // opened once, then left
        SubmitQuizAssignment again = start(quiz);
        for (RadioGroup question : views(again.findViewById(R.id.table_assignment), RadioGroup.class)) {
            click(question.getChildAt(1));
        }
        click(again, R.id.btnSubmit);
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("selectedtextv");
        assertEquals("b,b,b", sent.get(sent.size() - 1).msg);
    }

    @Test
    public void feedbackNeedsEveryAnswer() {
        login("S1001", "student");
        FeedbackForm form = start(FeedbackForm.class, "subjectid", "SUBJ101");
        click(form, R.id.btnSubmit);
        assertEquals("Please Select All Answers to continue", ShadowToast.getTextOfLatestToast());
        assertNull(next(form));
    }

    static AssignmentAttachmentView attachments(String assignmentid) {
        return attachments("101", assignmentid);
    }

    static AssignmentAttachmentView attachments(String subjectid, String assignmentid) {
        return start(AssignmentAttachmentView.class, "subjectid", subjectid, "assignmentid", assignmentid,
                "actid", "9" + assignmentid.substring(1), "userid", "S1001");
    }

    static String pick(AssignmentAttachmentView screen, String name, long size) throws Exception {
        File file = storage(name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return choose(screen, file);
    }

    @Test
    public void anAttachmentIsOnePdfJpgOrMp4UpTo4MbOrSomeText() throws Exception {
        login("S1001", "student");
        AssignmentAttachmentView screen = attachments("501");
        click(screen, R.id.btnSubmit);
        assertEquals("Your Assignment is Empty!", ShadowToast.getTextOfLatestToast());
        assertEquals("Assignment Attachement Exceeds 4 MB Limit!", pick(screen, "big.pdf", 4194305));
        assertEquals("Please Select only .pdf or .jpg or .mp4 to Upload!", pick(screen, "notes.txt", 10));
        assertTrue(texts(screen).contains("file1"));
        assertFalse(opened(screen, assignment_success.class));
    }

    /** Submits and opens the screen again: the attachment the server kept */
    static String uploaded(AssignmentAttachmentView screen) throws Exception {
        click(screen, R.id.btnSubmit);
        await(screen::isFinishing);
        start(screen.getIntent());
        return AssignmentAttachmentView.urlid1;
    }

    @Test
    public void eachSubmissionUploadsTheLastAcceptedFilePickedOnItsScreen() throws Exception {
        login("S1001", "student");
        AssignmentAttachmentView first = attachments("501");
        pick(first, "buckets.jpg", 10);
        assertTrue(uploaded(first).endsWith("_buckets.jpg"));
        AssignmentAttachmentView second = attachments("102", "506");
        pick(second, "notes.txt", 10);
        pick(second, "chain.pdf", 10);
        assertTrue(uploaded(second).endsWith("_chain.pdf"));
    }

    @Test
    public void aDescriptionStopsAt250Words() {
        login("S1001", "student");
        AssignmentAttachmentView screen = attachments("501");
        screen.t1v.setText(new String(new char[250]).replace("\0", "word "));
        assertEquals("Maximum Words Reached (Max 250 words)", ShadowToast.getTextOfLatestToast());
        assertEquals("Word Count is: 250", screen.WordCountTXT.getText().toString());
        int length = screen.t1v.length();
        screen.t1v.append(" more");
        assertEquals(length, screen.t1v.length());
    }

    @Test
    public void aClosedAssignmentTakesNoSubmission() {
        login("S1001", "student");
        AssignmentAttachmentView screen = attachments("505");
        click(screen, R.id.btnSubmit);
        assertEquals("Submission date is over", ShadowToast.getTextOfLatestToast());
        assertFalse(opened(screen, assignment_success.class));
    }
}
