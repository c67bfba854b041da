/*
 * Plain holder for a register response: an integer code, an error flag, a message kept in mes and
 * a token, filled and read by its LoganSquare mapper.
 */
package solvalio.com.vn.frame.model.response;

public class ResponseRegisterUDIDs {

    private int code;
    private boolean error;
    private String mes;
    private String token;

    public int getCode() {
        return code;
    }

    public String getMes() {
        return mes;
    }

    public String getToken() {
        return token;
    }

    public boolean isError() {
        return error;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
