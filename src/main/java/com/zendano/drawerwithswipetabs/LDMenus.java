package com.zendano.drawerwithswipetabs;

import androidx.appcompat.app.AppCompatActivity;

/** The larger program's menu, opened after a normal IPV is saved. */
public class LDMenus extends AppCompatActivity {
}
