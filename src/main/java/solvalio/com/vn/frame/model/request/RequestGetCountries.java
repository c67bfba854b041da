/*
 * Sends only the base auth and device fields; it adds no request parameters of its own.
 */
package solvalio.com.vn.frame.model.request;

public class RequestGetCountries extends RequestFrameSelfie {

    public RequestGetCountries(String auth) {
        super(auth);
    }
}
