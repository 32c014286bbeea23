/*
 * Keeps the text view and the delete button of one scanned-barcode row, found once by id in the
 * constructor and returned unchanged by the two getters.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class ScanBarcodeHolder {
    private TextView scanBarcodeTV;
    private Button scanBarcodeBT;

    public ScanBarcodeHolder(View view) {
        scanBarcodeTV = (TextView) view.findViewById(R.id.scan_barcode_TV);
        scanBarcodeBT = (Button) view.findViewById(R.id.scan_barcode_delete_BT);
    }

    public TextView getScanBarcodeTV() {
        return scanBarcodeTV;
    }

    public Button getScanBarcodeBT() {
        return scanBarcodeBT;
    }
}
