/*
 * Shows the fill_checklist layout. gotoPdf is a public handler that takes a View and opens
 * PdfActivity with no extras.
 */
package org.nornemex.uptg_app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class FillChecklistActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseLayout(R.layout.fill_checklist);
    }

    public void gotoPdf(View v) {
        Intent pdfIntent = new Intent(this, PdfActivity.class);
        startActivity(pdfIntent);
    }
}
