package com.evviria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the "importOpenPdf" preference: asks the system for a PDF document, hands the
 * picked one to a viewer and closes; when the pick is cancelled it just closes.
 */
public class NoteEditPdf extends Activity {

    private static final int PICK_PDF = 1;
    private static final String PDF_TYPE = "application/pdf";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(PDF_TYPE);
        startActivityForResult(pick, PICK_PDF);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PDF && resultCode == RESULT_OK && data != null) {
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(data.getData(), PDF_TYPE);
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(view);
        }
        finish();
    }
}
