/*
 * Keeps a login session in a private SharedPreferences file. setLogin stores a boolean flag that
 * isLoggedIn reads back, and the createLoginSession overloads store strings that getUserDetails
 * returns as a map keyed by the same constants. Every write goes through the one editor made in
 * the constructor and is committed before the method returns.
 */
package info.priririo.barcodereader.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * These three constants are preference keys, not values, and getUserDetails uses them as its
     * map keys too; a caller looks up the user type under "executive".
     */
    public static final String KEY_SCHOOLIID = "schooliid";
    public static final String KEY_login_user_type = "executive";
    public static final String KEY_student_status = "0";

    // Sharedpref file name
    private static final String PREF_NAME = "AndroidHiveLogin";

    // All Shared Preferences Keys
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }
    /**
     * Leaves any status stored by the three-argument overload untouched.
     */
    public void createLoginSession(String schooliid,String login_user_type) {

        // Storing schooliid in pref
        editor.putString(KEY_SCHOOLIID, schooliid);

         editor.putString(KEY_login_user_type, login_user_type);


            editor.commit();

    }

    public void createLoginSession(String schooliid, String login_user_type, String status) {

        editor.putString(KEY_SCHOOLIID, schooliid);
        editor.putString(KEY_login_user_type, login_user_type);
        editor.putString(KEY_student_status, status);
        editor.commit();

    }

    /**
     * Keys never written come back mapped to null rather than left out. After only the
     * two-argument overload, the status entry is null unless an earlier call stored one.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();

        // school id
        user.put(KEY_SCHOOLIID, pref.getString(KEY_SCHOOLIID, null));




        // login user type
        user.put(KEY_login_user_type, pref.getString(KEY_login_user_type, null));

        // student status
        user.put(KEY_student_status, pref.getString(KEY_student_status, null));

        // return user
        return user;
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // Returns false when setLogin has never run.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
