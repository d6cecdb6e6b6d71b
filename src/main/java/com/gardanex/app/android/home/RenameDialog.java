/*
 * Edits the label of a RenamableButton. The field starts with module.getLabel() and a character
 * filter caps it at maxLength. On confirm, the trimmed text is measured in bytes against minLength
 * from resources and against maxLength. The field shows an error if the length is out of range;
 * otherwise the name goes to module.menuSource.setName() and the dialog closes.
 */
package com.gardanex.app.android.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

public class RenameDialog extends LoggingFragment implements OnClickListener {

  private RenamableButton module;
  /**
   * Used as both a character cap on input and a byte cap on confirm.
   */
  private int maxLength;
  private int minLength;
  private EditText nameInput;

  public RenameDialog(RenamableButton module, int maxLength) {
    this.module = module;
    this.maxLength = maxLength;
  }
  
  @Override
  protected String getFragmentTag() {
    return "DialogModuleRename";
  }

  @SuppressLint("InflateParams")
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Read here, so onClick() relies on onCreateDialog() having run first.
    minLength = getActivity().getResources().getInteger(R.integer.module_name_min_length);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rename, null);
    nameInput = (EditText)view.findViewById(R.id.text_name);
    // The filter counts characters, not bytes. With maxLength 10, five characters of 3 UTF-8 bytes
    // each pass the filter but give 15 bytes, which is rejected as too long.
    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
    nameInput.setFilters(new InputFilter[] {lengthFilter});
    nameInput.setText(module.getLabel());
    return builder.setTitle(module.item.label).setView(view).setPositiveButton(R.string.confirm, this)
        .setNegativeButton(R.string.cancel, this).create();
  }

  @Override
  public void onClick(DialogInterface dialog, int buttonId) {
    switch(buttonId) {
      case Dialog.BUTTON_POSITIVE:
        // The name length is checked in bytes
        int byteLength = nameInput.getText().toString().trim().getBytes().length;
        if(byteLength < minLength) {
          nameInput.setError(getText(R.string.error_name_too_short));
        } else if(byteLength > maxLength) {
          nameInput.setError(getText(R.string.error_name_too_long));
        } else {
          module.menuSource.setName(nameInput.getText().toString().trim());
          dismiss();
        }
        break;
      case Dialog.BUTTON_NEGATIVE:
        dismiss();
        break;
    }
  }
}
