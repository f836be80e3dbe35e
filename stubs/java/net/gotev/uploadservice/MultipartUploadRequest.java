/*
 * Stand-in for net.gotev:uploadservice's MultipartUploadRequest, which no registry serves.
 * Only the members that SyncronizationScreen calls: startUpload() sends the file and the
 * parameters as a multipart/form-data POST to the given URL on a background thread, trying
 * again up to the max-retries count when the server can't be reached or doesn't answer 200.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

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
    private static final String TAG = "MultipartUploadRequest";
    private final String uploadId;
    private final String serverUrl;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private String filePath;
    private String fileParameterName;
    private int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) {
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) {
        this.filePath = path;
        this.fileParameterName = parameterName;
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    /**
     * The config is ignored here; the library uses it to show upload progress in a notification.
     */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public String startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        if (send() == HttpURLConnection.HTTP_OK) {
                            return;
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "upload " + uploadId + " failed: " + e);
                    }
                }
            }
        }).start();
        return uploadId;
    }

    private int send() throws IOException {
        String boundary = "----" + uploadId;
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                    + parameter.getKey() + "\"\r\n\r\n");
            out.write(parameter.getValue().getBytes("UTF-8"));
            out.writeBytes("\r\n");
        }
        File file = new File(filePath);
        // Every file is sent as application/pdf here; the library takes the type from the file's
        // name.
        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileParameterName
                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/pdf\r\n\r\n");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        out.writeBytes("\r\n--" + boundary + "--\r\n");
        out.close();
        int code = conn.getResponseCode();
        conn.disconnect();
        return code;
    }
}
