package com.melnotia.maimai.ui.widget.flowTagLayout;

/**
 * Implemented by a FlowTagLayout adapter that knows which tags start out selected.
 */
public interface TagAdapter {

    boolean isSelected(int position);
}
