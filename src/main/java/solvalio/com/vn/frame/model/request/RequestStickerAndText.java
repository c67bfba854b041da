/*
 * Request body that adds sticker image and text lists to a request whose base is built from a
 * token. Jackson writes the lists under the JSON keys "stickers" and "texts" through the annotated
 * getters. Both lists stay null until their setters are called.
 */
package solvalio.com.vn.frame.model.request;

import solvalio.com.vn.frame.model.JsonStickerImage;
import solvalio.com.vn.frame.model.JsonStickerText;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RequestStickerAndText extends RequestFrameSelfie {
	private List<JsonStickerImage> jsonStickerImages;
	private List<JsonStickerText> jsonStickerTexts;

	public RequestStickerAndText(String token) {
		super(token);
	}

	@JsonProperty("stickers")
	public List<JsonStickerImage> getJsonStickerImages() {
		return jsonStickerImages;
	}

	@JsonProperty("texts")
	public List<JsonStickerText> getJsonStickerTexts() {
		return jsonStickerTexts;
	}

	/**
	 * Stores the caller's list reference itself, so later edits to that list show up when the
	 * request is written.
	 */
	public void setJsonStickerImages(List<JsonStickerImage> jsonStickerImages) {
		this.jsonStickerImages = jsonStickerImages;
	}

	public void setJsonStickerTexts(List<JsonStickerText> jsonStickerTexts) {
		this.jsonStickerTexts = jsonStickerTexts;
	}

}
