/*
 * Builds a big-picture style on top of the base build. The image comes from a set Bitmap or, when
 * that is null or recycled, from a drawable resource decoded on demand. Title and summary come
 * from the inherited fields.
 */
package net.brarinia.courier.builder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;

import net.brarinia.courier.utils.NotifyUtil;

public class BigPicBuilder extends BaseBuilder{

    private Bitmap bitmap;

    @DrawableRes
    int bigPic;

    public BigPicBuilder setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
        return this;
    }
    public BigPicBuilder setPicRes(@DrawableRes int picRes) {
        this.bigPic = picRes;
        return this;
    }


    @Override
    public void build(Uri sound) {

        super.build(null);

        NotificationCompat.BigPictureStyle mBigPictureStyle = new NotificationCompat.BigPictureStyle();

        // A resource id of 0 counts as unset. inSampleSize 2 halves each side, so a 1080x720
        // drawable decodes as 540x360, and the decoded bitmap is kept in the field for later
        // builds.
        if (bitmap == null || bitmap.isRecycled()) {
            if (bigPic > 0){
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = true;
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeResource(NotifyUtil.context.getResources(), bigPic, options);
            }
        }
        mBigPictureStyle.bigPicture(bitmap);
        mBigPictureStyle.setBigContentTitle(contentTitle);
        mBigPictureStyle.setSummaryText(summaryText);
        cBuilder.setStyle(mBigPictureStyle);
    }
}
