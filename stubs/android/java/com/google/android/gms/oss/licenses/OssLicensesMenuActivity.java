// Stands in for Google's oss-licenses OssLicensesMenuActivity: a plain screen showing the title
// it is given in the "title" extra.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        TextView textView = new TextView(this);
        textView.setText(title);
        setContentView(textView);
    }
}
