package com.melnotia.maimai.ui.picker.view;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.melnotia.maimai.ui.wheelpicker.lib.WheelView;

import java.util.List;

/**
 * Up to three side-by-side wheels, created in the given LinearLayout. With setPicker the three
 * lists are independent; with setPicker2 they are nested: the second wheel shows the list of the
 * first wheel's item, and the third the list of the second's. A wheel without items is hidden.
 */
public class WheelOptions<T> {

    private final WheelView[] wheels = new WheelView[3];
    /** When a linked wheel gets a new list it keeps its index (clamped) instead of going back to 0. */
    private final boolean keepIndexOnRelink;
    private boolean linkage1, linkage2;
    private int offsetXValue, offsetYValue;
    private List<List<T>> linkedItems2;
    private List<List<List<T>>> linkedItems3;

    public WheelOptions(LinearLayout optionsView, boolean keepIndexOnRelink) {
        this.keepIndexOnRelink = keepIndexOnRelink;
        optionsView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(optionsView.getContext());
            optionsView.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Three independent lists; a null list hides its wheel. */
    public void setPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linkedItems2 = null;
        linkedItems3 = null;
        show(0, options1Items);
        show(1, options2Items);
        show(2, options3Items);
        wheels[0].setOnItemSelectedListener(null);
        wheels[1].setOnItemSelectedListener(null);
    }

    /** Nested lists; the later wheels follow the earlier ones (see setLinkage). */
    public void setPicker2(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linkedItems2 = options2Items;
        linkedItems3 = options3Items;
        show(0, options1Items);
        relink2();
        wheels[0].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage1) {
                    relink2();
                }
            }
        });
        wheels[1].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage2) {
                    relink3();
                }
            }
        });
    }

    private void relink2() {
        int first = wheels[0].getCurrentItem();
        show(1, linkedItems2 != null && first < linkedItems2.size() ? linkedItems2.get(first) : null);
        if (!keepIndexOnRelink) {
            wheels[1].setCurrentItem(0);
        }
        relink3();
    }

    private void relink3() {
        int first = wheels[0].getCurrentItem();
        int second = wheels[1].getCurrentItem();
        List<List<T>> group = linkedItems3 != null && first < linkedItems3.size() ? linkedItems3.get(first) : null;
        show(2, group != null && second < group.size() ? group.get(second) : null);
        if (!keepIndexOnRelink) {
            wheels[2].setCurrentItem(0);
        }
    }

    private void show(int wheel, List<T> items) {
        wheels[wheel].setItems(items);
        wheels[wheel].setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setLabels(String label1, String label2, String label3) {
        wheels[0].setLabel(label1);
        wheels[1].setLabel(label2);
        wheels[2].setLabel(label3);
    }

    /**
     * Whether a settled change of wheel 1 (resp. 2) refreshes the wheels after it. Wheel 3 has no
     * wheel after it, so its flag changes nothing.
     */
    public void setLinkage(boolean linkage1, boolean linkage2, boolean linkage3) {
        this.linkage1 = linkage1;
        this.linkage2 = linkage2;
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setSelectedOptions(int option1, int option2, int option3) {
        wheels[0].setCurrentItem(option1);
        if (linkedItems2 != null) {
            relink2();
        }
        wheels[1].setCurrentItem(option2);
        if (linkedItems3 != null) {
            relink3();
        }
        wheels[2].setCurrentItem(option3);
    }

    /** The three selected indices. */
    public int[] getCurrentItems() {
        return new int[]{wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem()};
    }

    /** Text size in sp. */
    public void setItemTextSize(int textSize) {
        for (WheelView wheel : wheels) {
            wheel.setTextSize(textSize);
        }
    }

    public void setTypeface(Typeface typeface) {
        for (WheelView wheel : wheels) {
            wheel.setTypeface(typeface);
        }
    }

    public void setDividerColor(int dividerColor) {
        for (WheelView wheel : wheels) {
            wheel.setDividerColor(dividerColor);
        }
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        for (WheelView wheel : wheels) {
            wheel.setDividerType(dividerType);
        }
    }

    public void setLineSpacing(float lineSpacing) {
        for (WheelView wheel : wheels) {
            wheel.setLineSpacing(lineSpacing);
        }
    }

    /** Horizontal text offset of every wheel, in pixels. */
    public void setOffsetX(int offsetX) {
        for (WheelView wheel : wheels) {
            wheel.setOffset(offsetX, offsetYValue);
        }
        offsetXValue = offsetX;
    }

    /** Vertical text offset of every wheel, in pixels. */
    public void setOffsetY(int offsetY) {
        for (WheelView wheel : wheels) {
            wheel.setOffset(offsetXValue, offsetY);
        }
        offsetYValue = offsetY;
    }
}
