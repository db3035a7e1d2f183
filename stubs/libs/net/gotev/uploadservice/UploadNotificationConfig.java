// Stand-in for the upload library's notification settings (no registry here serves the library):
// the app only passes a default one, and the stand-in shows no notification.
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}
