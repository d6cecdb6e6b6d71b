/*
 * Adapts the resource ids of the device_icon_list array to a grid. Each cell is an ImageView that
 * shows one icon with 5 dp padding and stores its resource id as the view tag, which the picker's
 * click handler reads back.
 */
package com.gardanex.app.android.home;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.util.ByteUtil;

class IconAdapter extends BaseAdapter {
  final IconPickerDialog dialog;
  private int[] iconIds;
  public IconAdapter(IconPickerDialog dialog) {
    this.dialog = dialog;
    // The ids are copied into an int array so that the TypedArray can be recycled at once.
    TypedArray array = dialog.getActivity().getResources().obtainTypedArray(R.array.device_icon_list);
    iconIds = loadIconIds(array);
    array.recycle();
  }

  private int[] loadIconIds(TypedArray array) {
    int[] iconIds = new int[array.length()];
    for(int i = 0; i < iconIds.length; i++) {
      // An entry that is not a resource reference yields 0.
      iconIds[i] = array.getResourceId(i, 0);
    }
    return iconIds;
  }

  @Override
  public int getCount() {
    return iconIds.length;
  }

  @Override
  public Object getItem(int position) {
    return iconIds[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ImageView img;
    // A recycled cell is reused. Its image, layout params, padding and tag are all set again
    // below.
    if(convertView == null) {
      img = new ImageView(dialog.getActivity());
    } else {
      img = (ImageView)convertView;
    }
    img.setImageResource(iconIds[position]);
    img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
        AbsListView.LayoutParams.WRAP_CONTENT));
    img.setPadding(ByteUtil.dpToPx(5), ByteUtil.dpToPx(5), ByteUtil.dpToPx(5), ByteUtil.dpToPx(5));
    // The tag carries the resource id, so a click handler needs only the view.
    img.setTag(iconIds[position]);
    return img;
  }
}
