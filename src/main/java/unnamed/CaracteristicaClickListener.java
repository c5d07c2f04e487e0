/*
 * Handles a tap on an article row in the characteristics screen. It highlights the row, stores it
 * as the adapter's selected holder, sets the toolbar subtitle and asks the activity to find or
 * create the characteristic for the article, then refreshes the characteristic views. When the
 * article's provider has a characteristics-per-complement value of 0, it recounts ordered and
 * bonus units for every cell of each table tab. Otherwise it keeps only type "A" selected lines,
 * adds default lines for type "B" characteristics, and rebuilds the view builder, tabs, pages and
 * form controls, ending with a tab of modified lines. Shared state is the adapter's selectedHolder
 * and the activity's seleccionadas, secondaryPages, tabs and container.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicaAdapter;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment;
import es.syvovio.bhtdroid.caracteristicas.CeldaCaracteristica;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.LineaCaracteristica;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CaracteristicaClickListener implements View.OnClickListener {

    /**
     * Adapter whose selectedHolder, contexto, caracteristica and celdas this listener reads and
     * writes; contexto is cast to CaracteristicasActivity throughout, so the adapter must be built
     * with that activity as its context.
     */
    public final CaracteristicaAdapter state;
    /**
     * Row this listener is attached to; its article, price, unit and adapter position feed the
     * subtitle and the characteristic lookup.
     */
    public final ArticleViewHolder holder;

    public CaracteristicaClickListener(CaracteristicaAdapter adapter, ArticleViewHolder holder) {
        state = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // This local shadows the field: it is the previously selected row, not the row that was
        // tapped.
        RecyclerView.ViewHolder holder =  state.selectedHolder;
        // Work is done only when nothing is selected yet or a different row's view was tapped, so
        // a second tap on the selected row does nothing.
        if (holder == null || !holder.itemView.equals(view)) {
            view.setBackgroundColor(view.getContext().getResources().getColor(R.color.selector));
            CaracteristicasActivity caracteristicasActivity = (CaracteristicasActivity) state.contexto;
            // Subtitle joins the article's information field 4 with its long description,
            // separated by " - ".
            String subtitle = this.holder.article.getInformacion(4, new ConfigurarCatalogoElementosAux()) + " - " + this.holder.article.getDescripcionLarga();
            ((Toolbar) caracteristicasActivity.findViewById(R.id.toolbar_caracteristicas)).setSubtitle(subtitle);
            // The old row's highlight is reset before the reference is replaced; on the first tap
            // there is nothing to reset.
            if (state.selectedHolder != null) {
                state.selectedHolder.itemView.setBackgroundColor(view.getContext().getResources().getColor(R.color.BackgroundColor));
            }
            // A new holder wrapping the same item view is stored instead of this holder, and only
            // image, title, subtitle, details and article are carried over to it.
            state.selectedHolder = new ArticleViewHolder(this.holder.itemView);
            state.selectedHolder.image = this.holder.image;
            state.selectedHolder.title = this.holder.title;
            state.selectedHolder.subtitle = this.holder.subtitle;
            state.selectedHolder.details = this.holder.details;
            state.selectedHolder.article = this.holder.article;
            ((CaracteristicasActivity) state.contexto)
                .buscarOCrearCaracteristica(
                    state.caracteristica,
                    state.celdas.get(this.holder.getAdapterPosition()).getArticulo().getCodigoNTV(),
                    "",
                    this.holder.price,
                    this.holder.unit
                );
            // After buscarOCrearCaracteristica has run for the article code of the cell at this
            // row's adapter position, the branch is chosen by the activity's article provider: 0
            // keeps the current tabs and only refreshes unit counts, while any other value
            // rebuilds them.
            if (((CaracteristicasActivity) state.contexto).articulo.getProveedor().getCaracteristicasxcomplemento().intValue() == 0) {
                // the last tab holds the modified lines, not a characteristic table
                for (int i = 0; i < ((CaracteristicasActivity) state.contexto).tabsSecondary.getTabCount() - 1; i++) {
                    // secondaryPages is indexed in step with the tabs, so page i belongs to tab i
                    // and is expected to be a CaracteristicasFragment.
                    CaracteristicasFragment page = (CaracteristicasFragment) ((CaracteristicasActivity) state.contexto).secondaryPages.get(i);
                    // The same selected-lines list is passed to every cell, so each count reflects
                    // the current selection.
                    ArrayList<LineaCaracteristica> lineaCaracteristicas = ((CaracteristicasActivity) state.contexto).seleccionadas;
                    // Walks every cell view of every row in the page's table body.
                    for (int r = 0; r < page.bodyTable.getChildCount(); r++) {
                        TableRow row = (TableRow)page.bodyTable.getChildAt(r);
                        for (int j = 0; j < row.getChildCount(); j++) {
                            View body = row.getChildAt(j);
                            // Each cell view carries its row element under id_0816 and its column
                            // element under id_0817; views without the row tag are skipped.
                            CaracteristicaElemento fila = (CaracteristicaElemento)body.getTag(R.id.id_0816);
                            if (fila == null) {
                                continue;
                            }
                            // The cell is found by equality against a new CeldaCaracteristica
                            // built from the page's characteristic and both tags, so this relies
                            // on CeldaCaracteristica equality; a miss returns -1 and the view is
                            // skipped.
                            int posicionCelda = page.tablaCentral.indexOf(new CeldaCaracteristica(page.caracteristica, fila, (CaracteristicaElemento)body.getTag(R.id.id_0817)));
                            if (posicionCelda < 0) {
                                continue;
                            }
                            CeldaCaracteristica celda = page.tablaCentral.get(posicionCelda);
                            CaracteristicasActivity activity = page.activity;
                            // Units are recomputed from the order, characteristic, article and
                            // selected lines, and the two text views then show the resulting
                            // ordered and bonus counts.
                            celda.loadUnitsByElements(activity.pedido, page.caracteristica, activity.articulo, lineaCaracteristicas);
                            TextView cantidad = (TextView)body.findViewById(R.id.text_celda_unidadespedidas);
                            TextView bonificadas = (TextView)body.findViewById(R.id.text_celda_unidadesbonificacion);
                            cantidad.setText(celda.getUnidadesPedidasText());
                            bonificadas.setText(celda.getUnidadesBonificacionText());
                        }
                    }
                }
            } else {
                CaracteristicasActivity activity = (CaracteristicasActivity) state.contexto;
                Objects.requireNonNull(activity);
                // Only lines whose characteristic is type "A" survive; filtering into a temporary
                // list and refilling avoids changing seleccionadas while iterating over it.
                ArrayList<LineaCaracteristica> temp = new ArrayList<>();
                for (LineaCaracteristica linea: activity.seleccionadas)
                    if (linea.getCaracteristica().getTipo().equals("A"))
                        temp.add(linea);
                activity.seleccionadas.clear();
                activity.seleccionadas.addAll(temp);
                // For each type "B" characteristic a line is added with value "0", an empty second
                // value, variation type "I" and the variation of the first cell stored under that
                // key. Any exception, such as no cells for the key, is printed and that
                // characteristic skipped.
                for (String key : activity.adapterCaracteristicas.caracteristicas.keySet()) {
                    Caracteristica caracteristica = activity.adapterCaracteristicas.caracteristicas.get(key);
                    try {
                        if ("B".equals(caracteristica.getTipo())) {
                            LineaCaracteristica linea = new LineaCaracteristica();
                            linea.setNumeroPedido(activity.pedido.getPedido());
                            linea.setCodigoProveedor(caracteristica.getCodigoProveedor());
                            linea.setCodigoCaracteristica(caracteristica.getCodigo());
                            linea.setValor("0");
                            linea.setValor2("");
                            linea.setVariacionValor(activity.adapterCaracteristicas.celdasPorCodigo.get(key).get(0).getVariacion());
                            linea.setVariacionTipo("I");
                            activity.seleccionadas.add(linea);
                        }
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // The builder is replaced with one for the tapped article; the loop below reads
                // caracteristicas and vistas from this new builder.
                activity.adapterCaracteristicas = new CaracteristicaViewBuilder(activity.self, activity, this.holder.article, activity.pedido);
                // Tabs, pager views, the form container and the page list are all cleared, so the
                // rebuild starts empty and tabs and pages stay aligned by index.
                activity.tabsSecondary.removeAllTabs();
                activity.pagerSecondary.removeAllViews();
                activity.container.removeAllViews();
                activity.secondaryPages.clear();
                // One control per characteristic by type: "R" adds a tab and its fragment page,
                // "T" a labelled spinner, "B" a checkbox row, "C" a label above a text field.
                // Other types add nothing, and an exception for one characteristic, such as a null
                // type, is printed and the loop moves on.
                for (String key2 : activity.adapterCaracteristicas.caracteristicas.keySet()) {
                    Caracteristica carac = activity.adapterCaracteristicas.caracteristicas.get(key2);
                    try {
                        switch (carac.getTipo()) {
                            case "R":
                                activity.tabsSecondary.addTab(activity.tabsSecondary.newTab().setText(carac.getNombre()));
                                activity.secondaryPages.add((CaracteristicasFragment) activity.adapterCaracteristicas.vistas.get(key2));
                                break;
                            case "T":
                                LinearLayout spinnerRow = new LinearLayout(activity);
                                spinnerRow.setOrientation(LinearLayout.HORIZONTAL);
                                TextView tv = new TextView(activity);
                                tv.setText(carac.getNombre());
                                // For type "T", vistas holds the list of TextViews that become the
                                // spinner's items.
                                ArrayList<TextView> ob = (ArrayList<TextView>) activity.adapterCaracteristicas.vistas.get(key2);
                                Spinner sp = new Spinner(activity);
                                ArrayAdapter<TextView> spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, ob);
                                sp.setAdapter(spinnerAdapter);
                                // The tag carries the characteristic so the item-selected listener
                                // can tell which one changed.
                                sp.setTag(carac);
                                sp.setOnItemSelectedListener(new CaracteristicaSpinnerListener2(activity));
                                LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The same margin dimension is applied on all four sides, and this
                                // one params object is shared by the label and the spinner.
                                spinnerParams.setMargins((int)activity.getResources().getDimension(R.dimen.texto_middle_text), (int)activity.getResources().getDimension(R.dimen.texto_middle_text), (int)activity.getResources().getDimension(R.dimen.texto_middle_text), (int)activity.getResources().getDimension(R.dimen.texto_middle_text));
                                tv.setLayoutParams(spinnerParams);
                                sp.setLayoutParams(spinnerParams);
                                spinnerRow.addView((View) tv);
                                spinnerRow.addView((View) sp);
                                activity.container.addView((View) spinnerRow);
                                break;
                            case "B":
                                CheckBox cb = (CheckBox) activity.adapterCaracteristicas.vistas.get(key2);
                                LinearLayout checkRow = new LinearLayout(activity);
                                checkRow.setOrientation(LinearLayout.HORIZONTAL);
                                // The row takes over the checkbox's layout params before the
                                // checkbox is added to it.
                                checkRow.setLayoutParams(cb.getLayoutParams());
                                checkRow.addView((View) cb);
                                activity.container.addView((View) checkRow);
                                cb.setOnCheckedChangeListener(new CaracteristicaCheckListener2(activity));
                                break;
                            case "C":
                                TextView label = (TextView) activity.adapterCaracteristicas.vistas.get(key2);
                                EditText input = new EditText(activity);
                                LinearLayout layout = new LinearLayout(activity);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                input.setText("");
                                // The tag identifies the characteristic for the touch listener.
                                input.setTag(carac);
                                input.setOnTouchListener(new CaracteristicaTouchListener(activity));
                                LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                inputParams.setMargins((int)activity.getResources().getDimension(R.dimen.texto_middle_text), (int)activity.getResources().getDimension(R.dimen.texto_middle_text), (int)activity.getResources().getDimension(R.dimen.texto_middle_text), (int)activity.getResources().getDimension(R.dimen.texto_middle_text));
                                label.setLayoutParams(inputParams);
                                input.setLayoutParams(inputParams);
                                layout.addView((View) label);
                                layout.addView((View) input);
                                activity.container.addView((View) layout);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The statistics panel and layout are shown only if at least one "T", "B" or "C"
                // control was added; this code never hides them.
                if (activity.container.getChildCount() > 0) {
                    activity.findViewById(R.id.stadisticsPanel).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.stadisticsLayout).setVisibility(View.VISIBLE);
                }
                // The modified-lines page is added after every "R" page, so it is always the last
                // tab, which is why the count-refresh branch loops to tab count minus one.
                CaracteristicasActivity activity5 = activity.self;
                // Order lines for the activity's article, shown in the last page.
                final List<Linea> modificadas = activity.pedido.getLineas(activity5.articulo);
                LineasFragment lineasPage = new LineasFragment();
                lineasPage.context = activity5;
                lineasPage.lineas = modificadas;
                activity.secondaryPages.add(lineasPage);
                TabLayout tabs = activity.tabsSecondary;
                tabs.addTab(tabs.newTab().setText(R.string.modificadas));
                activity.tabsSecondary.setTabGravity(TabLayout.GRAVITY_FILL);
                activity.tabsSecondary.setSelectedTabIndicatorColor(ThemeUtils.getDefaultColor(activity.self));
                // The pager is notified only after the page list is complete; the pages are then
                // configured and the activity is flagged ready.
                activity.pagerSecondary.getAdapter().notifyDataSetChanged();
                activity.configurarPaginas();
                activity.isReady = true;
            }
            ((CaracteristicasActivity) state.contexto).actualizarLinea();
        }
    }
}
