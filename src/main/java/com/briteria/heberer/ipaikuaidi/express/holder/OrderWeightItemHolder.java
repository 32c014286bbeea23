/*
 * Holds the order-number label, the weight input and the two image views of one row, plus an int
 * weight that the caller keeps alongside them. The constructor looks up the four views once, and
 * the setters can later replace any of those references.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class OrderWeightItemHolder {
    private TextView orderNO;
    private EditText weightET;
    private ImageView reductionIV;
    private ImageView addIV;
    /**
     * Not read from weightET. It starts at 0 and holds whatever was last passed to setWeight, so
     * it can differ from the text in the input field.
     */
    private int weight;

    public OrderWeightItemHolder(View view) {
        orderNO = (TextView) view.findViewById(R.id.order_no_name_TV);
        reductionIV = (ImageView) view.findViewById(R.id.weight_reduction);
        weightET = (EditText) view.findViewById(R.id.weight_ET);
        addIV = (ImageView) view.findViewById(R.id.weight_add);
    }


    public TextView getOrderNO() {
        return orderNO;
    }

    /**
     * Replacing a view here changes only the reference held by the holder; the row's layout is
     * left as it was.
     */
    public void setOrderNO(TextView orderNO) {
        this.orderNO = orderNO;
    }

    public EditText getWeightET() {
        return weightET;
    }

    public void setWeightET(EditText weightET) {
        this.weightET = weightET;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public ImageView getReductionIV() {
        return reductionIV;
    }

    public void setReductionIV(ImageView reductionIV) {
        this.reductionIV = reductionIV;
    }

    public ImageView getAddIV() {
        return addIV;
    }

    public void setAddIV(ImageView addIV) {
        this.addIV = addIV;
    }
}
