/*
 * Builds an AlertDialog whose GridView is filled by IconAdapter, with this fragment as the item
 * click listener. onItemClick() itself does not call dismiss(); only the cancel button closes the
 * dialog through IconPickerCancelListener.
 */
package com.gardanex.app.android.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

/**
 * Grid of device icons. A tap passes the chosen resource id under "key.icon.res.id" to getTargetFragment(), with
 * request code getTargetRequestCode() and result code Activity.RESULT_OK.
 */
public class IconPickerDialog extends LoggingFragment implements OnItemClickListener {

  @Override
  protected String getFragmentTag() {
    return "DialogIconPicker";
  }

  @SuppressLint("InflateParams")
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    final View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_icon_picker, null);
    GridView view = (GridView)content.findViewById(R.id.gridview_icon);
    view.setAdapter(new IconAdapter(this));
    view.setOnItemClickListener(this);
    return builder.setTitle(R.string.title_pick_icon).setView(content).setNegativeButton(R.string.cancel, new IconPickerCancelListener(this)).create();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // The tag set in IconAdapter.getView() holds the resource id, so position and id are not
    // needed here.
    int icon = ((Integer)view.getTag()).intValue();
    Intent data = new Intent();
    data.putExtra("key.icon.res.id", icon);
    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
  }
}
