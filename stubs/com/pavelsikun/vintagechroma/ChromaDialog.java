// Small working replacement for vintage-chroma's ChromaDialog, which no registry serves: a dialog
// with red, green and blue seek bars that start at the initial colour; OK hands the chosen colour
// to the OnColorSelectedListener.
package com.pavelsikun.vintagechroma;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pavelsikun.vintagechroma.colormode.ColorMode;

/**
 * Keeps the initial colour and listener in plain fields that are not saved with the instance, so a
 * recreated dialog starts gray with no listener.
 */
public class ChromaDialog extends DialogFragment {
    private int initialColor = Color.GRAY;
    private OnColorSelectedListener listener;
    private final SeekBar[] channels = new SeekBar[3];

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int[] start = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(getActivity());
            channels[i].setMax(255);
            channels[i].setProgress(start[i]);
            layout.addView(channels[i]);
        }
        return new AlertDialog.Builder(getActivity()).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Always gives an opaque colour, because Color.rgb drops any alpha in
                            // the initial colour.
                            listener.onColorSelected(Color.rgb(channels[0].getProgress(),
                                    channels[1].getProgress(), channels[2].getProgress()));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    public static class Builder {
        private final ChromaDialog dialog = new ChromaDialog();

        public Builder initialColor(int color) {
            dialog.initialColor = color;
            return this;
        }

        /**
         * Both this and indicatorMode are ignored here: the bars are always red, green and blue
         * with no value shown, unlike the real dialog.
         */
        public Builder colorMode(ColorMode mode) {
            return this;
        }

        public Builder indicatorMode(IndicatorMode mode) {
            return this;
        }

        public Builder onColorSelected(OnColorSelectedListener listener) {
            dialog.listener = listener;
            return this;
        }

        public ChromaDialog create() {
            return dialog;
        }
    }
}
