/*
 * Feeds a FlowTagLayout one text tag per RoomUserNum, using its content field. Selection is a
 * single index set from outside, and isSelected compares each position against it.
 */
package com.melnotia.maimai.module.chatroom.roomLable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.ui.widget.flowTagLayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomUserNumAdapter extends BaseAdapter implements TagAdapter {

  private Context context;
  /**
   * Defaults to 0, so the first tag reports as selected until setSelectedPosition is called.
   */
  private int selectedPosition;
  private List<RoomUserNum> items;

  public RoomUserNumAdapter(Context context) {
    this.context = context;
    this.items = new ArrayList<>();
  }

  public void setItems(List<RoomUserNum> list) {
    // A null or empty list keeps the previous items but still refreshes the view.
    if (list != null && list.size() > 0) {
      items.clear();
      items.addAll(list);
    }
    notifyDataSetChanged();
  }

  public void setSelectedPosition(int position) {
    this.selectedPosition = position;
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
    View fl = LayoutInflater.from(context).inflate(R.layout.couser_tag_item, null);
    TextView tv = (TextView) fl.findViewById(R.id.tv_tag);
    RoomUserNum num = items.get(position);
    if (num != null) {
      tv.setText(num.content);
    }
    return fl;
  }

  @Override
  public boolean isSelected(int position) {
    // Compared by index only, so after setItems the same position stays selected even if the entry
    // there has changed.
    return selectedPosition == position;
  }
}
