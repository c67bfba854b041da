/*
 * Shows one banner image sized to the screen and, on tap, opens the screen the banner points to.
 * newInstance stores the banner as a serializable argument, and onCreate reads it back along with
 * the hosting BaseActivity, so onCreateView relies on onCreate having run first. A tap does
 * nothing unless the activity's Play services check passes. Category banners then branch on their
 * category type, while any other banner opens its URL through the activity's openHtml.
 */
package solvalio.com.vn.frame.fragment;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.activity.calendar.DemoCalendar;
import solvalio.com.vn.frame.activity.calendar.DemoCalendarH;
import solvalio.com.vn.frame.activity.photobook.ListCatePhotoBookActivity;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.Banner;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.DisplayUtils;
import solvalio.com.vn.frame.util.ImageLoader;
import com.bumptech.glide.Glide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BannerFragment extends Fragment {
    /**
     * Set by casting getActivity in onCreate, so the host must be a BaseActivity or that cast
     * throws ClassCastException.
     */
    private BaseActivity activity;
    private Banner banner;
    ImageLoader imageHelper;


    public static BannerFragment newInstance(Banner banner) {
        final BannerFragment f = new BannerFragment();
        final Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putSerializable("banner", banner);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        imageHelper = new ImageLoader(activity.getApplicationContext());
        banner = (Banner) getArguments().getSerializable("banner");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.bz, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.kv);
        // The view width is the screen width and its height is the activity's scaled screen width.
        // Glide decodes to that same size, and the kf drawable shows both while loading and on
        // error.
        imageView.getLayoutParams().width = activity.getWidthScreen();
        imageView.getLayoutParams().height = activity.getScaledScreenWidth();
        Glide.with(imageView.getContext()).load(banner.getSource())
                .override(activity.getWidthScreen(), activity.getScaledScreenWidth()).dontAnimate()
                .error(R.drawable.kf).placeholder(R.drawable.kf).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.checkPlayServices()) {
                    // Only banners whose type equals BANNER_CATE take the category route. Category
                    // types outside 1 to 4 match no case, so the tap does nothing.
                    if (banner.getBanner_type() == ConfigType.BANNER_CATE.value) {
                        // Types 1 and 4 both open FrameHomeActivity, as a normal and a selfie
                        // category respectively. Type 2 is the calendar route and type 3 the photo
                        // book route.
                        switch (banner.getCategoryType()) {
                            case 1:
                                Intent intent = new Intent(activity, FrameHomeActivity.class);
                                intent.putExtra("KEY_CATE_ID", banner.getCateId());
                                intent.putExtra("KEY_CATE_TYPE", ConfigType.CATETYPE_NORMAL.value);
                                intent.putExtra("KEY_CATE_NAME", banner.getCategoryName());
                                startActivity(intent);
                                DisplayUtils.overrideSlideOutTransition(activity);
                                break;
                            case 2:
                                // A calendar category with children opens its sub-category list. A
                                // category without children opens the calendar editor directly.
                                if (null != banner.getChildIds() && !banner.getChildIds().isEmpty()) {
                                    activity.openSubCateList(banner.getCateId(), banner.getCategoryPosition(), banner.getCategoryName());
                                } else {
                                    Intent frameActivityIntent = new Intent(activity, DemoCalendar.class);
                                    // The category position also serves as the frame style.
                                    // FRAMESTY_HORIZON picks DemoCalendarH and any other value
                                    // picks DemoCalendar; the position is also passed as
                                    // KEY_FRAME_STYLE.
                                    if (banner.getCategoryPosition() == ConfigType.FRAMESTY_HORIZON.value) {
                                        frameActivityIntent = new Intent(activity, DemoCalendarH.class);
                                    }
                                    frameActivityIntent.putExtra("KEY_FRAME_STYLE", banner.getCategoryPosition());
                                    frameActivityIntent.putExtra("KEY_CATE_ID", banner.getCateId());
                                    // The calendar editor saves the album header from this category.
                                    solvalio.com.vn.frame.model.Category category = new solvalio.com.vn.frame.model.Category();
                                    category.setSource(banner.getSource());
                                    category.setEn_name(banner.getCategoryName());
                                    category.setVn_name(banner.getCategoryName());
                                    frameActivityIntent.putExtra("IMG_CATE_SAVE", category);
                                    activity.startActivity(frameActivityIntent);
                                }
                                break;
                            case 3:
                                // A photo book category with children lists them in
                                // ListCatePhotoBookActivity. Otherwise the activity opens the
                                // photo book list for this category and its position.
                                if (null != banner.getChildIds() && !banner.getChildIds().isEmpty()) {
                                    Intent cateIntent = new Intent(activity, ListCatePhotoBookActivity.class);
                                    cateIntent.putExtra("KEY_CATE_ID", banner.getCateId());
                                    startActivity(cateIntent);
                                    DisplayUtils.overrideSlideOutTransition(activity);
                                } else {
                                    activity.openPhotoBookList(banner.getCateId(), banner.getCategoryPosition());
                                }
                                break;
                            case 4:
                                Intent intentChild = new Intent(activity, FrameHomeActivity.class);
                                intentChild.putExtra("KEY_CATE_ID", banner.getCateId());
                                intentChild.putExtra("KEY_CATE_TYPE", ConfigType.CATETYPE_SELFIE.value);
                                intentChild.putExtra("KEY_CATE_NAME", banner.getCategoryName());
                                startActivity(intentChild);
                                DisplayUtils.overrideSlideOutTransition(activity);
                                break;
                        }
                    } else {
                        // Non-category banners pass their URL and en_name to the activity's HTML
                        // view.
                        activity.openHtml(banner.getUrl(), banner.getEn_name());
                    }
                }
            }
        });
        return view;
    }
}
