// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry here serves;
// written from the app's calls only.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark under (or behind) the selected title; it follows the pager's scrolling.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Gives the title positions, one per page, after the titles were laid out. */
    void onPositionDataProvide(List<PositionData> dataList);
}
