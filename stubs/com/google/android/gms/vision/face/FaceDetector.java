// Stand-in for Play Services vision's FaceDetector, which no registry serves and which needs the
// device's detection model. There is no model here, so it is not operational and finds no face.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {

    public boolean isOperational() {
        return false;
    }

    public SparseArray<Face> detect(Frame frame) {
        return new SparseArray<Face>();
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /** Tracking on or off. */
        public Builder a(boolean tracking) {
            return this;
        }

        /** Which landmarks to find. */
        public Builder a(int landmarkType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
