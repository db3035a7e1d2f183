// Stand-in for the upload library's multipart request (no registry here serves the library). It
// really sends the multipart/form-data POST on its own thread, retrying on I/O errors, and reports
// the status code and body (or the error) to the receivers of its upload id.
package net.gotev.uploadservice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultipartUploadRequest {
    static final String ACTION = "net.gotev.uploadservice.broadcast.status";
    private final Context context;
    private final String uploadId, serverUrl;
    private final Map<String, String> files = new LinkedHashMap<>(), parameters = new LinkedHashMap<>();
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) {
        files.put(parameterName, path);
        return this;
    }

    public MultipartUploadRequest addParameter(String paramName, String paramValue) {
        parameters.put(paramName, paramValue);
        return this;
    }

    /**
     * The config is ignored and no notification is shown, unlike the library, which shows the
     * upload's progress in a notification built from it.
     */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /**
     * Sends on a plain thread rather than in the library's background service, and broadcasts one
     * status only after the last attempt instead of progress updates while bytes go out.
     */
    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent status = new Intent(ACTION).putExtra("uploadId", uploadId);
                for (int attempt = 0; ; attempt++) {
                    try {
                        send(status);
                        break;
                    } catch (IOException e) {
                        if (attempt >= maxRetries) {
                            status.putExtra("error", e);
                            break;
                        }
                    }
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(status);
            }
        }).start();
        return uploadId;
    }

    private void send(Intent status) throws IOException {
        String boundary = "----upload" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        for (Map.Entry<String, String> p : parameters.entrySet()) {
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n");
            out.write((p.getValue() == null ? "" : p.getValue()).getBytes("UTF-8"));
            out.writeBytes("\r\n");
        }
        for (Map.Entry<String, String> f : files.entrySet()) {
            File file = new File(f.getValue());
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            copy(in, out);
            in.close();
            out.writeBytes("\r\n");
        }
        out.writeBytes("--" + boundary + "--\r\n");

        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(body.size());
        connection.getOutputStream().write(body.toByteArray());
        int code = connection.getResponseCode();
        InputStream response = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (response != null) {
            copy(response, bytes);
        }
        connection.disconnect();
        // Both byte counts are the full body size, so receivers see the upload as fully sent once
        // it has finished.
        status.putExtra("uploadedBytes", (long) body.size()).putExtra("totalBytes", (long) body.size())
                .putExtra("serverResponseCode", code).putExtra("serverResponseBody", bytes.toByteArray());
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
