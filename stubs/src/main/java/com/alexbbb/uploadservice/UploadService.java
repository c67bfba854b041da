// Stand-in for android-upload-service's UploadService: runs queued multipart uploads with okhttp3 and broadcasts their status.
package com.alexbbb.uploadservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadService extends Service {

    static final String BROADCAST_ACTION = "com.alexbbb.uploadservice.broadcast.status";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_ID = "id";
    static final String EXTRA_PROGRESS = "progress";
    static final String EXTRA_RESPONSE_CODE = "serverResponseCode";
    static final String EXTRA_RESPONSE_MESSAGE = "serverResponseMessage";
    static final String EXTRA_ERROR = "errorException";
    static final int STATUS_IN_PROGRESS = 1;
    static final int STATUS_COMPLETED = 2;
    static final int STATUS_ERROR = 3;

    private static final String CHANNEL_ID = "uploadservice";
    /**
     * Up to two uploads run at the same time on this pool, whereas the library's
     * IntentService-based service runs queued uploads one after another.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static int activeUploads;
    private static UploadService running;

    static void enqueue(final MultipartUploadRequest request) {
        synchronized (UploadService.class) {
            activeUploads++;
        }
        try {
            request.context.startService(new Intent(request.context, UploadService.class));
        } catch (IllegalStateException e) {
            // Background start not allowed: the upload still runs on the executor.
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(request);
                } finally {
                    uploadFinished();
                }
            }
        });
    }

    private static void uploadFinished() {
        synchronized (UploadService.class) {
            activeUploads--;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                stopIfIdle();
            }
        });
    }

    private static void stopIfIdle() {
        synchronized (UploadService.class) {
            if (activeUploads == 0 && running != null) {
                running.stopSelf();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopIfIdle();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void upload(MultipartUploadRequest request) {
        broadcastProgress(request, 0);
        Exception lastError = null;
        for (int attempt = 0; attempt <= request.maxRetries; attempt++) {
            try {
                Response response = CLIENT.newCall(buildRequest(request)).execute();
                int code = response.code();
                String body = response.body().string();
                broadcastProgress(request, 100);
                Intent intent = statusIntent(request, STATUS_COMPLETED);
                intent.putExtra(EXTRA_RESPONSE_CODE, code);
                intent.putExtra(EXTRA_RESPONSE_MESSAGE, body);
                send(request, intent);
                notifyStatus(request, STATUS_COMPLETED);
                return;
            } catch (Exception e) {
                lastError = e;
            }
        }
        Intent intent = statusIntent(request, STATUS_ERROR);
        intent.putExtra(EXTRA_ERROR, lastError);
        send(request, intent);
        notifyStatus(request, STATUS_ERROR);
    }

    private static Request buildRequest(final MultipartUploadRequest request) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] parameter : request.parameters) {
            body.addFormDataPart(parameter[0], parameter[1]);
        }
        for (String[] file : request.files) {
            File f = new File(file[0]);
            String contentType = URLConnection.guessContentTypeFromName(f.getName());
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            body.addFormDataPart(file[1], f.getName(), RequestBody.create(MediaType.parse(contentType), f));
        }
        Request.Builder builder = new Request.Builder().url(request.url)
                .post(new ProgressBody(body.build(), request));
        for (String[] header : request.headers) {
            builder.addHeader(header[0], header[1]);
        }
        if (request.customUserAgent != null) {
            builder.header("User-Agent", request.customUserAgent);
        }
        return builder.build();
    }

    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final MultipartUploadRequest request;

        ProgressBody(RequestBody delegate, MultipartUploadRequest request) {
            this.delegate = delegate;
            this.request = request;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Bytes written take progress only as far as 99, and 100 is broadcast once the
                    // server's response body has been read, unlike the library, which counts to
                    // 100 from the bytes sent. For example, 500 of 1000 bytes gives 49.
                    int percent = total > 0 ? (int) (written * 99 / total) : 0;
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        broadcastProgress(request, percent);
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }

    private static void broadcastProgress(MultipartUploadRequest request, int progress) {
        Intent intent = statusIntent(request, STATUS_IN_PROGRESS);
        intent.putExtra(EXTRA_PROGRESS, progress);
        send(request, intent);
        if (progress == 0) {
            notifyStatus(request, STATUS_IN_PROGRESS);
        }
    }

    private static Intent statusIntent(MultipartUploadRequest request, int status) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(EXTRA_ID, request.uploadId);
        intent.putExtra(EXTRA_STATUS, status);
        return intent;
    }

    private static void send(MultipartUploadRequest request, Intent intent) {
        LocalBroadcastManager.getInstance(request.context).sendBroadcast(intent);
    }

    private static void notifyStatus(MultipartUploadRequest request, int status) {
        UploadNotificationConfig config = request.notificationConfig;
        if (config == null || config.icon == 0) {
            return;
        }
        Context context = request.context;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = request.uploadId.hashCode();
        if (status == STATUS_COMPLETED && config.autoClearOnSuccess) {
            manager.cancel(id);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, config.title,
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(config.icon)
                .setContentTitle(config.title)
                .setAutoCancel(config.clearOnAction);
        if (status == STATUS_IN_PROGRESS) {
            builder.setContentText(config.inProgressMessage).setProgress(0, 0, true).setOngoing(true);
        } else {
            builder.setContentText(status == STATUS_COMPLETED ? config.completedMessage : config.errorMessage)
                    .setOngoing(false);
            if (config.ringToneEnabled) {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            }
        }
        if (config.clickIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, config.clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
