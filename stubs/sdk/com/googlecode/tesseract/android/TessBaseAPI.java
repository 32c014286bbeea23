// Stand-in for tess-two's TessBaseAPI (the served versions lack getCharacters): only the members this
// project calls. There is no OCR engine here: init succeeds only if <dataPath>/tessdata/<lang>.traineddata
// exists, recognised text is always "" and the layout queries return empty Pixa lists.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import com.googlecode.leptonica.android.Pixa;

import java.io.File;

public class TessBaseAPI {
    private boolean initialized;
    private Bitmap image;

    public boolean init(String dataPath, String language) {
        if (dataPath == null || language == null) return false;
        initialized = new File(new File(dataPath, "tessdata"), language + ".traineddata").isFile();
        return initialized;
    }

    public void setImage(Bitmap bitmap) { image = bitmap; }

    public String getUTF8Text() { return ""; }

    public void clear() { image = null; }

    public void end() {
        image = null;
        initialized = false;
    }

    public Pixa getCharacters() { return new Pixa(null); }

    public Pixa getRegions() { return new Pixa(null); }

    public Pixa getTextlines() { return new Pixa(null); }
}
