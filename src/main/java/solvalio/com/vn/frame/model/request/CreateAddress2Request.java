package solvalio.com.vn.frame.model.request;

public class CreateAddress2Request extends RequestFrameSelfie {

    public CreateAddress2Request(String auth) {
        super(auth);
    }
}
