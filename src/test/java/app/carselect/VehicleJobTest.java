package app.carselect;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.awaitUnitCommandsEnded;
import static com.app.alphax.activity.HomeRig.connectedHome;
import static com.app.alphax.activity.HomeRig.reset;
import static com.app.alphax.activity.HomeRig.standardUnit;
import static com.app.alphax.activity.HomeRig.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.device.XUnit;
import stub.server.VendorServer;

/** The vehicle tab in HomeActivity, with the vendor-server and X unit stand-ins answering. */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobTest {
    /**
     * One server per test, started in setUp from the files under stubs/server-data.
     */
    private VendorServer server;

    /** Opens a level's picker, checks the names it lists, taps one and confirms. */
    static void pick(View row, List<String> listed, String choice) {
        // The latest dialog is taken to be the picker this row opens, so each call must come after
        // the previous picker was confirmed.
        tap(row);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.list_view);
        List<Object> names = new ArrayList<>();
        // Reads the adapter's items rather than the visible rows, so the names and their order are
        // checked as the adapter holds them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
        assertEquals(listed, names);
        int position = listed.indexOf(choice);
        // The click position is the choice's index in listed, so the choice must be one of the
        // expected names; the confirm button then applies it.
        list.performItemClick(list.getChildAt(position), position, position);
        tap(picker.findViewById(R.id.picker_confirm_btn));
    }

    @Before
    public void setUp() throws Exception {
        reset();
        server = VendorServer.start(Paths.get("stubs/server-data"), 18080, 443);
    }

    @After
    public void tearDown() throws InterruptedException {
        awaitUnitCommandsEnded();
        // The server is stopped only after the unit commands have ended.
        server.stop();
    }

    @Test
    public void picksAnEntitledCarSavesItAndBurnsItsCanbinToTheUnit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XUnit unit = standardUnit();
        HomeActivity home = connectedHome(unit);
        View root = home.getWindow().getDecorView();

        tap(root.findViewById(R.id.tab_tech_text));
        String notSet = home.languageManager.translate(L10nKey.notSet);
        // Before any pick, the brand field shows the translated notSet text.
        assertEquals(notSet, ((TextView) root.findViewById(R.id.brandValueView)).getText().toString());
        tap(root.findViewById(R.id.changeVehicleButton));
        CarSelectionDialog dialog = (CarSelectionDialog) ShadowDialog.getLatestDialog();
        // Waits for the dialog's cache and for its loading overlay to be gone before the rows are
        // used.
        await(() -> dialog.cacheReady && dialog.loadingOverlay.getVisibility() == View.GONE);

        // Volkswagen is not entitled; Camry 3.5L is not, Camry 2.5L directly and BMW by a rule
        pick(dialog.brandRow, List.of("BMW", "Toyota"), "Toyota");
        pick(dialog.modelRow, List.of("Camry"), "Camry");
        pick(dialog.generationRow, List.of("XV70"), "XV70");
        pick(dialog.seriesRow, List.of("2.5L"), "2.5L");
        tap(dialog.confirmButton);

        SharedPreferences car = app.getSharedPreferences("car_selection", 0);
        // The saved car_info joins brand, model, generation and series with single spaces.
        assertEquals("Toyota Camry XV70 2.5L", car.getString("car_info", ""));
        assertEquals("2.5L", ((TextView) root.findViewById(R.id.seriesValueView)).getText().toString());

        // The retry text becomes visible when the burn ends; it must then read the translated done
        // text.
        await(() -> home.loadingRetryText.getVisibility() == View.VISIBLE);
        assertEquals(home.languageManager.translate(L10nKey.done), home.loadingRetryText.getText().toString());
        // The bytes the unit holds must equal the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server-data/files/canbin/toyota_camry_xv70_25l.bin")), unit.canConfig);
        // the unit reported id 0 / version 0 (command 74), which the burner raises to 1
        assertEquals(1, unit.canId);
        assertEquals(1, unit.canVersion);
        assertEquals("toyota_camry_xv70_25l.bin",
                app.getSharedPreferences("canbin_burn_record", 0).getString("canbin_filename", null));
    }
}
