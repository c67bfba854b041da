/*
 * Opens the app's SQLite database through ORMLite. Tables for photo books, images and albums are
 * created on first install, and older schemas are migrated when the stored version is behind. DAOs
 * are created lazily per table and cached in fields, so later getter calls return the same
 * instance. onCreate and onUpgrade are invoked by the open-helper base class when the database is
 * opened. Any failure in them is rethrown as a RuntimeException, so the open fails instead of
 * continuing with a partial schema.
 */
package solvalio.com.vn.frame.util;

import solvalio.com.vn.frame.model.AlbumTable;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.model.PhotoBookTable;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "FramseSelfie.sqlite";

    /**
     * When this is raised, the base class calls onUpgrade with the stored version on the next
     * open, so onUpgrade needs a case that brings that version up to date.
     */
    private static final int DATABASE_VERSION = 5;
    private Dao<ImageTable, String> imageDao = null;
    private Dao<PhotoBookTable, Integer> photoBookDao = null;
    private Dao<AlbumTable, Integer> albumDao = null;
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * If getDao throws, the error is printed and null is returned. The field stays null, so the
     * next call tries again.
     */
    public Dao<ImageTable, String> getImageDao() {
        if (null == imageDao) {
            try {
                imageDao = getDao(ImageTable.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return imageDao;
    }



    public Dao<PhotoBookTable, Integer> getPhotoBookDao() {
        if (null == photoBookDao) {
            try {
                photoBookDao = getDao(PhotoBookTable.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return photoBookDao;
    }

    public Dao<AlbumTable, Integer> getAlbumDao() {
        if (null == albumDao) {
            try {
                albumDao = getDao(AlbumTable.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return albumDao;
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        try {
            TableUtils.createTable(connectionSource, PhotoBookTable.class);
            TableUtils.createTable(connectionSource, ImageTable.class);
            TableUtils.createTable(connectionSource, AlbumTable.class);
            Logger.error("ORM LITE", "oncreate");
        } catch (android.database.SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            List<String> allSql = new ArrayList<String>();
            // The cases fall through. A version 3 database gets the two ImageTable columns and
            // then the album table, while a version 4 database gets only the album table. Any
            // other old version matches no case, so nothing runs.
            switch (oldVersion) {
                case 3:
                    allSql.add("alter table ImageTable add column 'thumbSD' varchar");
                    allSql.add("alter table ImageTable add column 'needJson' int");
                    // fall through: version 3 also lacks the album table
                case 4:
                    // The album table is created right away through the connection source. The
                    // ALTER statements collected above run only after the switch, so for version 3
                    // the new table exists before the columns are added.
                    TableUtils.createTable(connectionSource, AlbumTable.class);
            }
            // Statements run in the order they were added, and the first failing one throws and
            // stops the rest.
            for (String sql : allSql) {
                database.execSQL(sql);
            }
        } catch (android.database.SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
            throw new RuntimeException(e);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
