/*
 * Callbacks from CircleSeekbar for thumb selection and released whole-number progress.
 */
package com.gardanex.app.android.home.widget;

public interface OnSeekbarChangeListener
{
    void onThumbSelected(int thumbId);

    void onProgressChanged(int thumbId, int progress);
}
