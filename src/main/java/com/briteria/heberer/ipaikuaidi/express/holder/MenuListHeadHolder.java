/*
 * Caches the views of a menu list header: the user info block with avatar, the user name, a rating
 * bar and a share button. All are looked up once in the constructor and returned through getters.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import de.hdodenhof.circleimageview.CircleImageView;

import info.hoang8f.widget.FButton;

public class MenuListHeadHolder {
    private RelativeLayout userInfo;
    private CircleImageView userImage;
    private FButton btnShareGift;
    private RatingBar expressScore;
    private TextView userName;
    
    public MenuListHeadHolder(View view) {
    	userInfo = (RelativeLayout) view.findViewById(R.id.user_info);
        // The avatar is searched inside user_info rather than the whole view, so it must be a
        // descendant of that block, and user_info must be present for the constructor to succeed.
        userImage = (CircleImageView) userInfo.findViewById(R.id.user_image);
        userName = (TextView) view.findViewById(R.id.user_name);
        expressScore = (RatingBar) view.findViewById(R.id.expressScore) ;
        btnShareGift = (FButton) view.findViewById(R.id.btn_share_gift);
    }

    public CircleImageView getUserImage() {
        return userImage;
    }

    public FButton getBtnShareGift() {
        return btnShareGift;
    }

    public RatingBar getExpressScore() {
        return expressScore;
    }

    public TextView getUserName() {
        return userName;
    }

    public RelativeLayout getUserInfo() {
        return userInfo;
    }
}
