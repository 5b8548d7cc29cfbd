/*
 * Posts install info to the install endpoint.
 */
package im.fir.sdk;

final class InstallInfoRequest extends ApiRequest {

    InstallInfoRequest(ApiConfig config) {
        super(config.endpoint("install"));
    }

    void setPayload(InstallInfo info) {
        setBody(info);
    }
}
