package com.app.alphax.activity;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import stub.server.VendorServer;

/**
 * The vendor-server stand-in on stubs/server-data for all the tests of a class. Not a test (its
 * name does not end in Test, so surefire does not run it).
 */
public abstract class ServedByStandIns {
    protected static VendorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = VendorServer.start(Paths.get("stubs/server-data"), 18080, 443);
    }

    @After
    public void endUnitCommands() throws InterruptedException {
        HomeRig.awaitUnitCommandsEnded();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }
}
