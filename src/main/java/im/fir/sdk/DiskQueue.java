/*
 * Keeps error reports that could not be sent as JSON files in a folder under the app's files
 * directory. sendPending queues one background upload per saved file. A file is deleted once the
 * server has received it, and kept for a later attempt when the upload fails.
 */
package im.fir.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

// 未送达的错误报告存到应用的文件目录，下次启动时由 sendPending 补发
final class DiskQueue {
    private final ApiConfig config;
    private final File folder;

    DiskQueue(ApiConfig config, Context context) {
        this.config = config;
        // Only the folder's path is fixed here; it is created on the first save.
        folder = new File(context.getFilesDir(), "fir_pending_reports");
    }

    void save(ErrorReport report) {
        // mkdirs does nothing when the folder already exists.
        folder.mkdirs();
        // The time in milliseconds plus the report's hash keeps two reports saved in the same
        // millisecond from sharing a name in most cases.
        File file = new File(folder, System.currentTimeMillis() + "-" + report.hashCode() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The report is a Map, so JSONObject serialises its entries, including nested device
            // and runtime maps.
            out.write(new JSONObject(report).toString().getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            SdkLogger.logError("Could not save the error report", e);
        }
    }

    void sendPending() {
        // listFiles returns null when the folder does not exist yet, meaning nothing was ever
        // saved.
        File[] pending = folder.listFiles();
        if (pending == null) {
            return;
        }
        for (final File file : pending) {
            // Each file becomes its own task on the single SDK thread, so files are uploaded one
            // after another in list order.
            TaskExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    ErrorReportRequest request = new ErrorReportRequest(config);
                    // The whole file is read into memory; the cast assumes a report smaller than 2
                    // GB.
                    byte[] saved = new byte[(int) file.length()];
                    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                        in.readFully(saved);
                        // The saved text goes straight into the body, bypassing setPayload,
                        // because it is already JSON.
                        request.body = new String(saved, Charset.forName("UTF-8"));
                        request.send();
                        // Deleted only after send returns, so a file is removed once the server
                        // has accepted it.
                        file.delete();
                    } catch (SendFailedException e) {
                        // stays on disk for the next start
                    } catch (BadResponseException e) {
                        // delivered, though the answer could not be read
                        file.delete();
                    } catch (IOException e) {
                        // The file is not deleted here, so it is tried again on the next
                        // sendPending.
                        SdkLogger.logError("Could not read a saved error report", e);
                    }
                }
            });
        }
    }
}
