/*
 * LoganSquare mapper that reads and writes ConfigResponse by streaming Jackson tokens, handing the
 * nested "data" object to the Config mapper. parse advances to the first token, requires an
 * object, then feeds each field name and value to parseField until the closing brace. serialize
 * writes code, then data only when present, then error.
 */
package solvalio.com.vn.frame.model.response;

import solvalio.com.vn.frame.model.Config;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import java.io.IOException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ConfigResponse$$JsonObjectMapper extends JsonMapper<ConfigResponse> {
	/**
	 * Looked up once when the class loads and shared by parse and serialize for the nested "data"
	 * object.
	 */
	private static final JsonMapper<Config> CONFIG_MAPPER = LoganSquare.mapperFor(Config.class);
	
	@Override
	public ConfigResponse parse(JsonParser jp) throws IOException {
		ConfigResponse instance = new ConfigResponse();
		// A fresh parser has no current token yet, so it is moved onto the first one before the
		// object check.
		if (jp.getCurrentToken() == null) {
			jp.nextToken();
		}
		// Any value that is not an object, such as JSON null or an array, is skipped whole and
		// gives null instead of an empty instance.
		if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
			jp.skipChildren();
			return null;
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();
			parseField(instance, fieldName, jp);
			// Steps over an ignored field's object or array value so the next nextToken lands on a
			// field name; for scalar values it does nothing.
			jp.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(ConfigResponse instance, String fieldName, JsonParser jp) throws IOException {
		// Keys other than code, data and error fall through every branch and are dropped.
		if ("code".equals(fieldName)) {
			instance.setCode(jp.getValueAsInt());
		} else if ("data".equals(fieldName)) {
			instance.setData(CONFIG_MAPPER.parse(jp));
		} else if ("error".equals(fieldName)) {
			instance.setError(jp.getValueAsBoolean());
		}
	}

	@Override
	public void serialize(ConfigResponse object, JsonGenerator jgen, boolean writeWrapperRecord) throws IOException {
		// With writeWrapperRecord false the caller writes the surrounding braces; the nested
		// Config call passes true so it writes its own.
		if (writeWrapperRecord) {
			jgen.writeStartObject();
		}
		jgen.writeNumberField("code", object.getCode());
		// A null data is left out entirely rather than written as a JSON null.
		if (object.getData() != null) {
			jgen.writeFieldName("data");
			CONFIG_MAPPER.serialize(object.getData(), jgen, true);
		}
		jgen.writeBooleanField("error", object.isError());
		if (writeWrapperRecord) {
			jgen.writeEndObject();
		}
	}
}
