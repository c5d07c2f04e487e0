/*
 * Records the index of each newly selected pager page in the dialog fragment's currentPage field;
 * scroll progress and scroll-state changes are ignored.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

public final class PageSelectionListener implements ViewPager.OnPageChangeListener {

    public final TabsDialogFragment tabsDialogFragment;

    public PageSelectionListener(TabsDialogFragment tabsDialogFragment) {
        this.tabsDialogFragment = tabsDialogFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        // Overwritten on every selection, so the field holds the latest selected page.
        tabsDialogFragment.currentPage = page;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
