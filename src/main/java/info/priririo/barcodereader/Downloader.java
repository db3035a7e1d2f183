/*
 * Downloads one URL with a GET over HttpURLConnection and copies the response body through
 * Utils.CopyStream into the File passed as directory, on the calling thread.
 */
package info.priririo.barcodereader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes the body of fileURL into the given file. Runs on the calling thread.
 */
public class Downloader {

    public static void DownloadFile(String fileURL, File directory) {
        try {
            // The output file is opened before connecting, so it is created or emptied even when
            // the download then fails; every exception is only printed, and the caller gets no
            // signal.
            FileOutputStream f = new FileOutputStream(directory);
            HttpURLConnection c = (HttpURLConnection) new URL(fileURL).openConnection();
            c.setRequestMethod("GET");
            c.connect();

            InputStream in = c.getInputStream();
            Utils.CopyStream(in, f);
            f.close();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
