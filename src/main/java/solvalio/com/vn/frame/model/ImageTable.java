/*
 * Describes one stored image as both an OrmLite table row and a Parcelable. The column-name
 * constants name the columns of the annotated fields. isSelect is the only field without
 * @DatabaseField, so it is lost on a database round trip, but it travels through a Parcel.
 */
package solvalio.com.vn.frame.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ImageTable implements Parcelable {
    /**
     * The annotations below use these constants, so renaming a value here renames the database
     * column.
     */
    public static final String COLUMN_IMAGE_ID = "imageID";
    public static final String COLUMN_IMAGE_SD_CARD = "imageSD";
    public static final String COLUMN_JSON_VIEW = "jsonView";
    public static final String COLUMN_NEED_JSON = "needJson";
    public static final String COLUMN_THUMB_SD_CARD = "thumbSD";
    public static final Creator<ImageTable> CREATOR = new Creator<ImageTable>() {
        @Override
        public ImageTable createFromParcel(Parcel in) {
            return new ImageTable(in);
        }

        @Override
        public ImageTable[] newArray(int size) {
            return new ImageTable[size];
        }
    };
    /**
     * id is the primary key column "imageID". Saving a row with an existing id targets the same
     * record.
     */
    @DatabaseField(id = true, columnName = COLUMN_IMAGE_ID)
    private String id;

    /**
     * A new object starts with needJson set to 1. A row loaded from the database takes the stored
     * value instead.
     */
    @DatabaseField(columnName = COLUMN_NEED_JSON)
    private int needJson = 1;
    private int isSelect = 0;
    @DatabaseField(canBeNull = true, columnName = COLUMN_IMAGE_SD_CARD)
    private String imageSD;
    @DatabaseField(canBeNull = true, columnName = COLUMN_JSON_VIEW)
    private String jsonView;
    @DatabaseField(canBeNull = true, columnName = COLUMN_THUMB_SD_CARD)
    private String thumbSD;

    public ImageTable() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: four strings (id, imageSD,
     * jsonView, thumbSD), then isSelect, then needJson. Changing either side alone shifts every
     * value after the change.
     */
    protected ImageTable(Parcel in) {
        id = in.readString();
        imageSD = in.readString();
        jsonView = in.readString();
        thumbSD = in.readString();
        isSelect = in.readInt();
        needJson = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imageSD);
        dest.writeString(jsonView);
        dest.writeString(thumbSD);
        dest.writeInt(isSelect);
        dest.writeInt(needJson);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNeedJson() {
        return this.needJson;
    }

    public void setNeedJson(int needJson) {
        this.needJson = needJson;
    }

    /**
     * Returns the selection state as an int, not a boolean.
     */
    public int isSelect() {
        return this.isSelect;
    }

    public void setSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getThumbSD() {
        return this.thumbSD;
    }

    public void setThumbSD(String thumbSD) {
        this.thumbSD = thumbSD;
    }

    public String getImageSD() {
        return this.imageSD;
    }

    public void setImageSD(String imageSD) {
        this.imageSD = imageSD;
    }

    public String getJsonView() {
        return this.jsonView;
    }

    public void setJsonView(String jsonView) {
        this.jsonView = jsonView;
    }
}
