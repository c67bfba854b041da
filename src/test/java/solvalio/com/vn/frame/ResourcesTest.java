package solvalio.com.vn.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resources the start needs: the splash layout and the GetFrameHome route that FrameHomeTask2 reads by number. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void splashLayoutInflatesWithItsLogoAndPinnedRouteResolves() {
        View splash = LayoutInflater.from(Screens.app()).inflate(R.layout.e_, null);
        assertTrue(splash.findViewById(R.id.fd) instanceof ImageView);
        assertEquals(R.string.get_frame_home, 2131231065);
        assertEquals("getFrameHome", Screens.app().getString(2131231065));
    }
}
