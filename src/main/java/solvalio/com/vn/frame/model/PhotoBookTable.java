/*
 * ORMLite table caching a JSON string per category id, with the column names exposed as constants
 * for use in queries.
 */
package solvalio.com.vn.frame.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Class use for cache objects using ORMLIte
 */
@DatabaseTable
public class PhotoBookTable {
    public static final String COLUMN_CATEID = "cateId";
    public static final String COLUMN_JSON_VIEWS = "jsonViews";

    /**
     * Marked as the id column, so the table holds one row per category id and lookups by id find
     * at most one entry.
     */
    @DatabaseField(id = true, columnName = COLUMN_CATEID)
    private int cateId;

    /**
     * May be stored as null, for a category row that has no cached JSON.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_JSON_VIEWS)
    private String jsonViews;

    public int getCateId() {
        return this.cateId;
    }

    public String getJsonViews() {
        return this.jsonViews;
    }

    public void setCateId(int id) {
        this.cateId = id;
    }

    public void setJsonViews(String jsonViews) {
        this.jsonViews = jsonViews;
    }
}
