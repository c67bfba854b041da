// Stand-in for android-upload-service's MultipartUploadRequest: a multipart/form-data POST run by UploadService.
package com.alexbbb.uploadservice;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MultipartUploadRequest {

    final Context context;
    final String uploadId;
    final String url;
    final List<String[]> files = new ArrayList<>();
    final List<String[]> headers = new ArrayList<>();
    final List<String[]> parameters = new ArrayList<>();
    UploadNotificationConfig notificationConfig;
    String customUserAgent;
    int maxRetries;

    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        String protocol = new URL(serverUrl).getProtocol();
        if (!"http".equals(protocol) && !"https".equals(protocol)) {
            throw new MalformedURLException("Specify either http:// or https:// as protocol");
        }
        this.context = context.getApplicationContext();
        this.uploadId = uploadId;
        this.url = serverUrl;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("File not found: " + path);
        }
        files.add(new String[]{path, parameterName});
        return this;
    }

    public MultipartUploadRequest addHeader(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        this.notificationConfig = config;
        return this;
    }

    public MultipartUploadRequest setCustomUserAgent(String customUserAgent) {
        this.customUserAgent = customUserAgent;
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = Math.max(0, maxRetries);
        return this;
    }

    public void startUpload() {
        if (files.isEmpty()) {
            throw new IllegalArgumentException("You have to add at least one file to upload");
        }
        UploadService.enqueue(this);
    }
}
