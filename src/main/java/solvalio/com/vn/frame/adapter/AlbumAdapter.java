/*
 * Lists saved albums and sends a tapped album either to printing or, after a confirmation dialog,
 * back to editing. setAlbums fills the list. Each bind sizes the cover to the album's own width
 * and height and picks the English or Vietnamese name. The adapter-wide type, fixed at
 * construction, decides whether a tap is handled as a calendar or a photobook, and the album's
 * finish flag decides print or edit. Print screens get the page list that FrameDataStore holds for
 * the album's category.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.WorldPrintActivity;
import solvalio.com.vn.frame.activity.calendar.EditCalendarH;
import solvalio.com.vn.frame.activity.calendar.EditCalendarV;
import solvalio.com.vn.frame.activity.photobook.PhotobookEditActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.dialog.ConfirmDialog;
import solvalio.com.vn.frame.dialog.ConfirmDialog.ConfirmDialogListener;
import solvalio.com.vn.frame.model.AlbumTable;
import solvalio.com.vn.frame.model.Category;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.PrefUtils;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the host as a BaseActivity rather than a plain Context because it needs getCountryId and
 * startActivityForResult from it.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
	LayoutInflater inflater;
	private List<AlbumTable> albums;
	/**
	 * Album kind for the whole list: 0 and 2 are handled as calendars and 1 as a photobook; the
	 * constructor always replaces the initial 0.
	 */
	private int type = 0;
	private final BaseActivity context;

	public AlbumAdapter(BaseActivity context, int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Starts empty, so getItemCount is 0 until setAlbums supplies data.
		albums = new ArrayList<AlbumTable>();
		this.type = type;
	}

	public class AlbumViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView nameText;

		public AlbumViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.h1);
			nameText = (TextView) itemView.findViewById(R.id.lf);
		}

	}

	@Override
	public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.cg, parent, false);
		AlbumViewHolder holder = new AlbumViewHolder(itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(AlbumViewHolder holder, final int position) {
		// The album's stored width and height go straight into the view's layout params and are
		// then passed as the load size, so rows can differ in cover size.
		holder.image.getLayoutParams().width = albums.get(position).getWidth();
		holder.image.getLayoutParams().height = albums.get(position).getHeight();
		ImageDisplayUtils.displayUrl(holder.image, albums.get(position).getImageAlbum(), R.drawable.kf,
				1, holder.image.getLayoutParams().width,
				holder.image.getLayoutParams().height);
		// The English name is the default; when the host reports country id 2 it is replaced by
		// the Vietnamese name.
		holder.nameText.setText(albums.get(position).getNameEN());
		if (context.getCountryId() == 2)
			holder.nameText.setText(albums.get(position).getNameVN() + "");
		holder.itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An isFinish value of 1 sends the album to printing; any other value asks for
				// confirmation and reopens the matching editor.
				if (albums.get(position).getIsFinish() == 1) {

					// Pages are looked up again on every tap by the album's category id; the first
					// page supplies frame_position and the list size becomes maximum_page.
					List<JsonView> listPages = FrameDataStore.getInstance(context)
							.getPhotoBookViews(albums.get(position).getCateId());
					// types 0 and 2 are calendars, the others photobooks
					if (type != 0 && type != 2) {
						// The language preference, "vi" when unset, opens Print_Activity for
						// Vietnamese and WorldPrintActivity for any other value, with the same
						// extras.
						if (PrefUtils.getString2(context, "language", "vi").equals("vi")) {
							Intent intent = new Intent(context, Print_Activity.class);
							intent.putExtra("isPhotobook", true);
							intent.putExtra("frame_type", ConfigType.CATETYPE_PHOTOBOOK.value);
							intent.putExtra("frame_position", listPages.get(0).getFramePosition());
							intent.putExtra("KEY_CATE_ID", albums.get(position).getCateId());
							intent.putExtra("maximum_page", listPages.size());
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, WorldPrintActivity.class);
							intent.putExtra("isPhotobook", true);
							intent.putExtra("frame_type", ConfigType.CATETYPE_PHOTOBOOK.value);
							intent.putExtra("frame_position", listPages.get(0).getFramePosition());
							intent.putExtra("KEY_CATE_ID", albums.get(position).getCateId());
							intent.putExtra("maximum_page", listPages.size());

							context.startActivity(intent);

						}
					} else {
						// Calendars get the calendar frame type and also pass the page count as
						// print_quantity, so a 12-page calendar starts with maximum_page and
						// print_quantity both 12.
						if (PrefUtils.getString2(context, "language", "vi").equals("vi")) {
							Intent intent = new Intent(context, Print_Activity.class);
							intent.putExtra("isPhotobook", true);
							intent.putExtra("KEY_CATE_ID", albums.get(position).getCateId());
							intent.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
							intent.putExtra("frame_position", listPages.get(0).getFramePosition());
							intent.putExtra("maximum_page", listPages.size());
							intent.putExtra("print_quantity", listPages.size());
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, WorldPrintActivity.class);
							intent.putExtra("isPhotobook", true);
							intent.putExtra("KEY_CATE_ID", albums.get(position).getCateId());
							intent.putExtra("frame_type", ConfigType.CATETYPE_CALENDAR.value);
							intent.putExtra("frame_position", listPages.get(0).getFramePosition());
							intent.putExtra("maximum_page", listPages.size());
							intent.putExtra("print_quantity", listPages.size());
							context.startActivity(intent);

						}

					}

				} else {

					// Nothing is started unless the user confirms the dialog built from string g9.
					ConfirmDialog editDlg = new ConfirmDialog(context,
							context.getResources().getString(R.string.g9), new ConfirmDialogListener() {

								@Override
								public void onConfirm() {
									// Only types 0, 1 and 2 open an editor, and any other type
									// makes confirming do nothing. Each branch builds a Category
									// from the album's size, image source and both names and
									// passes it as IMG_CATE_SAVE.
									switch (type) {
									case 2:
										Intent intent = new Intent(context, EditCalendarH.class);
										intent.putExtra("KEY_FRAME_STYLE", ConfigType.FRAMESTY_HORIZON.value);
										intent.putExtra("KEY_CATE_ID", albums.get(position).getCateId());
										intent.putExtra("KEY_FRAME_ID", 0);
										intent.putExtra("url", "");
										Category category = new Category();
										category.setAvWidth(albums.get(position).getWidth());
										category.setAvHeight(albums.get(position).getHeight());
										category.setSource(albums.get(position).getImageAlbum());
										category.setEn_name(albums.get(position).getNameEN());
										category.setVn_name(albums.get(position).getNameVN());
										intent.putExtra("IMG_CATE_SAVE", category);
										// All three editors use request code 500, so the host's
										// onActivityResult sees 500 whichever editor returns.
										context.startActivityForResult(intent, 500);
										break;
									case 0:
										Intent intent1 = new Intent(context, EditCalendarV.class);
										intent1.putExtra("KEY_FRAME_STYLE", ConfigType.FRAMESTY_VER.value);
										intent1.putExtra("KEY_CATE_ID", albums.get(position).getCateId());
										intent1.putExtra("KEY_FRAME_ID", 0);
										intent1.putExtra("url", "");
										Category category1 = new Category();
										category1.setAvWidth(albums.get(position).getWidth());
										category1.setAvHeight(albums.get(position).getHeight());
										category1.setSource(albums.get(position).getImageAlbum());
										category1.setEn_name(albums.get(position).getNameEN());
										category1.setVn_name(albums.get(position).getNameVN());
										intent1.putExtra("IMG_CATE_SAVE", category1);
										context.startActivityForResult(intent1, 500);
										break;
									case 1:
										Intent intent2 = new Intent(context, PhotobookEditActivity.class);
										// The photobook's frame style comes from the first stored
										// page's frame position, not from a fixed style constant.
										intent2.putExtra("KEY_FRAME_STYLE", FrameDataStore.getInstance(context)
												.getPhotoBookViews(albums.get(position).getCateId()).get(0)
												.getFramePosition());
										intent2.putExtra("KEY_CATE_ID", albums.get(position).getCateId());
										intent2.putExtra("KEY_FRAME_ID", 0);
										Category category2 = new Category();
										category2.setAvWidth(albums.get(position).getWidth());
										category2.setAvHeight(albums.get(position).getHeight());
										category2.setSource(albums.get(position).getImageAlbum());
										category2.setEn_name(albums.get(position).getNameEN());
										category2.setVn_name(albums.get(position).getNameVN());
										intent2.putExtra("IMG_CATE_SAVE", category2);
										intent2.putExtra("url", "");
										context.startActivityForResult(intent2, 500);
										break;
									default:
										break;

									}

								}
							});
					editDlg.show();

				}

			}
		});
	}

	/**
	 * Keeps the caller's list reference without copying it, then redraws every row.
	 */
	public void setAlbums(List<AlbumTable> listAlbums) {
		albums = listAlbums;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {

		return albums.size();
	}

}
