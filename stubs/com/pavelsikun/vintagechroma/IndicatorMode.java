// Stand-in for vintage-chroma's IndicatorMode, which no registry serves: how a channel's value is shown.
package com.pavelsikun.vintagechroma;

/**
 * Lacks the real HEX value.
 */
public enum IndicatorMode {
    DECIMAL
}
