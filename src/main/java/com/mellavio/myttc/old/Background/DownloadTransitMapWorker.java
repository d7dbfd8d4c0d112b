/*
 * Runs as a WorkManager job that downloads one named transit map from the API and saves it
 * locally. The constructor reads the file name and target folder from the job's input data. doWork
 * requests the file with the stored auth token and streams the response body to disk. Any
 * exception ends the job with failure(), not retry(), so WorkManager does not run it again.
 */
package com.mellavio.myttc.old.Background;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import com.mellavio.myttc.old.Util.NetworkConfig;

import util.AuthStore;

public class DownloadTransitMapWorker extends Worker {

    private final String fileName;
    private final String baseLocation;

    public DownloadTransitMapWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        // A missing fileName key leaves null here, and URLEncoder.encode then throws in doWork,
        // which reports failure.
        fileName = workerParams.getInputData().getString("fileName");
        // The output path is built by plain concatenation, so baseLocation must already end with a
        // path separator.
        baseLocation = workerParams.getInputData().getString("baseLocation");
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // The name is encoded as a query value, so "a b.pdf" is sent as "a+b.pdf".
            URL url = new URL(NetworkConfig.apiBaseUrl + "/v1/transitMap/download?name=" + URLEncoder.encode(fileName));

            URLConnection connection = url.openConnection();
            // The token is sent exactly as stored, with no scheme prefix added.
            connection.addRequestProperty("Authorization", AuthStore.authToken);
            connection.connect();

            // download the file; both streams are closed when the copy ends or fails
            try (InputStream input = new BufferedInputStream(connection.getInputStream());
                 OutputStream output = new FileOutputStream(baseLocation + fileName)) {
                // read may return fewer than 1024 bytes, so only the first count bytes are
                // written; otherwise stale bytes from the previous chunk would reach the file.
                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
            }
            return ListenableWorker.Result.success();
        } catch (Exception ex) {
            return ListenableWorker.Result.failure();
        }
    }
}
