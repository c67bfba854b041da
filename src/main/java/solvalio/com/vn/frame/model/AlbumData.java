/*
 * Serializable pair of an album id and a share link, bound by Jackson from the keys albumId and
 * shareLink; unknown keys are ignored.
 */
package solvalio.com.vn.frame.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumData implements Serializable {
    /**
     * Stays 0 when albumId is absent from the response.
     */
    private int albumId;
    private String shareLink;

    public int getAlbumId() {
        return albumId;
    }

    public String getShareLink() {
        return shareLink;
    }

    @JsonProperty("albumId")
    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    @JsonProperty("shareLink")
    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
