/*
 * Horizontal progress bar that also accepts float progress, rounded to the nearest integer.
 */
package com.example.appupdate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BubbleSeekBar extends ProgressBar {

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        // The horizontal style attribute is passed so the bar draws as a horizontal track instead
        // of a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setProgress(float progress) {
        // Math.round, so 99.5 gives 100 and 33.4 gives 33.
        setProgress(Math.round(progress));
    }
}
