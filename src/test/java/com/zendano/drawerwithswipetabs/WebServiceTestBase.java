package com.zendano.drawerwithswipetabs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendano.Common.Constants;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import soapstandin.WebServiceStandIn;

/** Runs the web service stand-in of stubs/ on a free localhost port and points the app at it. */
public abstract class WebServiceTestBase {
    static WebServiceStandIn service;
    static Path folder;

    @BeforeClass
    public static void startService() throws Exception {
        folder = Files.createTempDirectory("webservice");
        service = new WebServiceStandIn(0, Paths.get("stubs/service"), folder);
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    /** The values that the larger program's login and earlier IPV steps set. */
    @Before
    public void setUpProgram() {
        Constants.WebServiceURL = "http://localhost:" + service.port() + "/";
        Constants.LD_UID = "C1001";
        Constants.ConLDFirmNum = "1";
        Constants.ConLDFinYrs = "2026";
        Constants.ConBranchId = "HO";
        Constants.LD_ConStr = "db";
        Constants.txtMobile = "9876543210";
        Constants.txtMessage = "Name?\nAddress?";
        Constants.vidBase64 = "dmlkZW8=";
        Constants.videoPath = "C1001.mp4";
        Constants.txtDocumentMode = "Aadhar Card|Passport|Voter Id";
        Constants.IPVType = "normal";
        Constants.IPVKRAData = "";
        Constants.IpvCompleted = false;
        NewKycActivity.ArryList.clear();
    }

    /** Runs the main looper (its clock too) while the app's worker threads call the service. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
