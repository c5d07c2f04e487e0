/*
 * Supplies the two tabs of an order screen, a companies page and an options page, and builds a new
 * fragment whenever the pager asks for one. Callers must set context before titles are requested.
 * They must also set rootView, pedido, catalog and formViews before pages are built, because each
 * page is constructed from them. Every page built gets a callback that relays its result to
 * pageListener, if one is set.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import es.syvovio.bhtdroid.orm.Pedido;

import java.util.ArrayList;

public final class OrderPagerAdapter extends FragmentPagerAdapter {
    public static final int PAGE_EMPRESAS = 0;
    public static final int PAGE_OPCIONES = 1;
    
    public Pedido pedido;
    public AppPreferences catalog;
    public BaseBodegonFragment.ResultCallback pageListener = null;

    /**
     * Groups form widgets that are passed unchanged to every page the adapter builds; the adapter
     * itself never reads them.
     */
    public final class FormViews {
        public ListView list;
        public EditText searchField;
        public CheckBox firstCheckBox;
        public CheckBox secondCheckBox;
        public CheckBox thirdCheckBox;
        public CheckBox fourthCheckBox;
        public ArrayList items;
    }

    public View rootView;
    public Context context;
    public FormViews formViews;
    /**
     * Holds the page built most recently, which is not necessarily the one on screen, since the
     * pager may build neighbouring pages ahead of time.
     */
    public BaseBodegonFragment currentPage;

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        final Resources r = this.context.getResources();
        switch (position) {
            case PAGE_EMPRESAS:
                return r.getString(R.string.tabEmpresaText);
            case PAGE_OPCIONES:
                return r.getString(R.string.tabOpcionesText);
        }
        // Any position other than 0 or 1 gets the literal title "Error".
        return "Error";
    }

    @Override
    public final int getCount() {
        // Must match the positions handled in getPageTitle and getItem.
        return 2;
    }

    @Override
    public final Fragment getItem(final int position) {
        if (position == 0) {
            this.currentPage = new OrderEmpresasPage(this.rootView, context, this.pedido, this.catalog, formViews);
        } else if (position == 1) {
            this.currentPage = new PedidoOptionsFragment(this.rootView, this.context, this.pedido, this.catalog, formViews);
        }
        // The callback reads pageListener only when a result arrives, so a listener set after the
        // page was built still receives it.
        this.currentPage.listener = new BaseBodegonFragment.ResultCallback() {
            @Override
            public final void onResult(final boolean success) {
                if (OrderPagerAdapter.this.pageListener != null)
                    OrderPagerAdapter.this.pageListener.onResult(success);
            }
        };
        return this.currentPage;
    }
}
