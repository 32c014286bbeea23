/*
 * Caches the eight views of one user-info row: two text views, a CircleImageView, the ImageView
 * under right_jt, the plain View under menu_jil, a HorizontalScrollView and two more image views.
 * All eight references come from a single pass in the constructor and are only read afterward.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserInfoItemHolder {

    private TextView userInfoName,userInfoValue;
    private CircleImageView userInfoImg;
    private ImageView rightJt;
    private View menuJil;
    private HorizontalScrollView idCardImages;
    private ImageView idCardImage1, idCardImage2;


    /**
     * Uses the generic findViewById, so each result is typed by the field it is assigned to. A
     * view of another class under one of these ids fails with ClassCastException here.
     */
    public UserInfoItemHolder(View view) {
        userInfoName = view.findViewById(R.id.user_info_name);
        rightJt = view.findViewById(R.id.right_jt);
        userInfoImg = view.findViewById(R.id.user_info_img);
        userInfoValue = view.findViewById(R.id.user_info_value);
        menuJil = view.findViewById(R.id.menu_jil);

        // All three lookups search the whole row, so the two image views are found wherever their
        // ids sit in the tree.
        idCardImages = view.findViewById(R.id.id_card_images);
        idCardImage1 = view.findViewById(R.id.id_card_image_1);
        idCardImage2 = view.findViewById(R.id.id_card_image_2);
    }

    public HorizontalScrollView getIdCardImages() {
        return idCardImages;
    }

    public ImageView getIdCardImage1() {
        return idCardImage1;
    }

    public ImageView getIdCardImage2() {
        return idCardImage2;
    }

    public ImageView getRightJt() {
        return rightJt;
    }

    public View getMenuJil() {
        return menuJil;
    }

    public TextView getUserInfoName() {
        return userInfoName;
    }

    public CircleImageView getUserInfoImg() {
        return userInfoImg;
    }

    public TextView getUserInfoValue() {
        return userInfoValue;
    }
}
