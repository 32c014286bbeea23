/*
 * Caches four views of an express item: a round image, name, type and sender phone. They are found
 * by id in a Window rather than in a single item View, so a whole screen's content can be wrapped.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.Window;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class JiedanExpressItemHolder {
    private CircleImageView expressImg ;
    private TextView expressName ;
    private TextView expressType ;
    private TextView senderPhone ;

    /**
     * Each lookup searches the window's current view tree; an id absent from it leaves that field
     * null.
     */
    public JiedanExpressItemHolder(Window mWindow) {
        expressImg = (CircleImageView) mWindow.findViewById(R.id.expressImg) ;
        expressName = (TextView) mWindow.findViewById(R.id.expressName) ;
        expressType = (TextView) mWindow.findViewById(R.id.expressType) ;
        senderPhone = (TextView) mWindow.findViewById(R.id.sender_phone) ;
    }

    public TextView getExpressName() {
        return expressName;
    }

    public TextView getExpressType() {
        return expressType;
    }

    public CircleImageView getExpressImg() {
        return expressImg;
    }

    public TextView getSenderPhone() {
        return senderPhone;
    }
}
