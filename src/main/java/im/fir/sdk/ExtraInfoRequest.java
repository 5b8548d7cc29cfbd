/*
 * Posts extra info to the extra endpoint; the context argument is not used.
 */
package im.fir.sdk;

import android.content.Context;

final class ExtraInfoRequest extends ApiRequest {

    ExtraInfoRequest(Context context, ApiConfig config) {
        super(config.endpoint("extra"));
    }

    void setPayload(ExtraInfo info) {
        setBody(info);
    }
}
