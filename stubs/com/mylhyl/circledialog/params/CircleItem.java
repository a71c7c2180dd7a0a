// Stand-in for the CircleDialog 3.x library (com.mylhyl.circledialog), which no registry here serves;
// written from the app's calls only.
// Not an upstream class: the app used a modified copy of the library with this menu item type.
package com.mylhyl.circledialog.params;

/**
 * One row of an item dialog: its text, an id the listener switches on, an optional text colour
 * (0 for the dialog's colour) and, for switch rows, whether the switch is on. A switch row keeps
 * the dialog open when clicked.
 */
public class CircleItem {

    private final String text;
    private final int id;
    private final int textColor;
    private boolean switchable;
    private boolean checked;

    public CircleItem(String text, int id) {
        this(text, id, 0);
    }

    public CircleItem(String text, int id, int textColor) {
        this.text = text;
        this.id = id;
        this.textColor = textColor;
    }

    /** An item that only shows text; its id is 0. */
    public static CircleItem of(String text) {
        return new CircleItem(text, 0);
    }

    public int getId() {
        return id;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setSwitchable(boolean switchable) {
        this.switchable = switchable;
    }

    public boolean isSwitchable() {
        return switchable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String toString() {
        return text;
    }
}
