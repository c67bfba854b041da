package solvalio.com.vn.frame;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import solvalio.com.vn.frame.activity.ChooseCountry;
import solvalio.com.vn.frame.activity.SplashScreenActivity;

/**
 * The start (README): the backend stand-in, then the app from its launcher under Robolectric, following its own
 * flow and printing each screen it reaches with a PNG in target/screens. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        Screens.startBackend();
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (int n = 1; screen != null && n <= 10; n++) {
            Screens.runUntil(() -> false, 1500);
            String name = String.format("%02d-%s", n, screen.getClass().getSimpleName());
            System.out.println("screen " + name + " -> " + Screens.snapshot(screen, name));
            if (screen instanceof ChooseCountry) { // the user taps the first country
                ListView list = screen.findViewById(R.id.mh);
                list.performItemClick(list.getChildAt(1), 1, 1);
            }
            screen = Screens.follow(8000);
        }
    }
}
