/*
 * Collects identity documents for a verification step, encodes them as Base64 and sends them to a
 * SOAP web service. Each browse button records the slot being filled in attachmentType and opens a
 * chooser dialog. The chooser starts the camera (request 9), the gallery (request 1) or a PDF
 * picker (request 7), and onActivityResult reads attachmentType to put the encoded content into
 * photoList, pancardList or addressProofs and the display name into that slot's text view. Save
 * checks the slots, then ServiceUpload joins contents and names with "~" and calls
 * UploadDocimageData on a worker thread. In "normal" mode a "99~" reply chains into serviceCallIPV
 * and IPVSave; otherwise the step is marked done and the KYC screen is offered. Much of the input
 * and output passes through static fields of Constants, such as IPVType, vidBase64, IPVNormal,
 * IPVRKyc and IpvCompleted.
 */
package com.zendano.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zendano.Common.AndroidUtils;
import com.zendano.Common.AppStatus;
import com.zendano.Common.Constants;
import com.zendano.Common.FileUtils;
import com.zendano.app.MyApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.ksoap2.serialization.PropertyInfo;

public class NewIPVDocuments extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult. onActivityResult compares them with its int
     * requestCode by unboxing, while the PDF picker uses the literal 7 rather than a field.
     */
    public static Integer RESULT_LOAD_IMG = 1;
    public static Integer RESULT_CAPTURE_IMG = 9;
    /**
     * Absolute path of the last temporary file made by createImageFile.
     */
    String tempFilePath;
    LinearLayout addressLayoutOne, addressLayoutTwo;
    ProgressBar progressBar;
    Button browsePhotoButton, browsePancardButton, browseAddressButton,saveButton;
    TextView photoNameText, pancardNameText,addressNameTextOne,addressNameTextTwo;
    String uploadType;
    /**
     * selectedDocumentType is sent as cDocumenttype by serviceCallIPV. attachmentType names the
     * slot ("photo", "pancard" or "address") that the next activity result fills, so it has to be
     * set before the chooser dialog opens.
     */
    String selectedDocumentType = "", attachmentType = "";
    /**
     * Display and upload name built for the latest gallery image or PDF; camera captures use
     * imageName instead.
     */
    String uploadFileName;

    Spinner documentSpinner;
    ArrayAdapter<String> documentAdapter;
    /**
     * The three slot lists hold Base64 content, and each element pairs with the name shown in that
     * slot's text view. The browse buttons cap photoList and pancardList at one item and
     * addressProofs at two.
     */
    ArrayList<String> documentTypes,photoList,pancardList,addressProofs;
    /**
     * Base64 of the most recent pick, cleared to "" at the start of every successful activity
     * result before the branch for its request code runs.
     */
    String encodedContent;
    /**
     * Starts as the app's Images folder on external storage; camera captures are written under it
     * with imageName as the file name.
     */
    String imageDirectory = "";
    /**
     * Links a camera request to its result: the same field names the output file before launch and
     * locates that file again in onActivityResult.
     */
    private String imageName = "";
    public static int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_ipv);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        browsePhotoButton = findViewById(R.id.btnDocumentBrowse);
        browsePancardButton = findViewById(R.id.btnDocumentBrowse1);
        browseAddressButton = findViewById(R.id.btnDocumentBrowse2);
        saveButton = findViewById(R.id.btnSave);
        photoNameText = findViewById(R.id.txtDpFileName1);
        pancardNameText = findViewById(R.id.txtDpFileName2);
        addressNameTextOne = findViewById(R.id.txtDpFileName3);
        addressNameTextTwo = findViewById(R.id.txtDpFileName4);
        addressLayoutOne =findViewById(R.id.layout3);
        addressLayoutTwo = findViewById(R.id.layout4);
        progressBar = findViewById(R.id.pbNSDLFinStat);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
         documentSpinner = findViewById(R.id.spDPFees);
         photoList = new ArrayList<>();
        pancardList = new ArrayList<>();
        addressProofs = new ArrayList<>();
        documentTypes = new ArrayList<>();
        documentTypes.add("Aadhar Card");
        documentTypes.add("Passport");
        documentTypes.add("Voter Id");
        // split takes a regular expression, so the pipe is escaped; a bare "|" matches the empty
        // string and would split between every character. For example, "Aadhar Card|Passport"
        // gives two entries.
        final String[] documentModes = Constants.txtDocumentMode.split("\\|");
        imageDirectory = Environment.getExternalStorageDirectory() + "/" + Constants.appName+ "/Images/";
        documentAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, documentModes);
        documentAdapter.setDropDownViewResource(R.layout.spinner_item);
        documentSpinner.setAdapter(documentAdapter);
        // Preselects the first mode. setSpinText matches by substring, so an earlier label that
        // also appears inside a later one can move the selection.
        setSpinText(documentSpinner,documentModes[0]);
        // In any mode other than "normal", the address rows are hidden. The save handler and
        // ServiceUpload then neither require nor send address proofs.
        if(!Constants.IPVType.equals("normal")){
            addressLayoutOne.setVisibility(View.GONE);
            addressLayoutTwo.setVisibility(View.GONE);
            addressNameTextOne.setVisibility(View.GONE);
            addressNameTextTwo.setVisibility(View.GONE);
        }
        documentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The trimmed label is what serviceCallIPV sends. A Spinner also reports its
                // initial selection, so this field is filled even if the user never opens the
                // list.
                selectedDocumentType = documentModes[position].trim();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        photoNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a shown file name removes that document. The name view only becomes
                // visible after an item was added, so index 0 exists at that point.
                photoNameText.setVisibility(View.GONE);
                photoList.remove(0);
            }
        });
        pancardNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pancardNameText.setVisibility(View.GONE);
                pancardList.remove(0);
            }
        });
        addressNameTextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the first address proof shifts the second one up: the list drops index
                // 0 and row two's name is copied into row one. For example, [A, B] named "X" and
                // "Y" becomes [B], with row one showing "Y" and row two hidden. With a single item
                // the list empties and row one hides as well.
                addressNameTextTwo.setVisibility(View.GONE);
                if(addressProofs.size()>0) {
                    addressProofs.remove(0);
                    String addresstxt = addressNameTextTwo.getText().toString().trim();
                    addressNameTextOne.setText(addresstxt);
                    if(addressProofs.size() == 0){
                        addressNameTextOne.setVisibility(View.GONE);
                    }
                }
            }
        });
        addressNameTextTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressNameTextTwo.setVisibility(View.GONE);
                // Row two is shown only by the add that creates index 1, and it is hidden whenever
                // row one is tapped, so a tap here removes that second item.
                addressProofs.remove(1);
            }
        });


        browsePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each browse button checks its cap before opening the chooser: one photo, one
                // pancard and two address proofs. Setting attachmentType first is what routes the
                // coming result to this slot.
                if (photoList.size() < 1) {
                    attachmentType = "photo";
                    showDialog(NewIPVDocuments.this);
                } else {
                    Toast.makeText(NewIPVDocuments.this, "You can select only one photo", Toast.LENGTH_SHORT).show();
                }


            }

        });

        browsePancardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pancardList.size() < 1) {
                    attachmentType = "pancard";
                    showDialog(NewIPVDocuments.this);
                } else {
                    Toast.makeText(NewIPVDocuments.this, "You can select only one document", Toast.LENGTH_SHORT).show();
                }


            }

        });
        browseAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(addressProofs.size() <2){
                    attachmentType ="address";
                    showDialog(NewIPVDocuments.this);
                }else{
                    Toast.makeText(NewIPVDocuments.this, "You can select maximum 2 documents", Toast.LENGTH_SHORT).show();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: photo, then pancard, then at least one address proof in
                // "normal" mode only. ServiceUpload runs only when every check passes, and it
                // reads index 0 of these lists without checking.
                if (photoList.size() < 1) {
                    Toast.makeText(NewIPVDocuments.this, "Please upload photo to proceed", Toast.LENGTH_SHORT).show();
                }else if (pancardList.size() < 1){
                    Toast.makeText(NewIPVDocuments.this, "Please upload pancard to proceed", Toast.LENGTH_SHORT).show();
                }else if(Constants.IPVType.equals("normal")){
                    if(addressProofs.size()<1) {
                        Toast.makeText(NewIPVDocuments.this, "Please upload at least 1 address proof", Toast.LENGTH_SHORT).show();
                    }else{
                        ServiceUpload();
                    }
                }else{
                    ServiceUpload();
                }
            }

        });
    }

    /**
     * Selects the adapter item whose text contains the given text. The loop does not stop at the
     * first hit, so the last match wins; for example, items "A" and "AB" with text "A" select
     * index 1. Blank or whitespace-only text selects index 0.
     */
    public void setSpinText(Spinner spin, String text) {
        if (text.trim().equals("")){
            spin.setSelection(0);
        }else{
            for (int i = 0; i < spin.getAdapter().getCount(); i++) {
                if (spin.getAdapter().getItem(i).toString().contains(text)) {
                    spin.setSelection(i);
                }
            }
        }
    }

    /**
     * Builds a title-less, cancelable chooser. Photo and pancard get a layout that also offers the
     * camera, while address proofs get one without it. Both layouts must contain the gallery, doc
     * and imgClose views, because those are looked up unconditionally below. Each choice starts
     * its request on the given activity, and the reply arrives in onActivityResult.
     */
    public void showDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        if(attachmentType.equals("photo") || attachmentType.equals("pancard")) {
            dialog.setContentView(R.layout.layout_alert_camera_attachment);
            LinearLayout llCamera = dialog.findViewById(R.id.llcamera);
            llCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Creates the target folder before the camera app is asked to write into
                        // it. The file name is built from the slot, LD_UID and a 14-digit stamp of
                        // day, month, year, hour, minute and second, so repeated captures in
                        // different seconds get distinct names.
                        new File(imageDirectory).mkdirs();
                        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
                        String recentTime = formatter.format(new Date());

                        if(attachmentType.equals("photo")){
                            imageName = "Photo"+ Constants.LD_UID +"IMG_" + recentTime + ".png";
                        }
                        else if(attachmentType.equals("pancard")){
                            imageName = "Pancard"+ Constants.LD_UID +"IMG_" + recentTime + ".png";
                        }

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT, the camera writes the full-size image to this file
                        // instead of returning a thumbnail. The RESULT_CAPTURE_IMG branch rebuilds
                        // the same path from imageDirectory and imageName.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageDirectory, imageName)));
                        activity.startActivityForResult(intent, RESULT_CAPTURE_IMG);
                        dialog.dismiss();

                    } catch (Exception e) {
                        Log.d("CameraIPV", String.valueOf(e.getMessage()));
                        Toast.makeText(NewIPVDocuments.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            dialog.setContentView(R.layout.layout_alert_attachment);
        }

        LinearLayout llGallery = dialog.findViewById(R.id.gallery);
        LinearLayout llDoc = dialog.findViewById(R.id.doc);
        ImageView ivClose = dialog.findViewById(R.id.imgClose);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_PICK with an image type lets the user choose from the gallery. The
                    // chosen Uri comes back under RESULT_LOAD_IMG, where it is decoded and
                    // re-encoded as JPEG.
                    Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
                    pickImageIntent.setType("image/*");
                    activity.startActivityForResult(pickImageIntent, RESULT_LOAD_IMG);
                    dialog.dismiss();

                } catch (Exception e) {
                }
            }
        });
        llDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_GET_CONTENT restricted to PDFs; request code 7 selects the PDF branch
                    // of onActivityResult, which stores the raw file bytes.
                    Intent pdfFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pdfFileIntent.setType("application/pdf");
                    activity.startActivityForResult(pdfFileIntent, 7);
                    dialog.dismiss();

                } catch (Exception e) {
                }
            }
        });

        dialog.show();
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick falls outside this check and leaves every slot and name view
        // unchanged.
        if (resultCode == RESULT_OK) {

            encodedContent = "";
            if (requestCode == RESULT_LOAD_IMG) {
                try {

                    uploadType = "attachment";
                    InputStream inputStream = null;
                    Uri imageData = data.getData();
                    File file = new File(imageData.getPath());

                    long imageSize = (file.length() / 1024);
                    Log.d("ImgBefore", String.valueOf(imageSize));

                    Cursor returnCursor = getContentResolver().query(imageData, null, null, null, null);
                    returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    returnCursor.moveToFirst();
                    returnCursor.close();
                    SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
                    String dateNow = formatter.format(new Date());
                    // The display name is built as the slot in upper case, then LD_UID, "Image",
                    // the 14-digit stamp and ".png". For example, a photo becomes "PHOTO" + uid +
                    // "Image" + stamp + ".png". This generated name, not the picked file's own
                    // name, is shown and later sent as the file name.
                    uploadFileName = (attachmentType.toUpperCase()+Constants.LD_UID+"Image"+dateNow+".png");
                    inputStream = getContentResolver().openInputStream(imageData);
                    // decodeStream returns null for data it cannot decode, and encodeImage then
                    // throws. That exception lands in the last catch, which shows "Invalid image
                    // type"; a null Intent or Uri ends up there too.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    Constants.contentType = data.getData().getPath();
                    encodedContent = encodeImage(bitmap);
                    imageDirectory = Environment.getExternalStorageDirectory() + "/" + Constants.appName + "/Images/"+uploadFileName;
                    // The slot is chosen from attachmentType as set by the browse button. The size
                    // checks repeat the browse caps, so a stray result cannot overfill a
                    // single-item slot.
                    if(attachmentType.equals("photo")){
                        if(photoList.size()<1) {
                            photoList.add(encodedContent);
                            photoNameText.setText(uploadFileName);
                            photoNameText.setVisibility(View.VISIBLE);
                        }
                    }else if(attachmentType.equals("pancard")){
                        if(pancardList.size()<1) {
                            pancardList.add(encodedContent);
                            pancardNameText.setText(uploadFileName);
                            pancardNameText.setVisibility(View.VISIBLE);
                        }
                    }else if(attachmentType.equals("address")){
                        // The first address proof goes to row one and any later one to row two.
                        // The browse cap of two stops a third from being requested.
                        if(addressProofs.size()<1) {
                            addressProofs.add(encodedContent);
                            addressNameTextOne.setText(uploadFileName);
                            addressNameTextOne.setVisibility(View.VISIBLE);
                        }else{
                            addressProofs.add(encodedContent);
                            addressNameTextTwo.setText(uploadFileName);
                            addressNameTextTwo.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(NewIPVDocuments.this, "Something went wrong", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(NewIPVDocuments.this, "Invalid image type", Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode == RESULT_CAPTURE_IMG) {
                try {
                    // Rebuilds the capture file from the same fields used at launch. Only photo
                    // and pancard are handled because only their chooser offers the camera, and
                    // the shown name is the generated imageName.
                    Uri imgUri = Uri.fromFile(new File(imageDirectory, imageName));
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
                        encodedContent = encodeImage(bitmap);
                        if(attachmentType.equals("photo")){
                            if(photoList.size()<1){
                                photoList.add(encodedContent);
                                photoNameText.setText(imageName);
                                photoNameText.setVisibility(View.VISIBLE);
                            }

                        }else if(attachmentType.equals("pancard")){
                            if(pancardList.size()<1) {
                                pancardList.add(encodedContent);
                                pancardNameText.setText(imageName);
                                pancardNameText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Toast.makeText(NewIPVDocuments.this, "Invalid image type", Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode == 7) {
                try {
                    uploadType = "attachment";
                    // FileUtils.getRealPath turns the picked Uri into a file path that is then
                    // read directly. A null path makes new File throw NullPointerException, which
                    // the catch below reports as "Something went wrong".
                    String filePath = FileUtils.getRealPath(NewIPVDocuments.this, data.getData());
                    SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault());
                    String dateNow = formatter.format(new Date());
                    uploadFileName = (attachmentType.toUpperCase()+Constants.LD_UID+"PDF"+dateNow+".pdf");
                    imageDirectory =  Environment.getExternalStorageDirectory() + "/" + Constants.appName + "/Attachments/"+uploadFileName;
                    // Stores the PDF's raw bytes, encoded without line breaks, unlike images,
                    // which are JPEG-recompressed and encoded with Base64.DEFAULT.
                    encodedContent = encodeFileToBase64Binary(new File(filePath));
                    if(attachmentType.equals("photo")){
                        if(photoList.size()<1) {
                            photoList.add(encodedContent);
                            photoNameText.setText(uploadFileName);
                            photoNameText.setVisibility(View.VISIBLE);
                        }
                    }else if(attachmentType.equals("pancard")){
                        if(pancardList.size()<1) {
                            pancardList.add(encodedContent);
                            pancardNameText.setText(uploadFileName);
                            pancardNameText.setVisibility(View.VISIBLE);
                        }
                    }else if(attachmentType.equals("address")){
                        if(addressProofs.size()<1) {
                            addressProofs.add(encodedContent);
                            addressNameTextOne.setText(uploadFileName);
                            addressNameTextOne.setVisibility(View.VISIBLE);
                        }else{
                            addressProofs.add(encodedContent);
                            addressNameTextTwo.setText(uploadFileName);
                            addressNameTextTwo.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(NewIPVDocuments.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Expects the save handler to have checked the slots: photo and pancard present, plus at least
     * one address proof in "normal" mode.
     */
    private void ServiceUpload() {
        try {
            // The window is locked and the progress bar shown before hiding the keyboard.
            // getCurrentFocus can return null, and the resulting exception is swallowed by the
            // empty catch with the lock already applied.
            progressBar.setVisibility(View.VISIBLE);
            disableUI();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        // Builds two parallel "~"-joined strings, contents in File_String and names in File_Name,
        // in the same order: video, photo, pancard, then zero, one or two address proofs. With two
        // address proofs each string has five fields, and the third field of each is the pancard.
        String File_String = Constants.vidBase64 +"~"+photoList.get(0);
        String File_Name = Constants.videoPath+"~"+photoNameText.getText().toString();
        File_String =  File_String+"~"+pancardList.get(0);
        File_Name =  File_Name+"~"+pancardNameText.getText().toString();
        if(Constants.IPVType.equals("normal")){
            if(addressProofs.size() >1){
                File_String =  File_String+"~"+addressProofs.get(0)+"~"+addressProofs.get(1);
                File_Name =  File_Name+"~"+addressNameTextOne.getText().toString()+"~"+addressNameTextTwo.getText().toString();
            }else{
                File_String =  File_String+"~"+addressProofs.get(0);
                File_Name =  File_Name+"~"+addressNameTextOne.getText().toString();

            }
            // Keeps the name list for later use: in "normal" mode it goes to IPVNormal with a
            // trailing "~", and in other modes to IPVRKyc without one.
            Constants.IPVNormal= File_Name+"~";

        }else{
            Constants.IPVRKyc = File_Name;
        }
        // The service receives two parameters, lcBase64 with the joined contents and tcFileName
        // with the joined names, in that order.
        PropertyInfo[] propertyInfoArray = new PropertyInfo[]{
                new PropertyInfo(), new PropertyInfo()
        };
        propertyInfoArray[0].setName("lcBase64");
        propertyInfoArray[0].setValue(File_String);
        propertyInfoArray[1].setName("tcFileName");
        propertyInfoArray[1].setValue(File_Name);

        initiateServiceCallUpload("UploadDocimageData", propertyInfoArray);
    }
    /**
     * Sends the text side of the verification to IPVSave: client, firm, year, branch and
     * connection values from Constants, the mobile number, the questions, the chosen document type
     * and the file names. The two content fields are sent empty. This runs only after
     * UploadDocimageData replied "99~" in "normal" mode.
     */
    public void serviceCallIPV() {
        progressBar.setVisibility(View.VISIBLE);
        disableUI();
        // Holds 17 entries, indexes 0 to 16, and each is given a name and value below; adding a
        // parameter means enlarging this array.
        PropertyInfo[] propertyInfoArray = new PropertyInfo[]{new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
        };

        propertyInfoArray[0].setName("tcClientcode");
        propertyInfoArray[0].setValue(Constants.LD_UID);
        propertyInfoArray[1].setName("lcFirmnumber");
        propertyInfoArray[1].setValue(Constants.ConLDFirmNum);
        propertyInfoArray[2].setName("lcFinancialYear");
        propertyInfoArray[2].setValue(Constants.ConLDFinYrs);
        propertyInfoArray[3].setName("lcBranchId");
        propertyInfoArray[3].setValue(Constants.ConBranchId);
        propertyInfoArray[4].setName("lcDataString");
        propertyInfoArray[4].setValue(Constants.LD_ConStr);
        propertyInfoArray[5].setName("cMobile");
        propertyInfoArray[5].setValue(Constants.txtMobile);
        propertyInfoArray[6].setName("cQuestions");
        // Newlines become pipes so the questions travel as one line, so "Q1\nQ2" becomes "Q1|Q2".
        propertyInfoArray[6].setValue(Constants.txtMessage.replace("\n","|"));
        propertyInfoArray[7].setName("pVedioclip");
        propertyInfoArray[7].setValue("");
        propertyInfoArray[8].setName("pVedioclipFileName");
        propertyInfoArray[8].setValue(Constants.videoPath);
        propertyInfoArray[9].setName("cDocumenttype");
        propertyInfoArray[9].setValue(selectedDocumentType);
        propertyInfoArray[10].setName("pUploadeddoc");
        propertyInfoArray[10].setValue("");
        propertyInfoArray[11].setName("pUploadeddocFileName");
        // The first address name goes in pUploadeddocFileName, and a second one in
        // pOtherprooffilename.
        if(addressProofs.size() >0){
            propertyInfoArray[11].setValue(addressNameTextOne.getText().toString().trim());
        }else{
            propertyInfoArray[11].setValue("");
        }
        propertyInfoArray[12].setName("lcKraaddressIPV");
        // The flag is "Y" whenever IPVData holds text and "N" when it is empty; the details
        // themselves follow as the next parameter.
        if(Constants.IPVData.isEmpty()){
            propertyInfoArray[12].setValue("N");
        }else{
            propertyInfoArray[12].setValue("Y");
        }
        propertyInfoArray[13].setName("lcKRAaddressdetails");
        propertyInfoArray[13].setValue(Constants.IPVData);
        propertyInfoArray[14].setName("pPancopyfilename");
        propertyInfoArray[14].setValue(pancardNameText.getText().toString().trim());
        propertyInfoArray[15].setName("pPhotocopyfilename");
        propertyInfoArray[15].setValue(photoNameText.getText().toString().trim());
        propertyInfoArray[16].setName("pOtherprooffilename");
        if(addressProofs.size() ==2) {
            propertyInfoArray[16].setValue(addressNameTextTwo.getText().toString());
        }else{
            propertyInfoArray[16].setValue("");
        }
        initiateServiceCall("IPVSave", propertyInfoArray);
    }
    /**
     * Runs the upload call on a new thread so the network request stays off the main thread. Every
     * view change is posted to the main looper with a 100 ms delay, because views may only be
     * touched from the main thread.
     */
    public void initiateServiceCallUpload(final String serviceName, final PropertyInfo[] propertyInfos) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String response = AndroidUtils.callWebService(serviceName, propertyInfos);
                    handleResponse(response);

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            enableUI();
                            Toast.makeText(NewIPVDocuments.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }
            }
            public void handleResponse(final String imgResponse) {
                try {
                    // Three outcomes: a trimmed reply starting with "99~" counts as success; any
                    // other non-empty reply is shown word for word; an empty reply gives the
                    // connection message. A null reply throws and is handled in the catch below.
                    if (!imgResponse.isEmpty()) {
                        if (imgResponse.trim().startsWith("99~")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {

                                    progressBar.setVisibility(View.GONE);
                                    // In "normal" mode the progress bar hides but the window stays
                                    // locked, because serviceCallIPV locks it again and sends
                                    // IPVSave. Otherwise IpvCompleted is set before alertMsg, so
                                    // that dialog's OK opens the KYC screen.
                                    if(Constants.IPVType.equals("normal")){
                                        serviceCallIPV();
                                    }else{
                                        Constants.IpvCompleted = true;
                                        alertMsg("Your details have been validated sucessfully. Please proceed to Esign for confirmation.");
                                    }
                                }
                            }, 100);

                        } else{
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(NewIPVDocuments.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(imgResponse);
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            enableUI();
                                        }
                                    });
                                    alertDialog.show();
                                    // The window is unlocked right after the dialog appears and
                                    // again on OK; clearing a flag that is already clear changes
                                    // nothing.
                                    progressBar.setVisibility(View.INVISIBLE);
                                    enableUI();
                                }
                            }, 100);
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(NewIPVDocuments.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Could not connnect to server. Please try again Later");
                                alertDialog.setIcon(R.drawable.spam);
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        enableUI();
                                    }
                                });
                                alertDialog.show();
                                progressBar.setVisibility(View.INVISIBLE);
                                enableUI();
                            }
                        }, 100);
                    }

                } catch (Exception e) {
                    // Any exception while handling the reply is recorded, and the progress bar and
                    // touch lock are reset on the main thread.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            enableUI();
                        }
                    }, 100);
                    Toast.makeText(NewIPVDocuments.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();

                }
            }
        }).start();

    } //initiateServiceCallUpload

    /**
     * Sends IPVSave on a worker thread, but only after AppStatus reports the internet reachable.
     * The reply is sorted by prefix: "99~" means success, "01~" is shown word for word, and
     * anything else gives a generic message. The prefix is checked on the untrimmed reply, unlike
     * in the upload.
     */
    private void initiateServiceCall(final String serviceName, final PropertyInfo[] propertyInfos) {
        new Thread(new Runnable() {
            public void run() {

                try {
                    if (AppStatus.getInstance(NewIPVDocuments.this).isInternetAccessible()) {
                        try {
                            String response = AndroidUtils.callWebService(serviceName, propertyInfos);
                            if (response.startsWith("99~")) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        // On success in "normal" mode the reply is shown. Its OK
                                        // clears IPVType and IPVNormal, opens LDMenus and finishes
                                        // this activity, so Back does not return to a submitted
                                        // form.
                                        if (Constants.IPVType.equals("normal")) {
                                            final AlertDialog alertDialog = new AlertDialog.Builder(NewIPVDocuments.this).create();
                                            alertDialog.setTitle("Alert");
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage(response);
                                            alertDialog.setIcon(R.drawable.spam);
                                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    enableUI();
                                                    Constants.IPVType = "";
                                                    Constants.IPVNormal = "";
                                                    Intent menuIntent = new Intent(NewIPVDocuments.this, LDMenus.class);
                                                    startActivity(menuIntent);
                                                    NewIPVDocuments.this.finish();
                                                }
                                            });
                                            alertDialog.show();
                                        } else {
                                            Constants.IpvCompleted = true;
                                            alertMsg("Your details have been validated sucessfully. Please proceed to Esign for confirmation.");
                                        }
                                    }
                                }, 100);

                            }
                            else if (response.startsWith("01~")) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        final AlertDialog alertDialog = new AlertDialog.Builder(NewIPVDocuments.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(response);
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                enableUI();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }, 100);
                            }
                            else {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        final AlertDialog alertDialog = new AlertDialog.Builder(NewIPVDocuments.this).create();
                                        alertDialog.setTitle("Alert");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage("Unable to connect to server");
                                        alertDialog.setIcon(R.drawable.spam);
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressBar.setVisibility(View.INVISIBLE);
                                                enableUI();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                }, 100);
                            }
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    enableUI();
                                    Toast.makeText(NewIPVDocuments.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                                }
                            }, 100);

                        }
                    } else {
                        // When no connection is found, the alert is posted after 1000 ms rather
                        // than the 100 ms used elsewhere.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(NewIPVDocuments.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Internet Not available");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            enableUI();
                                        }
                                    });
                                    alertDialog.show();
                                } catch (Exception e) {
                                    MyApplication.getInstance().trackException(e);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            enableUI();
                                        }
                                    }, 100);
                                }
                            }
                        }, 1000);
                    }
                } catch (NullPointerException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            enableUI();
                        }
                    }, 100);
                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            enableUI();
                        }
                    }, 100);
                }
            }
        }).start();
    }


    /**
     * Shows a non-cancelable alert whose OK navigates only when IpvCompleted is true; otherwise
     * the dialog just closes. FLAG_ACTIVITY_CLEAR_TOP means that if NewKycActivity is already in
     * the task, every activity above it, this one included, is closed.
     */
    public void alertMsg(String message){
        final AlertDialog alertDialog = new AlertDialog.Builder(NewIPVDocuments.this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.spam);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (Constants.IpvCompleted) {
                    Intent kycIntent = new Intent(NewIPVDocuments.this, NewKycActivity.class);
                    kycIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(kycIntent);
                    enableUI();
                }
            }
        });
        alertDialog.show();

    }
    /**
     * Recompresses any bitmap as JPEG at quality 30. Base64.DEFAULT inserts line breaks, unlike
     * the NO_WRAP used for PDFs. The logged getByteCount is the decoded in-memory size, not the
     * compressed one; for example, a 1000 by 1000 ARGB_8888 bitmap logs 4000000.
     */
    private String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
        long imageSize = bitmap.getByteCount(); //in bytes
        Log.d("ImgAfter", String.valueOf(imageSize));
        byte[] byteArray = outputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
    /**
     * Sizes the buffer from the file length cast to int, fills it with a single read, and returns
     * the bytes as Base64 without line breaks.
     */
    private String encodeFileToBase64Binary(File file) throws IOException {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        // A file that cannot be opened or read throws to the caller, which then adds nothing.
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            buf.read(bytes, 0, bytes.length);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
    /**
     * FLAG_NOT_TOUCHABLE makes the activity window ignore touches while a request runs; enableUI
     * clears it. Dialogs have their own windows, so their buttons still respond while this window
     * is locked.
     */
    public void disableUI() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    public void enableUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    /**
     * Builds a timestamped JPEG path under the public Pictures/IPVPICS folder, creating the folder
     * first. It returns null if the folder cannot be created, and the file itself is not created.
     * Without a Locale argument, the date format uses the default locale.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "IPVPICS");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
    }
    /**
     * Starts a capture that writes to a FileProvider content Uri, but only when some app can
     * handle the camera intent. If createImageFile throws, photoFile stays null and nothing is
     * launched.
     */
    private void openCameraIntent() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.example.android.provider",
                        photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(pictureIntent, RESULT_CAPTURE_IMG);
            }
        }
    }
    /**
     * createTempFile inserts generated characters between the prefix and the suffix, so two calls
     * within the same second still get different files. The file goes in the app-specific external
     * Pictures folder, and its path is kept in tempFilePath.
     */
    private File createImageFile() throws IOException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String dateNow = formatter.format(new Date());
        String imageFileName = "IMG_" + dateNow + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        tempFilePath = image.getAbsolutePath();
        return image;
    }
    /**
     * nextInt(999999) yields 0 to 999998, and %06d pads to six digits, so 42 becomes "000042".
     */
    public static String getRandomNumberString() {
        Random rnd = new Random();
        int number = rnd.nextInt(999999);
        return String.format("%06d", number);
    }
}
