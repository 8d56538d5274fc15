/*
 * Exercises NewIPVDocuments under Robolectric: attaching a photo, a PAN card and up to two address
 * proofs through the camera, gallery and document options, removing them, and submitting them to
 * the service that WebServiceTestBase sets up. attach acts as the host: it writes a PNG to the
 * camera's output Uri or serves a file through PickedFilesProvider, then delivers the activity
 * result. Submission results come later, so submitAndWaitForAlert waits for a new alert. The tests
 * then check the base's folder for uploads under their shown names and for the record saved in
 * ipv/.
 */
package com.zendano.drawerwithswipetabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.zendano.Common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * NATIVE graphics makes Bitmap really encode PNG and JPEG, so the screen's re-encoding of images
 * can be checked byte by byte.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewIPVDocumentsTest extends WebServiceTestBase {
    /**
     * The content of every attached PDF, compared byte for byte after encoding and again after
     * upload.
     */
    private static final byte[] PDF = "%PDF-1.4 address proof".getBytes();
    private NewIPVDocuments screen;

    @Before
    public void setUpPickers() throws Exception {
        // Each test gets a new temp folder, so picks from one test do not reach the next;
        // PickedFilesProvider reads this folder on every call.
        PickedFilesProvider.folder = Files.createTempDirectory("picked").toFile();
        Robolectric.setupContentProvider(PickedFilesProvider.class, PickedFilesProvider.AUTHORITY);
        // IPVData in the form RKycIPV's save leaves it; a normal submission copies it into the
        // record's lcKRAaddressdetails line.
        Constants.IPVData = "Business~01~500000~Sita~Ravi Kumar~Male~Single~01~01~01~03~Pune~12/05/2019~";
    }

    private void open() {
        // setup() runs create, start and resume, so the buttons and spinners exist once open
        // returns.
        screen = Robolectric.buildActivity(NewIPVDocuments.class).setup().get();
    }

    private static void writePng(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the button and the dialog's option; the host's camera or picker hands back a file. */
    private void attach(Button button, int option, String pickedName) throws Exception {
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Intent result = null;
        if (option == R.id.llcamera) {
            // The camera option passes a file Uri in EXTRA_OUTPUT; the test writes the PNG there
            // and returns no data, as a camera app does.
            File output = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            writePng(output);
        } else {
            File picked = new File(PickedFilesProvider.folder, pickedName);
            if (option == R.id.doc) {
                Files.write(picked.toPath(), PDF);
            } else {
                writePng(picked);
            }
            // Gallery and document picks come back as a content Uri that PickedFilesProvider
            // serves.
            result = new Intent().setData(Uri.parse("content://" + PickedFilesProvider.AUTHORITY + "/" + pickedName));
        }
        // receiveResult finds the request code matching this intent and calls onActivityResult
        // with it.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /**
     * The smallest set a normal submission needs: one photo, one PAN card and one address proof.
     */
    private void attachPhotoPancardAndAddress() throws Exception {
        attach(screen.browsePhotoButton, R.id.llcamera, null);
        attach(screen.browsePancardButton, R.id.gallery, "pan.png");
        attach(screen.browseAddressButton, R.id.doc, "bill.pdf");
    }

    private AlertDialog submitAndWaitForAlert() throws Exception {
        // The earlier alert is kept so the wait can tell the new alert from it; the wait ends once
        // the latest alert differs.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.saveButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog alert) {
        return shadowOf(alert).getMessage().toString();
    }

    private static boolean isJpeg(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // JPEG data starts with the bytes FF D8, so a true result shows the picked image was
        // re-encoded as JPEG.
        return (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    @Test
    public void documentTypesComeFromTxtDocumentModeAndOtherTypesHideTheAddressRows() {
        Constants.IPVType = "rekyc";
        open();
        // Three entries come from Constants.txtDocumentMode, with "Passport" at index 1.
        assertEquals(3, screen.documentSpinner.getCount());
        assertEquals("Passport", screen.documentSpinner.getItemAtPosition(1));
        // With IPVType "rekyc", both address rows are GONE.
        assertEquals(View.GONE, screen.addressLayoutOne.getVisibility());
        assertEquals(View.GONE, screen.addressLayoutTwo.getVisibility());
    }

    @Test
    public void attachTakesCameraGalleryAndPdfWithinTheLimits() throws Exception {
        open();
        attach(screen.browsePhotoButton, R.id.llcamera, null);
        assertEquals(View.VISIBLE, screen.photoNameText.getVisibility());
        // The shown name is "Photo", "C1001", "IMG_" and 14 digits, with a .png extension even
        // though the stored content is JPEG.
        assertTrue(screen.photoNameText.getText().toString().matches("PhotoC1001IMG_\\d{14}\\.png"));
        assertTrue(isJpeg(screen.photoList.get(0)));
        // Once a photo is attached, tapping the button again shows a toast.
        screen.browsePhotoButton.performClick();
        assertEquals("You can select only one photo", ShadowToast.getTextOfLatestToast());

        attach(screen.browsePancardButton, R.id.gallery, "pan.png");
        // Gallery picks are named with "Image", where camera shots have "IMG_".
        assertTrue(screen.pancardNameText.getText().toString().matches("PANCARDC1001Image\\d{14}\\.png"));
        assertTrue(isJpeg(screen.pancardList.get(0)));
        screen.browsePancardButton.performClick();
        assertEquals("You can select only one document", ShadowToast.getTextOfLatestToast());

        screen.browseAddressButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.doc).performClick();
        // The Uri names a file that was never written, so the pick cannot be read and nothing is
        // added.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(PickedFilesProvider.folder, "gone.pdf"))));
        assertTrue(screen.addressProofs.isEmpty());
        assertEquals(View.GONE, screen.addressNameTextOne.getVisibility());
        attach(screen.browseAddressButton, R.id.doc, "bill.pdf");
        assertTrue(screen.addressNameTextOne.getText().toString().matches("ADDRESSC1001PDF\\d{14}\\.pdf"));
        // PDFs are kept byte for byte, while images become JPEG.
        assertArrayEquals(PDF, Base64.decode(screen.addressProofs.get(0), Base64.DEFAULT));
        attach(screen.browseAddressButton, R.id.gallery, "lease.png");
        // A second proof fills the second row.
        assertEquals(View.VISIBLE, screen.addressNameTextTwo.getVisibility());
        screen.browseAddressButton.performClick();
        // Address proofs stop at two.
        assertEquals("You can select maximum 2 documents", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAShownNameDropsThatAttachment() throws Exception {
        open();
        attachPhotoPancardAndAddress();
        attach(screen.browseAddressButton, R.id.gallery, "lease.png");
        String second = screen.addressNameTextTwo.getText().toString();
        String secondContent = screen.addressProofs.get(1);

        // Removing the first proof moves the second proof's name and content into the first slot
        // and hides the second row.
        screen.addressNameTextOne.performClick();
        assertEquals(second, screen.addressNameTextOne.getText().toString());
        assertEquals(View.GONE, screen.addressNameTextTwo.getVisibility());
        assertEquals(1, screen.addressProofs.size());
        assertEquals(secondContent, screen.addressProofs.get(0));

        // The photo works the same way: its name is hidden and its list is emptied.
        screen.photoNameText.performClick();
        assertEquals(View.GONE, screen.photoNameText.getVisibility());
        assertTrue(screen.photoList.isEmpty());
    }

    @Test
    public void submitNormalIpvUploadsTheFilesSavesTheRecordAndOpensTheMenu() throws Exception {
        open();
        // The checks run in order (photo, PAN card, address proof), and each missing item stops
        // the save with its own toast.
        screen.saveButton.performClick();
        assertEquals("Please upload photo to proceed", ShadowToast.getTextOfLatestToast());
        attach(screen.browsePhotoButton, R.id.llcamera, null);
        screen.saveButton.performClick();
        assertEquals("Please upload pancard to proceed", ShadowToast.getTextOfLatestToast());
        attach(screen.browsePancardButton, R.id.gallery, "pan.png");
        screen.saveButton.performClick();
        assertEquals("Please upload at least 1 address proof", ShadowToast.getTextOfLatestToast());
        attach(screen.browseAddressButton, R.id.doc, "bill.pdf");
        // Idling the main looper delivers the spinner selection to its listener before the submit.
        screen.documentSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = submitAndWaitForAlert();
        // The alert shows the server's reply as it came, code prefix included.
        assertEquals("99~IPV details of C1001 saved successfully", message(alert));
        Path uploads = folder.resolve("uploads");
        String address = screen.addressNameTextOne.getText().toString();
        // The video is uploaded as C1001.mp4 from Constants.vidBase64, which here decodes to
        // "video".
        assertArrayEquals("video".getBytes(), Files.readAllBytes(uploads.resolve("C1001.mp4")));
        // Each attachment is uploaded under the name the screen shows for it.
        assertTrue(Files.exists(uploads.resolve(screen.photoNameText.getText().toString())));
        assertTrue(Files.exists(uploads.resolve(screen.pancardNameText.getText().toString())));
        assertArrayEquals(PDF, Files.readAllBytes(uploads.resolve(address)));
        // The record lands in ipv/ under the client code, one key=value line per field.
        String record = new String(Files.readAllBytes(folder.resolve("ipv/C1001.txt")));
        // The type chosen in the spinner, Passport, is saved as cDocumenttype.
        assertTrue(record.contains("cDocumenttype=Passport\n"));
        assertTrue(record.contains("cQuestions=Name?|Address?\n"));
        assertTrue(record.contains("pUploadeddocFileName=" + address + "\n"));
        assertTrue(record.contains("lcKRAaddressdetails=" + Constants.IPVData + "\n"));

        // Accepting the alert of a normal IPV opens LDMenus.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LDMenus.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitNormalIpvWithTwoAddressProofsSavesBothNames() throws Exception {
        // The client code also names the record file, ipv/C4004.txt.
        Constants.LD_UID = "C4004";
        open();
        attachPhotoPancardAndAddress();
        attach(screen.browseAddressButton, R.id.gallery, "lease.png");
        assertTrue(message(submitAndWaitForAlert()).startsWith("99~"));
        String record = new String(Files.readAllBytes(folder.resolve("ipv/C4004.txt")));
        // The first proof is saved as pUploadeddocFileName and the second as pOtherprooffilename.
        assertTrue(record.contains("pUploadeddocFileName=" + screen.addressNameTextOne.getText() + "\n"));
        assertTrue(record.contains("pOtherprooffilename=" + screen.addressNameTextTwo.getText() + "\n"));
    }

    @Test
    public void submitNormalIpvShowsTheServersRefusalOrTheMissingNetwork() throws Exception {
        Constants.LD_UID = "";
        open();
        attachPhotoPancardAndAddress();
        // The server refuses an empty client code, and its reply is shown as it came.
        assertEquals("01~Client code missing", message(submitAndWaitForAlert()));

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AppStatus reports no connection and the alert says so.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("Internet Not available", message(submitAndWaitForAlert()));
    }

    @Test
    public void submitOtherIpvTypeUploadsOnlyAndReturnsToTheKycScreen() throws Exception {
        // Other IPV types need no address proof.
        Constants.IPVType = "rekyc";
        Constants.LD_UID = "C3003";
        open();
        attach(screen.browsePhotoButton, R.id.llcamera, null);
        attach(screen.browsePancardButton, R.id.gallery, "pan.png");

        AlertDialog alert = submitAndWaitForAlert();
        assertTrue(message(alert).startsWith("Your details have been validated sucessfully"));
        assertTrue(Files.exists(folder.resolve("uploads").resolve(screen.pancardNameText.getText().toString())));
        // No record is written for this type; only the files are uploaded.
        assertFalse(Files.exists(folder.resolve("ipv/C3003.txt")));

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewKycActivity.class.getName(), next.getComponent().getClassName());
        // The KYC screen is started with FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void refusedUploadIsShownAsItCame() throws Exception {
        // A video that is not valid Base64 makes the server refuse the video upload.
        Constants.vidBase64 = "not Base64!";
        Constants.LD_UID = "C2002";
        open();
        attachPhotoPancardAndAddress();
        assertEquals("01~C1001.mp4 is not Base64 content", message(submitAndWaitForAlert()));
        // A refused upload ends the submission before the record is saved.
        assertFalse(Files.exists(folder.resolve("ipv/C2002.txt")));

        // A port where the connection fails; the screen shows a toast instead of an alert and
        // hides the progress bar again.
        Constants.WebServiceURL = "http://localhost:1/";
        screen.saveButton.performClick();
        waitFor(() -> "Unable to connect to server".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
    }
}
