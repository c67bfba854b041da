/*
 * Converts ResponseRegisterUDIDs to and from JSON as a LoganSquare mapper built on Jackson's
 * streaming parser and generator. parse walks the fields of one object and hands each to
 * parseField, which copies the four known keys onto the model; serialize writes the same keys
 * back, with "message" bound to the mes property.
 */
package solvalio.com.vn.frame.model.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ResponseRegisterUDIDs$$JsonObjectMapper extends JsonMapper<ResponseRegisterUDIDs> {
    @Override
    public ResponseRegisterUDIDs parse(JsonParser jsonParser) throws IOException {
        ResponseRegisterUDIDs object = new ResponseRegisterUDIDs();
        // A parser that has not been advanced has no current token yet, so it is moved onto the
        // first one before the brace check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A JSON null, array or scalar is skipped whole and yields null rather than an empty
        // model.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // If parseField ignored a nested object or array, skipChildren moves past it so the
            // next nextToken lands on the following field name.
            jsonParser.skipChildren();
        }
        return object;
    }

   @Override
    public void parseField(ResponseRegisterUDIDs object, String fieldName, JsonParser jsonParser) throws IOException {

        // Other keys are ignored; a value that can't be converted becomes 0, false or null.
        if ("code".equals(fieldName)) {
            object.setCode(jsonParser.getValueAsInt());
        }
        else if ("error".equals(fieldName)) {
            object.setError(jsonParser.getValueAsBoolean());
        }
        else if ("message".equals(fieldName)) {
            object.setMes(jsonParser.getValueAsString(null));
        }
        else if ("token".equals(fieldName)) {
            object.setToken(jsonParser.getValueAsString(null));
        }

    }

    @Override
    public void serialize(ResponseRegisterUDIDs object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // code and error are always written, even at 0 and false; the two strings are omitted when
        // null.
        jsonGenerator.writeNumberField("code", object.getCode());
        jsonGenerator.writeBooleanField("error", object.isError());

        if (object.getMes() != null) {
            jsonGenerator.writeStringField("message", object.getMes());
        }

        if (object.getToken() != null) {
            jsonGenerator.writeStringField("token", object.getToken());
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
