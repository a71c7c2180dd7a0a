/*
 * Feeds a FlowTagLayout one text tag per room type. The layout asks isSelected for each position,
 * and a position counts as selected when its typeId matches a typeId in selectedItems.
 * replaceItems resets the shown types and the selection together, while addItems appends to both.
 */
package com.melnotia.maimai.module.chatroom.roomLable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.net.model.jce.RoomTypeInfo;
import com.melnotia.maimai.ui.widget.flowTagLayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomTypeTagAdapter extends BaseAdapter implements TagAdapter {

  private final Context context;
  private final List<RoomTypeInfo> items;
  private final List<RoomTypeInfo> selectedItems;

  public RoomTypeTagAdapter(Context context) {
    this.context = context;
    items = new ArrayList<>();
    selectedItems = new ArrayList<>();
  }

  /**
   * Clears both lists before adding, so the old types and old selection do not carry over.
   */
  public void replaceItems(List<RoomTypeInfo> appointmentTypes, List<RoomTypeInfo> selectedTypes) {
    items.clear();
    selectedItems.clear();
    addItems(appointmentTypes, selectedTypes);
  }

  public void addItems(List<RoomTypeInfo> appointmentTypes, List<RoomTypeInfo> selectedTypes) {
    // Null or empty input adds nothing, and entries already present are not checked, so repeated
    // addItems calls can show the same type twice.
    if (appointmentTypes != null && appointmentTypes.size() > 0) {
      items.addAll(appointmentTypes);
    }
    if (selectedTypes != null && selectedTypes.size() > 0) {
      selectedItems.addAll(selectedTypes);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new view is inflated for every call and convertView is not reused.
    View fl = LayoutInflater.from(context).inflate(R.layout.couser_tag_item, null);
    TextView tv = (TextView) fl.findViewById(R.id.tv_tag);
    RoomTypeInfo info = items.get(position);
    if (info != null) {
      tv.setText(info.name);
    }
    return fl;
  }

  @Override
  public boolean isSelected(int position) {
    // A position past the end gives false instead of throwing; with 3 items, position 5 yields
    // null and so returns false.
    RoomTypeInfo info = items.size() > position ? items.get(position) : null;
    if (info != null) {
      for (RoomTypeInfo item : selectedItems) {
        // Matching is by typeId, so a different RoomTypeInfo instance with the same id still
        // counts as selected.
        if (item != null && item.typeId == info.typeId) {
          return true;
        }
      }
    }
    return false;
  }
}
