/*
 * Drives RKycIPV under Robolectric against the service that WebServiceTestBase sets up. The tests
 * cover the lookups that fill the occupation and resident spinners, the prefill from a KRA record
 * in Constants.IPVKRAData, and the declaration date picker. They also cover the save, which packs
 * Constants.IPVData and opens NewIPVDocuments. Lookup results come later than setup(), so tests
 * wait with waitFor before asserting on them. Each test sets Constants or NewKycActivity.ArryList
 * before building the screen.
 */
package com.zendano.drawerwithswipetabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.zendano.Common.Constants;
import com.zendano.CustAdapter.LookupGetSet;
import com.zendano.CustAdapter.NewKycGetSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RKycIPVTest extends WebServiceTestBase {

    private static RKycIPV openWithLookups() throws Exception {
        RKycIPV screen = Robolectric.buildActivity(RKycIPV.class).setup().get();
        // The resident spinner gets its adapter only after its lookup returns, which these tests
        // take as the screen being loaded.
        waitFor(() -> screen.residentSpinner.getAdapter() != null);
        return screen;
    }

    private static String selectedName(Spinner spinner) {
        // Spinner items are LookupGetSet objects; getName gives the shown text rather than
        // toString's code.
        return ((LookupGetSet) spinner.getSelectedItem()).getName();
    }

    @Test
    public void occupationLookupFillsTheSpinnerAndHidesTheProgressBar() throws Exception {
        RKycIPV screen = openWithLookups();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < screen.occupationSpinner.getCount(); i++) {
            shown.add(((LookupGetSet) screen.occupationSpinner.getItemAtPosition(i)).getName());
        }
        // The spinner lists the service's occupations.txt in order, one entry per line.
        assertEquals(Files.readAllLines(Paths.get("stubs/service/occupations.txt")), shown);
        // The progress bar is INVISIBLE once the lookups are done.
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
    }

    @Test
    public void residentLookupSelectsTheStatusOfTheKycRecord() throws Exception {
        NewKycGetSet record = new NewKycGetSet();
        // Padding and lower case in the record's status still select "Non Resident", so the match
        // ignores surrounding spaces and case.
        record.setCRESDSTATUSDESC(" non resident ");
        NewKycActivity.ArryList.add(record);
        RKycIPV screen = openWithLookups();
        // The resident lookup holds three entries.
        assertEquals(3, screen.residentSpinner.getCount());
        assertEquals("Non Resident", selectedName(screen.residentSpinner));
    }

    @Test
    public void kraRecordPrefillsTheForm() throws Exception {
        // One GT entry whose gender, marital, account, address and risk values equal the spinners'
        // shown text, while the resident status is given as code "03".
        Constants.IPVKRAData = "{\"GT\":[{\"CGENDER\":\"Female\",\"CMARITALSTATUS\":\"Married\",\"COCCUPATION\":\"Business\","
                + "\"CFATHERHUSBANDNAME\":\"Ravi Kumar\",\"CMOTHERSMAIDENNAME\":\"Sita\",\"CRESDSTATUSCODE\":\"03\","
                + "\"CACCOUNTTYPE\":\"Small\",\"CCORRESADDRESSTYPEFLAG\":\"Residential\",\"CPERMADDRESSTYPEFLAG\":\"Business\","
                + "\"CRISKCATEGORY\":\"Low\",\"DDECLARATIONDATE\":\"2019-05-12T00:00:00\",\"CDECLARATIONPLACE\":\"Pune\"}]}";
        RKycIPV screen = openWithLookups();
        // The prefill arrives after the lookups, so the test waits for the date field before
        // checking any field.
        waitFor(() -> screen.declarationDateInput.length() > 0);
        // "2019-05-12T00:00:00" comes out as day/month/year: "12/05/2019".
        assertEquals("12/05/2019", screen.declarationDateInput.getText().toString());
        assertEquals("Pune", screen.declarationPlaceInput.getText().toString());
        assertEquals("Ravi Kumar", screen.fatherSpouseNameInput.getText().toString());
        assertEquals("Sita", screen.motherNameInput.getText().toString());
        assertEquals("Business", selectedName(screen.occupationSpinner));
        // The resident status is chosen by code: the entry with code "03" is "Foreign National".
        assertEquals("Foreign National", selectedName(screen.residentSpinner));
        // These spinners hold Strings, so the selected item compares directly with the KRA text.
        assertEquals("Female", screen.genderSpinner.getSelectedItem());
        assertEquals("Married", screen.maritalSpinner.getSelectedItem());
        assertEquals("Small", screen.accountTypeSpinner.getSelectedItem());
        assertEquals("Residential", screen.corrAddressSpinner.getSelectedItem());
        assertEquals("Business", screen.permaAddressSpinner.getSelectedItem());
        assertEquals("Low", screen.riskCategorySpinner.getSelectedItem());
    }

    @Test
    public void declarationDatePickerAllowsNoFutureDateAndWritesDayMonthYear() throws Exception {
        RKycIPV screen = Robolectric.buildActivity(RKycIPV.class).setup().get();
        screen.declarationDateInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long maxDate = picker.getDatePicker().getMaxDate();
        // The picker's maximum date is the moment it opened, so it must lie within the last
        // minute.
        assertTrue(maxDate <= System.currentTimeMillis() && maxDate > System.currentTimeMillis() - 60000);
        // DatePicker months start at 0, so month 10 is November and the field reads "05/11/2019".
        picker.updateDate(2019, 10, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/11/2019", screen.declarationDateInput.getText().toString());
    }

    @Test
    public void saveNeedsTheRequiredFieldsThenPacksIPVDataAndOpensTheDocuments() throws Exception {
        RKycIPV screen = openWithLookups();
        screen.annualIncomeInput.setText("500000");
        screen.fatherSpouseNameInput.setText("Ravi Kumar");
        screen.declarationDateInput.setText("12/05/2019");
        // With place and mother's name still empty, the save is refused with a toast.
        screen.saveButton.performClick();
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());

        screen.declarationPlaceInput.setText("Pune");
        screen.motherNameInput.setText("Sita");
        screen.residentSpinner.setSelection(1);
        screen.riskCategorySpinner.setSelection(2);
        // The spinner listeners set these fields after selection: resident position 1 gives "02"
        // and risk position 2 gives "03".
        waitFor(() -> "02".equals(screen.residentStatusCode) && "03".equals(screen.riskCategory));
        screen.saveButton.performClick();
        // The fields in order are occupation, resident code, income, mother, father or spouse,
        // gender, marital status, three more codes, risk, place and date, each followed by "~".
        assertEquals("Private Sector Service~02~500000~Sita~Ravi Kumar~Male~Single~01~01~01~03~Pune~12/05/2019~",
                Constants.IPVData);
        assertEquals(NewIPVDocuments.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLookupIsShownAndSaveStoresNoNullText() throws Exception {
        // Points the service at port 1, so every lookup fails to connect.
        Constants.WebServiceURL = "http://localhost:1/";
        RKycIPV screen = Robolectric.buildActivity(RKycIPV.class).setup().get();
        waitFor(() -> screen.progressBar.getVisibility() == View.INVISIBLE);
        assertEquals("Unable to connect to server", ShadowToast.getTextOfLatestToast());

        screen.annualIncomeInput.setText("500000");
        screen.fatherSpouseNameInput.setText("Ravi Kumar");
        screen.declarationDateInput.setText("12/05/2019");
        screen.declarationPlaceInput.setText("Pune");
        screen.saveButton.performClick();
        // With no lookup entries, the occupation and resident code are empty rather than "null",
        // mother's name is empty, and risk stays "01".
        assertEquals("~~500000~~Ravi Kumar~Male~Single~01~01~01~01~Pune~12/05/2019~", Constants.IPVData);
    }
}
