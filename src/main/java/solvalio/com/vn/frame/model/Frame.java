/*
 * Describes one frame item: JSON data from the server plus local file paths. Jackson fills it
 * through the public no-argument constructor and the annotated setters. It also implements
 * Parcelable so it can be passed between Android components, and writeToParcel and the Parcel
 * constructor must handle the same fifteen fields in the same order. Fields set only through plain
 * setters, maskLocal, sourceLocal and thumbLocal, are not tied to any renamed JSON key.
 */
package solvalio.com.vn.frame.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Frame implements Parcelable {
    private int active;
    private String ava;
    private String avaLeft;
    private String avaRight;
    private int cate_id;
    private String en_name;
    private int id;
    private int isCalendar;
    private int maskId;
    private String maskLocal;
    private int pos;
    private String source;
    private String sourceLocal;
    private String thumbLocal;
    private String vn_name;
    /**
     * Used by Jackson, which has no other way to create the object before calling the setters.
     */
    public Frame() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: ints and strings are read
     * in sequence. If a field is added, moved or its type changed on only one side, every value
     * after it is read into the wrong field.
     */
    protected Frame(Parcel in) {
        id = in.readInt();
        cate_id = in.readInt();
        vn_name = in.readString();
        en_name = in.readString();
        source = in.readString();
        active = in.readInt();
        pos = in.readInt();
        sourceLocal = in.readString();
        thumbLocal = in.readString();
        isCalendar = in.readInt();
        maskLocal = in.readString();
        ava = in.readString();
        maskId = in.readInt();
        avaLeft = in.readString();
        avaRight = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds Frame objects or arrays
     * from a Parcel. Without it, unparcelling fails.
     */
    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel in) {
            return new Frame(in);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };

    public int getActive() {
        return this.active;
    }

    public String getAva() {
        return this.ava;
    }

    public String getAvaLeft() {
        return this.avaLeft;
    }

    public String getAvaRight() {
        return this.avaRight;
    }

    public int getCate_id() {
        return cate_id;
    }

    public String getEn_name() {
        return this.en_name;
    }

    public int getId() {
        return this.id;
    }

    public int getIsCalendar() {
        return this.isCalendar;
    }

    public int getMaskId() {
        return this.maskId;
    }

    public String getMaskLocal() {
        return this.maskLocal;
    }

    public int getPos() {
        return this.pos;
    }

    public String getSource() {
        return this.source;
    }

    public String getSourceLocal() {
        return this.sourceLocal;
    }

    public String getThumbLocal() {
        return this.thumbLocal;
    }

    public String getVn_name() {
        return this.vn_name;
    }

    @JsonProperty("active")
    public void setActive(int active) {
        this.active = active;
    }

    /**
     * The "avatar", "avatar_left" and "avatar_right" keys fill ava, avaLeft and avaRight.
     */
    @JsonProperty("avatar")
    public void setAva(String ava) {
        this.ava = ava;
    }

    @JsonProperty("avatar_left")
    public void setAvaLeft(String avaLeft) {
        this.avaLeft = avaLeft;
    }

    @JsonProperty("avatar_right")
    public void setAvaRight(String avaRight) {
        this.avaRight = avaRight;
    }

    @JsonProperty("cate_id")
    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    @JsonProperty("en_name")
    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("isCalendar")
    public void setIsCalendar(int isCalendar) {
        this.isCalendar = isCalendar;
    }

    /**
     * The JSON key "mask" holds an int id and is stored in maskId. maskLocal is a separate string
     * with no key.
     */
    @JsonProperty("mask")
    public void setMaskId(int maskId) {
        this.maskId = maskId;
    }

    public void setMaskLocal(String maskLocal) {
        this.maskLocal = maskLocal;
    }

    /**
     * The JSON key "position" fills pos.
     */
    @JsonProperty("position")
    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * The JSON key "img_url" fills source. sourceLocal is set only by code.
     */
    @JsonProperty("img_url")
    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceLocal(String sourceLocal) {
        this.sourceLocal = sourceLocal;
    }

    public void setThumbLocal(String thumbLocal) {
        this.thumbLocal = thumbLocal;
    }

    @JsonProperty("vn_name")
    public void setVn_name(String vn_name) {
        this.vn_name = vn_name;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is id, cate_id, vn_name, en_name, source, active, pos, sourceLocal,
     * thumbLocal, isCalendar, maskLocal, ava, maskId, avaLeft, avaRight. It must stay identical to
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cate_id);
        dest.writeString(vn_name);
        dest.writeString(en_name);
        dest.writeString(source);
        dest.writeInt(active);
        dest.writeInt(pos);
        dest.writeString(sourceLocal);
        dest.writeString(thumbLocal);
        dest.writeInt(isCalendar);
        dest.writeString(maskLocal);
        dest.writeString(ava);
        dest.writeInt(maskId);
        dest.writeString(avaLeft);
        dest.writeString(avaRight);
    }
}
