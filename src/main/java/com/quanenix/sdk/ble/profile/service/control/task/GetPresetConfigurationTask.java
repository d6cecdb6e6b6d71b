/*
 * Gathers the preset configuration in two sequential reads. Step 0 fetches the setup-state
 * payload, and step 1 fetches the preset in use. Both are then combined by getPresetConfiguration,
 * whose result is meaningful only after completion. An error in either step is forwarded at once,
 * and the second read never starts if the first fails.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.a.a.a.oad.task.DelegatingTask;

public class GetPresetConfigurationTask extends DelegatingTask {
	private byte[] presetData;
	private int presetInUse;

	@Override
	public void start() {
		executeTask(new GetPresetSetupStateTask(), 0);
	}

	@Override
	public void onError(int errorCode) {
		callback.onError(errorCode);
	}

	@Override
	public void onComplete() {
		switch (step) {
			case 0: {
				presetData = ((GetPresetSetupStateTask) subTask).getPayload();
				executeTask(new GetPresetInUseTask(), 1);
				break;
			}
			case 1: {
				presetInUse = ((GetPresetInUseTask) subTask).getPresetInUse();

				callback.onComplete();
				break;
			}
		}
	}

	@Override
	protected String getTag() {
		return "GetPresetConfigurationTask";
	}

	public ValueData getPresetConfiguration() {
		return new ValueData(presetData, presetInUse);
	}
}
