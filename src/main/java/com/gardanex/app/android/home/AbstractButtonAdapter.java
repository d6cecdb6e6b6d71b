/*
 * Builds the grid of device buttons. Each device channel becomes a button object, placed at the
 * slot index given by the panel model's config, and the grid shows the objects in ascending slot
 * order. Subclasses call rebuildButtons from their own constructors, after setting their fields,
 * and then overwrite slots with extra buttons. Device update flags either redraw the grid or
 * rebuild the whole map first.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ixreno.state.device.Channel;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.ChannelRelay;
import com.gardanex.app.android.home.lib.ColdWarmLedChannel;
import com.gardanex.app.android.home.lib.ColorLedChannel;
import com.gardanex.app.android.home.lib.WhiteLedChannel;
import com.gardanex.app.android.home.lib.RelayDevice;
import com.gardanex.app.android.home.lib.Switchable;

import java.util.List;
import java.util.Map;

abstract class AbstractButtonAdapter extends BaseAdapter
{
	/**
	 * Button objects keyed by slot index. A later put at the same index replaces the earlier one,
	 * and positions follow ascending keys with gaps closed up.
	 */
	protected SparseArray buttons = new SparseArray();
	final DeviceFragment host;
	protected LayoutInflater inflater;
	/**
	 * Config entries keyed by button type name plus channel code, so RELAY and code 3 give key
	 * RELAY3. The map is reloaded on every rebuild.
	 */
	protected Map buttonInfos;
	protected Context context;

	public AbstractButtonAdapter(DeviceFragment hostFragment, Context context, LayoutInflater inflater)
	{
		host = hostFragment;
		this.context = context;
		this.inflater = inflater;
	}
	private Map loadButtonInfos()
	{
		return PanelConfig.getButtons(context, host.device.getPanelModel());
	}
	/**
	 * Rebuilds the map from the config of the panel model and from the device channels.
	 * Subclass overrides call this first, then add entries or overwrite them by index.
	 */
	protected void rebuildButtons()
	{
		buttons.clear();
		buttonInfos = loadButtonInfos();
		// button_count counts relay and screen channels that hold a slot, meaning hidden ones or
		// shown ones found in config. counter counts LED buttons that got a fallback slot.
		int counter = 0;
		int button_count = 0;
		ButtonInfo button;
		for (Channel channel : (List<Channel>) host.device.getChannels())
		{
			if (channel instanceof Switchable && ! ((Switchable) channel).isShown())
			{
				// hidden relay and screen channels still occupy a button slot
				if (! (channel instanceof RelayDevice) && ! (channel instanceof ChannelRelay))
				{
					// Other hidden switchable channels get no button and do not move any fallback
					// index.
					continue;
				}
				button_count++;
				continue;
			}
			if (channel instanceof RelayDevice)
			{
				button = (ButtonInfo) buttonInfos.get(ButtonType.RELAY.name() + channel.getCode());
				// A shown relay with no config entry gets no button and is not counted.
				if (button != null)
				{
					buttons.put(button.index, new RelayRefreshPanel(host, context, button, channel));
					button_count++;
				}
				continue;
			}
			if (channel instanceof ChannelRelay)
			{
				button = (ButtonInfo) buttonInfos.get(ButtonType.SCR.name() + channel.getCode());
				if (button != null)
				{
					buttons.put(button.index, new ScreenRefreshPanel(host, context, button, channel));
					button_count++;
				}
				continue;
			}
			if (channel instanceof WhiteLedChannel)
			{
				button = (ButtonInfo) buttonInfos.get(ButtonType.WHITE_LED.name() + channel.getCode());
				// The fallback slot comes after the slots counted so far. With button_count 3 and
				// one earlier fallback LED (counter 1), this LED goes to slot 4. The label shows
				// the channel code plus one.
				if (button == null)
				{
					button = new ButtonInfo(button_count + counter, context.getString(R.string.label_button_white_led, channel.getCode() + 1), R.drawable.ic_icon_057);
					counter++;
				}
				buttons.put(button.index, new NoopRefreshPanel(host, context, button, channel));
				continue;
			}
			if (channel instanceof ColdWarmLedChannel)
			{
				button = (ButtonInfo) buttonInfos.get(ButtonType.COLD_WARM_LED.name() + channel.getCode());
				if (button == null)
				{
					button = new ButtonInfo(button_count + counter, context.getString(R.string.label_button_cold_warm_led, channel.getCode() + 1), R.drawable.ic_icon_068);
					counter++;
				}
				buttons.put(button.index, new ColdWarmLedButton(host, context, button, channel));
				continue;
			}
			if (channel instanceof ColorLedChannel)
			{
				button = (ButtonInfo) buttonInfos.get(ButtonType.COLOR_LED.name() + channel.getCode());
				if (button == null)
				{
					button = new ButtonInfo(button_count + counter, context.getString(R.string.label_button_color_led, channel.getCode() + 1), R.drawable.ic_icon_069);
					counter++;
				}
				buttons.put(button.index, new ColorLedButton(host, context, button, channel));
			}
		}
	}
	public void onDeviceUpdated(int flag, Object arg)
	{
		Logger.infoIfAllowed("FragmentDevice", "AbstractButtonAdapter.onDeviceUpdated(" + flag + ", " + arg + ")");
		// The first group of flags only redraws the existing buttons. The second group rebuilds
		// the map before redrawing. Any other flag is ignored.
		switch (flag)
		{
		case 10200:
		case 10201:
		case 10207:
		case 10304:
			notifyDataSetChanged();
			break;
		case 10205:
		case 10302:
		case 10303:
		case 10305:
			rebuildButtons();
			notifyDataSetChanged();
			break;
		}
	}
	@Override
	public int getCount()
	{
		return buttons.size();
	}
	@Override
	public Object getItem(int position)
	{
		// Position is a rank among the sorted keys, not a slot index. With slots 0, 2 and 5,
		// position 2 returns the button at slot 5.
		return buttons.valueAt(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewCreator view = (ViewCreator) buttons.valueAt(position);
		convertView = view.createView(inflater, convertView, parent);
		int parentHeight = parent.getMeasuredHeight();
		// Before measuring, the parent height is 0 and the params are left as they are. After
		// measuring, each cell gets a third of the height less two spacings, so 600 with spacing
		// 12 gives (600 - 24) / 3 = 192. The parent must be a GridView.
		if (parentHeight > 0)
		{
			int spacing = ((GridView) parent).getVerticalSpacing();
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (parentHeight - spacing * 2) / 3));
		}
		convertView.setTag(buttons.valueAt(position));
		return convertView;
	}
}
