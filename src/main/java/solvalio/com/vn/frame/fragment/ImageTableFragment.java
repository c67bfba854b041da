/*
 * Displays one local image file from an ImageTable in an ImageView. newInstance puts the
 * ImageTable into the arguments as a Parcelable, and onCreate reads it back together with the
 * hosting BaseActivity. onCreateView then loads the file through ImageLoader2, fitting it to the
 * screen only when getNeedJson is 0.
 */
package solvalio.com.vn.frame.fragment;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.util.ImageLoader2;
import solvalio.com.vn.frame.util.ScreenUtils;

import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class ImageTableFragment extends Fragment {
    private BaseActivity activity;
    private ImageTable imageTable;


    public static ImageTableFragment newInstance(ImageTable imageTable) {
        final ImageTableFragment f = new ImageTableFragment();
        final Bundle args = new Bundle();
        // Stored under the key "banner", which onCreate reads back, so the two keys must change
        // together.
        args.putParcelable("banner", imageTable);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, because getRotationDegrees and the screen-size helpers
        // are called on it.
        activity = (BaseActivity) getActivity();
        imageTable = (ImageTable) getArguments().getParcelable("banner");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.d_, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.d0);
        Time today = new Time();
        today.setToNow();
        // When getNeedJson is 0, the EXIF orientation is read to choose the target size. Any other
        // value loads the file with no size.
        if (imageTable.getNeedJson() == 0) {
            ExifInterface exif = null;
            try {
                // On an IOException exif stays null, and the orientation falls back to
                // ORIENTATION_UNDEFINED instead of stopping the load.
                exif = new ExifInterface(imageTable.getImageSD());
            } catch (IOException e) {
                e.printStackTrace();
            }
            int orientation = exif == null ? ExifInterface.ORIENTATION_UNDEFINED
                    : exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // The loader turns a file by its own EXIF tag, but scales it before turning, so a
            // quarter turn takes the target size as height by width, which is swapped compared
            // with the else branch's width by height.
            int degrees = activity.getRotationDegrees(orientation);
            // For example, when getRotationDegrees returns 90 on a 1080 by 1920 screen, the target
            // size is 1920 by 1080. After the quarter turn, that image fills 1080 by 1920.
            if (degrees == 90 || degrees == 270) {
                ImageLoader2.INSTANCE.with(activity).load(new File(imageTable.getImageSD()))
                        .resize(ScreenUtils.getScreenHeight((BaseActivity) getActivity()),
                                ScreenUtils.getScreenWidth((BaseActivity) getContext()))
                        .into(imageView);
            } else {
                ImageLoader2.INSTANCE.with(activity).load(new File(imageTable.getImageSD()))
                        .resize(ScreenUtils.getScreenWidth((BaseActivity) getActivity()),
                                ScreenUtils.getScreenHeight((BaseActivity) getContext()))
                        .into(imageView);
            }
        } else {
            ImageLoader2.INSTANCE.with(activity).load(new File(imageTable.getImageSD())).into(imageView);
        }


        return view;
    }
}
