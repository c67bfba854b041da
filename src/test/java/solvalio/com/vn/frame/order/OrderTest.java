/*
 * Robolectric tests of ordering prints of saved photos. Each test saves photos through
 * FrameDataStore, registers an account and reaches the print screen from home through the side
 * menu. It then fills the form, picks the saved photos and confirms. The print screen's class
 * depends on the country preference: Print_Activity for Vietnam, WorldPrintActivity otherwise. A
 * broadcast receiver collects each finished upload's reply, and assertReceived compares the bytes
 * the server stored with the photos sent. The receiver and the print screen are released in
 * tearDown.
 */
package solvalio.com.vn.frame.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alexbbb.uploadservice.UploadServiceBroadcastReceiver;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.account.AccountTest;
import solvalio.com.vn.frame.activity.CateActivity;
import solvalio.com.vn.frame.activity.OrderActivity;
import solvalio.com.vn.frame.activity.Print_Activity;
import solvalio.com.vn.frame.activity.WorldPrintActivity;
import solvalio.com.vn.frame.adapter.JsonImageAdapter;
import solvalio.com.vn.frame.model.ImageTable;
import solvalio.com.vn.frame.model.ImgJson;
import solvalio.com.vn.frame.model.JsonMaskView;
import solvalio.com.vn.frame.model.JsonView;
import solvalio.com.vn.frame.model.Mask;
import solvalio.com.vn.frame.util.AppConfig;
import solvalio.com.vn.frame.util.FrameDataStore;
import solvalio.com.vn.frame.util.PrefUtils;

/** A user orders saved photos at home or abroad, and sees the order in the history. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    static final String PASSWORD = "secret1";

    private final List<String> uploads = new ArrayList<>();
    /**
     * Only completed uploads are recorded, with the server's reply text, which assertReceived
     * parses for the stored file's URL.
     */
    private final UploadServiceBroadcastReceiver receiver = new UploadServiceBroadcastReceiver() {
        @Override
        public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
            uploads.add(serverResponseMessage);
        }
    };
    /**
     * Kept so tearDown can run the print screen through pause, stop and destroy.
     */
    private ActivityController<? extends Activity> printScreen;

    @Before
    public void setUp() {
        Screens.startWithSettings();
        PrefUtils.putString(Screens.app(), "KEY_WIDTH_SCREEN", "480");
        AppConfig.setApiEndpoint(Screens.base() + "/api/");
        // Registered before any screen starts so no upload completion is missed; tearDown
        // unregisters it.
        receiver.register(Screens.app());
    }

    /** The upload events go through one process-wide broadcast manager: the screens of a test stop listening. */
    @After
    public void tearDown() {
        receiver.unregister(Screens.app());
        if (printScreen != null) {
            // Takes down the print screen built in openPrintScreen so its listeners do not carry
            // into the next test.
            printScreen.pause().stop().destroy();
        }
    }

    private static void country(String language, String countryId) {
        PrefUtils.putString(Screens.app(), "language", language);
        PrefUtils.putString(Screens.app(), "KEY_COUNTRY_ID", countryId);
    }

    private static File file(String id) throws Exception {
        File file = new File(Screens.app().getFilesDir(), id + ".jpg");
        // Each file's content is its id, such as "photo vn1" in vn1.jpg, so every uploaded file
        // can be told apart by its bytes.
        Files.write(file.toPath(), ("photo " + id).getBytes());
        return file;
    }

    /** A photo the app saved earlier without a frame layout. */
    private static File savedPhoto(String id) throws Exception {
        File file = file(id);
        FrameDataStore.getInstance(Screens.app()).saveImage(null, file.getPath(), null, id, null, 0);
        return file;
    }

    /** A framed photo (normal frame, print type 1) saved with its layout; returns the photo in its mask slot. */
    private static File savedFramedPhoto(String id) throws Exception {
        ImgJson image = new ImgJson();
        // The mask slot holds its own file, id plus "_slot", saved with frame 101 and a 600 by 800
        // parent. The slot file is returned, so the test expects the slot photo's bytes among the
        // uploads.
        image.setLinkPosServer(file(id + "_slot").getPath());
        Mask mask = new Mask();
        mask.setMaskItemId(11);
        JsonMaskView slot = new JsonMaskView();
        slot.setImgJson(image);
        slot.setMask(mask);
        JsonView layout = new JsonView();
        layout.setFrameId(101);
        layout.setMaskId(1);
        layout.setTypePrint(1);
        layout.setWidthParent(600);
        layout.setHeightParent(800);
        layout.setJsonMaskViews(Collections.singletonList(slot));
        // Unlike savedPhoto, this passes a layout and 1 as the last argument.
        FrameDataStore.getInstance(Screens.app()).saveImage(null, file(id).getPath(), layout, id, null, 1);
        return new File(image.getLinkPosServer());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static View item(RecyclerView list, int position) {
        assertTrue(Screens.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Home, side menu "print", the "print photos" entry. */
    @SuppressWarnings("unchecked")
    private Activity openPrintScreen() throws Exception {
        Activity home = Robolectric.buildActivity(CateActivity.class).setup().get();
        home.findViewById(R.id.nh).performClick();
        // The menu screen is followed; its entry at position 3 opens print photos.
        Activity menu = Screens.follow(3000);
        item(menu.findViewById(R.id.mi), 3).performClick();
        Intent intent = shadowOf(Screens.app()).getNextStartedActivity();
        // The print screen is built from the started intent with its class looked up by name,
        // keeping the controller for tearDown. Which class it is depends on the country set
        // beforehand.
        printScreen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        return printScreen.get();
    }

    /** The add-photo placeholder opens the saved images; those with the given ids are picked and handed back. */
    private static void pickSavedPhotos(Activity print, int photosId, String... ids) {
        // The first item of the photo list is the add-photo placeholder.
        item(print.findViewById(photosId), 0).findViewById(R.id.n6).performClick();
        Activity picker = Screens.follow(3000);
        RecyclerView grid = picker.findViewById(R.id.ii);
        List<ImageTable> saved = ((JsonImageAdapter) grid.getAdapter()).getImages();
        for (int i = 0; i < saved.size(); i++) {
            // Every saved image whose id is listed is ticked; ids that no saved image has are
            // skipped silently.
            if (Arrays.asList(ids).contains(saved.get(i).getId())) {
                item(grid, i).findViewById(R.id.gt).performClick();
            }
        }
        picker.findViewById(R.id.ih).performClick();
        // The picker's result is handed to the print screen by hand, the way the system would
        // deliver it.
        shadowOf(print).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static void select(Spinner spinner, int position) {
        // The spinner may fill from the network, so this waits until the position exists. The two
        // 500 waits let the selection's follow-up work settle before the next step.
        assertTrue(Screens.runUntil(() -> spinner.getCount() > position, 10000));
        Screens.runUntil(() -> false, 500);
        spinner.setSelection(position);
        Screens.runUntil(() -> false, 500);
    }

    /** Each upload reply names the stored file; the stand-in serves back the bytes it received. */
    private void assertReceived(File... photos) throws Exception {
        // Both sides are sets of file contents, so order does not matter. The size check below
        // catches extra or missing uploads that the sets would hide.
        Set<String> sent = new HashSet<>();
        for (File photo : photos) {
            sent.add(new String(Files.readAllBytes(photo.toPath())));
        }
        Set<String> stored = new HashSet<>();
        for (String reply : uploads) {
            // The first entry of the reply's "files" array is taken as the stored file's URL, and
            // its contents are fetched back. With vn1 and vn2_slot, for example, both sets become
            // "photo vn1" and "photo vn2_slot".
            Matcher url = Pattern.compile("\"files\":\\[\"([^\"]+)\"").matcher(reply);
            assertTrue(reply, url.find());
            try (InputStream in = new URL(url.group(1)).openStream()) {
                stored.add(new String(in.readAllBytes()));
            }
        }
        assertEquals(photos.length, uploads.size());
        assertEquals(sent, stored);
    }

    /** A new account orders the saved photos with the given ids in Vietnam, with a promotion; returns the print screen when done. */
    private Activity orderInVietnam(String email, String... ids) throws Exception {
        country("vi", "2");
        AccountTest.register(email, PASSWORD);
        Activity print = openPrintScreen();
        assertTrue(print instanceof Print_Activity);
        // Each of the three spinners is set to its second entry, one after another, with a wait in
        // between.
        select(print.findViewById(R.id.fu), 1);
        select(print.findViewById(R.id.fv), 1);
        select(print.findViewById(R.id.fw), 1);
        type(print, R.id.fr, "Lan");
        type(print, R.id.fs, "0901234567");
        type(print, R.id.fx, "12 Hang Bac");
        pickSavedPhotos(print, R.id.fl, ids);
        // A promotion code is entered and applied, and the test waits for the result row to
        // appear.
        type(print, R.id.g1, "WELCOME10");
        print.findViewById(R.id.g2).performClick();
        assertTrue(Screens.runUntil(() -> print.findViewById(R.id.g7).getVisibility() == View.VISIBLE, 10000));

        print.findViewById(R.id.eq).performClick();
        // Ordering asks for confirmation in a dialog first. The order is only done once the
        // completion view shows, which can take up to 20000.
        ShadowDialog.getLatestDialog().findViewById(R.id.loading_confirm).performClick();
        assertTrue(Screens.runUntil(() -> print.findViewById(R.id.fj).getVisibility() == View.VISIBLE, 20000));
        return print;
    }

    @Test
    public void j23a_aVietnameseOrderWithAPromotionUploadsThePickedPlainAndFramedPhotos() throws Exception {
        File photo = savedPhoto("vn1");
        File framed = savedFramedPhoto("vn2");
        Activity print = orderInVietnam("orders@example.com", "vn1", "vn2");
        assertEquals("100/100", ((TextView) print.findViewById(R.id.ff)).getText().toString());
        assertReceived(photo, framed);
        print.findViewById(R.id.fj).performClick();
        // The completion view's click starts CateActivity.
        assertEquals(CateActivity.class.getName(), shadowOf(print).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j23b_anOrderAbroadUploadsThePickedPhoto() throws Exception {
        country("en", "1");
        File photo = savedPhoto("us1");
        AccountTest.register("abroad@example.com", PASSWORD);
        Activity print = openPrintScreen();
        // Country "1" with English leads to the world print screen.
        assertTrue(print instanceof WorldPrintActivity);
        type(print, R.id.world_first_name, "Lan");
        type(print, R.id.world_last_name, "Tran");
        type(print, R.id.world_address, "1 Main St");
        type(print, R.id.world_city, "New York");
        type(print, R.id.world_postal_code, "10001");
        type(print, R.id.world_phone, "2125550100");
        // The print type spinner must have entries before photos are picked.
        assertTrue(Screens.runUntil(() -> ((Spinner) print.findViewById(R.id.world_print_type)).getCount() > 0, 10000));
        pickSavedPhotos(print, R.id.world_photos, "us1");
        assertTrue(Screens.runUntil(() -> print.findViewById(R.id.world_total_row).getVisibility() == View.VISIBLE, 10000));

        print.findViewById(R.id.world_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.loading_confirm).performClick();
        assertTrue(Screens.runUntil(() -> print.findViewById(R.id.world_done).getVisibility() == View.VISIBLE, 20000));
        assertReceived(photo);
    }

    @Test
    public void j24_theOrderHistoryListsThePlacedOrder() throws Exception {
        savedPhoto("h1");
        orderInVietnam("history@example.com", "h1");
        // A fresh home screen is used; its account entry leads on to the order history screen.
        Robolectric.buildActivity(CateActivity.class).setup().get().findViewById(R.id.ni).performClick();
        Screens.follow(3000).findViewById(R.id.ms).performClick();
        Activity orders = Screens.follow(3000);
        assertTrue(orders instanceof OrderActivity);
        RecyclerView list = orders.findViewById(R.id.mf);
        assertTrue(Screens.runUntil(() -> list.getAdapter().getItemCount() == 1, 10000));
        // Only the one order placed by this test's new account is listed.
        assertEquals("Print 10x15", ((TextView) item(list, 0).findViewById(R.id.li)).getText().toString());
    }
}
