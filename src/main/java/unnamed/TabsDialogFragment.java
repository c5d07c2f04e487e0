/*
 * Dialog fragment that shows one order in swipeable tabs. The constructor loads the secondary
 * preferences. onCreateView removes the dialog title and inflates the layout. It then gives an
 * OrderPagerAdapter the context, preferences, order, root view, a form-views holder and a result
 * listener, links the pager to the sliding tab layout, and opens the tab at currentPage.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import es.syvovio.bhtdroid.CustomSlidingTabLayout;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;

public final class TabsDialogFragment extends BaseDialogFragment {
    public Pedido pedido;
    public OrderPagerAdapter pagerAdapter;
    public ViewPager pager;
    public Context context;
    public AppPreferences helper;
    public BaseBodegonFragment.ResultCallback pageChangeListener = null;
    public DialogCallbacks.DismissListener dismissListener = null;
    public int currentPage = 0;

    public TabsDialogFragment(Context context, Pedido pedido) {
        this.context = context;
        helper = new AppPreferences(this.context);
        helper.loadSecondaryPreferences();
        this.pedido = pedido;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The title feature has to be requested before the dialog's content view is set, which is
        // why this comes before anything is inflated.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View rootView = (LinearLayout) inflater.inflate(R.layout.fragment_tabs_cliente, container);
        CustomSlidingTabLayout slidingTabLayout = (CustomSlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);

        pagerAdapter = new OrderPagerAdapter(getChildFragmentManager());
        pagerAdapter.context = context;
        pagerAdapter.catalog = helper;
        pagerAdapter.pedido = pedido;
        pagerAdapter.rootView = rootView;
        // The holder is an inner-class instance, so it is tied to this particular pager adapter.
        pagerAdapter.formViews = pagerAdapter.new FormViews();
        pagerAdapter.pageListener = new TabsResultListener(this);

        // Programmatically set the colors for indicator lines.
        slidingTabLayout.setSelectedIndicatorColors(ThemeUtils.getDefaultColor(context));

        // View pager
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // The page-change listener goes on the tab layout before the pager is attached to it, and
        // it receives this fragment so it can react to page changes.
        slidingTabLayout.setOnPageChangeListener(new PageSelectionListener(this));
        slidingTabLayout.setViewPager(pager);
        // Opens the tab stored in currentPage, which is 0 unless it was changed before the view
        // was created.
        pager.setCurrentItem(currentPage);

        return rootView;
    }
}
