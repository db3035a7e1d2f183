package info.priririo.barcodereader;

/**
 * Only its name is used, as the log tag of several screens; it has no screen.
 */
public class RegisterActivity {
}
