/*
 * Sends an album id and a list of PhotoPrint entries under albumId and photos, together with the
 * base auth and device fields.
 */
package solvalio.com.vn.frame.model.request;

import solvalio.com.vn.frame.model.PhotoPrint;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RequestGetPhotoId extends RequestFrameSelfie{

    private int albumId;
    private List<PhotoPrint> photoPrints;

    @JsonProperty("albumId")
    public int getAlbumId() {
        return albumId;
    }


    /**
     * The key is photos, not photoPrints; the value is whatever list was set, or null.
     */
    @JsonProperty("photos")
    public List<PhotoPrint> getPhotoPrints() {
        return photoPrints;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setPhotoPrints(List<PhotoPrint> photoPrints) {
        this.photoPrints = photoPrints;
    }

    public RequestGetPhotoId(String auth) {
        super(auth);
    }
}
