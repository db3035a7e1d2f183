/*
 * Base class for Robolectric tests of the app's screens. Before each test it starts the Python
 * script stubs/server/server.py, waits until port 80 accepts connections, and makes AsyncTasks run
 * inline, so a screen's fetch finishes while it is being started. Helpers log in through
 * SessionManager, start activities from intents, click views, follow the intent a screen started
 * to the next screen, and read texts back from views and list adapters. hold and release let a
 * test freeze AsyncTasks, and await polls for replies that arrive on other threads.
 */
package info.priririo.barcodereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import info.priririo.barcodereader.helper.SessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh server stand-in (stubs/server) on port 80, with AsyncTasks run
 * inline, as the app joins its screens: intents built by the callers, clicks, the next started
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private Process server;

    @Before
    public void startServer() throws Exception {
        // Set again before each test because hold may have replaced the executor in the previous
        // one.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // the user allows storage when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Output is discarded so the process never blocks on an unread pipe.
        server = new ProcessBuilder("python3", "stubs/server/server.py")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Retries every 50 ms; from the 102nd failed attempt, about 5 seconds in, the last
        // connection error is thrown.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", 80)) {
                return;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        // Waits for the process to exit, so the next test starts against its own server.
        server.waitFor();
    }

    static void login(String userid, String type) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setLogin(true);
        // Screens check isLoggedIn in onCreate and log out otherwise, so tests call this before
        // start.
        session.createLoginSession(userid, type);
    }

    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // extras are key/value pairs: start(X.class, "subjectid", "12") puts subjectid=12. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        T activity;
        try {
            // The class is taken from the intent's component, so intents a screen built itself, as
            // returned by next, can be started too. setup drives the activity through resume.
            activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Runs main-looper work posted during creation, such as the onPostExecute of an inline
        // AsyncTask.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds AsyncTasks back, as on a device the screen goes on while they wait for the server */
    static List<Runnable> hold() {
        List<Runnable> tasks = new ArrayList<>();
        // Each task handed to the executor is kept in the list instead of run, so the screen stays
        // in its loading state.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        return tasks;
    }

    /** Runs the held tasks, and those started from then on, inline */
    static void release(List<Runnable> tasks) {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Tasks run in the order they were started; idle then delivers their onPostExecute.
        tasks.forEach(Runnable::run);
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks a button and starts the screen it opens */
    static <T extends Activity> T open(Activity from, int button) {
        click(from, button);
        // If the click started nothing, next returns null and start fails with a
        // NullPointerException.
        return start(next(from));
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Class<?> nextScreen(Activity activity) throws Exception {
        Intent intent = next(activity);
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    /** Whether the activity has started this screen (looks through all it started since last asked) */
    static boolean opened(Activity activity, Class<?> screen) {
        boolean found = false;
        // getNextStartedActivity removes each intent it returns, so this drains them all, and a
        // later call sees only newer starts.
        for (Intent intent = next(activity); intent != null; intent = next(activity)) {
            found |= intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
        }
        return found;
    }

    /** Waits for replies that arrive from other threads (Volley, uploads) */
    static void await(Callable<Boolean> done) throws Exception {
        // Up to 200 tries 50 ms apart, about 10 seconds. On timeout it returns quietly, so the
        // caller's own assertion reports the failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** All texts on the screen, one string */
    static String texts(View view) {
        // A TextView, which includes Button and EditText, ends the walk: its text plus a newline.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Every view of this type on the screen */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> all = new ArrayList<>();
        // The root itself counts, and the walk is depth first, so a parent comes before its
        // children.
        if (type.isInstance(root)) all.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return all;
    }

    /** The view on the screen that shows this text */
    static View withText(View view, String text) {
        // Returns the first match in depth-first order, or null if no view shows exactly this
        // text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The texts of every row of a list, as its adapter draws them */
    static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView makes the adapter inflate a fresh row for each
            // position, so rows need not be on screen.
            all.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    static void clickRow(ListView list, int position) {
        // A null view is passed, and the id is the position, matching the adapters' getItemId.
        list.performItemClick(null, position, position);
        idle();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** A content:// Uri for a file, as a device's file picker hands one back */
    static Uri picked(File file) {
        Robolectric.setupContentProvider(Picker.class, "picker");
        return Uri.parse("content://picker" + file.getPath());
    }

    /** Taps Browse, the picker answers with the file; the toast the screen shows */
    static String choose(AssignmentAttachmentView screen, File file) {
        click(withText(screen, "Browsefile To Upload"));
        // The Browse click must have called startActivityForResult; that intent is answered with
        // RESULT_OK and the picked Uri.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked(file)));
        return ShadowToast.getTextOfLatestToast();
    }

    public static class Picker extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            String path = uri.getPath();
            // The type comes from the extension only: .pdf gives application/pdf, .jpg gives
            // image/jpeg, and anything else text/plain.
            return path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".jpg") ? "image/jpeg" : "text/plain";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file at the Uri's path, read-only.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row whose _data column holds the file path, for code that asks the provider for
            // it.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static File storage(String path) {
        // Paths are relative to the external storage directory Robolectric provides.
        return new File(android.os.Environment.getExternalStorageDirectory(), path);
    }
}
