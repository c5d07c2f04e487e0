/*
 * Backs the navigation drawer list of the order catalogue, showing providers, familias,
 * subfamilias or colecciones depending on the static mode, with most data read from
 * OrderCatalogFragment.catalogData. getView binds each recycled row, starts an ImageLoadTask for
 * its thumbnail and wires click and checkbox listeners. Those listeners either load the next level
 * through openLevel or start a NavigateTask. NavigateTask highlights the tapped row in
 * onPreExecute, then in onPostExecute resolves the chosen provider, familia, subfamilia or
 * coleccion, hands it to the fragment, and either closes the drawer or locks it open on failure.
 * The fields proveedor, familia, subfamilias, colecciones, selectedView, busy and reopenDrawer are
 * shared state that these paths read and rewrite.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row positions index the list that the current mode selects; getCount, getItem, getView,
 * openLevel and NavigateTask each look a row up by that position.
 */
public final class NavAdapter extends BaseAdapter {
    /**
     * Mode values. Any other value falls into the default branches, which act like NAV_PROVEEDORES
     * in getCount and getItem and bind nothing in getView.
     */
    private static final int NAV_PROVEEDORES = 0;
    private static final int NAV_FAMILIAS = 1;
    private static final int NAV_SUBFAMILIAS = 2;
    private static final int NAV_COLECCIONES = 3;

    /**
     * Static, so every NavAdapter shares one mode; a change affects the next getCount, getView and
     * any NavigateTask that runs afterwards.
     */
    public static int mode = NAV_FAMILIAS;
    /**
     * Keyed by the thumbnail ImageView, so a recycled row has at most one registered task; getView
     * cancels the previous entry before loadImage replaces it.
     */
    public HashMap<View, ImageLoadTask> imageTasks = new HashMap<>();
    public List<Coleccion> colecciones = new ArrayList<>();
    public List<Familia> familias = new ArrayList<>();
    public Proveedor proveedor = null;
    /**
     * The view currently painted with the tertiary highlight; onPreExecute repaints it before
     * highlighting the newly tapped view.
     */
    public View selectedView = null;
    public List<Subfamilia> subfamilias = new ArrayList<>();
    /**
     * isBodegon and codigo are refreshed from proveedor at the start of every getView and passed
     * to loadImage as fromDatabase and subfolder, so bodegon providers also search a folder named
     * with their code.
     */
    public boolean isBodegon = false;
    public String codigo = "";
    /**
     * Set by the click handlers before a NavigateTask starts and cleared at the end of its
     * onPostExecute, so taps while a navigation is pending are ignored; the checkbox and openLevel
     * paths do not check it.
     */
    public boolean busy = false;
    /**
     * hasChildren and clickable are per-row scratch values written while a row is bound and read
     * later in the same getView; the checkbox handler also rewrites hasChildren.
     */
    public boolean hasChildren = true;
    public boolean clickable = true;
    /**
     * Set when any checkbox changes and passed to seleccionar and showArticulo; it is reset to
     * false only after a navigation succeeds.
     */
    public boolean reopenDrawer = false;
    public PedirActivity activity;
    public OrderCatalogFragment fragment;
    public Familia familia;
    public Subfamilia subfamilia;

    /**
     * proveedor is always null at this point, so the state is always seeded from the fragment's
     * current provider, familia and subfamilia. The fragment's proveedor must be set, because
     * getView dereferences it on every bind.
     */
    public NavAdapter(Activity activity, OrderCatalogFragment fragment) {
        this.activity = (PedirActivity) activity;
        this.fragment = fragment;
        if (this.proveedor == null) {
            this.proveedor = fragment.proveedor;
            // familias starts as catalogData.getFamilias; NavigateTask later replaces it with the
            // result of getFamiliasMarcadas.
            this.familias = OrderCatalogFragment.catalogData.getFamilias(this.proveedor);
            this.familia = this.fragment.currentFamilia;
            this.subfamilia = this.fragment.currentSubfamilia;
            this.subfamilias = OrderCatalogFragment.catalogData.getSubfamilias(this.familia);
            this.colecciones = OrderCatalogFragment.catalogData.getColecciones(this.proveedor);
            if (this.colecciones != null && this.colecciones.size() > 0) {
                Coleccion coleccion = this.colecciones.get(0);
            }
        }
    }

    @Override
    public final int getCount() {
        // NAV_FAMILIAS and NAV_SUBFAMILIAS ask catalogData on every call instead of using the
        // adapter's lists, so a change in catalogData shows up on the next count. NAV_COLECCIONES
        // counts the adapter's own colecciones list.
        switch (mode) {
            case NAV_PROVEEDORES:
                return this.fragment.proveedoresCatalogo.size();
            case NAV_FAMILIAS:
                return OrderCatalogFragment.catalogData.getFamilias(this.proveedor).size();
            case NAV_SUBFAMILIAS:
                return OrderCatalogFragment.catalogData.getSubfamilias(this.familia).size();
            case NAV_COLECCIONES:
                return this.colecciones.size();
            default:
                return this.fragment.proveedoresCatalogo.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        // Returns the domain object at the position; an out-of-range position throws from
        // List.get.
        switch (mode) {
            case NAV_PROVEEDORES:
                return this.fragment.proveedoresCatalogo.get(position);
            case NAV_FAMILIAS:
                return OrderCatalogFragment.catalogData.getFamilias(this.proveedor).get(position);
            case NAV_SUBFAMILIAS:
                return OrderCatalogFragment.catalogData.getSubfamilias(this.familia).get(position);
            case NAV_COLECCIONES:
                return this.colecciones.get(position);
            default:
                return this.fragment.proveedoresCatalogo.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list behind the mode
        // changes.
        return (long) position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        // proveedor must be non-null. Its flags are re-read on every bind because openLevel,
        // NavigateTask and the checkbox handler can switch provider between binds.
        this.isBodegon = this.proveedor.isBodegon();
        this.codigo = this.proveedor.getCodigo();
        ViewHolder holder;
        // A new row is inflated, and its children are cached once in a ViewHolder stored as the
        // row tag. The holder's image field is the imagen_catalogo view and thumbnail is
        // image_level; loadImage always draws into thumbnail.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.adapter_navigation_item, null);
            view.setTag(new ViewHolder((ImageView) view.findViewById(R.id.imagen_catalogo), (ImageView) view.findViewById(R.id.image_level), (LinearLayout) view.findViewById(R.id.adapter_container), view.findViewById(R.id.level_circle), (TextView) view.findViewById(R.id.text_codigo), (TextView) view.findViewById(R.id.level_number), (TextView) view.findViewById(R.id.text_descripcion), (RelativeLayout) view.findViewById(R.id.open_button), (CheckBox) view.findViewById(R.id.checkBox)));
            holder = (ViewHolder) view.getTag();
            // The old checkbox listener is detached before setChecked runs below. Otherwise
            // rebinding a recycled row would fire it with the previous row's tags and mark or
            // unmark the wrong item.
            holder.checkBox.setOnCheckedChangeListener(null);
        } else {
            holder = (ViewHolder) view.getTag();
            holder.checkBox.setOnCheckedChangeListener(null);
        }
        // A recycled row may still have a load running for its previous item. Cancelling it stops
        // AsyncTask from calling onPostExecute, so the old bitmap cannot overwrite the new one.
        if (this.imageTasks.get(holder.thumbnail) != null) {
            this.imageTasks.get(holder.thumbnail).cancel(true);
        }
        // Each branch fills the texts, badge, thumbnail and background, and sets clickable and
        // hasChildren for the listener wiring after the switch.
        switch (mode) {
            case NAV_PROVEEDORES: {
                this.clickable = true;
                this.hasChildren = true;
                holder.checkBox.setVisibility(View.GONE);
                // Type 1 builds a 96-pixel image from the provider description with sampled false,
                // so no photo file is read in this mode.
                loadImage(1, position, holder.thumbnail, Boolean.FALSE, this.codigo);
                holder.aliasText.setText(this.fragment.proveedoresCatalogo.get(position).getProv_alias());
                holder.descText.setText(this.fragment.proveedoresCatalogo.get(position).getDescripcion());
                Proveedor proveedor = this.fragment.proveedoresCatalogo.get(position);
                List<Familia> familias = OrderCatalogFragment.catalogData.getFamilias(proveedor);
                // The badge shows the number of familias of this row's provider, not of the
                // adapter's current provider.
                holder.badge.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(Integer.toString(familias.size()));
                holder.image.setVisibility(View.VISIBLE);
                // When the provider has familias, the fragment's current provider (matched by
                // codigo) gets the tertiary highlight and becomes selectedView, and other rows use
                // their own colour. Color.parseColor throws on a malformed or missing colour,
                // which falls back to transparent.
                if (familias.size() > 0) {
                    this.hasChildren = true;
                    if (this.fragment.proveedoresCatalogo.get(position).getCodigo().equals(this.fragment.proveedor.getCodigo())) {
                        view.setBackgroundColor(ThemeUtils.getTextColorTertiary(view.getContext()));
                        this.selectedView = view;
                        break;
                    }
                    try {
                        view.setBackgroundColor(Color.parseColor(this.fragment.proveedoresCatalogo.get(position).getColor()));
                        break;
                    } catch (Exception e) {
                        view.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                }
                // Reached only when the provider has no familias: badge, count and open image are
                // hidden and hasChildren is false, but the row stays clickable.
                this.hasChildren = false;
                holder.badge.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                try {
                    view.setBackgroundColor(Color.parseColor(this.fragment.proveedoresCatalogo.get(position).getColor()));
                    break;
                } catch (Exception e) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    break;
                }
            }
            case NAV_FAMILIAS: {
                holder.checkBox.setVisibility(View.VISIBLE);
                List<Familia> familias = OrderCatalogFragment.catalogData.getFamilias(this.proveedor);
                OrderCatalogFragment.catalogData.getFamiliasFoto(this.proveedor);
                // Positions beyond the familia list keep what the recycled view showed; only the
                // checkbox is made visible.
                if (familias != null && familias.size() > position) {
                    Familia familia = familias.get(position);
                    List<Subfamilia> subfamilias = OrderCatalogFragment.catalogData.getSubfamilias(familia);
                    loadImage(2, position, holder.thumbnail, this.isBodegon, this.codigo);
                    // Shows the navigation total followed by the productos or articulos string;
                    // for example, a bodegon familia with 12 items shows 12 followed by the
                    // productos text.
                    holder.aliasText.setText(new StringBuilder().append(OrderCatalogFragment.catalogData.getTotalNavegacion(familia)).append(this.isBodegon ? this.activity.getResources().getString(R.string.productos) : this.activity.getResources().getString(R.string.articulos)).toString());
                    holder.descText.setText(familia.getDescripcion());
                    holder.checkBox.setChecked(familias.get(position).getMarcado());
                    // Only a marked familia is clickable, so unmarked rows lose their click
                    // listeners after the switch.
                    this.clickable = familias.get(position).getMarcado();
                    // A familia with one subfamilia or none is a leaf, and tapping it navigates
                    // directly. For example, 3 subfamilias show a badge reading 3, while 1 shows
                    // no badge.
                    if (subfamilias.size() > 1) {
                        this.hasChildren = true;
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.countText.setVisibility(View.VISIBLE);
                        holder.countText.setText(Long.toString((long) OrderCatalogFragment.catalogData.getSubfamilias(familias.get(position)).size()));
                        holder.image.setVisibility(View.VISIBLE);
                    } else {
                        this.hasChildren = false;
                        holder.badge.setVisibility(View.GONE);
                        holder.countText.setVisibility(View.GONE);
                        holder.image.setVisibility(View.GONE);
                    }
                    // The selection is matched by codigo, so a different instance with the same
                    // code is still highlighted.
                    if (this.fragment.currentFamilia == null || !familia.getCodigo().equals(this.fragment.currentFamilia.getCodigo())) {
                        try {
                            view.setBackgroundColor(Color.parseColor(familias.get(position).getColor()));
                        } catch (Exception e) {
                            view.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } else {
                        view.setBackgroundColor(ThemeUtils.getTextColorTertiary(view.getContext()));
                        this.selectedView = view;
                    }
                }
                break;
            }
            case NAV_SUBFAMILIAS: {
                // Positions past the end of the adapter's subfamilias are skipped entirely,
                // leaving whatever the recycled view showed.
                if (this.subfamilias.size() > position) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // In this mode hasChildren is always false, and only marked subfamilias are
                    // clickable.
                    this.clickable = OrderCatalogFragment.catalogData.getSubfamilias(this.familia).get(position).isMarcado();
                    this.hasChildren = false;
                    OrderCatalogFragment.catalogData.getSubfamiliasFoto(this.familia);
                    loadImage(3, position, holder.thumbnail, this.isBodegon, this.codigo);
                    holder.image.setVisibility(View.GONE);
                    holder.badge.setVisibility(View.GONE);
                    this.hasChildren = false;
                    CatalogCache catalogCache = OrderCatalogFragment.catalogData;
                    Subfamilia subfamilia = this.subfamilias.get(position);
                    long total;
                    // Totals are cached per subfamilia; the filtered count is used when a filter or template is active
                    if (!catalogCache.filtered && !catalogCache.withTemplates) {
                        if (catalogCache.subfamiliaTotals != null && catalogCache.subfamiliaTotals.get(subfamilia) != null) {
                            total = catalogCache.subfamiliaTotals.get(subfamilia);
                        } else {
                            total = subfamilia.getTotalElementosCatalogo();
                            // Stored so that later rebinds of the same subfamilia reuse the count
                            // instead of computing it again.
                            catalogCache.subfamiliaTotals.put(subfamilia, total);
                        }
                    } else {
                        if (catalogCache.subfamiliaTotals != null && catalogCache.subfamiliaTotals.get(subfamilia) != null) {
                            total = catalogCache.subfamiliaTotals.get(subfamilia);
                        } else {
                            total = subfamilia.getTotalElementosCatalogoFiltro();
                            catalogCache.subfamiliaTotals.put(subfamilia, total);
                        }
                    }
                    holder.checkBox.setChecked(OrderCatalogFragment.catalogData.getSubfamilias(this.familia).get(position).isMarcado());
                    // The fragment's current subfamilia, matched by codigo, is highlighted and
                    // recorded as selectedView.
                    if (this.fragment.currentSubfamilia != null && OrderCatalogFragment.catalogData.getSubfamilias(this.familia).get(position).getCodigo().equals(this.fragment.currentSubfamilia.getCodigo())) {
                        view.setBackgroundColor(ThemeUtils.getTextColorTertiary(view.getContext()));
                        this.selectedView = view;
                    } else {
                        try {
                            view.setBackgroundColor(Color.parseColor(OrderCatalogFragment.catalogData.getSubfamilias(this.familia).get(position).getColor()));
                        } catch (Exception e) {
                            view.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    holder.aliasText.setText(new StringBuilder().append(total).append(this.isBodegon ? this.activity.getResources().getString(R.string.productos) : this.activity.getResources().getString(R.string.articulos)).toString());
                    holder.countText.setVisibility(View.GONE);
                    holder.descText.setText(OrderCatalogFragment.catalogData.getSubfamilias(this.familia).get(position).getDescripcion());
                }
                break;
            }
            // Colecciones are always clickable leaves, and their checkbox is hidden.
            case NAV_COLECCIONES: {
                this.clickable = true;
                this.hasChildren = false;
                holder.checkBox.setVisibility(View.GONE);
                List<Coleccion> colecciones = OrderCatalogFragment.catalogData.getColecciones(this.proveedor);
                OrderCatalogFragment.catalogData.getColeccionesFoto(this.proveedor);
                CatalogCache catalogCache = OrderCatalogFragment.catalogData;
                // Indexed without a bounds check, so the position must lie within catalogData's
                // coleccion list for the provider.
                Coleccion coleccion = colecciones.get(position);
                Long total;
                // Collection totals are cached in coleccionTotals under the coleccion. The filtered
                // count is used when a filter or template is active.
                if (!catalogCache.filtered && !catalogCache.withTemplates) {
                    if (catalogCache.coleccionTotals != null && catalogCache.coleccionTotals.get(coleccion) != null) {
                        total = catalogCache.coleccionTotals.get(coleccion);
                    } else {
                        total = coleccion.getTotalNavegacion();
                        // The first bind stores the total under the coleccion; later binds take
                        // the cached value from either branch.
                        catalogCache.coleccionTotals.put(coleccion, total);
                    }
                } else {
                    if (catalogCache.coleccionTotals != null && catalogCache.coleccionTotals.get(coleccion) != null) {
                        total = catalogCache.coleccionTotals.get(coleccion);
                    } else {
                        total = coleccion.getTotalNavegacionFiltro();
                        catalogCache.coleccionTotals.put(coleccion, total);
                    }
                }
                this.hasChildren = false;
                holder.image.setVisibility(View.GONE);
                // loadImage type 4 returns without starting a task when the coleccion photo list
                // is empty.
                loadImage(4, position, holder.thumbnail, this.isBodegon, this.codigo);
                holder.badge.setVisibility(View.GONE);
                holder.aliasText.setText(new StringBuilder().append(total).append(this.isBodegon ? this.activity.getResources().getString(R.string.productos) : this.activity.getResources().getString(R.string.articulos)).toString());
                holder.countText.setVisibility(View.GONE);
                holder.descText.setText(colecciones.get(position).getDescripcion());
                // Rows other than the fragment's current coleccion use their own colour, or
                // transparent when it does not parse.
                if (this.fragment.currentColeccion == null || !colecciones.get(position).getCodigo().equals(this.fragment.currentColeccion.getCodigo())) {
                    try {
                        view.setBackgroundColor(Color.parseColor(colecciones.get(position).getColor()));
                        break;
                    } catch (Exception e) {
                        view.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    }
                } else {
                    view.setBackgroundColor(ThemeUtils.getTextColorTertiary(view.getContext()));
                    this.selectedView = view;
                    break;
                }
            }
            default:
                break;
        }
        // Listeners are reattached on every bind because the view may come from another position;
        // each one captures this bind's position.
        if (this.clickable) {
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // view.getTag() is the row view set at the end of getView, so onPreExecute
                    // highlights the whole row rather than the tapped child.
                    if (!NavAdapter.this.busy) {
                        NavAdapter.this.busy = true;
                        new NavigateTask(position, (View) view.getTag()).execute(new Void[0]);
                    }
                }
            });
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (!NavAdapter.this.busy) {
                        NavAdapter.this.busy = true;
                        new NavigateTask(position, (View) view.getTag()).execute(new Void[0]);
                    }
                }
            });
            // Rows with children open the next level from the count or open image without
            // navigating. Leaf rows navigate from the expand area and pass that area itself as the
            // view to highlight.
            if (this.hasChildren) {
                holder.countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        NavAdapter.openLevel(NavAdapter.this, position);
                    }
                });
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        NavAdapter.openLevel(NavAdapter.this, position);
                    }
                });
            } else {
                holder.expandArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (!NavAdapter.this.busy) {
                            NavAdapter.this.busy = true;
                            new NavigateTask(position, view).execute(new Void[0]);
                        }
                    }
                });
            }
        } else {
            // Non-clickable rows drop every listener, so a recycled view cannot navigate for an
            // unmarked item.
            holder.thumbnail.setOnClickListener(null);
            holder.container.setOnClickListener(null);
            holder.countText.setOnClickListener(null);
            holder.image.setOnClickListener(null);
            holder.expandArea.setOnClickListener(null);
        }
        // Position and holder are read from the checkbox tags, not from the captured position, so the
        // handler always acts on the row the checkbox is bound to now. It is attached after
        // setChecked above, so binding itself never triggers it.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Any checkbox change asks for the drawer to reopen after the next successful
                // navigation.
                NavAdapter.this.reopenDrawer = true;
                int rowPosition = (Integer) compoundButton.getTag(R.id.CHECKBOX_INDEX_KEY);
                ViewHolder viewHolder = (ViewHolder) compoundButton.getTag(R.id.CHECKBOX_VIEW_HOLDER_KEY);
                boolean isChecked = compoundButton.isChecked();
                int imageVisibility = View.VISIBLE;
                // imageVisibility starts at VISIBLE and hasChildren at false. Only the
                // NAV_FAMILIAS branch recomputes them; other modes leave the open image alone and
                // get leaf wiring.
                NavAdapter.this.hasChildren = false;
                switch (NavAdapter.mode) {
                    case NAV_PROVEEDORES: {
                        // The provider is switched only when its codigo differs from the
                        // fragment's current one; the same provider just rebinds the overlay and
                        // moves to the first content page.
                        Proveedor proveedor = NavAdapter.this.fragment.proveedoresCatalogo.get(rowPosition);
                        NavAdapter.this.proveedor = proveedor;
                        OrderCatalogFragment fragment = NavAdapter.this.fragment;
                        fragment.navigationOverlay.clear();
                        // The total is read before the switch and decides below whether the pager
                        // is refreshed.
                        long total = OrderCatalogFragment.catalogData.getTotalProveedor(proveedor, false);
                        BasePedidoPagerAdapter pagerAdapter;
                        if (!fragment.proveedor.getCodigo().equals(proveedor.getCodigo())) {
                            fragment.proveedor = proveedor;
                            fragment.seleccionarProveedor(proveedor);
                            if (fragment.proveedor.isBodegon()) {
                                fragment.enableBodegonIndicator();
                            } else {
                                fragment.bodegonIndicator.setAlpha(0.15F);
                            }
                            // Colecciones and the hidden-without-data flag are reset, and
                            // porFamilia is set, so the new provider opens by familia.
                            fragment.colecciones = null;
                            OrderCatalogFragment.pagerAdapter.ocultoSinDatos = false;
                            ((PedirActivity) fragment.getActivity()).porFamilia = true;
                            fragment.cargarProveedor(fragment.proveedor);
                            // Large catalogues are not reloaded into the pager here
                            if (total <= 1000L) {
                                // A total of exactly 1000 still refreshes. At 1001 the pager,
                                // overlay, page and txtTotal all stay as they were.
                                OrderCatalogFragment.pagerAdapter.notifyDataSetChanged();
                                pagerAdapter = OrderCatalogFragment.pagerAdapter;
                                // Without a cover page the first content page is index 0; with one
                                // it is index 1. The overlay is bound to the same index the pager
                                // moves to.
                                if (!fragment.tienePortada()) {
                                    fragment.navigationOverlay.bind(0, pagerAdapter);
                                    fragment.viewPager.setCurrentItem(0, true);
                                } else {
                                    fragment.navigationOverlay.bind(1, pagerAdapter);
                                    fragment.viewPager.setCurrentItem(1, true);
                                }
                                NavAdapter.this.activity.txtTotal.setText(String.valueOf(total));
                            }
                        } else {
                            pagerAdapter = OrderCatalogFragment.pagerAdapter;
                            if (!fragment.tienePortada()) {
                                fragment.navigationOverlay.bind(0, pagerAdapter);
                                fragment.viewPager.setCurrentItem(0, true);
                            } else {
                                fragment.navigationOverlay.bind(1, pagerAdapter);
                                fragment.viewPager.setCurrentItem(1, true);
                            }
                            NavAdapter.this.activity.txtTotal.setText(String.valueOf(total));
                        }
                        break;
                    }
                    case NAV_FAMILIAS:
                        // Marks the familia in the adapter list and stores the whole list in
                        // catalogData.familias under the familia's provider. An SQLException from
                        // getProveedor is printed and skips the store.
                        if (NavAdapter.this.familias != null && NavAdapter.this.familias.size() > rowPosition) {
                            NavAdapter.this.familias.get(rowPosition).setMarcado(isChecked);
                            try {
                                CatalogCache catalogCache = OrderCatalogFragment.catalogData;
                                List<Familia> familias = NavAdapter.this.familias;
                                catalogCache.familias.put(familias.get(rowPosition).getProveedor(), familias);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // The badge reappears only for a newly marked familia with more than
                            // one subfamilia, the same rule getView uses.
                            if (isChecked && OrderCatalogFragment.catalogData.getSubfamilias(NavAdapter.this.familias.get(rowPosition)).size() > 1) {
                                NavAdapter.this.hasChildren = true;
                                viewHolder.badge.setVisibility(View.VISIBLE);
                                viewHolder.countText.setVisibility(View.VISIBLE);
                                viewHolder.countText.setText(Long.toString((long) OrderCatalogFragment.catalogData.getSubfamilias(NavAdapter.this.familias.get(rowPosition)).size()));
                            } else {
                                NavAdapter.this.hasChildren = false;
                                imageVisibility = View.GONE;
                                viewHolder.badge.setVisibility(View.GONE);
                                viewHolder.countText.setVisibility(View.GONE);
                            }
                            viewHolder.image.setVisibility(imageVisibility);
                        }
                        break;
                    case NAV_SUBFAMILIAS:
                        if (NavAdapter.this.subfamilias != null && NavAdapter.this.subfamilias.size() > rowPosition) {
                            // The subfamilia's familia is refreshed before the list is stored
                            // under it in catalogData.subfamilias. An SQLException from getFamilia
                            // or refresh skips the store.
                            NavAdapter.this.subfamilias.get(rowPosition).setMarcado(isChecked);
                            try {
                                Familia familia = NavAdapter.this.subfamilias.get(rowPosition).getFamilia();
                                familia.refresh();
                                CatalogCache catalogCache = OrderCatalogFragment.catalogData;
                                List<Subfamilia> list = NavAdapter.this.subfamilias;
                                catalogCache.subfamilias.put(familia, list);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // A checked row gets listener objects built from the adapter and this row
                // position. For a leaf the expand area gets one and the handler returns. For a
                // parent, and on unchecking, control falls through to clear the expand area
                // listener.
                if (isChecked) {
                    viewHolder.thumbnail.setOnClickListener(new ThumbnailClickListener(NavAdapter.this, rowPosition));
                    viewHolder.container.setOnClickListener(new ItemClickListener(NavAdapter.this, rowPosition));
                    if (!NavAdapter.this.hasChildren) {
                        viewHolder.expandArea.setOnClickListener(new ExpandClickListener(NavAdapter.this, rowPosition));
                        return;
                    }
                    viewHolder.countText.setOnClickListener(new IndexClickListener(NavAdapter.this, rowPosition));
                    viewHolder.image.setOnClickListener(new IndexClickListener(NavAdapter.this, rowPosition));
                } else {
                    viewHolder.thumbnail.setOnClickListener(null);
                    viewHolder.container.setOnClickListener(null);
                    viewHolder.countText.setOnClickListener(null);
                    viewHolder.image.setOnClickListener(null);
                }
                viewHolder.expandArea.setOnClickListener(null);
            }
        });
        // Tags are set after the listeners and read at event time. The row view lets clicks hand
        // the whole row to NavigateTask, and the holder and position let the checkbox handler find
        // its row after recycling.
        holder.container.setTag(view);
        holder.thumbnail.setTag(view);
        holder.checkBox.setTag(R.id.CHECKBOX_VIEW_HOLDER_KEY, holder);
        holder.checkBox.setTag(R.id.CHECKBOX_INDEX_KEY, Integer.valueOf(position));
        return view;
    }

    /**
     * Loads the next level's lists without navigating and asks the activity to update its header;
     * mode is not changed here. From a provider it needs at least one familia, and one subfamilia
     * in the first familia, since get(0) throws on an empty list. From a familia it needs one
     * subfamilia. Other modes do nothing.
     */
    public static void openLevel(NavAdapter navAdapter, int position) {
        switch (mode) {
            case NAV_PROVEEDORES:
                navAdapter.proveedor = navAdapter.fragment.proveedoresCatalogo.get(position);
                navAdapter.familias = OrderCatalogFragment.catalogData.getFamilias(navAdapter.proveedor);
                navAdapter.familia = navAdapter.familias.get(0);
                navAdapter.subfamilias = OrderCatalogFragment.catalogData.getSubfamilias(navAdapter.familia);
                navAdapter.subfamilia = navAdapter.subfamilias.get(0);
                navAdapter.colecciones = OrderCatalogFragment.catalogData.getColecciones(navAdapter.proveedor);
                navAdapter.activity.updateHeader(1);
                return;
            case NAV_FAMILIAS:
                try {
                    Familia familia = navAdapter.familias.get(position);
                    navAdapter.familia = familia;
                    navAdapter.subfamilias = OrderCatalogFragment.catalogData.getSubfamilias(familia);
                    navAdapter.subfamilia = navAdapter.subfamilias.get(0);
                    // familia and subfamilias are set before getProveedor can throw, and the
                    // header is updated even when it does.
                    navAdapter.proveedor = navAdapter.familia.getProveedor();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                navAdapter.activity.updateHeader(2);
                return;
            default:
                return;
        }
    }

    /**
     * Loads one thumbnail off the UI thread and sets it on target in onPostExecute. It either
     * decodes a photo file downscaled to the target size or, when sampled is false, builds an
     * image from the text in fileName.
     */
    public final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        public int width;
        public int height;
        /**
         * sampled selects a photo file; when it is false, fileName carries text such as a
         * description.
         */
        public boolean sampled;
        public String fileName;
        public ImageView target;
        public int position;
        /**
         * fromDatabase adds a second lookup in the folder named with subfolder when the main
         * folder lacks the file.
         */
        public boolean fromDatabase;
        public String subfolder;

        public ImageLoadTask(int position, ImageView imageView, String fileName, int height, int width, boolean sampled, boolean fromDatabase, String subfolder) {
            this.height = height;
            this.width = width;
            this.sampled = sampled;
            this.fileName = fileName;
            this.target = imageView;
            this.position = position;
            this.fromDatabase = fromDatabase;
            this.subfolder = subfolder;
        }

        @Override
        public Bitmap doInBackground(Void... voidArr) {
            // A task cancelled before it starts returns null without reading anything.
            if (!isCancelled()) {
                if (this.sampled) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the size. The whole file is held as bytes so it
                    // can be decoded twice, which a stream could not be.
                    options.inJustDecodeBounds = true;
                    InputStream fileInputStream;
                    if (this.fromDatabase) {
                        // The main database folder is tried first.
                        fileInputStream = openStream(this.fileName);
                        if (fileInputStream == null) {
                            // Fall back to the folder of the given subfolder next to the database
                            Context context = ORMSingleton.getInstancia().getContext();
                            OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                            String nombreDB = helper.getNombreDB();
                            if (nombreDB != null && nombreDB.length() > 3) {
                                // The folder name is the database name without its last three
                                // characters, plus subfolder; for example, catalogo.db with
                                // subfolder P01 gives catalogoP01. The length check keeps that
                                // prefix non-empty.
                                File dir = context.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3) + this.subfolder, Context.MODE_PRIVATE);
                                File file = new File(dir, this.fileName);
                                if (file.exists() && file.canRead() && file.isFile()) {
                                    try {
                                        fileInputStream = new FileInputStream(file);
                                    } catch (IOException e) {
                                        fileInputStream = null;
                                    }
                                } else {
                                    fileInputStream = null;
                                }
                            } else {
                                fileInputStream = null;
                            }
                        }
                    } else {
                        fileInputStream = openStream(this.fileName);
                    }
                    // A missing, unreadable or failing file ends as null data, so the task returns
                    // null and onPostExecute shows the background colour.
                    byte[] data = readAll(fileInputStream);
                    if (data == null) {
                        return null;
                    }
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // Each ratio is a source side over a target side, rounded up; the two divisors
                    // are equal for the square 56-pixel targets loadImage uses. For a 400 by 300
                    // source, ceil(300/56)=6 and ceil(400/56)=8, so inSampleSize is 8 and both
                    // sides end at or below 56.
                    int heightRatio = (int) Math.ceil((float) options.outHeight / this.width);
                    int widthRatio = (int) Math.ceil((float) options.outWidth / this.height);
                    // A source already within the target in both directions keeps the default
                    // sample size and decodes at full size.
                    if (heightRatio > 1 || widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            options.inSampleSize = heightRatio;
                        } else {
                            options.inSampleSize = widthRatio;
                        }
                    }
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
                // Text mode: fileName is passed as both text arguments to
                // BarcodeGenerator.generar, with the target height and width.
                return new BarcodeGenerator(NavAdapter.this.activity).generar(this.fileName, this.fileName, this.height, this.width);
            }
            return null;
        }

        /**
         * Copies the stream in 8 KB chunks. A null stream or an IOException yields null, and a
         * non-null stream is closed in every case.
         */
        private byte[] readAll(InputStream in) {
            if (in == null) {
                return null;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                return null;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }

        /**
         * Resolves nombreFichero in the private folder named after the database without its last
         * three characters. It returns null when the name is missing or too short, the file is
         * absent, unreadable or not a plain file, or opening fails. The caller owns the stream and
         * must close it.
         */
        public final InputStream openStream(String nombreFichero) {
            Context context = NTVTablet.getAppContext();
            OpenHelperBHT helper = OpenHelperBHT.getHelper(context);
            String nombreDB = helper.getNombreDB();
            FileInputStream fileInputStream = null;
            if (nombreDB != null && nombreDB.length() > 3) {
                File dir = context.getDir(helper.getNombreDB().substring(0, helper.getNombreDB().length() - 3), Context.MODE_PRIVATE);
                File file = new File(dir, nombreFichero);
                if (file.exists() && file.canRead() && file.isFile()) {
                    try {
                        fileInputStream = new FileInputStream(file);
                    } catch (IOException e) {
                        // an unreadable file leaves the stream null
                    }
                }
            }
            return fileInputStream;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // AsyncTask skips this for cancelled tasks, so only the latest load for a view gets
            // here. A null result shows the general background colour.
            if (bitmap != null) {
                this.target.setImageBitmap(bitmap);
            } else {
                this.target.setImageResource(R.color.general_background);
            }
        }
    }

    /**
     * Carries a tapped position and the view to highlight. The background step is empty:
     * onPreExecute runs synchronously inside execute, and onPostExecute runs later on the UI
     * thread after the click handler has returned.
     */
    public final class NavigateTask extends AsyncTask<Void, Void, Void> {
        public int position;
        public View view;

        public NavigateTask(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            boolean failed;
            Context context;
            int i = this.position;
            // The drawer is unlocked first. Every failure path locks it open and skips closing the
            // drawer.
            NavAdapter.this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // These resets run before the position is checked, so they take effect even when the
            // navigation then fails.
            NavAdapter.this.fragment.isInitializing = true;
            NavAdapter.this.fragment.cargarProveedores();
            NavAdapter.this.fragment.navigationOverlay.hide();
            NavAdapter.this.fragment.selectArticulo(null);
            OrderCatalogFragment orderCatalogFragment;
            switch (NavAdapter.mode) {
                // A provider row navigates to its first marked familia and that familia's first
                // marked subfamilia; for example, marked [A, B] with A holding marked [a1] selects
                // A and a1. An out-of-range position locks the drawer without a message, while no
                // marked familia or subfamilia shows a toast.
                case NAV_PROVEEDORES:
                    if (i < 0 || NavAdapter.this.fragment.proveedoresCatalogo.size() <= i) {
                        NavAdapter.this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        failed = true;
                        break;
                    }
                    NavAdapter.this.proveedor = NavAdapter.this.fragment.proveedoresCatalogo.get(i);
                    NavAdapter.this.familias = OrderCatalogFragment.catalogData.getFamiliasMarcadas(NavAdapter.this.proveedor);
                    if (NavAdapter.this.familias.size() <= 0) {
                        NavAdapter.this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        failed = true;
                        context = NTVTablet.getAppContext();
                        Toast.makeText(context, NavAdapter.this.activity.getString(R.string.no_families_marked),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    NavAdapter.this.familia = NavAdapter.this.familias.get(0);
                    NavAdapter.this.subfamilias = OrderCatalogFragment.catalogData.getSubfamiliasMarcadas(NavAdapter.this.familia);
                    NavAdapter.this.subfamilia = null;
                    if (NavAdapter.this.subfamilias.size() <= 0) {
                        NavAdapter.this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        failed = true;
                        context = NTVTablet.getAppContext();
                        Toast.makeText(context, NavAdapter.this.activity.getString(R.string.no_subfamilies_marked),
                                Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        NavAdapter.this.subfamilia = NavAdapter.this.subfamilias.get(0);
                        NavAdapter.this.familias = OrderCatalogFragment.catalogData.getFamiliasMarcadas(NavAdapter.this.proveedor);
                        NavAdapter.this.fragment.seleccionar(null, NavAdapter.this.familia, NavAdapter.this.subfamilia,
                                NavAdapter.this.reopenDrawer);
                        failed = false;
                        break;
                    }
                // failed starts false, so an SQLException from getProveedor, which is only
                // printed, still counts as success and closes the drawer.
                case NAV_FAMILIAS:
                    failed = false;
                    try {
                        // When the pager is not hiding items without data, the familia is selected
                        // with its first marked subfamilia. Otherwise any current coleccion is
                        // dropped and the fragment jumps to the familia at this position.
                        if (!OrderCatalogFragment.pagerAdapter.ocultoSinDatos) {
                            if (NavAdapter.this.familias == null || i < 0 || NavAdapter.this.familias.size() <= i) {
                                NavAdapter.this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                                failed = true;
                                context = NTVTablet.getAppContext();
                                Toast.makeText(context, NavAdapter.this.activity.getString(R.string.no_families_marked),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                            NavAdapter.this.proveedor = NavAdapter.this.familias.get(i).getProveedor();
                            NavAdapter.this.familia = NavAdapter.this.familias.get(i);
                            NavAdapter.this.subfamilias = OrderCatalogFragment.catalogData.getSubfamiliasMarcadas(NavAdapter.this.familia);
                            NavAdapter.this.subfamilia = null;
                            if (NavAdapter.this.subfamilias.size() <= 0) {
                                NavAdapter.this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                                failed = true;
                                context = NTVTablet.getAppContext();
                                Toast.makeText(context, NavAdapter.this.activity.getString(R.string.no_subfamilies_marked),
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                            NavAdapter.this.subfamilia = NavAdapter.this.subfamilias.get(0);
                            NavAdapter.this.fragment.seleccionar(null, NavAdapter.this.familia, NavAdapter.this.subfamilia,
                                    NavAdapter.this.reopenDrawer);
                        } else {
                            orderCatalogFragment = NavAdapter.this.fragment;
                            orderCatalogFragment.currentColeccion = null;
                            orderCatalogFragment.goToFamilia(i);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case NAV_SUBFAMILIAS:
                    // With ocultoSinDatos set the pager already holds the items, so the code only
                    // moves to the first page of this subfamilia. Article pagers find it by
                    // codigoNTV plus .jpg, and others through the OrdenBodegon's article and
                    // subfamilia; no item means page 0. An out-of-range position still counts as
                    // success.
                    if (OrderCatalogFragment.pagerAdapter.ocultoSinDatos) {
                        orderCatalogFragment = NavAdapter.this.fragment;
                        if (i >= 0 && i < NavAdapter.this.subfamilias.size()) {
                            BasePedidoPagerAdapter pagerAdapter = OrderCatalogFragment.pagerAdapter;
                            int page;
                            if (!(pagerAdapter instanceof ArticuloPageProvider) && !(pagerAdapter instanceof ArticuloPager)) {
                                OrdenBodegon bodegon = (OrdenBodegon) pagerAdapter.getSubfamiliaItem(NavAdapter.this.subfamilias.get(i));
                                if (bodegon != null) {
                                    page = OrderCatalogFragment.pagerAdapter.indexOfArticuloEnSubfamilia(bodegon.getArticulo(), bodegon.getSubfamilia());
                                } else {
                                    page = 0;
                                }
                            } else {
                                Articulo articulo = (Articulo) pagerAdapter.getSubfamiliaItem(NavAdapter.this.subfamilias.get(i));
                                if (articulo != null) {
                                    page = OrderCatalogFragment.pagerAdapter.indexOfCodigo(articulo.getCodigoNTV() + ".jpg");
                                } else {
                                    page = 0;
                                }
                            }
                            OrderCatalogFragment.pagerAdapter.notifyDataSetChanged();
                            // The header page shifts every item by one
                            if (orderCatalogFragment.tienePortada()) {
                                // For example, page 4 becomes 5 when a cover is present.
                                page++;
                            }
                            orderCatalogFragment.viewPager.setCurrentItem(page, true);
                        }
                        failed = false;
                        break;
                    } else if (i < 0 || NavAdapter.this.subfamilias.size() <= i) {
                        NavAdapter.this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        failed = true;
                        context = NTVTablet.getAppContext();
                        Toast.makeText(context, NavAdapter.this.activity.getString(R.string.no_subfamilies_marked),
                                Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        NavAdapter.this.subfamilia = NavAdapter.this.subfamilias.get(i);
                        try {
                            NavAdapter.this.proveedor = NavAdapter.this.subfamilia.getFamilia().getProveedor();
                            NavAdapter.this.familia = NavAdapter.this.subfamilia.getFamilia();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        Familia familia = NavAdapter.this.familia;
                        Subfamilia subfamilia = NavAdapter.this.subfamilia;
                        orderCatalogFragment = NavAdapter.this.fragment;
                        orderCatalogFragment.familias = NavAdapter.this.familias;
                        orderCatalogFragment.seleccionar(null, familia, subfamilia, NavAdapter.this.reopenDrawer);
                        failed = false;
                        break;
                    }
                case NAV_COLECCIONES:
                    // An out-of-range coleccion locks the drawer open without a message.
                    if (i < 0 || NavAdapter.this.colecciones.size() <= i) {
                        NavAdapter.this.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        failed = true;
                        break;
                    }
                    Coleccion coleccion = NavAdapter.this.colecciones.get(i);
                    orderCatalogFragment = NavAdapter.this.fragment;
                    // With no coleccion open, this one is chosen and the pager switches to
                    // coleccion browsing, with ocultoSinDatos true and porFamilia false. With one
                    // already open, showArticulo is called with a null article and this coleccion.
                    if (orderCatalogFragment.currentColeccion == null) {
                        orderCatalogFragment.navigationOverlay.clear();
                        orderCatalogFragment.onColeccionSelected(i);
                        // In coleccionMode, selectColeccion runs only when the fragment is not
                        // already navigating. Otherwise the coleccion is set directly, the pager
                        // is refreshed with isPagerSetting raised, and it moves to page 1 when
                        // pendienteCarga is set, or page 0 when not.
                        if (orderCatalogFragment.coleccionMode) {
                            OrderCatalogFragment.pagerAdapter.ocultoSinDatos = true;
                            ((PedirActivity) orderCatalogFragment.getActivity()).porFamilia = false;
                            if (!orderCatalogFragment.isNavigating) {
                                orderCatalogFragment.selectColeccion(i);
                            }
                        } else {
                            OrderCatalogFragment.pagerAdapter.ocultoSinDatos = true;
                            ((PedirActivity) orderCatalogFragment.getActivity()).porFamilia = false;
                            orderCatalogFragment.setColeccion(orderCatalogFragment.colecciones.get(i));
                            orderCatalogFragment.isPagerSetting = true;
                            OrderCatalogFragment.pagerAdapter.notifyDataSetChanged();
                            orderCatalogFragment.isPagerSetting = false;
                            if (OrderCatalogFragment.pagerAdapter.pendienteCarga) {
                                orderCatalogFragment.viewPager.setCurrentItem(1, true);
                            } else {
                                orderCatalogFragment.viewPager.setCurrentItem(0, true);
                            }
                        }
                    } else {
                        orderCatalogFragment.showArticulo(null, coleccion, NavAdapter.this.reopenDrawer);
                    }
                    failed = false;
                    break;
                default:
                    failed = false;
                    break;
            }
            // Only success closes the drawer, refreshes navigation unless the fragment is
            // navigating, and clears reopenDrawer. busy is cleared either way, so the next tap is
            // accepted.
            if (!failed) {
                PedirActivity pedirActivity = NavAdapter.this.activity;
                pedirActivity.drawerLayout.closeDrawer(pedirActivity.headerLayout);
                if (!NavAdapter.this.fragment.isNavigating) {
                    NavAdapter.this.fragment.actualizarNavegacion();
                }
                NavAdapter.this.reopenDrawer = false;
            }
            NavAdapter.this.busy = false;
        }

        @Override
        public void onPreExecute() {
            String color;
            Proveedor proveedor;
            Familia familia;
            Subfamilia subfamilia;
            Coleccion coleccion;
            switch (NavAdapter.mode) {
                case NAV_PROVEEDORES:
                    proveedor = NavAdapter.this.fragment.proveedor;
                    color = proveedor != null ? proveedor.getColor() : null;
                    break;
                case NAV_FAMILIAS:
                    familia = NavAdapter.this.fragment.currentFamilia;
                    color = familia != null ? familia.getColor() : null;
                    break;
                case NAV_SUBFAMILIAS:
                    subfamilia = NavAdapter.this.fragment.currentSubfamilia;
                    color = subfamilia != null ? subfamilia.getColor() : null;
                    break;
                case NAV_COLECCIONES:
                    coleccion = NavAdapter.this.fragment.currentColeccion;
                    if (coleccion != null) {
                        color = coleccion.getColor();
                        break;
                    }
                    color = null;
                    break;
                default:
                    color = null;
                    break;
            }
            View row;
            if (NavAdapter.this.selectedView != null) {
                if (color != null) {
                    try {
                        NavAdapter.this.selectedView.setBackgroundColor(Color.parseColor(color));
                    } catch (Exception e) {
                        row = NavAdapter.this.selectedView;
                        row.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    row = NavAdapter.this.selectedView;
                    row.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            row = this.view;
            row.setBackgroundColor(ThemeUtils.getTextColorTertiary(row.getContext()));
            NavAdapter.this.selectedView = this.view;
        }
    }

    /**
     * Cached child views of one row, stored as the row tag and also as a keyed tag on its
     * checkbox.
     */
    public final class ViewHolder {
        public ImageView image;
        public ImageView thumbnail;
        public LinearLayout container;
        public View badge;
        public TextView aliasText;
        public TextView countText;
        public TextView descText;
        public RelativeLayout expandArea;
        public CheckBox checkBox;

        public ViewHolder(ImageView image, ImageView thumbnail, LinearLayout container, View badge, TextView aliasText, TextView countText, TextView descText, RelativeLayout expandArea, CheckBox checkBox) {
            this.image = image;
            this.thumbnail = thumbnail;
            this.container = container;
            this.badge = badge;
            this.aliasText = aliasText;
            this.countText = countText;
            this.descText = descText;
            this.expandArea = expandArea;
            this.checkBox = checkBox;
        }
    }

    /**
     * Types 0 and 1 make a provider image from its description at 56 or 96 pixels. Types 2 to 4
     * use the familia, subfamilia or coleccion photo file when its name is non-empty, otherwise an
     * image from the description. fromDatabase and subfolder are passed on to the task.
     */
    public final void loadImage(int tipo, int position, ImageView imageView, Boolean fromDatabase, String subfolder) {
        ImageLoadTask imageLoadTask;
        String foto;
        switch (tipo) {
            case 0:
                imageLoadTask = new ImageLoadTask(position, imageView, this.fragment.proveedoresCatalogo.get(position).getDescripcion(), 56, 56, false, fromDatabase, subfolder);
                break;
            case 1:
                imageLoadTask = new ImageLoadTask(position, imageView, this.fragment.proveedoresCatalogo.get(position).getDescripcion(), 96, 96, false, fromDatabase, subfolder);
                break;
            case 2:
                // Photo lists are indexed by the same position as the entity lists, so each photo
                // name must line up with the row's familia, subfamilia or coleccion.
                foto = OrderCatalogFragment.catalogData.getFamiliasFoto(this.proveedor).get(position);
                if (foto != null && !foto.isEmpty()) {
                    imageLoadTask = new ImageLoadTask(position, imageView, foto, 56, 56, true, fromDatabase, subfolder);
                } else {
                    imageLoadTask = new ImageLoadTask(position, imageView, OrderCatalogFragment.catalogData.getFamilias(this.proveedor).get(position).getDescripcion(), 56, 56, false, fromDatabase, subfolder);
                }
                break;
            case 3:
                foto = OrderCatalogFragment.catalogData.getSubfamiliasFoto(this.familia).get(position);
                if (foto != null && !foto.isEmpty()) {
                    imageLoadTask = new ImageLoadTask(position, imageView, foto, 56, 56, true, fromDatabase, subfolder);
                } else {
                    imageLoadTask = new ImageLoadTask(position, imageView, OrderCatalogFragment.catalogData.getSubfamilias(this.familia).get(position).getDescripcion(), 56, 56, false, fromDatabase, subfolder);
                }
                break;
            case 4:
                List<String> coleccionesFoto = OrderCatalogFragment.catalogData.getColeccionesFoto(this.proveedor);
                // An empty photo list returns without starting or registering a task, so the
                // thumbnail keeps what it showed.
                if (coleccionesFoto.size() <= 0) {
                    return;
                }
                foto = coleccionesFoto.get(position);
                if (foto != null && !foto.isEmpty()) {
                    imageLoadTask = new ImageLoadTask(position, imageView, foto, 56, 56, true, fromDatabase, subfolder);
                } else {
                    imageLoadTask = new ImageLoadTask(position, imageView, this.colecciones.get(position).getDescripcion(), 56, 56, false, fromDatabase, subfolder);
                }
                break;
            default:
                imageLoadTask = new ImageLoadTask(position, imageView, this.fragment.proveedoresCatalogo.get(position).getDescripcion(), 56, 56, false, fromDatabase, subfolder);
                break;
        }
        // The task is registered before it executes so that the next bind of this view can cancel
        // it. SERIAL_EXECUTOR runs the loads one at a time, in submission order.
        this.imageTasks.put(imageView, imageLoadTask);
        this.imageTasks.get(imageView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }
}
