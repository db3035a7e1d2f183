/*
 * Checks the rules the screens enforce and their error paths: login routing and failures, list
 * rows that lead nowhere, quiz time windows and one-time sending, required feedback answers, and
 * the type, size and word limits on attachments. It also checks how screens act while the server
 * is slow or stopped. The static helpers build screens with the extras the assignment list passes
 * for S1001, and report the toast or Intent that follows a tap. The tests take the Runnable list
 * from hold and give it to release to delay background replies, then check that the screen had not
 * moved before release.
 */
package info.priririo.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the jobs rest on */
public class RulesTest extends AppTest {

    /**
     * Fills the login form with the given id and password and taps Login. The reply is not awaited
     * here, so callers wait for it themselves.
     */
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
        // The server reply comes in the background, so the test waits for the form to finish
        // before reading which screen it started.
        await(() -> faculty.isFinishing());
        assertEquals(FacultyDashboard.class, nextScreen(faculty));
        // Only the login flag is cleared, so the next LoginActivity shows its form instead of
        // skipping it.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(false); // logged out
        final LoginActivity executive = typeLogin("E3001", "exec123");
        await(() -> executive.isFinishing());
        assertEquals(EmployeeDashboardFDP.class, nextScreen(executive));

        // Once a session is logged in, starting LoginActivity goes straight to the home screen of
        // that user's type, here the student dashboard.
        login("S1001", "student");
        LoginActivity again = start(LoginActivity.class);
        assertEquals(StudentsDashboard.class, nextScreen(again));
    }

    @Test
    public void loginShowsWhyItFails() throws Exception {
        // A password of a single space is rejected before any server call, with the
        // empty-credentials toast.
        LoginActivity empty = typeLogin("S1001", " ");
        assertEquals("Please enter the credentials!", ShadowToast.getTextOfLatestToast());
        final LoginActivity wrong = typeLogin("S1001", "wrong");
        // The empty attempt already showed one toast, so a count above 1 means the server's reply
        // to the wrong password has arrived.
        await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Login credentials are wrong. Please try again!", ShadowToast.getTextOfLatestToast());
        assertNull(next(wrong));
    }

    @Test
    public void listsOpenOnlyRowsWithSomethingToShow() {
        login("S1001", "student");
        MenuListAssignmentsSubmitted subjects = start(MenuListAssignmentsSubmitted.class);
        // Row 1 has no completed assignments, so the tap only shows a toast and opens nothing.
        clickRow((ListView) subjects.findViewById(R.id.listMenu), 1); // Database Systems: 0 completed
        assertEquals("No Assignments Submitted", ShadowToast.getTextOfLatestToast());
        assertNull(next(subjects));

        // SUBJ104 has no pending assignments. Its list holds a single placeholder row, and tapping
        // that row starts nothing.
        MenuListSWAssignments none = start(MenuListSWAssignments.class, "subjectid", "SUBJ104");
        ListView list = (ListView) none.findViewById(R.id.listMenu);
        assertTrue(rows(list).contains("No Pending Assignments"));
        clickRow(list, 0);
        assertNull(next(none));
    }

    /** The details screen of an assignment, as the assignment list opens it for S1001 */
    static MenuListSWAssignmentsInfo info(String subjectid, String assignmentid) {
        // actid is the assignment id with its first character replaced by 9. For example, 502
        // becomes 9002 and 505 becomes 9005.
        return start(MenuListSWAssignmentsInfo.class, "subjectid", subjectid, "assignmentid", assignmentid,
                "actid", "9" + assignmentid.substring(1), "userid", "S1001");
    }

    /**
     * Opens the details of an assignment in subject 102 and taps Submit. The screen must refuse
     * with a toast, which is returned.
     */
    static String submitQuiz(String assignmentid) {
        MenuListSWAssignmentsInfo info = info("102", assignmentid);
        click(info, R.id.btnSubmit);
        assertNull(next(info));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aQuizOpensOnlyInItsTimeWindow() {
        login("S1001", "student");
        // 503 lies before its quiz window and 504 after it. Both expected messages end with a
        // space.
        assertEquals("Quiz Time has Not Started! ", submitQuiz("503"));
        assertEquals("Quiz Time has completed! ", submitQuiz("504"));
    }

    @Test
    public void aQuizSendsOnlyTheAnswersOfTheScreenThatSubmits() {
        login("S1001", "student");
        MenuListSWAssignmentsInfo info = info("101", "502");
        QuizInstructionBox box = open(info, R.id.btnSubmit);
        click(box, R.id.btnNext);
        Intent quiz = next(box);
        // The quiz Intent is started twice. Only the second screen is answered and submitted, so
        // the last selectedtextv log must hold that screen's three picks, one per question, and
        // nothing from the first screen.
        start(quiz); // opened once, then left
        SubmitQuizAssignment again = start(quiz);
        for (RadioGroup question : views(again.findViewById(R.id.table_assignment), RadioGroup.class)) {
            click(question.getChildAt(1));
        }
        click(again, R.id.btnSubmit);
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("selectedtextv");
        assertEquals("b,b,b", sent.get(sent.size() - 1).msg);
    }

    /**
     * The reset makes a null result mean the click showed no toast at all.
     */
    static String toastAfter(View button) {
        ShadowToast.reset();
        click(button);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void screensGoOnWhileTheServerAnswers() {
        StudentChangePassword change = start(StudentChangePassword.class);
        ((EditText) change.findViewById(R.id.email)).setText("S1001");
        ((EditText) change.findViewById(R.id.password)).setText("student123");
        ((EditText) change.findViewById(R.id.chpassword)).setText("fresh456");
        // While the server's tasks are held, the password change starts no screen. Only after
        // release does it move on to the dashboard.
        List<Runnable> tasks = hold();
        click(change, R.id.btnNewPassword);
        assertNull(next(change));
        release(tasks);
        assertEquals(StudentsDashboard.class.getName(), next(change).getComponent().getClassName());

        ShadowToast.reset();
        // The pending-assignment toast depends on the server reply, so none appears until the held
        // tasks run.
        tasks = hold();
        start(StudentsDashboard.class);
        assertNull(ShadowToast.getTextOfLatestToast());
        release(tasks);
        assertEquals("You have 5 pending assignment(s)", ShadowToast.getTextOfLatestToast());

        MenuListSWAssignmentsInfo info = info("101", "502");
        tasks = hold();
        click(info, R.id.btnSubmit);
        assertNull(next(info));
        release(tasks);
        assertEquals(QuizInstructionBox.class.getName(), next(info).getComponent().getClassName());

        AssignmentAttachmentView text = attachments("501");
        text.t1v.setText("Nodes hold a value and the next node");
        // A submission with only a description keeps the screen open until its upload reply has
        // run, and only then finishes it.
        tasks = hold();
        click(text, R.id.btnSubmit);
        assertFalse(text.isFinishing());
        release(tasks);
        assertTrue(text.isFinishing());
    }

    @Test
    public void withTheServerDownScreensSaySoOrWait() throws Exception {
        login("S1001", "student");
        SubmitQuizAssignment quiz = start(SubmitQuizAssignment.class, "subjectid", "101", "assignmentid", "502",
                "actid", "9002", "userid", "S1001");
        FeedbackForm form = start(FeedbackForm.class, "subjectid", "SUBJ101");
        FeedbackFormFdp fdp = start(FeedbackFormFdp.class);
        // Every question on both feedback forms is answered first, so the refusals below can only
        // come from the stopped server and not from a missing answer.
        for (Activity screen : new Activity[]{form, fdp}) {
            for (RadioGroup question : views(screen.findViewById(android.R.id.content), RadioGroup.class)) {
                click(question.getChildAt(0));
            }
            for (EditText answer : views(screen.findViewById(android.R.id.content), EditText.class)) {
                answer.setText("Clear");
            }
        }
        stopServer();
        assertEquals("Quiz not submitted, please try again!", toastAfter(quiz.findViewById(R.id.btnSubmit)));
        assertEquals("Feedback not submitted, please try again!", toastAfter(form.findViewById(R.id.btnSubmit)));
        assertEquals("Feedback not submitted, please try again!", toastAfter(fdp.findViewById(R.id.btnSubmit)));

        // With nothing picked and no server, the attachment screen does not reach the success
        // screen, and the quiz details screen starts nothing.
        AssignmentAttachmentView view = attachments("501");
        click(view, R.id.btnSubmit);
        assertFalse(opened(view, assignment_success.class));
        MenuListSWAssignmentsInfo info = info("101", "502");
        click(info, R.id.btnSubmit);
        assertNull(next(info));
    }

    @Test
    public void aSubmittedQuizIsNotSentAgainWhenTheTimeIsUp() {
        login("S1001", "student");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitQuizAssignment.class)
                .putExtra("subjectid", "101").putExtra("assignmentid", "502").putExtra("actid", "9002")
                .putExtra("userid", "S1001");
        // A controller is built so the test can pause, stop and destroy the screen after
        // submitting.
        ActivityController<SubmitQuizAssignment> quiz = Robolectric.buildActivity(SubmitQuizAssignment.class, intent).setup();
        idle();
        click(quiz.get(), R.id.btnSubmit);
        assertEquals(assignment_success.class.getName(), next(quiz.get()).getComponent().getClassName());
        quiz.pause().stop().destroy();
        // Running the main looper 31 minutes ahead fires any delayed work still posted. A single
        // selectedtextv log means the manual submit was the only one sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(1, ShadowLog.getLogsForTag("selectedtextv").size());
    }

    @Test
    public void feedbackNeedsEveryAnswer() {
        login("S1001", "student");
        // Submitting with no answers selected is blocked with a toast and opens nothing.
        FeedbackForm form = start(FeedbackForm.class, "subjectid", "SUBJ101");
        click(form, R.id.btnSubmit);
        assertEquals("Please Select All Answers to continue", ShadowToast.getTextOfLatestToast());
        assertNull(next(form));
    }

    static AssignmentAttachmentView attachments(String assignmentid) {
        return attachments("101", assignmentid);
    }

    static AssignmentAttachmentView attachments(String subjectid, String assignmentid) {
        // Uses the same actid rule as info, so assignment 501 gets 9001.
        return start(AssignmentAttachmentView.class, "subjectid", subjectid, "assignmentid", assignmentid,
                "actid", "9" + assignmentid.substring(1), "userid", "S1001");
    }

    /**
     * setLength gives the file an exact size, such as 4194305 bytes, without writing content. The
     * toast string from choose is returned.
     */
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
        // 4194305 is 4 × 1024 × 1024 + 1, one byte over the 4 MB limit.
        assertEquals("Assignment Attachement Exceeds 4 MB Limit!", pick(screen, "big.pdf", 4194305));
        assertEquals("Please Select only .pdf or .jpg or .mp4 to Upload!", pick(screen, "notes.txt", 10));
        // After two rejected picks, the file label still shows its starting text and nothing was
        // submitted.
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
        // The server name ends with _ and the picked file name, so the suffix shows which file was
        // uploaded.
        pick(first, "buckets.jpg", 10);
        assertTrue(uploaded(first).endsWith("_buckets.jpg"));
        AssignmentAttachmentView second = attachments("102", "506");
        // The rejected .txt pick does not replace anything, and the later accepted PDF is the one
        // uploaded.
        pick(second, "notes.txt", 10);
        pick(second, "chain.pdf", 10);
        assertTrue(uploaded(second).endsWith("_chain.pdf"));
    }

    @Test
    public void aDescriptionStopsAt250Words() {
        login("S1001", "student");
        AssignmentAttachmentView screen = attachments("501");
        // new char[250] holds 250 '\0' characters, and each becomes "word ", giving exactly 250
        // words in 1250 characters.
        screen.t1v.setText(new String(new char[250]).replace("\0", "word "));
        assertEquals("Maximum Words Reached (Max 250 words)", ShadowToast.getTextOfLatestToast());
        assertEquals("Word Count is: 250", screen.WordCountTXT.getText().toString());
        int length = screen.t1v.length();
        // Once the limit is reached, appended text is dropped, so the length stays the same.
        screen.t1v.append(" more");
        assertEquals(length, screen.t1v.length());
    }

    @Test
    public void aClosedAssignmentTakesNoSubmission() {
        login("S1001", "student");
        // Assignment 505 is past its submission date, so even a tap on Submit is refused.
        AssignmentAttachmentView screen = attachments("505");
        click(screen, R.id.btnSubmit);
        assertEquals("Submission date is over", ShadowToast.getTextOfLatestToast());
        assertFalse(opened(screen, assignment_success.class));
    }
}
