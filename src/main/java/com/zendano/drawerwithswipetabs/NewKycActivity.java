package com.zendano.drawerwithswipetabs;

import androidx.appcompat.app.AppCompatActivity;

import com.zendano.CustAdapter.NewKycGetSet;

import java.util.ArrayList;

/** The KYC screen of the larger program that a re-KYC IPV returns to. */
public class NewKycActivity extends AppCompatActivity {
    // The client's KYC records, loaded by the larger program before the IPV opens.
    public static ArrayList<NewKycGetSet> ArryList = new ArrayList<>();
}
