/*
 * Posts startup info to the startup endpoint.
 */
package im.fir.sdk;

final class StartupInfoRequest extends ApiRequest {

    StartupInfoRequest(ApiConfig config) {
        super(config.endpoint("startup"));
    }

    void setPayload(StartupInfo info) {
        setBody(info);
    }
}
