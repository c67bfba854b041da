/*
 * LoganSquare mapper that reads and writes Config by hand over a Jackson streaming parser,
 * handling only the keys api_domain and resource_domain.
 */
package solvalio.com.vn.frame.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Config$$JsonObjectMapper extends JsonMapper<Config> {
    @Override public Config parse(JsonParser jp) throws IOException {
        Config object = new Config();
        // A fresh parser has no current token yet, so it is advanced once before the type check.
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            // A value that is not an object, such as an array or null, is consumed and the result
            // is null.
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(object, fieldName, jp);
            // After each value, nested objects or arrays under unrecognised keys are skipped
            // whole, so the next nextToken lands on a field name or END_OBJECT.
            jp.skipChildren();
        }
        return object;
    }

    @Override public void parseField(Config object, String fieldName, JsonParser jp) throws IOException {
        if ("api_domain".equals(fieldName)) {
            // getValueAsString(null) gives null for a JSON null or a nested value.
            object.setApiDomain(jp.getValueAsString(null));
        } else if ("resource_domain".equals(fieldName)) {
            object.setResourceDomain(jp.getValueAsString(null));
        }
    }

    @Override public void serialize(Config object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields inside an object it opened itself.
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        if (object.getApiDomain() != null) {
            jgen.writeStringField("api_domain", object.getApiDomain());
        }
        if (object.getResourceDomain() != null) {
            jgen.writeStringField("resource_domain", object.getResourceDomain());
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}
