/*
 * Caches the text views of a parcel row, together with the TableRow and the View found under the
 * last_row and last_line ids. All ten references are looked up once in the constructor and are
 * never reassigned, since the class has only getters.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class PareclItemHolder {

    private TextView parcelNo;  //快运单编号
    private TextView name; //收件人姓名
    private TextView name_tip; //自取 姓名 揽件
    private TextView phone;
    private TextView address;
    private TextView address_detail;
    private TextView weidht;
    private TextView money;



    /**
     * Kept as a TableRow and a plain View rather than as text views, which lets callers act on the
     * whole row and the whole line rather than on a text value.
     */
    private TableRow lastRow;
    private View lastLine;



    /**
     * Each findViewById searches the given root. An absent id yields null, and casting a view of
     * another class throws ClassCastException. lastLine needs no cast because it is stored as a
     * View.
     */
    public PareclItemHolder(View view) {
        this.parcelNo = (TextView)view.findViewById(R.id.parcel_no);
        this.name = (TextView)view.findViewById(R.id.tv_name);
        this.name_tip = (TextView)view.findViewById(R.id.tv_name_tip);
        this.phone = (TextView)view.findViewById(R.id.tv_phone);
        this.address = (TextView)view.findViewById(R.id.tv_address);
        this.address_detail = (TextView)view.findViewById(R.id.tv_address_detail);
        this.weidht = (TextView)view.findViewById(R.id.tv_weidht);
        this.money = (TextView)view.findViewById(R.id.tv_money);
        this.lastRow = (TableRow)view.findViewById(R.id.last_row);
        this.lastLine = view.findViewById(R.id.last_line);
    }

    public TextView getParcelNo() {
        return parcelNo;
    }

    public TextView getName() {
        return name;
    }

    public TextView getNameTip() {
        return name_tip;
    }

    public TextView getPhone() {
        return phone;
    }

    public TextView getAddress() {
        return address;
    }

    public TextView getAddress_detail() {
        return address_detail;
    }

    public TextView getWeidht() {
        return weidht;
    }

    public TextView getMoney() {
        return money;
    }


    public View getLastLine() {
        return lastLine;
    }

    public TableRow getLastRow() {
        return lastRow;
    }
}
