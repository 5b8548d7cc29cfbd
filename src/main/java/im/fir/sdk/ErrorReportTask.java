/*
 * Sends one error report on a background thread. Only a SendFailedException saves the report to
 * the client's disk queue for a later retry; bad responses and other errors are just logged and
 * the report is dropped.
 */
package im.fir.sdk;

import android.util.Log;

final class ErrorReportTask implements Runnable {
	final CrashReporter client;
	final ErrorReport report;
	final ErrorReportRequest sender;

	ErrorReportTask(CrashReporter client, ErrorReportRequest sender, ErrorReport report) {

		this.client = client;
		this.sender = sender;
		this.report = report;
	}

	@Override
	public final void run() {

		try {
			sender.send();
		} catch (SendFailedException e) {
			Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");

			client.diskQueue.save(report);
		} catch (BadResponseException e) {
			Log.w("FIR", "Bad response when sending data to BugHD");
		} catch (Exception e) {
			SdkLogger.logError("Problem sending error to BugHD", e);
		}
	}
}
