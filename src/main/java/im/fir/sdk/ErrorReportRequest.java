/*
 * Posts an error report to the errors endpoint.
 */
package im.fir.sdk;

final class ErrorReportRequest extends ApiRequest {

    ErrorReportRequest(ApiConfig config) {
        super(config.endpoint("errors"));
    }

    void setPayload(ErrorReport report) {
        setBody(report);
    }
}
