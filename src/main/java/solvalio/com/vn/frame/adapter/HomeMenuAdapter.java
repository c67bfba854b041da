/*
 * Shows a fixed home menu of four tiles, three for album kinds and one for printing plain photos,
 * each with an image, a title, a subtitle and a count. Every bind reads its count fresh from
 * FrameDataStore, so rebinding shows newly added albums or images. All tiles share one image size,
 * worked out once from the screen width in the constructor. View holders apply that size when they
 * are created, so it must be set before the first holder exists. Each tap starts the next screen
 * and then calls the slide-out transition.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.PrintSpecialActivity;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.WorldPrintActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.ImageDisplayUtils;
import solvalio.com.vn.frame.util.PrefUtils;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MenuViewHolder> {
	LayoutInflater inflater;
	private int imageHeight, imageWidth;
	private final BaseActivity context;

	public HomeMenuAdapter(BaseActivity context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);

		// Half the screen width minus eight times the ge dimension, then a 249:262 width-to-height
		// ratio. Example: a 1080-pixel screen with ge at 10 pixels gives 540 - 40 - 40 = 460 wide
		// and 262 * 460 / 249 = 484 high after integer division.
		imageWidth = ScreenUtils.getScreenWidth(context) / 2
				- (int) context.getResources().getDimension(R.dimen.ge) * 4
				- (int) context.getResources().getDimension(R.dimen.ge) * 4;
		imageHeight = 262 * imageWidth / 249;
	}

	public class MenuViewHolder extends RecyclerView.ViewHolder {
		TextView title, subtitle, countText;
		ImageView image;

		public MenuViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.mk);
			subtitle = (TextView) itemView.findViewById(R.id.ml);
			countText = (TextView) itemView.findViewById(R.id.mm);
			image = (ImageView) itemView.findViewById(R.id.mj);
			// The size is fixed once per holder from the adapter fields, and binding never changes
			// it.
			image.getLayoutParams().width = (int) imageWidth;
			image.getLayoutParams().height = (int) imageHeight;
		}

	}

	@Override
	public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.dj, parent, false);
		MenuViewHolder holder = new MenuViewHolder(itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(MenuViewHolder holder, final int position) {

		// Each album position counts the albums of the type it opens: 0, 2 and 1.
		switch (position) {
		case 0:
			ImageDisplayUtils.displayResource(holder.image, R.drawable.kp, -1, 1,
					imageWidth, imageHeight);
			holder.title.setText(context.getResources().getString(R.string.ew));
			holder.subtitle.setText(context.getResources().getString(R.string.ex));
			// The count is passed as text into string ek; tiles 0 and 1 share ek, while tile 2
			// uses eu and tile 3 uses er.
			holder.countText.setText(context.getResources().getString(R.string.ek,
					"" + FrameDataStore.getInstance(context.getApplicationContext()).getAlbums(0).size()));
			holder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, PrintSpecialActivity.class);
					intent.putExtra("type", 0);
					context.startActivity(intent);
					DisplayUtils.overrideSlideOutTransition(context);

				}
			});
			break;
		case 1:
			ImageDisplayUtils.displayResource(holder.image, R.drawable.km, -1, 1,
					imageWidth, imageHeight);
			holder.title.setText(context.getResources().getString(R.string.el));
			holder.subtitle.setText(context.getResources().getString(R.string.em));
			holder.countText.setText(context.getResources().getString(R.string.ek,
					"" + FrameDataStore.getInstance(context.getApplicationContext()).getAlbums(2).size()));
			holder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, PrintSpecialActivity.class);
					intent.putExtra("type", 2);
					context.startActivity(intent);
					DisplayUtils.overrideSlideOutTransition(context);

				}
			});
			break;
		case 2:
			ImageDisplayUtils.displayResource(holder.image, R.drawable.ko, -1, 1,
					imageWidth, imageHeight);
			holder.title.setText(context.getResources().getString(R.string.es));
			holder.subtitle.setText(context.getResources().getString(R.string.et));
			holder.countText.setText(context.getResources().getString(R.string.eu,
					"" + FrameDataStore.getInstance(context.getApplicationContext()).getAlbums(1).size()));
			holder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, PrintSpecialActivity.class);
					intent.putExtra("type", 1);
					context.startActivity(intent);
					DisplayUtils.overrideSlideOutTransition(context);

				}
			});
			break;
		case 3:
			ImageDisplayUtils.displayResource(holder.image, R.drawable.kn, -1, 1,
					imageWidth, imageHeight);
			holder.title.setText(context.getResources().getString(R.string.ep));
			holder.subtitle.setText(context.getResources().getString(R.string.eq));
			holder.countText.setText(context.getResources().getString(R.string.er,
					"" + FrameDataStore.getInstance(context.getApplicationContext()).getAllImages().size()));
			holder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The plain-photo tile opens printing for normal frames at frame position 0;
					// the language preference, "vi" if unset, picks Print_Activity, and any other
					// value picks WorldPrintActivity.
					if (PrefUtils.getString2(context.getApplicationContext(), "language", "vi").equals("vi")) {
						Intent intent = new Intent(context, Print_Activity.class);
						intent.putExtra("frame_type", ConfigType.CATETYPE_NORMAL.value);
						intent.putExtra("frame_position", 0);
						context.startActivity(intent);

					} else {
						Intent intent = new Intent(context.getApplicationContext(), WorldPrintActivity.class);
						intent.putExtra("frame_type", ConfigType.CATETYPE_NORMAL.value);
						intent.putExtra("frame_position", 0);

						context.startActivity(intent);

					}
					DisplayUtils.overrideSlideOutTransition(context);

				}
			});
			break;

		// Not reached, because getItemCount always reports four rows, positions 0 to 3.
		default:
			break;
		}

	}

	@Override
	public int getItemCount() {

		// A fixed count; a new tile needs a matching case above, otherwise its row falls into the
		// default branch and is left unbound.
		return 4;
	}

}
