/*
 * ORMLite table row for an album: the annotated fields become columns named by the public
 * constants, so queries can name a column through its constant instead of repeating the string. No
 * table name is given, so ORMLite derives it from the class name.
 */
package solvalio.com.vn.frame.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AlbumTable {
    /**
     * Shared by the annotation and by queries, so both use one column string.
     */
    public static final String COLUMN_TYPE_ALBUM = "type";
    public static final String COLUMN_IMAGE_ALBUM = "image_album";
    public static final String COLUMN_CATE_NAME_EN = "name_en";
    public static final String COLUMN_CATE_NAME_VN = "name_vn";
    public static final String COLUMN_CATE_HEIGHT = "height";
    public static final String COLUMN_CATE_WIDTH = "width";
    public static final String COLUMN_CATE_ID = "cate_id";
    public static final String COLUMN_IS_FINISH = "is_finish";


    /**
     * Null is accepted here, so a row may lack an image.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_IMAGE_ALBUM)
    private String imageAlbum;

    @DatabaseField(columnName = COLUMN_CATE_NAME_EN)
    private String nameEN;

    @DatabaseField(columnName = COLUMN_CATE_NAME_VN)
    private String nameVN;

    @DatabaseField(columnName = COLUMN_CATE_HEIGHT)
    private int height;

    @DatabaseField(columnName = COLUMN_CATE_WIDTH)
    private int width;

    /**
     * cateId is the primary key, so ORMLite looks rows up by it. Creating a second row with the
     * same cateId collides with the existing row, while createOrUpdate replaces it.
     */
    @DatabaseField(id = true, columnName = COLUMN_CATE_ID)
    private int cateId;

    /**
     * Stored as an int rather than a boolean, and this class does not restrict it to 0 and 1.
     */
    @DatabaseField(columnName = COLUMN_IS_FINISH)
    private int isFinish;

    @DatabaseField(columnName = COLUMN_TYPE_ALBUM)
    private int type;

    public int getCateId() {
        return cateId;
    }

    public int getHeight() {
        return height;
    }

    public String getImageAlbum() {
        return imageAlbum;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameVN() {
        return nameVN;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageAlbum(String imageAlbum) {
        this.imageAlbum = imageAlbum;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameVN(String nameVN) {
        this.nameVN = nameVN;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
