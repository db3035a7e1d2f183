/*
 * Holds the server endpoint addresses the app calls, split across two hosts. Login, subscriber
 * search, dues, payment history, paid and mobile-number update go to one host. Registration,
 * password change, account activation, OTP entry and both dashboard calls go to the other. Every
 * field is public static and not final, so any code can reassign one at runtime and every later
 * reader sees the new value.
 */
package info.priririo.barcodereader.app;

public class AppConfig {
    // Server user login url
    public static String URL_LOGIN = "http://www.billing-service.example/billingapp/";
    public static String URL_REGISTER = "http://www.campus-admin.example/locator/";
    public static String URL_CHANGEPASSWORD = "http://www.campus-admin.example/locator/api/change_password.php";
    public static String URL_ATIVATEACCOUNT = "http://www.campus-admin.example/locator/api/activate_account.php";
    public static String URL_ENTEROTP = "http://www.campus-admin.example/locator/api/enter_opt.php";
    public static String URL_SSEARCH = "http://www.billing-service.example/billingapp/api/get_subscriber.php";
    public static String URL_SSSEARCH = "http://www.billing-service.example/billingapp/api/get_sendsubscriber.php";
    public static String URL_DUES = "http://www.billing-service.example/billingapp/api/get_subscriber_dues.php";
    public static String URL_PAYHISTORY =  "http://www.billing-service.example/billingapp/api/get_subscriber_pay_history.php";
    public static String URL_PAID =  "http://www.billing-service.example/billingapp/api/get_subscriber_paid.php";
    public static String URL_UPDATE_MOBILE =  "http://www.billing-service.example/billingapp/api/update_mobile_no.php";
    public static String URL_SDAPI = "http://www.campus-admin.example/locator/api/studentdashboard.php";
    public static String URL_SDAPI2 = "http://www.campus-admin.example/locator/api/studentdashboard2.php";
}
