// Stand-in for vintage-chroma's OnColorSelectedListener, which no registry serves.
package com.pavelsikun.vintagechroma;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
