/*
 * Persists albums, images and photo books through ORMLite DAOs from one lazily created shared
 * instance. Each save method first looks for an existing row and then inserts or updates. Albums
 * and photo books are keyed by category id, while an image is replaced by deleting an old key
 * before inserting. An image's view and a photo book's view list are stored as Jackson JSON
 * strings, and photo book views are read back into a JsonView list. Read methods print any
 * SQLException and return null or an empty list; write methods throw it to the caller.
 */
package solvalio.com.vn.frame.util;

import solvalio.com.vn.frame.model.AlbumTable;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.PhotoBookTable;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for the image, album and photo book daos.
 *
 */
public class FrameDataStore {
	private DatabaseHelper databaseHelper;
	/**
	 * Lives for the whole process. The context from the first getInstance call builds the
	 * DatabaseHelper, and later contexts are ignored.
	 */
	private static FrameDataStore instance;

	private FrameDataStore(Context context) {
		databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * Every call goes through initInstance, so callers may pass any context, but only the first
	 * one is used.
	 */
	public static FrameDataStore getInstance(Context context) {
		initInstance(context);
		return instance;
	}

	private void insertAlbum(AlbumTable album, int typeId) throws SQLException {
		getDatabaseHelper().getAlbumDao().create(album);
	}

	private void insertImage(String image, String imageId, JsonView jsonView,
			String webdata, int wdId) throws SQLException {
		ImageTable ImageTable = new ImageTable();
		ImageTable.setId(imageId);
		ImageTable.setImageSD(image);
		ImageTable.setThumbSD(webdata);
		ImageTable.setNeedJson(wdId);
		ObjectMapper mapper = new ObjectMapper();
		try {
			// A null jsonView becomes the text "null". A serialization failure stores a null
			// column instead of aborting the insert.
			ImageTable.setJsonView(mapper.writeValueAsString(jsonView));
		} catch (JsonProcessingException e) {
			ImageTable.setJsonView(null);
		}
		getDatabaseHelper().getImageDao().create(ImageTable);
	}

	private void insertPhotoBook(List<JsonView> jsonViews, int cateId)
			throws SQLException {
		ObjectMapper mapper = new ObjectMapper();
		PhotoBookTable photoBook = new PhotoBookTable();
		photoBook.setCateId(cateId);
		try {
			// Same fallback as insertImage: failed serialization stores null rather than skipping
			// the row.
			photoBook.setJsonViews(mapper.writeValueAsString(jsonViews));
		} catch (JsonProcessingException e) {
			photoBook.setJsonViews(null);
		}
		getDatabaseHelper().getPhotoBookDao().create(photoBook);
	}

	private DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	private void updateAlbum(int cateId, AlbumTable albumTable)
			throws SQLException {
		UpdateBuilder<AlbumTable, Integer> updateBuilder = getDatabaseHelper()
				.getAlbumDao().updateBuilder();
		// Every album row whose cate_id equals cateId gets the five columns below overwritten.
		// Columns not listed keep their values.
		updateBuilder.where().eq("cate_id", cateId);
		updateBuilder.updateColumnValue("height", albumTable.getHeight());
		updateBuilder.updateColumnValue("width", albumTable.getWidth());
		updateBuilder.updateColumnValue("image_album",
				albumTable.getImageAlbum());
		updateBuilder.updateColumnValue("is_finish", albumTable.getIsFinish());
		updateBuilder.updateColumnValue("type", albumTable.getType());
		updateBuilder.update();
	}

	private void updatePhotoBook(int cateId, List<JsonView> jsonViews)
			throws SQLException {
		UpdateBuilder<PhotoBookTable, Integer> updateBuilder = getDatabaseHelper()
				.getPhotoBookDao().updateBuilder();
		// Matches on the cateId column and replaces the whole view list with one JSON string.
		updateBuilder.where().eq("cateId", cateId);
		ObjectMapper mapper = new ObjectMapper();
		try {
		updateBuilder
				.updateColumnValue("jsonViews",
						mapper.writeValueAsString(jsonViews));
		} catch (JsonProcessingException e) {
			updateBuilder.updateColumnValue("jsonViews", null);
		}
		updateBuilder.update();
	}

	/**
	 * Only the first call creates the instance; later calls leave it as it is.
	 */
	private static void initInstance(Context context) {
		if (instance == null) {
			instance = new FrameDataStore(context);
		}
	}

	public ImageTable getImage(String key) {
		ImageTable image = null;
		try {
			image = getDatabaseHelper().getImageDao().queryForId(key);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return image;
	}

	public List<ImageTable> getAllImages() {
		List<ImageTable> images = new ArrayList<ImageTable>();
		try {
			images = getDatabaseHelper().getImageDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return images;
	}

	public List<AlbumTable> getAlbums(int typeId) {
		List<AlbumTable> infos = new ArrayList<AlbumTable>();
		try {
			infos = getDatabaseHelper().getAlbumDao().queryForEq("type", typeId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// An empty list comes back when the query fails or yields null, so callers can iterate
		// without checks.
		if (infos == null) {
			infos = new ArrayList<AlbumTable>();
		}
		return infos;
	}

	public void saveAlbum(int cateId, AlbumTable albumTable)
			throws SQLException, JsonProcessingException {
		// Existence is checked by primary id through getAlbum, which prints and returns null on
		// SQLException. A failed lookup therefore leads to an insert.
		AlbumTable album = getAlbum(cateId);
		if (album == null) {
			insertAlbum(albumTable, cateId);
		} else {
			updateAlbum(cateId, albumTable);
		}
	}

	public void savePhotoBook(int cateId, List<JsonView> jsonViews)
			throws SQLException, JsonProcessingException {
		// Unlike saveAlbum, an SQLException from this lookup propagates to the caller.
		PhotoBookTable photoBook = getDatabaseHelper().getPhotoBookDao()
				.queryForId(cateId);
		if (photoBook == null) {
			insertPhotoBook(jsonViews, cateId);
		} else {
			updatePhotoBook(cateId, jsonViews);
		}
	}

	public void saveImage(String deleteIndex, String image, JsonView jsonView,
			String imageId, String webdata, int wdId) throws SQLException, JsonProcessingException {
		// A null deleteIndex skips removal. Otherwise the row is looked up and deleted only if
		// present, and the new image is inserted in every case. For example, saveImage("a", ...,
		// "b", ...) removes image a, then inserts b.
		if (deleteIndex != null) {
			ImageTable albumImage = getImage(deleteIndex);
			if (albumImage != null) {
				deleteImage(deleteIndex);
			}
		}
		insertImage(image, imageId, jsonView, webdata, wdId);
	}

	public AlbumTable getAlbum(int cateId) {
		AlbumTable albumTable = null;
		try {
			albumTable = getDatabaseHelper().getAlbumDao().queryForId(cateId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return albumTable;
	}

	public void deleteImage(String key) throws SQLException {
		DeleteBuilder<ImageTable, String> dd = getDatabaseHelper().getImageDao()
				.deleteBuilder();
		Where<ImageTable, String> where2 = dd.where();
		// Deletes all rows whose imageID column equals key; finding no match is not an error.
		where2.eq("imageID", key);
		dd.delete();
	}

	public List<JsonView> getPhotoBookViews(int cateId) {
		PhotoBookTable photoBook = null;
		try {
			photoBook = getDatabaseHelper().getPhotoBookDao().queryForId(cateId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A missing row, or a lookup that threw, yields an empty list.
		if (photoBook == null) {
			return new ArrayList<JsonView>();
		} else {
			// Reuses the shared mapper instead of creating one per call.
			ObjectMapper mapper = JsonMapperHolder.getMapper();
			List<JsonView> list = new ArrayList<JsonView>();
			try {
				// The TypeReference keeps the element type, so the items are JsonView objects
				// rather than maps. If the stored JSON cannot be parsed, the empty list created
				// above is returned.
				list = mapper.readValue(photoBook.getJsonViews(),
						new TypeReference<List<JsonView>>() {
						});
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}
	}

	public void deletePhotoBook(int cateId) throws SQLException {
		DeleteBuilder<PhotoBookTable, Integer> dd = getDatabaseHelper()
				.getPhotoBookDao().deleteBuilder();
		Where<PhotoBookTable, Integer> where2 = dd.where();
		// Removes every photo book row for the category; finding no match is not an error.
		where2.eq("cateId", cateId);
		dd.delete();
	}
}
