/*
 * Shows the aty_call_to_subscribe screen. Tapping the tv_phone text dials the number it displays.
 * If the CALL_PHONE permission has not been granted, the tap asks for that permission instead of
 * dialling.
 */
package com.elmenix.news.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.elmenix.news.R;

public class CallActivity extends NewsBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_call_to_subscribe);
        final TextView tv = (TextView) findViewById(R.id.tv_phone);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number is read from the text view at tap time, so it is whatever tv_phone
                // displays when the user taps.
                Intent intent = new Intent(
                        Intent.ACTION_CALL, Uri.parse("tel:"
                        + tv.getText().toString()));
                // ACTION_CALL needs CALL_PHONE; without that grant the tap requests the permission
                // instead of dialling.
                if (ActivityCompat.checkSelfPermission(CallActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // This class does not override onRequestPermissionsResult, so request code 0
                    // gets no follow-up here; after granting, the user must tap again to dial.
                    ActivityCompat.requestPermissions(CallActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                    return;
                }
                startActivity(intent);
            }
        });

    }

}
