/*
 * Shows a dialog that cannot be closed by back or outside touches, with a progress bar and status
 * text, and runs one firmware update for the device passed to the constructor. On the first
 * onStart() it either starts the update, when the device's state code is 3, or shows the no-device
 * message and closes. Between onActivityCreated() and onDestroy() it listens to the activity's
 * DeviceManager. onDeviceUpdated() reacts only to this device: event 10006 moves the progress, and
 * event 10000 with any value but 3 ends the dialog with a success or no-device message.
 */
package com.gardanex.app.android.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.FirmwareUpdateHelper;
import com.gardanex.app.android.home.lib.GardanexDevice;

/**
 * Dialog that starts a firmware update for one device in onStart() and follows its progress through
 * events from the DeviceManager returned by getActivity().
 */
public class FirmwareUpdateDialog extends LoggingFragment implements OnClickListener, DeviceListener {

  /**
   * Found in onCreateDialog() and written by each progress event in onDeviceUpdated().
   */
  private ProgressBar progressBar;
  private TextView statusText;
  private GardanexDevice module;
  /**
   * Last fraction from event 10006, where 1 means complete. Event 10000 reads it to choose between
   * the success and no-device messages.
   */
  private float progress;
  /**
   * Set on the first onStart() so that the start logic runs once per instance.
   */
  private boolean updateFinished;
  /**
   * Kept so that onDestroy() removes the listener from the same object it was added to.
   */
  private DeviceManager host;

  public FirmwareUpdateDialog(GardanexDevice module) {
    // Back presses and outside touches do not dismiss the dialog, so the cancel button is the only
    // way to leave it early.
    setCancelable(false);
    this.module = module;
  }

  private void showNoDeviceDialog() {
    InformationDialog dialog = new InformationDialog();
    Bundle args = new Bundle();
    args.putCharSequence("title", getActivity().getString(R.string.label_update_device));
    args.putCharSequence("content", getActivity().getString(R.string.desc_no_connected_device));
    dialog.setArguments(args);
    dialog.show(getFragmentManager(), "DialogInformation");
  }

  private void showUpdateSuccessDialog() {
    // If a target fragment is set, it gets RESULT_OK with its request code and null data before
    // the message appears.
    if(getTargetFragment() != null) {
      getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
    }

    InformationDialog dialog = new InformationDialog();
    Bundle args = new Bundle();
    args.putCharSequence("title", getActivity().getString(R.string.label_update_device));
    args.putCharSequence("content", getActivity().getString(R.string.desc_firmware_update_success));
    dialog.setArguments(args);
    dialog.show(getFragmentManager(), "DialogInformation");
  }

  @Override
  protected String getFragmentTag() {
    return "DialogFirmwareUpdate";
  }

  @Override
  public void onDeviceAdded(GardanexDevice module) {
  }

  @Override
  public void onDeviceDeleted(GardanexDevice module) {
  }

  @Override
  public void onDeviceUpdated(GardanexDevice module, int eventType, Object data) {
    // Compares by identity, so only events from the exact object given to the constructor are
    // handled.
    if(module == this.module){
      switch(eventType){
        case 10000:
          // For event 10000 the data is an Integer. The value 3 leaves the dialog open, and every
          // other value closes it.
          switch(((Integer)data).intValue()){
            case 3:
              break;
            default:
              // Allows for rounding. A last progress of 0.995 gives 0.005, which is below 0.01, so
              // success is shown. A last progress of 0.5 shows the no-device message.
              if(Math.abs(1 - progress) < 0.01f){
                showUpdateSuccessDialog();
              } else {
                showNoDeviceDialog();
              }
              dismiss();
              break;
          }
          break;
        case 10006:
          // Data is a Float fraction. For example, 0.42 sets the bar to 42 and formats 42.0 into
          // the status text.
          progress = ((Float)data).floatValue();
          progressBar.setProgress((int)(progress * 100));
          statusText.setText(getActivity().getString(R.string.firmware_update_percent_text, progress * 100));
          // Needs an exact 1. A final value just below 1 closes the dialog only later, through the
          // tolerance check on event 10000.
          if(progress == 1){
            showUpdateSuccessDialog();
            dismiss();
          }
          break;
      }
    }
	}
  
  @SuppressLint("InflateParams")
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_firmware_update, null);
    progressBar = (ProgressBar)content.findViewById(R.id.firmware_update_progress_bar);
    statusText = (TextView)content.findViewById(R.id.firmware_update_text);
    return builder.setView(content)
        .setTitle(getString(R.string.label_update_device))
        .setNegativeButton(R.string.cancel, this).create();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The object returned by getActivity() must implement DeviceManager, or this cast throws
    // ClassCastException.
    host = (DeviceManager)getActivity();
    host.addListener(this);
  }

  @Override
  public void onStart(){
    super.onStart();
    // Only the first call of onStart() acts. Later calls neither restart the update nor show the
    // no-device message again.
    if(!updateFinished){
      updateFinished = true; 
      // Any state code other than 3 counts as no usable device, and the update is not started.
      if(module.getCurrentStateCode() != 3){
        showNoDeviceDialog();
        dismiss();
      } else {
        // The screen stays on during the update, and onStop() clears the flag again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The file name comes from FirmwareUpdateHelper, based on the device's hardware and
        // software revisions.
        module.startFirmwareUpdate(FirmwareUpdateHelper.getNewFirmwareFileName(module.getHardwareRevision(), module.getSoftwareRevision()));
      }
    }
  }

  @Override
  public void onStop(){
    super.onStop();
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The cancel button stops the running update before dismiss() is called.
    module.cancelFirmwareUpdate();
    dismiss();
  }

  @Override
  public void onDestroy(){
    super.onDestroy();
    // Removes the listener added in onActivityCreated(), so device events stop reaching this instance.
    host.removeListener(this);
  }
}
