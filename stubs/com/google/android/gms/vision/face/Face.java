// Stand-in for Play Services vision's Face, which no registry serves: it holds its landmarks.
package com.google.android.gms.vision.face;

import java.util.Arrays;
import java.util.List;

public class Face {
    private final List<Landmark> landmarks;

    public Face(Landmark... landmarks) {
        this.landmarks = Arrays.asList(landmarks);
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
