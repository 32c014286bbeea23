// Stand-in for tess-two's Leptonica Pixa (not served in the needed version): a list of boxes.
package com.googlecode.leptonica.android;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Pixa {
    private final List<Rect> boxes;

    public Pixa(List<Rect> boxes) { this.boxes = boxes == null ? new ArrayList<Rect>() : new ArrayList<>(boxes); }

    public ArrayList<Rect> getBoxRects() { return new ArrayList<>(boxes); }
}
