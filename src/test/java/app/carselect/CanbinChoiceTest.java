package app.carselect;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.awaitUnitCommandsEnded;
import static com.app.alphax.activity.HomeRig.byText;
import static com.app.alphax.activity.HomeRig.reset;
import static com.app.alphax.activity.HomeRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import app.home.PackFixture;
import app.l10n.CanBinBurner;
import app.l10n.ResourceCatalog;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.server.VendorServer;

/**
 * Confirming a car on the vehicle tab with the unit connected: which CANBIN of the catalogue it
 * resolves to (exact path, else a name score of at least 200 within the brand/model group or the
 * brand), the entitlement check, the dialog when nothing authorised is found, and the burn's retries.
 */
@RunWith(RobolectricTestRunner.class)
public class CanbinChoiceTest {
    private VendorServer server;
    private HomeActivity home;
    private String noCanbin;

    @Before
    public void setUp() throws Exception {
        reset();
        server = VendorServer.start(Paths.get("stubs/server-data"), 18080, 443);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("alphax_session_prefs", 0).edit().putString("google_email", "me@example.com").commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.tab_tech_text));
        // the unit's session (as its sign-in gives it), the unit connected, the catalogue loaded for
        // it and the account's entitlements cached
        new PackFixture().signIn();
        home.bleService.connectionManager.gattConnected = true;
        ResourceCatalog catalog = ResourceCatalog.getInstance();
        // the server has no such files: each download answers 404
        catalog.parseItems(new org.json.JSONObject("{\"items\":["
                + "{\"file_name\":\"camry_25.bin\",\"download_url\":\"http://content-host.example/files/canbin/camry_25.bin\",\"brand\":\"Toyota\",\"model\":\"Camry\",\"generation\":\"XV70\",\"series\":\"2.5L\"},"
                + "{\"file_name\":\"camry_35.bin\",\"download_url\":\"http://content-host.example/files/canbin/camry_35.bin\",\"brand\":\"Toyota\",\"model\":\"Camry\",\"generation\":\"XV70\",\"series\":\"3.5L\"}]}"));
        catalog.version = 42;
        catalog.started = true;
        ((SharedPreferences) CanBinBurner.getInstance(app).prefs).edit()
                .putString("cached_entitlements", "{\"canbin_files\":[\"camry_25.bin\"],\"entitlements\":[]}").commit();
        noCanbin = home.languageManager.translate(L10nKey.noAuthorizedCanbin);
    }

    @After
    public void tearDown() throws InterruptedException {
        awaitUnitCommandsEnded();
        server.stop();
    }

    private void confirm(String brand, String model, String generation, String series) throws Exception {
        tap(home.findViewById(R.id.changeVehicleButton));
        CarSelectionDialog dialog = (CarSelectionDialog) ShadowDialog.getLatestDialog();
        await(() -> dialog.cacheReady);
        dialog.selectedBrand = new Brand();
        dialog.selectedBrand.name = brand;
        dialog.selectedModel = new Model();
        dialog.selectedModel.name = model;
        dialog.selectedGeneration = new Generation();
        dialog.selectedGeneration.name = generation;
        dialog.selectedSeries = new Series();
        dialog.selectedSeries.name = series;
        tap(dialog.confirmButton);
    }

    private boolean noCanbinDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.isShowing() && byText(d.getWindow().getDecorView(), noCanbin) != null;
    }

    @Test
    public void nothingAuthorisedShowsTheDialog() throws Exception {
        // the exact path of a file the account may not use
        confirm("Toyota", "Camry", "XV70", "3.5L");
        assertTrue(noCanbinDialogShown());
        ShadowDialog.getLatestDialog().dismiss();
        // no Corolla group, so the brand's files are scored: 2.5L gets brand + series = 150 < 200
        confirm("Toyota", "Corolla", "E210", "2.5L");
        assertTrue(noCanbinDialogShown());
    }

    @Test
    public void aScoreOf200BurnsTheFileAndAFailedBurnShowsItsMessageAfterThreeAttempts() throws Exception {
        // brand + generation + series = 200 picks the entitled 2.5L file; its download fails each time
        confirm("Toyota", "Corolla", "XV70", "2.5L");
        assertFalse(noCanbinDialogShown());
        String failed = home.languageManager.translate(L10nKey.canBurnFailed);
        await(() -> failed.equals(home.loadingText.getText().toString()));
        assertEquals(View.VISIBLE, home.loadingContainer.getVisibility());
        long attempts = ShadowLog.getLogsForTag("CANConfigBurner").stream()
                .filter(l -> l.msg.startsWith("烧录失败 (尝试")).count();
        assertEquals(3, attempts);
        assertNotNull(byText(home.loadingContainer, home.languageManager.translate(L10nKey.close)));
    }
}
