/*
 * Persists one token response as JSON in preferences under the key KEY_ACCESSTOKEN. saveToken
 * writes it and loadToken reads it back through the same shared mapper.
 */
package solvalio.com.vn.frame.instagram.session;

import solvalio.com.vn.frame.model.response.InstaAccessTokenResponse;
import solvalio.com.vn.frame.util.JsonMapperHolder;
import solvalio.com.vn.frame.util.PrefUtils;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class InstaTokenStore {

    public static InstaAccessTokenResponse loadToken(Context context) {
        InstaAccessTokenResponse response;
        ObjectMapper mapper = JsonMapperHolder.getMapper();
        // Any exception while reading or parsing yields a new default-constructed response instead
        // of being thrown, so callers must still check its token.
        try{
            response = mapper.readValue(
                    PrefUtils.getString2(context, "KEY_ACCESSTOKEN", ""),
                    InstaAccessTokenResponse.class);
        }
        catch (Exception e){
            e.printStackTrace();
            response = new InstaAccessTokenResponse();
        }

        return response;
    }

    public static void saveToken(Context context, InstaAccessTokenResponse response) {
        ObjectMapper mapper = JsonMapperHolder.getMapper();
        try {
            PrefUtils.putString(context, "KEY_ACCESSTOKEN", mapper.writeValueAsString(response));
        } catch (JsonProcessingException e) {
            // Serialization failures are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

}
