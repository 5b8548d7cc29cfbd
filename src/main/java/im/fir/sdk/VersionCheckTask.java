/*
 * Runs a version check in the background using the client's config and store id, then posts the
 * response or any failure back to the main thread.
 */
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

final class VersionCheckTask implements Runnable {
	final String appId;
	final VersionCheckCallback callback;
	final CrashReporter client;
	final int versionCode;

	VersionCheckTask(CrashReporter client, String appId, int versionCode, VersionCheckCallback callback) {

		this.client = client;
		this.appId = appId;
		this.versionCode = versionCode;
		this.callback = callback;
	}

	@Override
	public final void run() {

		try {
			VersionCheckRequest request = new VersionCheckRequest(client.config, client.store.getId(), appId, versionCode);
			String result = ResponseReader.read(request.fetch());
			// Nothing is posted when the response text is null, so in that case the callback gets
			// neither a result nor an error.
			if ((result != null) && (callback != null))
				new Handler(Looper.getMainLooper()).post(new VersionResultNotifier(client, callback, result));
		} catch (SendFailedException e) {
			// All three exception kinds go to notifyVersionError, which skips a null callback.
			client.notifyVersionError(e, callback);
		} catch (BadResponseException e) {
			client.notifyVersionError(e, callback);
		} catch (Exception e) {
			client.notifyVersionError(e, callback);
		}
	}
}
