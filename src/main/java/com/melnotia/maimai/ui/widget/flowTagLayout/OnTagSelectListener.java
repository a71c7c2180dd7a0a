package com.melnotia.maimai.ui.widget.flowTagLayout;

import java.util.List;

/**
 * Told the positions of all selected tags, in ascending order, after each tap that changes them.
 */
public interface OnTagSelectListener {

    void onTagSelect(FlowTagLayout parent, List<Integer> selectedList);
}
