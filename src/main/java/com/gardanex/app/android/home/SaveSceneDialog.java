/*
 * Lists the names passed in the argument "key_theme_names". Tapping one calls saveTheme, which
 * delivers the result straight to the target fragment's onActivityResult with its target request
 * code and then dismisses. Callers must set the arguments and a target fragment before showing it.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

public class SaveSceneDialog extends LoggingFragment {
    private CharSequence[] themeNames;

    /**
     * Sends back the chosen list position under "key_theme_index", with Activity.RESULT_OK.
     * Position 5 is sent as 7, and every other position passes through unchanged.
     */
    void saveTheme(int themeIndex) {
        if (themeIndex == 5) {
            themeIndex = 7;
        }
        android.support.v4.app.Fragment target = getTargetFragment();
        int requestCode = getTargetRequestCode();
        Intent intent = new Intent();

        intent.putExtra("key_theme_index", themeIndex);
        // Called directly rather than through the activity, so the result arrives synchronously,
        // before dismiss.
        target.onActivityResult(requestCode, Activity.RESULT_OK, intent);
        dismiss();
    }

    @Override
    protected String getFragmentTag() {
        return "DialogSaveScene";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, getArguments returns null and this line throws.
        themeNames = getArguments().getCharSequenceArray("key_theme_names");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.label_save_scene).setItems(themeNames, new SaveSceneClickListener(this));

        return builder.create();
    }
}
