/*
 * Drives the faculty and executive screens end to end under Robolectric. Each test logs in, starts
 * a screen, taps its views and follows the Intent that screen starts into the next one. The static
 * helpers scan and photo feed a code into the barcode fragment and answer the camera request with
 * a file, so the capture screens are reached without a camera. scanClass stores the class list it
 * walks through in the classes field, which a test reads after calling it.
 */
package info.priririo.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Faculty and executive jobs, each through the screens as the app joins them. */
public class FacultyJobsTest extends AppTest {
    /**
     * Set by scanClass to the class list it opened. It is null until scanClass has run in the
     * current test.
     */
    private MenuList classes;

    /** Types a code into the BarcodeReader fragment of a scanner and presses its Scan button */
    static void scan(Activity scanner, String code) {
        // The fragment's root is treated as a ViewGroup whose child 0 is the code field and child
        // 1 the Scan button. This helper depends on that child order.
        ViewGroup reader = (ViewGroup) ((AppCompatActivity) scanner).getSupportFragmentManager()
                .findFragmentById(R.id.barcode_fragment).getView();
        ((EditText) reader.getChildAt(0)).setText(code);
        // The button is checked before it is clicked, so a disabled button fails here instead of
        // letting the scan do nothing.
        assertTrue(reader.getChildAt(1).isEnabled());
        click(reader.getChildAt(1));
    }

    /** Opens the camera screen the capture screen asks for and answers its camera app with a 7x5 photo */
    static void photo(Activity capture, Class<?> cameraScreen) throws Exception {
        Intent asked = next(capture);
        assertEquals(cameraScreen.getName(), asked.getComponent().getClassName());
        // The camera screen does not take the picture itself. It asks for ACTION_IMAGE_CAPTURE
        // with a result, and the shadow keeps that request so the test can answer it.
        Activity camera = start(asked);
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The test answers as the camera app would. It writes a 7 by 5 JPEG to the path named in
        // EXTRA_OUTPUT, and the result Intent below carries no data, so the screen can only get
        // the photo from that file.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Runs the work queued on the main looper, so the camera screen finishes and the capture
        // screen shows the image before the checks below.
        idle();
        assertTrue(camera.isFinishing());
        ImageView shown = capture.findViewById(R.id.imgView);
        // A width of 7 matches the bitmap written above, which shows the displayed image was read
        // from that file.
        assertEquals(7, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /** FacultyDashboard -> MenuList -> first class -> MainActivity, scans code */
    private MainActivity scanClass(String code) {
        // Row 0 is the first class. The expected rows in facultyMarksAttendanceOfAScannedClass
        // show it is the CS301 class.
        classes = open(start(FacultyDashboard.class), R.id.btnregularclasses);
        clickRow(classes.listMenu, 0);
        MainActivity scanner = start(next(classes));
        scan(scanner, code);
        return scanner;
    }

    @Test
    public void executiveDashboardStartsFacultyDashboardAndLogsOut() throws Exception {
        login("E3001", "executive");
        EmployeeDashboardFDP dashboard = start(EmployeeDashboardFDP.class);
        click(dashboard, R.id.btnstartQrcode);
        assertEquals(FacultyDashboard.class, nextScreen(dashboard));
        // A fresh dashboard is started so the logout tap is checked by itself.
        dashboard = start(EmployeeDashboardFDP.class);
        click(dashboard, R.id.btnLogout);
        assertEquals(LoginActivity.class, nextScreen(dashboard));
        // The session flag, read through a new SessionManager on the same application, must be
        // cleared, not just the screen changed.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void fdpScanTakesPhotoDownloadsAndOpensBothPdfs() throws Exception {
        login("F2001", "faculty");
        ScanQR_FDP scanner = open(start(FacultyDashboard.class), R.id.btnfdpprogramme);
        scan(scanner, "FDP-2024-01");
        // FDP-2024-01 is a known code, so the Intent the scanner starts carries the code, a
        // non-empty date, the faculty name and two PDF URLs.
        Intent opened = next(scanner);
        assertEquals("FDP-2024-01", opened.getStringExtra("qrcode"));
        assertTrue(opened.getStringExtra("qrdate").length() > 0);
        assertEquals("Dr. Ravi Kumar", opened.getStringExtra("fname"));
        assertTrue(opened.getStringExtra("fdpurl").endsWith("/fdp_schedule.pdf"));
        assertTrue(opened.getStringExtra("fdpurl2").endsWith("/fdp_manual.pdf"));
        CaptureCameraImageFDP capture = start(opened);
        // The trailing newline makes the code end a text, not just appear inside a longer one.
        assertTrue(texts(capture).contains("FDP-2024-01\n"));
        photo(capture, CameraViewFDP.class);

        String[] pdfs = {"pdf/fdp_schedule.pdf", "pdf/fdp_manual.pdf"};
        TableLayout table = capture.findViewById(R.id.table_fcultyinfo);
        // Table row i opens PDF i. Each file must already be in storage before its row is tapped,
        // and the view Intent must point at that local file rather than at the remote URL.
        for (int i = 0; i < 2; i++) {
            assertTrue(storage(pdfs[i]).length() > 0);
            click(((TableRow) table.getChildAt(i)).getChildAt(0));
            Intent view = next(capture);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.fromFile(storage(pdfs[i])), view.getData());
        }
        click(capture, R.id.btndashboard);
        assertEquals(FacultyDashboard.class, nextScreen(capture));
    }

    @Test
    public void fdpFeedbackIsTakenOnce() throws Exception {
        login("F2001", "faculty");
        FacultyDashboard dashboard = start(FacultyDashboard.class);
        // The same form is filled and submitted twice from one dashboard. Round 0 reaches the
        // success screen and returns to a dashboard through it, and round 1 must be refused.
        for (int time = 0; time < 2; time++) {
            FeedbackFormFdp form = open(dashboard, R.id.btnfdpfeedback);
            int[] groups = {R.id.Q1radioGroup, R.id.Q2radioGroup, R.id.Q3radioGroup, R.id.Q4radioGroup,
                    R.id.Q5radioGroup, R.id.Q6radioGroup, R.id.q71radioGroup, R.id.q72radioGroup,
                    R.id.q73radioGroup, R.id.q74radioGroup, R.id.q75radioGroup, R.id.q76radioGroup};
            for (int group : groups) {
                // Child 1 of each group, the second option, is picked, so every one of the twelve
                // questions has an answer.
                click(((RadioGroup) form.findViewById(group)).getChildAt(1));
            }
            ((EditText) form.findViewById(R.id.t1)).setText("Well organised");
            click(form, R.id.btnSubmit);
            if (time == 0) {
                feedback_success_fdp done = start(next(form));
                dashboard = open(done, R.id.btndb);
            }
        }
        // The refusal is shown only as a toast, and the dashboard that opened the second form
        // starts nothing further.
        assertEquals("Feedback already submitted", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(dashboard));
    }

    @Test
    public void facultyMarksAttendanceOfAScannedClass() throws Exception {
        login("F2001", "faculty");
        MainActivity scanner = scanClass("CLS-CS301");
        // Rows read as name then code for each class, each followed by a newline, so this string
        // fixes both classes and their order.
        assertEquals("Data Structures\nCS301\nDatabase Systems\nCS302\n", rows(classes.listMenu));
        CaptureCameraImage capture = start(next(scanner));
        assertEquals("SUBJ101", capture.getIntent().getStringExtra("subjectid"));
        assertEquals("CS301", capture.getIntent().getStringExtra("subjectcode"));
        // (?s) lets .* cross newlines. The pattern needs the code, a Date label, a yyyy-mm-dd date
        // with a time, then the Faculty label and name, each as its own text.
        assertTrue(texts(capture).matches("(?s).*CLS-CS301\nDate:\n\\d{4}-\\d\\d-\\d\\d [\\d:]+\nFaculty:\nDr. Ravi Kumar\n.*"));
        photo(capture, CameraView.class);

        CheckBoxActivity students = open(capture, R.id.btnpattendance);
        ListView list = students.listMenu;
        // Only the first two students are ticked. The third stays unticked, so the day log expects
        // that student as Absent.
        for (int i = 0; i < 2; i++) {
            click(list.getAdapter().getView(i, null, list).findViewById(R.id.checkBox));
        }
        qrcode_success success = open(students, R.id.btnSubmit);
        MenuListStudents log = open(success, R.id.btnviewdaylog);
        assertEquals("REG2023001\nAsha Rao\nPresent\nREG2023002\nVikram Shah\nPresent\n"
                + "REG2023003\nNeha Das\nAbsent\n", rows(log.listMenu));
    }

    @Test
    public void executiveAttendanceShowsTheDayReport() throws Exception {
        login("E3001", "executive");
        // Same scan path as the faculty test, but for an executive the attendance button opens the
        // day report instead of the student checklist.
        CaptureCameraImage capture = start(next(scanClass("CLS-HS201")));
        ViewDayReport report = open(capture, R.id.btnpattendance);
        assertTrue(texts(report).contains("CLS-HS201\n"));
        assertTrue(texts(report).contains("HS201\nSubject Name\nProfessional Communication\n"));
    }

    @Test
    public void anUnknownCodeOpensNothingAndEitherScannerScansAgain() throws Exception {
        login("F2001", "faculty");
        ScanQR_FDP fdp = open(start(FacultyDashboard.class), R.id.btnfdpprogramme);
        scan(fdp, "NO-SUCH-CODE");
        // An unknown code starts no screen. The same scanner then accepts a known code without
        // being reopened.
        assertNull(nextScreen(fdp));
        assertEquals("Scan not accepted, please scan again!", ShadowToast.getTextOfLatestToast());
        scan(fdp, "FDP-2024-01");
        assertEquals(CaptureCameraImageFDP.class, nextScreen(fdp));

        // The class scanner from the regular classes list behaves the same way as the FDP scanner.
        MainActivity scanner = scanClass("NO-SUCH-CODE");
        assertNull(nextScreen(scanner));
        assertEquals("Scan not accepted, please scan again!", ShadowToast.getTextOfLatestToast());
        scan(scanner, "CLS-CS301");
        assertEquals(CaptureCameraImage.class, nextScreen(scanner));
    }
}
