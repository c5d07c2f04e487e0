package es.syvovio.bhtdroid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p/>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link androidx.fragment.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p/>
 * The colors can be customized via {@link #setSelectedIndicatorColors(int...)} and
 * {@link #setDividerColors(int...)}, or via a {@link TabColorizer} set with
 * {@link #setCustomTabColorizer(TabColorizer)}.
 * <p/>
 * The views used as tabs can be customized by calling {@link #setCustomTabView(int, int)},
 * providing the layout ID of your custom layout.
 */
public class CustomSlidingTabLayout extends HorizontalScrollView {

    /**
     * Custom colorizer for the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

    }

    /**
     * Converted to pixels when used; at density 1.5 the 16 dp padding becomes 24 px on every side.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 16;

    private static final int TITLE_OFFSET_DIPS = 24;


    public int tabViewTextResId;

    public int tabViewResId;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public final TabStripView tabStrip;

    public int titleOffset;

    public ViewPager viewPager;


    public CustomSlidingTabLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Converted once from dp to px and truncated by the cast; at density 2.0 this gives 48 px.
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabStrip = new TabStripView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the listener that also receives the ViewPager's page change events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    	pageChangeListener = listener;
    }


    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Set the colors of the dividers between the tabs. Clears any custom colorizer.
     */
    public void setDividerColors(int... colors) {
        // Any custom colorizer is cleared so the strip falls back to the default colorizer holding
        // these colors.
        tabStrip.colorizer = null;
        tabStrip.defaultColors.dividerColors = colors;
        tabStrip.invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // On attach, the strip jumps straight to the pager's current page with no partial
            // offset.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Set the colors of the selected tab indicator. Clears any custom colorizer.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // As with divider colors, the custom colorizer is dropped so these defaults are the ones
        // drawn.
        tabStrip.colorizer = null;
        tabStrip.defaultColors.selectedIndicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling this again rebuilds the strip instead of
        // appending to it. A null pager leaves the strip empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already on the pager. Other listeners must go through
            // setOnPageChangeListener, whose calls are forwarded after the strip updates.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            PagerAdapter adapter = this.viewPager.getAdapter();
            
            ClickListener tabClickListener = new ClickListener();

            // One tab per adapter page, added in order, so child index i is page i. ClickListener
            // and scrollToTab depend on this.
            for (int i = 0; i < adapter.getCount(); i++) {
            	TextView textView = null;
            View tabView = null;
            TextView tabTitleView = null;

            // setCustomTabView must be called before this. tabViewTextResId must name a TextView
            // inside that layout, because the cast and setText assume it is there.
            if (tabViewResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabViewResId, tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextResId);
                tabTitleView.setText(adapter.getPageTitle(i));
            }

            if (tabView == null) {
            	textView = new TextView(this.getContext());
            	textView.setGravity(Gravity.CENTER);
            	textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
    					TAB_VIEW_TEXT_SIZE_SP);

    			TypedValue outValue = new TypedValue();
    			getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
    			textView.setBackgroundResource(outValue.resourceId);
    			textView.setAllCaps(true);
		    	int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
			    textView.setPadding(padding, padding, padding, padding);
            	tabView = textView;
            }

            // Without a custom layout, tabTitleView stays null, and the title goes on the default
            // TextView built above.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                ((TextView) tabView).setText(adapter.getPageTitle(i));
            }

            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
            }
        }
    }

    public final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Out-of-range indexes are ignored, for example before setViewPager or with an empty
        // adapter.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Only the first tab at rest scrolls to its own left edge. Every other position keeps
            // titleOffset px of the previous tab in view: left 300, offset 0 and titleOffset 48
            // give scrollX 252. HorizontalScrollView clamps the value to its scroll range.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Sets the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     * @param textViewId id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewResId = layoutResId;
        tabViewTextResId = textViewId;
    }

    public final class PageChangeListener implements ViewPager.OnPageChangeListener {

        public int scrollState;

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();

            View selectedTitle = tabStrip.getChildAt(position);
            // Moves the strip in proportion to the page drag; halfway (0.5) across a 200 px tab
            // adds 100 px.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
            	pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
            	pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public final void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the strip. Only an idle
            // selection, such as a direct setCurrentItem, is applied here, which avoids a jump.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectedPosition = position;
                tabStrip.selectionOffset = 0f;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
            	pageChangeListener.onPageSelected(position);
            }
        }
    }
    
	public final class ClickListener implements OnClickListener {
		@Override
		public final void onClick(View v) {
			// Tabs are matched by identity; a view that is not in the strip does nothing.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					viewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}

}
