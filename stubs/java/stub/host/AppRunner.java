/*
 * The start of the app here: Robolectric is the Android host (there is no device or emulator).
 * main() starts the vendor-server stand-in, then runs AppHost in Robolectric, which puts the X unit
 * stand-in in Bluetooth range, launches SplashActivity as the launcher would, and reads plain
 * commands from standard input as a user's hands (see AppHost). It holds no app logic.
 */
package stub.host;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stub.server.VendorServer;

public final class AppRunner {
    private AppRunner() {
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(System.getProperty("stub.data", "stubs/server-data"));
        VendorServer server = VendorServer.start(data,
                Integer.getInteger("stub.http.port", 18080), Integer.getInteger("stub.https.port", 443));
        int code = 0;
        try {
            Result result = new JUnitCore().run(AppHost.class);
            for (Failure failure : result.getFailures()) {
                System.out.println("host failed: " + failure.getMessage());
                failure.getException().printStackTrace(System.out);
                code = 1;
            }
        } finally {
            server.stop();
        }
        System.exit(code);
    }
}
