/*
 * Fills in an in-person verification form for a KYC update and packs the answers into one
 * "~"-separated string in Constants.IPVData. onCreate starts a chain of background SOAP calls: the
 * occupation lookup runs first, and only when it succeeds does the resident-status lookup run.
 * After that, the form is prefilled from a stored KRA record and from the first
 * NewKycActivity.ArryList entry. Network and parsing run on a worker thread, and every view change
 * is posted to the main looper, most of them after a 1000 ms delay. Spinner listeners turn the
 * selections into the codes or texts kept in the String fields, and Save checks the required
 * inputs and starts NewIPVDocuments.
 */
package com.zendano.drawerwithswipetabs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zendano.Common.AndroidUtils;
import com.zendano.Common.Constants;
import com.zendano.Common.Encryption;
import com.zendano.CustAdapter.CustAdaRekycSpn;
import com.zendano.CustAdapter.IPVKRAGetSet;
import com.zendano.CustAdapter.LookupGetSet;
import com.zendano.app.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class RKycIPV extends AppCompatActivity {
    Button saveButton;
    ProgressBar progressBar;
    /**
     * In this declaration only occupationNames gets a list; the other six lists stay null until
     * dataBinding creates them, so no listener that reads them may run before that.
     */
    ArrayList<String> titles,addressTypes,accountTypes,riskCategories,genders,maritalStatuses,occupationNames = new ArrayList<>();
    ArrayAdapter<String> titleAdapter,addressAdapter,riskAdapter,accountTypeAdapter,genderAdapter,maritalAdapter;
    Spinner titleSpinner, fatherTitleSpinner, corrAddressSpinner, permaAddressSpinner, riskCategorySpinner, accountTypeSpinner, genderSpinner, maritalSpinner, occupationSpinner, residentSpinner;
    EditText annualIncomeInput, motherNameInput, fatherSpouseNameInput, ckycNoInput, declarationDateInput, declarationPlaceInput;
    /**
     * Filled by the spinner listeners and the Save handler, these are the values joined into
     * IPVData. occupation holds a name, residentStatusCode holds a code, gender and maritalStatus
     * hold label text, and the address, risk and account fields hold two-digit position codes.
     */
    String occupation = "", residentStatusCode = "", annualIncome, motherMaidenName, fatherSpouseName,gender,corrAddressType, permaAddressType, riskCategory, accountType, maritalStatus, ckycNo,declarationDate,declarationPlace;
    String serviceType = "";
    /**
     * One adapter field serves both lookup spinners; it is reassigned for the resident list after
     * the occupation spinner already holds its own adapter.
     */
    CustAdaRekycSpn customSpinnerAdapter;

    // list of Resident status retrieved from the service call
    List<LookupGetSet> residentStatusList;
    /**
     * Entry i here is the item at spinner position i, because the CustAdaRekycSpn adapter is built
     * straight from this list; the occupation listener relies on that to look up the chosen entry.
     */
    List<LookupGetSet> occupationList;
    /**
     * Holds the parsed KRA records; only the entry at index 0 is used to prefill the form.
     */
    List<IPVKRAGetSet> kraList;

    private Calendar mCalen;
    /**
     * day, month and year seed the date picker and are overwritten by each pick; month follows
     * Calendar and is zero-based, so January is 0.
     */
    private int day;
    private int month;
    private int year;

    /**
     * The id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DATE_PICKER_ID = 0;

    /**
     * Builds the form, starts the lookup chain, fills the fixed spinners and wires every listener;
     * the order between the last two steps matters because setting an adapter can fire a selection
     * callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fargment_rkyc_ipv);


        // The call starts before the views are looked up, yet it works because its results reach
        // the views only through main-looper posts, which cannot run until onCreate has returned
        // and every view field is set.
        ServiceCallOccupation();

        occupationSpinner=findViewById(R.id.spOccupation);
        residentSpinner=findViewById(R.id.spResident);
        corrAddressSpinner=findViewById(R.id.spCorrAddress);
        permaAddressSpinner=findViewById(R.id.spPermaAddress);
        riskCategorySpinner=findViewById(R.id.spRiskCategory);
        accountTypeSpinner=findViewById(R.id.spAccType);
        genderSpinner=findViewById(R.id.spGender);
        maritalSpinner=findViewById(R.id.spMartial);
        titleSpinner=findViewById(R.id.spMotherName);
        // The two title spinners are hidden but still get adapters and selections in dataBinding;
        // no value of theirs goes into IPVData.
        titleSpinner.setVisibility(View.GONE);
        fatherTitleSpinner=findViewById(R.id.spFatherCat);
        fatherTitleSpinner.setVisibility(View.GONE);
        annualIncomeInput=findViewById(R.id.edtAnnualInc);
        motherNameInput=findViewById(R.id.edtMotherName);
        fatherSpouseNameInput=findViewById(R.id.edtFatherSpName);
        ckycNoInput=findViewById(R.id.edtCKycNo);
        declarationDateInput=findViewById(R.id.edtDeclarationDt);
        declarationPlaceInput=findViewById(R.id.edtDeclarationPlace);
        progressBar=findViewById(R.id.pbNSDLFinStat);
        saveButton=findViewById(R.id.btnSave);


        // dataBinding must follow the findViewById calls because it sets adapters on these spinner
        // fields; the listeners are attached afterwards.
        dataBinding();

        // The picker opens on today's date until the user picks another one.
        mCalen = Calendar.getInstance();
        day = mCalen.get(Calendar.DAY_OF_MONTH);
        month = mCalen.get(Calendar.MONTH);
        year = mCalen.get(Calendar.YEAR);
        declarationDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog is the managed-dialog API: the first call builds the dialog through
                // onCreateDialog and later calls reuse the same dialog.
                showDialog(DATE_PICKER_ID);
            }
        });

        occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position indexes occupationList because the spinner's adapter was built from
                // that list; the stored value is the occupation name, not a code.
                LookupGetSet entry = occupationList.get(position);
                occupation = entry.getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        residentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Unlike occupation, the resident status is stored as its code, taken from the
                // entry at the same position.
                LookupGetSet entry = residentStatusList.get(position);
                residentStatusCode = entry.getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        corrAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The label read here is replaced at once by a two-digit code made from the
                // position plus one; for example "Registered Office" at position 3 becomes "04".
                corrAddressType = addressTypes.get(pos);
                pos = pos + 1;

                if (pos < 10) {
                    corrAddressType = "0" + pos;
                } else {
                    corrAddressType = String.valueOf(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        permaAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Same rule as the correspondence address: position 0, "Resident/Business", gives
                // "01".
                permaAddressType = addressTypes.get(pos);
                pos = pos + 1;

                if (pos < 10) {
                    permaAddressType = "0" + pos;
                } else {
                    permaAddressType = String.valueOf(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        riskCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The risk label is turned into a position code, so "High", "Medium" and "Low"
                // become "01", "02" and "03".
                riskCategory = riskCategories.get(pos);
                pos = pos + 1;

                if (pos < 10) {
                    riskCategory = "0" + pos;
                } else {
                    riskCategory = String.valueOf(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Account types are coded the same way, so "Simplified (for low risk customers)"
                // at position 2 is sent as "03".
                accountType = accountTypes.get(pos);
                pos = pos + 1;

                if (pos < 10) {
                    accountType = "0" + pos;
                } else {
                    accountType = String.valueOf(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Gender and marital status are stored as the label text itself, not as a position
                // code.
                gender = genders.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        maritalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                maritalStatus = maritalStatuses.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "~" separates the fields of IPVData, so it is dropped from the typed text.
                annualIncome = annualIncomeInput.getText().toString().replace("~", "").trim();
                fatherSpouseName = fatherSpouseNameInput.getText().toString().replace("~", "").trim();
                motherMaidenName = motherNameInput.getText().toString().replace("~", "").trim();
                ckycNo = ckycNoInput.getText().toString().replace("~", "").trim();
                declarationDate=declarationDateInput.getText().toString().replace("~", "").trim();
                declarationPlace=declarationPlaceInput.getText().toString().replace("~", "").trim();

                // Only these four are required; mother's maiden name and the CKYC number may be
                // empty. Occupation and resident status stay empty when their lookup gave none.
                if (annualIncome.isEmpty() || fatherSpouseName.isEmpty()||declarationDate.isEmpty()||declarationPlace.isEmpty()) {
                    Toast.makeText(RKycIPV.this, "Please fill all details", Toast.LENGTH_SHORT).show();
                } else {
                    // The order of these 14 "~"-separated fields is the layout of IPVData.
                    Constants.IPVData=occupation+"~"+residentStatusCode+"~"+annualIncome+"~"+motherMaidenName+"~"+fatherSpouseName+"~"+gender+"~"+maritalStatus+"~"
                            +accountType+"~"+corrAddressType+"~"+permaAddressType+"~"+riskCategory+"~"+declarationPlace+"~"+declarationDate+"~"+ckycNo;
                    // IPVData is assigned before the next activity starts, so the joined string is
                    // already in the static field when NewIPVDocuments opens.
                    Intent intent = new Intent(RKycIPV.this, NewIPVDocuments.class);
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Fills the fixed-choice spinners from hard-coded labels and selects the first label of each,
     * so each spinner starts at position 0 until KRA prefill or the user changes it.
     */
    public void dataBinding(){
        addressTypes = new ArrayList<String>();
        addressTypes.add("Resident/Business");
        addressTypes.add("Residential");
        addressTypes.add("Business");
        addressTypes.add("Registered Office");
        addressTypes.add("Unspecified");
        // Creating adapter for spinner
        addressAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, addressTypes);
        // Drop down layout style
        addressAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        corrAddressSpinner.setAdapter(addressAdapter);
        // Both address spinners share one adapter and one label list, so their codes come from the
        // same five positions.
        permaAddressSpinner.setAdapter(addressAdapter);
        // Matching the first label by substring selects only index 0 here, since no other address
        // label contains "Resident/Business".
        setSpinText(corrAddressSpinner, addressTypes.get(0));
        setSpinText(permaAddressSpinner, addressTypes.get(0));

        titles = new ArrayList<String>();
        titles.add("Mr");
        titles.add("Mrs");
        titles.add("Miss");
        titles.add("M/s");
        // Creating adapter for spinner
        titleAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, titles);
        // Drop down layout style
        titleAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        titleSpinner.setAdapter(titleAdapter);
        // The father title spinner shares titleAdapter with the mother title spinner.
        fatherTitleSpinner.setAdapter(titleAdapter);
        setSpinText(titleSpinner, titles.get(0));
        setSpinText(fatherTitleSpinner, titles.get(0));

        accountTypes = new ArrayList<String>();
        accountTypes.add("Normal");
        accountTypes.add("Small");
        // The list order fixes the account-type codes, so inserting a label would shift every code
        // after it.
        accountTypes.add("Simplified (for low risk customers)");
        // Creating adapter for spinner
        accountTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, accountTypes);
        // Drop down layout style
        accountTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        accountTypeSpinner.setAdapter(accountTypeAdapter);
        setSpinText(accountTypeSpinner, accountTypes.get(0));

        riskCategories = new ArrayList<String>();
        riskCategories.add("High");
        riskCategories.add("Medium");
        riskCategories.add("Low");
        // Creating adapter for spinner
        riskAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, riskCategories);
        // Drop down layout style
        riskAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        riskCategorySpinner.setAdapter(riskAdapter);
        setSpinText(riskCategorySpinner, riskCategories.get(0));

        genders = new ArrayList<String>();
        genders.add("Male");
        genders.add("Female");
        genders.add("Transgender");
        // Creating adapter for spinner
        genderAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, genders);
        // Drop down layout style
        genderAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        genderSpinner.setAdapter(genderAdapter);
        setSpinText(genderSpinner, genders.get(0));

        maritalStatuses = new ArrayList<String>();
        maritalStatuses.add("Single");
        maritalStatuses.add("Married");
        // Creating adapter for spinner
        maritalAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, maritalStatuses);
        // Drop down layout style
        maritalAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        maritalSpinner.setAdapter(maritalAdapter);
        setSpinText(maritalSpinner, maritalStatuses.get(0));


    }

    /**
     * Parses the stored KRA JSON, whose "GT" array holds records, into kraList, and fills missing
     * fields or the text "null" with "". After a delay it copies record 0 into the spinners and
     * text fields; a parse error leaves the form as it was.
     */
    public void jsonParsingKRA(String jsonResponse) {
        try {
            JSONObject j = new JSONObject(jsonResponse);
            JSONArray jsonArray = j.getJSONArray("GT");
            kraList = new ArrayList<>();

            // An empty "GT" array builds no records and changes nothing on the form.
            if (jsonArray.length() != 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    IPVKRAGetSet kraRecord = new IPVKRAGetSet();
                    JSONObject jo = jsonArray.getJSONObject(i);

                    // The server may send the literal text "null"; it is treated the same as a
                    // missing key and stored as "".
                    if (jo.has("CGENDER") && !jo.getString("CGENDER").equals("null")) {
                        kraRecord.setGender(jo.getString("CGENDER").trim());

                    } else {
                        kraRecord.setGender("");
                    }
                    if (jo.has("CMARITALSTATUS") && !jo.getString("CMARITALSTATUS").equals("null")) {
                        kraRecord.setMarriage(jo.getString("CMARITALSTATUS").trim());

                    } else {
                        kraRecord.setMarriage("");
                    }
                    if (jo.has("COCCUPATION") && !jo.getString("COCCUPATION").equals("null")) {
                        kraRecord.setOccupation(jo.getString("COCCUPATION").trim());

                    } else {
                        kraRecord.setOccupation("");
                    }
                    if (jo.has("CFATHERHUSBANDNAME") && !jo.getString("CFATHERHUSBANDNAME").equals("null")) {
                        kraRecord.setFather(jo.getString("CFATHERHUSBANDNAME").trim());

                    } else {
                        kraRecord.setFather("");
                    }
                    if (jo.has("CMOTHERSMAIDENNAME") && !jo.getString("CMOTHERSMAIDENNAME").equals("null")) {
                        kraRecord.setMotherMaiden(jo.getString("CMOTHERSMAIDENNAME").trim());

                    } else {
                        kraRecord.setMotherMaiden("");
                    }
                    if (jo.has("CRESDSTATUSCODE") && !jo.getString("CRESDSTATUSCODE").equals("null")) {
                        kraRecord.setResidentCode(jo.getString("CRESDSTATUSCODE").trim());

                    } else {
                        kraRecord.setResidentCode("");
                    }
                    if (jo.has("CACCOUNTTYPE") && !jo.getString("CACCOUNTTYPE").equals("null") && !jo.getString("CACCOUNTTYPE").equals(null) && jo.getString("CACCOUNTTYPE") != null) {
                        kraRecord.setAccountType(jo.getString("CACCOUNTTYPE").trim());

                    } else {
                        kraRecord.setAccountType("");
                    }
                    if (jo.has("CCORRESADDRESSTYPEFLAG") && !jo.getString("CCORRESADDRESSTYPEFLAG").equals("null")) {
                        kraRecord.setCorrAddFlag(jo.getString("CCORRESADDRESSTYPEFLAG").trim());

                    } else {
                        kraRecord.setCorrAddFlag("");
                    }
                    if (jo.has("CPERMADDRESSTYPEFLAG") && !jo.getString("CPERMADDRESSTYPEFLAG").equals("null") && !jo.getString("CPERMADDRESSTYPEFLAG").equals(null) && jo.getString("CPERMADDRESSTYPEFLAG") != null) {
                        kraRecord.setPermanentAddFlag(jo.getString("CPERMADDRESSTYPEFLAG").trim());
                    } else {
                        kraRecord.setPermanentAddFlag("");
                    }
                    if (jo.has("CRISKCATEGORY") && !jo.getString("CRISKCATEGORY").equals("null")) {
                        kraRecord.setRiskCategory(jo.getString("CRISKCATEGORY").trim());

                    } else {
                        kraRecord.setRiskCategory("");
                    }
                    if (jo.has("DDECLARATIONDATE") && !jo.getString("DDECLARATIONDATE").equals("null") && !jo.getString("DDECLARATIONDATE").equals(null) && jo.getString("DDECLARATIONDATE") != null) {
                        // The declaration date is passed through Encryption.Date before it is
                        // stored; the converted text is what later goes into the date field.
                        kraRecord.setDeclarationDate(new Encryption().Date(jo.getString("DDECLARATIONDATE").trim()));

                    } else {
                        kraRecord.setDeclarationDate("");
                    }
                    if (jo.has("CDECLARATIONPLACE") && !jo.getString("CDECLARATIONPLACE").equals("null") ) {
                        kraRecord.setDeclarationPlace(jo.getString("CDECLARATIONPLACE").trim());

                    } else {
                        kraRecord.setDeclarationPlace("");
                    }
                    kraList.add(kraRecord);

                }
                // Only record 0 is applied. Each spinner value must be a substring of one of that
                // spinner's labels, because setSpinText matches with contains, and an empty value
                // resets the spinner to position 0.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setSpinText(occupationSpinner, kraList.get(0).getOccupation().trim());
                            setSpinText(residentSpinner, kraList.get(0).getResidentCode().trim());
                            setSpinText(corrAddressSpinner, kraList.get(0).getCorrAddFlag().trim());
                            setSpinText(permaAddressSpinner, kraList.get(0).getPermanentAddFlag().trim());
                            setSpinText(riskCategorySpinner, kraList.get(0).getRiskCategory().trim());
                            setSpinText(genderSpinner, kraList.get(0).getGender().trim());
                            setSpinText(maritalSpinner, kraList.get(0).getMarriage().trim());
                            // An empty account type is skipped rather than passed on, so the
                            // spinner keeps its current selection instead of being reset to
                            // position 0.
                            if(!kraList.get(0).getAccountType().trim().isEmpty()) {
                                setSpinText(accountTypeSpinner, kraList.get(0).getAccountType().trim());
                            }
                            declarationDateInput.setText(kraList.get(0).getDeclarationDate().trim());
                            declarationPlaceInput.setText(kraList.get(0).getDeclarationPlace().trim());
                            fatherSpouseNameInput.setText(kraList.get(0).getFather().trim());
                            motherNameInput.setText(kraList.get(0).getMotherMaiden().trim());
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }, 1000);
            } else {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {


                    }
                }, 1000);


            }


        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Selects the item whose text contains the given text, or position 0 when the text is blank.
     * text must not be null because it is trimmed first. If nothing contains the text, the
     * selection stays unchanged.
     */
    public void setSpinText(Spinner spin, String text) {

        if (text.trim().equals("")) {
            spin.setSelection(0);
        } else {
            for (int i = 0; i < spin.getAdapter().getCount(); i++) {
                // Every matching item calls setSelection, so the last match wins; for "Resident",
                // both "Resident/Business" (0) and "Residential" (1) match, and position 1 is
                // selected.
                if (spin.getAdapter().getItem(i).toString().contains(text)) {
                    spin.setSelection(i);
                }
            }
        }

    }

    /**
     * Writes the picked date into the declaration field as dd/MM/yyyy, padding day and month to
     * two digits; month is zero-based, so month 2 and day 5 give "05/03/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                              int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // The four branches cover every mix of a one-digit or two-digit month+1 and day, and
            // only add the leading "0" where it is needed.
            if (month + 1 < 10 && day > 9) {
                String monthStr = Integer.toString(month + 1);
                String finalString = "0" + monthStr;
                declarationDateInput.setText(day + "/" + finalString
                        + "/" + year);
            } else if (month + 1 >= 10 && day > 9) {
                declarationDateInput.setText(day + "/" + (month + 1)
                        + "/" + year);
            } else if (month + 1 < 10 && day <= 9) {
                String monthStr = Integer.toString(month + 1);
                String finalString = "0" + monthStr;
                String dayStr = Integer.toString(day);
                String finalStringForDay = "0" + dayStr;
                declarationDateInput.setText(finalStringForDay + "/"
                        + finalString + "/" + year);
            } else if (month + 1 >= 10 && day <= 9) {
                String dayStr = Integer.toString(day);
                String finalStringForDay = "0" + dayStr;
                declarationDateInput.setText(finalStringForDay + "/"
                        + (month + 1) + "/" + year);
            }


        }
    };

    /**
     * Builds the managed date dialog on the first showDialog; the returned dialog is then kept and
     * reused, so later changes to year, month and day do not reset its shown date.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:

                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        datePickerListener, year, month, day);
                // Dates after the current moment cannot be picked, so a declaration date is never
                // in the future.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

                return datePickerDialog;
        }
        return null;
    }

    /**
     * Second step of the lookup chain, started only after the occupation spinner is filled. It
     * sends the same four firm, year, branch and data-string parameters as the occupation call.
     */
    private void ServiceCallResidentialStatus() {

        serviceType = "resident";
        try {
            // When no view has focus, getCurrentFocus returns null and the exception is caught, so
            // the call goes ahead either way.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//hide keyboard
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.getMessage();
        }
        final PropertyInfo cFNo = new PropertyInfo();//firm number
        final PropertyInfo cFYr = new PropertyInfo();//financial Yr
        final PropertyInfo cBranchId = new PropertyInfo();
        final PropertyInfo cDataStr = new PropertyInfo();
        final PropertyInfo[] lookupProperties = {cFNo, cFYr, cBranchId, cDataStr};

        // Each PropertyInfo name is the SOAP parameter name the web method expects; the values
        // come from shared static fields in Constants.
        cFNo.setName("lcFirmNumber");
        cFNo.setValue(Constants.ConLDFirmNum);
        cFYr.setName("lcFinancialYear");
        cFYr.setValue(Constants.ConLDFinYrs);
        cBranchId.setName("lcBranchId");
        cBranchId.setValue(Constants.ConBranchId);
        cDataStr.setName("lcDataString");
        cDataStr.setValue(Constants.LD_ConStr);
        initiateServiceCall("getResidentialstatus", lookupProperties);

    }
    /**
     * First step of the chain, called from onCreate. serviceType is set here but handleResponse
     * chooses the parser from the reply text instead.
     */
    public void  ServiceCallOccupation(){
        serviceType = "occupation";
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//hide keyboard
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.getMessage();
        }
        final PropertyInfo cFNo = new PropertyInfo();//firm number
        final PropertyInfo cFYr = new PropertyInfo();//financial Yr
        final PropertyInfo cBranchId = new PropertyInfo();
        final PropertyInfo cDataStr = new PropertyInfo();
        final PropertyInfo cOcc=new PropertyInfo();
        final PropertyInfo[] lookupProperties = {cFNo, cFYr, cBranchId, cDataStr,cOcc};

        cFNo.setName("lcFirmNumber");
        cFNo.setValue(Constants.ConLDFirmNum);
        cFYr.setName("lcFinancialYear");
        cFYr.setValue(Constants.ConLDFinYrs);
        cBranchId.setName("lcBranchId");
        cBranchId.setValue(Constants.ConBranchId);
        cDataStr.setName("lcDataString");
        cDataStr.setValue(Constants.LD_ConStr);
        // The occupation filter is sent empty, which asks the service for the full occupation
        // list.
        cOcc.setName("tcOccupation");
        cOcc.setValue("");
        initiateServiceCall("getKraOccupation", lookupProperties);
    }

    // Async call of web service method
    public void initiateServiceCall(final String methodname, final PropertyInfo[] lookupProperties) {
        // The web call blocks, so it runs on a new thread; each step of the chain starts its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // callWebService returns the raw reply text, which handleResponse parses on
                    // this same worker thread.
                    String res = AndroidUtils.callWebService(methodname, lookupProperties);
                    handleResponse(res);
                } catch (Exception e) {
                    // A failed call hides the progress bar and says so; the chain stops here.
                    MyApplication.getInstance().trackException(e);
                    // The UI changes after a failure are posted to the main looper, because views
                    // cannot be touched from this thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(RKycIPV.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }
            }

            // Sends a "99~" reply to one of the two parsers; only those parsers post work back to
            // the UI thread.
            public void handleResponse(String csvText) {
                try {
                    // Only replies starting with "99~" are handled; any other reply is shown and
                    // the chain stops.
                    if (csvText.trim().startsWith("99~")) {

                        // The parser is chosen by whether the reply contains the occupation field
                        // name, so any reply without it is treated as resident status.
                        if(csvText.contains("COCCUPATIONDESC")) {
                            // The reply is split on "~"; for "99~{...}", element 1 is the JSON
                            // text passed on.
                            String[] splitResp = csvText.split("\\~");
                            jsonParsingOccupation(splitResp[1]);
                        }else {
                            String[] splitResp = csvText.split("\\~");
                            jsonParsingResidentStatus(splitResp[1]);
                        }

                    } else {
                        // An empty reply is shown as a connection error; otherwise the server's
                        // own text is shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                Toast.makeText(RKycIPV.this, csvText.isEmpty() ? "Unable to connect to server" : csvText, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (final Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 100);
                    // this runs on a worker thread, so the toast has to be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same fixed text is shown whatever exception was caught while
                            // parsing.
                            Toast.makeText(RKycIPV.this, "java.net.SocketTimeoutException", Toast.LENGTH_SHORT).show();
                        }
                    });


                }
            }
        }).start();
    }

    /**
     * Turns the occupation reply into occupationList, fills the occupation spinner, and then
     * starts the resident-status call. An empty list or a parse error ends the chain here.
     */
    public void jsonParsingOccupation(String jsonResponse) {
        try {
            JSONObject j = new JSONObject(jsonResponse);
            JSONArray jsonArray = j.getJSONArray("GT");
            occupationList = new ArrayList<>();

            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    LookupGetSet entry = new LookupGetSet();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if (jo.has("COCCUPATIONDESC") && !jo.getString("COCCUPATIONDESC").equals("null")) {
                        // occupationNames is appended to on each parse and never cleared, so a
                        // repeated parse would add the names again.
                        occupationNames.add(jo.getString("COCCUPATIONDESC").trim());
                        entry.setName(jo.getString("COCCUPATIONDESC").trim());
                    } else {
                        occupationNames.add("");
                        entry.setName("");
                    }
                    occupationList.add(entry);
                }
                // Views may only be changed on the main thread; the post also delays the adapter
                // change by one second.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                            customSpinnerAdapter = new CustAdaRekycSpn(RKycIPV.this, occupationList);
                            occupationSpinner.setAdapter(customSpinnerAdapter);
                            setSpinText(occupationSpinner,occupationList.get(0).getName());
                            // The resident-status call starts only after the occupation adapter is
                            // set, so the two replies never race for serviceType or the shared
                            // adapter field.
                            ServiceCallResidentialStatus();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }, 1000);
            } else {

                // With no occupations, the progress bar is hidden and the resident lookup is never
                // started.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                }, 1000);


            }


        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Turns the resident reply into residentStatusList of name and code pairs, sets the resident
     * spinner, and then runs the two prefill steps.
     */
    public void jsonParsingResidentStatus(String jsonResponse) {
        try {
            JSONObject j = new JSONObject(jsonResponse);
            JSONArray jsonArray = j.getJSONArray("GT");
            residentStatusList = new ArrayList<>();

            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    LookupGetSet entry = new LookupGetSet();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    if (jo.has("CRESDSTATUSDESC") && !jo.getString("CRESDSTATUSDESC").equals("null")) {
                        entry.setName(jo.getString("CRESDSTATUSDESC").trim());
                    } else {
                        entry.setName("");
                    }
                    if (jo.has("CRESDSTATUSCODE") && !jo.getString("CRESDSTATUSCODE").equals("null")) {
                        entry.setCode(jo.getString("CRESDSTATUSCODE").trim());
                    } else {
                        entry.setCode("");
                    }

                    residentStatusList.add(entry);

                }
                // This post sets the adapter before the KRA prefill, because setSpinText on the
                // resident spinner needs that adapter to be in place.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            customSpinnerAdapter = new CustAdaRekycSpn(RKycIPV.this, residentStatusList);
                            residentSpinner.setAdapter(customSpinnerAdapter);
                            // The KRA prefill runs only when the stored KRA text is non-empty; its
                            // resident value is matched by contains against the spinner items.
                            if (!Constants.IPVKRAData.isEmpty()) {
                                jsonParsingKRA(Constants.IPVKRAData);
                            }

                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }, 1000);


                // Queued just after the previous post with the same delay, so it normally runs
                // second, and its match overrides any resident selection the KRA prefill made.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String resiStatusDesc = NewKycActivity.ArryList.get(0).getCRESDSTATUSDESC().trim();
                            if (!resiStatusDesc.isEmpty()) {
                                for (int p = 0; p < residentStatusList.size(); p++) {
                                    // The NewKycActivity description is compared without regard to
                                    // case against each name; if more than one name matches, the
                                    // last one stays selected.
                                    if (residentStatusList.get(p).getName().trim().equalsIgnoreCase(resiStatusDesc)) {
                                        residentSpinner.setSelection(p);
                                    }

                                }

                            }


                        } catch (Exception e) {
                            e.getMessage();
                        }


                    }
                }, 1000);


            } else {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {


                    }
                }, 1000);


            }


        } catch (Exception e) {
            e.getMessage();
        }

    }

}
