/*
 * Keeps a settings screen's tab buttons and toolbar title in step with a ViewPager's current page.
 * When a page is selected, onPageSelected updates the tab buttons, records the position in the
 * activity's currentPage field, and builds the toolbar title from string resources. Both scroll
 * callbacks do nothing. The listener keeps no state of its own beyond the activity it writes into.
 */
package unnamed;

import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import es.syvovio.bhtdroid.configurar.ConfigurarActivity;

public final class ConfigurarPageListener implements ViewPager.OnPageChangeListener {
    /**
     * Activity whose tabButtons list, currentPage field and toolbar are read and written on every
     * page change.
     */
    public final ConfigurarActivity activity;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public ConfigurarPageListener(ConfigurarActivity configurarActivity) {
        this.activity = configurarActivity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Clearing every button before selecting one means only the new page's button ends up
        // selected.
        for (Button btn : this.activity.tabButtons) {
            btn.setSelected(false);
        }
        // The position must be a valid index into tabButtons; if there are fewer buttons than
        // pages, this throws IndexOutOfBoundsException before currentPage is updated.
        this.activity.tabButtons.get(position).setSelected(true);
        this.activity.currentPage = position;
        // Toolbar title: "<section> / <page>"
        switch (position) {
            // Every case uses the same leading string resource and adds a different one per page,
            // so page 2 shows the shared section text, a slash, then the third page's name.
            case 0:
                Toolbar toolbar = this.activity.toolbar;
                // With no toolbar the title is skipped, but the button states and currentPage have
                // already been updated.
                if (toolbar == null) return;
                toolbar.setTitle(this.activity.getResources().getString(2131689653) + " / " + this.activity.getResources().getString(2131690209));
                return;
            case 1:
                Toolbar toolbar2 = this.activity.toolbar;
                if (toolbar2 == null) return;
                toolbar2.setTitle(this.activity.getResources().getString(2131689653) + " / " + this.activity.getResources().getString(2131690128));
                return;
            case 2:
                Toolbar toolbar3 = this.activity.toolbar;
                if (toolbar3 == null) return;
                toolbar3.setTitle(this.activity.getResources().getString(2131689653) + " / " + this.activity.getResources().getString(2131690108));
                return;
            case 3:
                Toolbar toolbar4 = this.activity.toolbar;
                if (toolbar4 == null) return;
                toolbar4.setTitle(this.activity.getResources().getString(2131689653) + " / " + this.activity.getResources().getString(2131689961));
                return;
            case 4:
                Toolbar toolbar5 = this.activity.toolbar;
                if (toolbar5 == null) return;
                toolbar5.setTitle(this.activity.getResources().getString(2131689653) + " / " + this.activity.getResources().getString(2131689969));
                return;
            case 5:
                Toolbar toolbar6 = this.activity.toolbar;
                if (toolbar6 == null) return;
                toolbar6.setTitle(this.activity.getResources().getString(2131689653) + " / " + this.activity.getResources().getString(2131690234));
                return;
            case 6:
                Toolbar toolbar7 = this.activity.toolbar;
                if (toolbar7 == null) return;
                toolbar7.setTitle(this.activity.getResources().getString(2131689653) + " / " + this.activity.getResources().getString(2131689978));
                return;
            case 7:
                Toolbar toolbar8 = this.activity.toolbar;
                if (toolbar8 == null) return;
                toolbar8.setTitle(this.activity.getResources().getString(2131689653) + " / " + this.activity.getResources().getString(2131689517));
                return;
            // Positions above 7 leave the toolbar title as it was.
            default:
                return;
        }
    }
}
