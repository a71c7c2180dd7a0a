/*
 * Provides a one-row list whose only view is a FlowTagLayout of room types taken from
 * AppState.roomTypeList. When the user taps a tag, the type at that index becomes the single entry
 * in selectedTypes and is reported to the listener; clearing the choice reports null. Callers can
 * preset or read the selection. setRoomTypes and setSelectedRoomType do not redraw the view
 * themselves, but clearSelection does.
 */
package com.melnotia.maimai.module.chatroom.roomLable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.net.model.jce.RoomTypeInfo;
import com.melnotia.maimai.ui.widget.flowTagLayout.FlowTagLayout;
import com.melnotia.maimai.ui.widget.flowTagLayout.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class RoomTypeAdapter extends BaseAdapter {

  private OnRoomTypeSelectListener listener;
  private List<RoomTypeInfo> selectedTypes = new ArrayList<>();

  public RoomTypeAdapter(OnRoomTypeSelectListener listener) {
    this.listener = listener;
  }

  @Override
  public int getCount() {
    return 1;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    final ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_roomtype, parent, false);
      holder.nameView = (TextView) convertView.findViewById(R.id.tv_big);
      holder.tagLayout = (FlowTagLayout) convertView.findViewById(R.id.ftl_second);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Each getView builds a fresh tag adapter and tag list from the current room type snapshot and
    // passes selectedTypes in, so notifyDataSetChanged redraws the tags with the stored selection
    // marked.
    RoomTypeTagAdapter adapter = new RoomTypeTagAdapter(parent.getContext());
    holder.tagLayout.setAdapter(adapter);
    final List<RoomTypeInfo> tagList = new ArrayList<>();
    tagList.addAll(AppState.roomTypeList.get());
    holder.tagLayout.setTagCheckedMode(1);
    holder.tagLayout.setmTagDoubleCancel(3);
    adapter.replaceItems(tagList, selectedTypes);
    holder.tagLayout.setOnTagSelectListener(new OnTagSelectListener() {
      @Override
      public void onTagSelect(FlowTagLayout parent, List<Integer> tags) {
        // Cleared first so selectedTypes holds at most one type; only the first selected index is
        // used.
        selectedTypes.clear();
        if (tags.size() > 0) {
          holder.selectedPosition = tags.get(0);
          RoomTypeInfo info = tagList.get(holder.selectedPosition);
          if (listener != null) {
            listener.onRoomTypeSelected(info);
          }
          selectedTypes.add(info);
        } else {
          if (listener != null) {
            listener.onRoomTypeSelected(null);
          }
        }
        // Triggers getView again, which rebuilds the tags from selectedTypes.
        notifyDataSetChanged();
      }
    });
    return convertView;
  }

  /**
   * Replaces the selection with a copy of the given entries; null input leaves it unchanged, and
   * no redraw happens until the next notify.
   */
  public void setRoomTypes(List<RoomTypeInfo> roomTypes) {
    if (selectedTypes != null && roomTypes != null) {
      selectedTypes.clear();
      selectedTypes.addAll(roomTypes);
    }
  }

  public List<RoomTypeInfo> getSelectedRoomTypes() {
    return selectedTypes;
  }

  public void setSelectedRoomType(RoomTypeInfo roomType) {
    if (selectedTypes != null && roomType != null) {
      selectedTypes.clear();
      selectedTypes.add(roomType);
    }
  }

  public void clearSelection() {
    selectedTypes.clear();
    notifyDataSetChanged();
  }

  static class ViewHolder {
    FlowTagLayout tagLayout;
    TextView nameView;
    /**
     * Stays -1 until a tag has been chosen in this row.
     */
    int selectedPosition = -1;
  }

  public interface OnRoomTypeSelectListener {
    void onRoomTypeSelected(RoomTypeInfo type);
  }
}
