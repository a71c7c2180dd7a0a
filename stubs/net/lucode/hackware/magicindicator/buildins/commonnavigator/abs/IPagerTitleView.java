// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry here serves;
// written from the app's calls only.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One title of the navigator. Enter and leave percentages go from 0 to 1 while the pager scrolls.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
