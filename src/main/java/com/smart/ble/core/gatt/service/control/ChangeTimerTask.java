/*
 * Configures a WriteTimerTask with the preset's index and bytes and runs it as a sub-task through
 * executeTask. It then keeps the TimerCharacteristic that the sub-task returns. Errors and
 * completion are passed on to this task's own callback, and getTimer returns null until onComplete
 * has stored the response.
 */
package com.smart.ble.core.gatt.service.control;

import com.ixreno.state.device.PresetHolder;
import com.a.a.a.oad.task.DelegatingTask;
import com.quanenix.sdk.ble.profile.service.control.task.WriteTimerTask;

public class ChangeTimerTask extends DelegatingTask {
   private PresetHolder presetHolder;
   private TimerCharacteristic timer;

   @Override
   public void start() {
      WriteTimerTask writeTimerTask = new WriteTimerTask();
      // setPresetHolder must be called before start, because presetHolder is dereferenced here.
      writeTimerTask.configure(this.presetHolder.preset.getIndex(), this.presetHolder.preset.getBytes());
      this.executeTask(writeTimerTask, 0);
   }

   @Override
   public void onError(int errorCode) {
      this.callback.onError(errorCode);
   }

   public void setPresetHolder(PresetHolder presetHolder) {
      this.presetHolder = presetHolder;
   }

   @Override
   public void onComplete() {
      // The response is stored before the callback fires, so a caller reading getTimer from its
      // completion handler sees it.
      this.timer = ((WriteTimerTask)this.subTask).getResponse();
      this.callback.onComplete();
   }

   @Override
   protected String getTag() {
      return "ChangeTimerTask";
   }

   public TimerCharacteristic getTimer() {
      return this.timer;
   }
}
