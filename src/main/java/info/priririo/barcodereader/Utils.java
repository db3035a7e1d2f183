/*
 * Holds package-wide settings as static strings (remote endpoint addresses, a key value and a
 * database directory) plus two helpers. One helper checks connectivity by scanning every network
 * the system reports; the other copies bytes between two streams through a buffer. The helpers do
 * not call each other, and the only state here is the static fields.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The fields are static and not final, so any class in this package can reassign them at run time,
 * and every later reader sees the new value.
 */
public class Utils {

    static String GPlayURL = "https://play.google.com/store/apps/details?id=your.package.com";
    static String AdminPageURL = "http://admin-panel.example/Admin_Panel/";

    /**
     * Endpoints are grouped by host, and each is a complete address, so nothing here joins a base
     * path onto them.
     */
    static String CategoryAPI = "http://admin-panel.example/Admin_Panel/api/get-all-category-data.php";
    static String SubMenuAPI = "http://admin-panel.example/Admin_Panel/api/get-tts.php";
    static String TaxCurrencyAPI = "http://admin-panel.example/Admin_Panel/api/get-tax-and-currency.php";
    static String MenuDetailAPI = "http://admin-panel.example/Admin_Panel/api/get-menu-detail.php";
    static String MenuDetailsuAPI = "http://admin-panel.example/Admin_Panel/api/get-menu-detail-summative.php";
    static String MenuDetailppAPI = "http://admin-panel.example/Admin_Panel/api/get-menu-detail-pp.php";
    static String SendDataAPI = "http://admin-panel.example/Admin_Panel/api/add-reservation.php";
    static String MenuSharingAPI = "http://admin-panel.example/Admin_Panel/menu-sharing.php";
    static String MenuRemarksAPI = "http://admin-panel.example/Admin_Panel/api/get-menu-remarks.php";
    static String RemarksListAPI = "http://admin-panel.example/Admin_Panel/api/get-menu-remarks-list.php";

    static String URL_EXECUTIVES = "http://www.cable-operator.example/cableapp/api/get_executives.php";
    static String URL_ALLEXECUTIVES = "http://www.cable-operator.example/cableapp/api/get_allexecutives.php";
    static String URL_AREAS = "http://www.cable-operator.example/cableapp/api/get_areas.php";
    static String URL_DURATIONS = "http://www.cable-operator.example/cableapp/api/get_durations.php";
    static String URL_COLLECTION = "http://www.cable-operator.example/cableapp/api/get_collections.php";
    static String URL_ALLCOLLECTION = "http://www.cable-operator.example/cableapp/api/get_allcollections.php";
    static String URL_ALLCOLLECTIONCM = "http://www.cable-operator.example/cableapp/api/get_allcollections_cm.php";

    static String MenuAPI = "http://www.university-admin.example/locator/api/get_customerslist.php";
    static String MenuStudentsAPI = "http://www.university-admin.example/locator/api/get_studentslist.php";
    static String MenuAssignmentsAPI = "http://www.university-admin.example/locator/api/get_students_assignments_list.php";
    static String MenuAssignmentsinfoAPI = "http://www.university-admin.example/locator/api/get_assignment_details.php";
    static String MenuQuizAssignmentsinfoAPI = "http://www.university-admin.example/locator/api/get_quizassignment_details.php";
    static String MenuStudentSubjectsAPI = "http://www.university-admin.example/locator/api/get_students_subjects_list.php";
    static String MenuSWAssignmentsAPI = "http://www.university-admin.example/locator/api/get_students_sw_assignments_list.php";
    static String MenuSWAssignmentsAPIS = "http://www.university-admin.example/locator/api/get_students_sw_assignments_list_submitted.php";
    static String MenuStudentinfoAPI = "http://www.university-admin.example/locator/api/get_students_proinfo.php";
    static String MenuStudentAttachinfo = "http://www.university-admin.example/locator/api/get_students_attachinfo.php";
    static String MenuStudentAttachdsipinfo = "http://www.university-admin.example/locator/api/get_students_attachinfo_view.php";
    static String MenuStudentAttachinfodel = "http://www.university-admin.example/locator/api/delete_students_attachinfo.php";

    static String MenuStudentRepositoryAPI = "http://www.university-admin.example/locator/api/get_repository.php";

    // Keys
    static String AccessKey = "12345";

/**
 * Ends with a path separator, so a database file name can be appended directly to form its full
 * path.
 */
static String DBPath = "/data/data/com.cableoperator.example/databases/";

/**
 * Returns true as soon as any reported network is CONNECTED. A null connectivity service, a null
 * network array, or an array with no connected entry all give false, so callers get a plain yes or
 * no without handling nulls.
 */
public static boolean isNetworkAvailable(Activity activity) {

    ConnectivityManager connectivity = (ConnectivityManager) activity
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity != null) {
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            // Stops at the first connected entry: if entry 0 is disconnected and entry 1 is
            // connected, the loop returns true on entry 1.
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
    }
    return false;
}

/**
 * Copies from is to os until read returns -1 at end of stream. Neither stream is flushed or closed
 * here, so the caller keeps ownership of both.
 */
public static void CopyStream(InputStream is, OutputStream os) {

    try {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer, 0, buffer.length)) != -1) {
            // Writes only len bytes, because read may fill just part of the buffer. A 2500-byte
            // input read in full chunks arrives as 1024, 1024 and 452 bytes, and the last write
            // must skip the 572 leftover bytes from the chunk before.
            os.write(buffer, 0, len);
        }

    } catch (Exception ex) {

    }
}

}
