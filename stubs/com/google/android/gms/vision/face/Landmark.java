// Stand-in for Play Services vision's face Landmark, which no registry serves: a point and its type
// (a() the position, b() the type, e.g. 4 left eye, 6 nose base, 10 right eye).
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {
    private final PointF position;
    private final int type;

    public Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF a() {
        return position;
    }

    public int b() {
        return type;
    }
}
