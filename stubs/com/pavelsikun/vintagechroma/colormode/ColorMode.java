// Stand-in for vintage-chroma's ColorMode, which no registry serves: only RGB is picked here.
package com.pavelsikun.vintagechroma.colormode;

/**
 * Lacks the real HSV, ARGB and other modes.
 */
public enum ColorMode {
    RGB
}
