/*
 * Takes the student through each job from the dashboard: logging in and out, changing the
 * password, quizzes, file assignments, submitted work, subjects, repository downloads, the profile
 * and feedback. The open(Activity, String) helper finds a listMenu row by its text, next to the
 * open by button id that the tests also call. signIn and submit wrap the waits the background
 * replies need. Later checks in a test rely on its earlier steps; for example, the completed count
 * goes from 1 to 2 only after the quiz is sent.
 */
package info.priririo.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's jobs, each through the screens as the app joins them. */
public class StudentJobsTest extends AppTest {

    /**
     * Logs in as the sample student S1001 before the dashboard starts, since the dashboard is
     * shown to a logged-in student.
     */
    static StudentsDashboard home() {
        login("S1001", "student");
        return start(StudentsDashboard.class);
    }

    /** Taps the row of listMenu showing the text, opens the screen it starts */
    static <T extends Activity> T open(Activity from, String row) {
        // Each row view is built fresh from the adapter and matched with contains, so the first
        // row that includes the text wins. A tap that starts nothing returns null instead of
        // failing, and if no row matches, the error lists every row.
        ListView list = from.findViewById(R.id.listMenu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(row)) {
                clickRow(list, i);
                Intent next = next(from);
                return next == null ? null : start(next);
            }
        }
        throw new AssertionError("no row " + row + " in " + rows(list));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean loggedIn() {
        return new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn();
    }

    /** Types the user S1001 and the password, taps Login and waits for the reply */
    static void signIn(LoginActivity login, String password) throws Exception {
        type(login, R.id.email, "S1001");
        type(login, R.id.password, password);
        // Clearing earlier toasts lets a non-null toast below mean the reply to this login.
        ShadowToast.reset();
        click(login, R.id.btnLogin);
        // Stops waiting at whichever comes first, a started screen on success or a toast on
        // failure.
        await(() -> shadowOf(login).peekNextStartedActivity() != null || toast() != null);
    }

    /** Browses for the file (the picker answers with it), submits with the description, waits for the upload */
    static void submit(AssignmentAttachmentView view, String description, File file) throws Exception {
        // The first EditText in the table is taken as the description field.
        views(view.findViewById(R.id.table_studentpro), EditText.class).get(0).setText(description);
        choose(view, file);
        click(view, R.id.btnSubmit);
        // The success screen is started first, and the submitting screen finishes once the upload
        // completes, which the await waits for.
        assertEquals(assignment_success.class, nextScreen(view));
        await(view::isFinishing);
        assertTrue(view.isFinishing());
    }

    static File file(String name) throws Exception {
        // Each file gets text built from its own name, so a later read can show the uploaded copy
        // matches.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), ("content of " + name).getBytes());
        return f;
    }

    @Test
    public void logInAndLogOut() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        signIn(login, "student123");
        Intent home = next(login);
        assertEquals(StudentsDashboard.class.getName(), home.getComponent().getClassName());
        assertTrue(loggedIn());

        StudentsDashboard dash = start(home);
        click(dash, R.id.btnLogout);
        assertEquals(LoginActivity.class, nextScreen(dash));
        assertFalse(loggedIn());
    }

    @Test
    public void aChangedPasswordLogsIn() throws Exception {
        // The change-password screen is opened from the login screen's register link, and a
        // successful change leads to the dashboard.
        StudentChangePassword change = open(start(LoginActivity.class), R.id.btnLinkToRegister);
        type(change, R.id.email, "S1001");
        type(change, R.id.password, "student123");
        type(change, R.id.chpassword, "fresh456");
        StudentsDashboard dash = open(change, R.id.btnNewPassword);

        LoginActivity login = open(dash, R.id.btnLogout);
        // The new password must work. The old one is not tried.
        signIn(login, "fresh456");
        assertEquals(StudentsDashboard.class, nextScreen(login));
    }

    @Test
    public void dashboardMessagesAndHelp() {
        StudentsDashboard dash = home();
        // The pending count in the toast and the board message come from the server data for
        // S1001.
        assertEquals("You have 5 pending assignment(s)", toast());
        assertEquals("Welcome back! Mid-semester exams start next Monday. Check your pending assignments.",
                ((TextView) dash.findViewById(R.id.textdbmessage)).getText().toString());

        click(dash, R.id.imageButtonhelp);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        click(help.findViewById(R.id.txtclose));
        assertFalse(help.isShowing());
    }

    /**
     * Reads the completed count shown on row 0 of the subject list.
     */
    static String completed(MenuListAssignments screen) {
        ListView list = screen.findViewById(R.id.listMenu);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtComText)).getText().toString();
    }

    @Test
    public void aQuizIsAnsweredAndCountsAsCompleted() throws Exception {
        StudentsDashboard dash = home();
        MenuListAssignments subjects = open(dash, R.id.imageButtonAss);
        // One completed before the quiz, so the later check for 2 shows this submission was
        // counted.
        assertEquals("1", completed(subjects));
        MenuListSWAssignmentsInfo info = open(open(subjects, "Data Structures"), "Arrays and Lists Quiz");
        assertTrue(texts(info).contains("Quiz on arrays, stacks and queues"));

        QuizInstructionBox box = open(info, R.id.btnSubmit);
        // The Home button is checked first. Then the same instruction box is used for Next.
        click(box, R.id.btnHome);
        assertEquals(StudentsDashboard.class, nextScreen(box));
        SubmitQuizAssignment quiz = open(box, R.id.btnNext);
        List<RadioGroup> questions = views(quiz.findViewById(R.id.table_assignment), RadioGroup.class);
        assertEquals(3, questions.size());
        for (RadioGroup question : questions) {
            click(question.getChildAt(1));
        }
        click(quiz, R.id.btnSubmit);
        assertEquals(assignment_success.class, nextScreen(quiz));
        assertEquals("2", completed(open(dash, R.id.imageButtonAss)));
    }

    @Test
    public void aWrittenAssignmentIsSubmittedWithAFile() throws Exception {
        MenuListSWAssignments list = open(open(home(), R.id.imageButtonAss), "Data Structures");
        AssignmentAttachmentView view = open(open(list, "Linked Lists"), R.id.btnSubmit);
        submit(view, "Doubly linked lists also point back", file("lists.pdf"));

        // Reopening with the same Intent shows what the server kept. The PDF link opens a local
        // file whose bytes equal the ones file() wrote, so the upload round-trips.
        AssignmentAttachmentView again = start(view.getIntent());
        assertTrue(texts(again).contains("Doubly linked lists also point back"));
        click(withText(again, "View PDF Attachement"));
        File pdf = new File(next(again).getData().getPath());
        assertTrue(pdf.getName().endsWith("lists.pdf"));
        assertEquals("content of lists.pdf", new String(Files.readAllBytes(pdf.toPath())));
    }

    @Test
    public void submittedAssignmentsShowTheirFilesAndOneCanBeDeleted() throws Exception {
        MenuListAssignmentsSubmitted subjects = open(home(), R.id.imageButtonAssV);
        // An already closed assignment still shows its description and a DOC attachment link.
        AssignmentAttachmentView closed = open(open(subjects, "Data Structures"), "Binary Search");
        assertTrue(texts(closed).contains("Binary search halves the sorted range"));
        assertNotNull(withText(closed, "View DOC Attachement"));

        AssignmentAttachmentView view = open(open(subjects, "Environmental Studies"), "Waste Survey");
        submit(view, "Photo of the bins", file("bins.jpg"));
        view = start(view.getIntent());
        // The first ImageView in the table is the uploaded image. Tapping it opens ImageViewz with
        // that image's URL.
        click(views(view.findViewById(R.id.table_studentpro), ImageView.class).get(0));
        Intent image = next(view);
        assertEquals(ImageViewz.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("imageurl").endsWith("bins.jpg"));

        // After the delete, the reopened screen shows the browse label again, meaning no
        // attachment is left.
        click(withText(view, "Delete Attachment"));
        assertNotNull(withText(start(view.getIntent()), "Browsefile To Upload"));
    }

    @Test
    public void subjectsAreListed() throws Exception {
        String rows = rows(open(home(), R.id.imageButtonSub).findViewById(R.id.listMenu));
        // The rows are passed as the message, so a failure shows what was listed.
        assertTrue(rows, rows.contains("Data Structures") && rows.contains("Database Systems")
                && rows.contains("Environmental Studies"));
    }

    @Test
    public void aRepositoryFileIsDownloadedAndOpened() throws Exception {
        MenuListStudentSubjectsRep rep = open(home(), R.id.imageButtonRepository);
        clickRow(rep.findViewById(R.id.listMenu), 0);
        // The first repository row's file is downloaded to storage before it is opened, and the
        // view Intent points at that local file.
        File file = storage("pdf/ds_unit1_notes.pdf");
        assertTrue(file.length() > 0);
        Intent view = next(rep);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    @Test
    public void profileWithPhoto() throws Exception {
        StudentProfile profile = open(home(), R.id.imageButtonpro);
        String shown = texts(profile);
        assertTrue(shown, shown.contains("Asha Rao") && shown.contains("REG2023001"));
        ImageView photo = views(profile.findViewById(R.id.table_studentpro), ImageView.class).get(0);
        // The photo loads in the background, so the test waits for a drawable before checking its
        // 64-pixel width.
        await(() -> photo.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void feedbackIsTakenOncePerSubject() throws Exception {
        FeedbackForm form = open(open(home(), R.id.imageButtonFeedback), "Data Structures");
        for (int round = 0; round < 2; round++) {
            // Round 1 restarts the same Intent, so the form is for the same subject again.
            if (round == 1) form = start(form.getIntent());
            for (RadioGroup question : views(form.findViewById(android.R.id.content), RadioGroup.class)) {
                click(question.getChildAt(0));
            }
            for (EditText answer : views(form.findViewById(android.R.id.content), EditText.class)) {
                answer.setText("Clear and useful");
            }
            click(form, R.id.btnSubmit);
            if (round == 0) assertEquals(feedback_success.class, nextScreen(form));
        }
        // The second submit starts no screen and is refused with the per-subject toast.
        assertNull(next(form));
        assertEquals("Feedback already submitted for this subject", toast());
    }
}
