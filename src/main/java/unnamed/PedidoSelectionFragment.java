/*
 * Fragment that lists the orders of one state from a shared PedidoCache and shows the tapped
 * order's detail beside the list. onAttach stores the activity and onCreate builds the adapter
 * from the constructor values. onCreateView then applies the filter, sets up the finish button and
 * wires the list clicks, so these must run in that order. When the multi-selection list is
 * non-empty, a tap toggles the order in it. Otherwise the order becomes the single selection, is
 * highlighted, and showPedido puts an OrderTabsFragment into frame_pedido. The finish button shows
 * the selection count and empties the selection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import es.syvovio.bhtdroid.CustomDrawerLayout;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.trx.DataException;

import java.sql.SQLException;
import java.util.ArrayList;

public final class PedidoSelectionFragment extends Fragment
{
    /**
     * Static, so one monitor is shared by every instance; it only guards resetting the previous
     * row's background.
     */
    public static Object lock = new Object();
    /**
     * Passed to the adapter's filter each time the view is created.
     */
    public String filterText;
    public int lineCount;
    public OrderTabsFragment detailFragment;
    public Activity activity;
    public ListView listView;
    /**
     * Adapter position of the last tapped row, used to scroll back to it after a multi-selection
     * change.
     */
    public int selectedPosition;
    public Pedido.Estado state;
    public Button finishButton;
    public Context context;
    /**
     * Shared with the creator of the fragment; selectedPedidos and selectedPedido are read and
     * replaced here.
     */
    public PedidoCache selectionState;
    public PedidoListAdapter adapter;
    public View rootView;

    public PedidoSelectionFragment(Context context, PedidoCache selectionState, Pedido.Estado state)
    {
        this.context = context;
        this.selectionState = selectionState;
        this.state = state;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_lista_pedido, container, false);
        // The adapter already exists because onCreate runs before onCreateView.
        adapter.getFilter().filter(filterText);
        // Needs the activity from onAttach to find the finish button; an empty selection hides it.
        updateSelectionButton(selectionState.selectedPedidos.size());
        listView = rootView.findViewById(R.id.detalle_pedidos);
        listView.setAdapter(adapter);
        // With FOCUS_AFTER_DESCENDANTS the list takes focus only when no row child wants it.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Long presses are left unhandled instead of starting any selection.
        listView.setOnItemLongClickListener(new IgnoreLongClickListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Quita el resaltado de todas las filas visibles
                for (int i = 0; i < listView.getChildCount(); i++) {
                    listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                }
                // Assumes the tapped position indexes getPedidos(state) in the same order the
                // adapter shows.
                final Pedido order = selectionState.getPedidos(state).get(position);
                PedidoSelectionFragment.this.selectedPosition = position;

                ArrayList<Pedido> selection = selectionState.selectedPedidos;
                // A non-empty selectedPedidos means multi-selection mode; a null or empty list
                // falls to single selection.
                if (selection != null && selection.size() > 0) {
                    PedidoCache selectionInState = selectionState;
                    // Toggles the order: with [A, B], tapping B leaves [A] and tapping C gives [A,
                    // B, C]; contains and remove use Pedido equality.
                    if (selectionInState.selectedPedidos.contains(order)) {
                        selectionInState.selectedPedidos.remove(order);
                    }
                    else {      // El pedido no esta en la seleccion: aniadelo
                        selectionInState.selectedPedidos.add(order);
                    }
                    int selSize = selectionInState.selectedPedidos.size();
                    updateSelectionButton(selSize);
                    // The adapter redraws the rows for the new selection, then setSelection
                    // scrolls back to the tapped row.
                    PedidoSelectionFragment.this.adapter.notifyDataSetChanged();
                    listView.setSelection(PedidoSelectionFragment.this.selectedPosition);
                }
                else {
                    // Set before showPedido, so the cache already names the new order when its
                    // detail is built.
                    PedidoSelectionFragment.this.selectionState.selectedPedido = order;
                    showPedido(order, true);
                    // Quita el resaltado del pedido anterior y destaca el pinchado
                    Pedido prevOrder = (Pedido) parent.getTag();
                    // The list's tag remembers the highlighted order across taps; the previous
                    // line reads it before it is overwritten.
                    parent.setTag(PedidoSelectionFragment.this.selectionState.selectedPedido);
                    int firstVis = listView.getFirstVisiblePosition();
                    int lastVis = listView.getLastVisiblePosition();
                    // Only visible rows have child views, and position i maps to child i minus
                    // firstVis. The previous order is matched by reference, and the tapped row
                    // itself is skipped.
                    for (int i = firstVis; i <= lastVis; i++) {
                        if ((Pedido) parent.getItemAtPosition(i) == prevOrder && position != i) {
                            synchronized (lock) {
                                listView.getChildAt(i - firstVis).setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    }
                    // The tapped row gets the inverse text colour as its highlight.
                    if (!(view instanceof ListView)) view.setBackgroundColor(ThemeUtils.getTextColorInverse(context));
                }
                // Rebuilds the options menu, enabled in onCreate, after either kind of tap.
                getActivity().invalidateOptionsMenu();
            }
        });
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built here from the context, cache and state that the constructor stored.
        adapter = new PedidoListAdapter(context, selectionState, state);
        setHasOptionsMenu(true);
    }

    public final void updateSelectionButton(int selSize)
    {
        // The button is in the activity layout and is looked up once, so onAttach must have run
        // first.
        if (finishButton == null) finishButton = (Button) activity.findViewById(R.id.button_finish);
        // The listener is replaced on every call. A tap swaps selectedPedidos for a new empty list
        // and hides the button, ending multi-selection.
        finishButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                selectionState.selectedPedidos = new ArrayList<>();
                adapter.notifyDataSetChanged();
                v.setVisibility(View.GONE);
            }
        });
        // For example, selSize 3 shows "Seleccionados: 3. Terminar"; zero or less hides the
        // button.
        if (selSize > 0) {
            finishButton.setText("Seleccionados: " + selSize + ". Terminar");
            finishButton.setVisibility(View.VISIBLE);
        }
        else {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the order's detail in frame_pedido, or hides that frame and returns when order is
     * null. With forceDetail true a new OrderTabsFragment is always built; with false the existing
     * one is reused if there is one.
     */
    public final void showPedido(Pedido order, boolean forceDetail)
    {
        ViewGroup relativeDetalle = (FrameLayout) rootView.getRootView().findViewById(R.id.frame_pedido);
        if (order == null) {
            if (relativeDetalle != null) relativeDetalle.setVisibility(View.INVISIBLE);
            return;
        }
        else {
            if (relativeDetalle != null) relativeDetalle.setVisibility(View.VISIBLE);
        }
        // A failed refresh is ignored, and the order is shown as it was already loaded.
        try {
            order.refresh();        // Asegura que el pedido tiene las lineas actualizadas
        }
        catch (SQLException ignored) {}
        try {
            // The count comes from getLineasSinAbonos; if that throws, lineCount keeps the value
            // from the previously shown order.
            lineCount = order.getLineasSinAbonos().size();
        }
        catch (DataException e) {
            e.printStackTrace();
        }
        if (detailFragment == null || forceDetail) detailFragment = new OrderTabsFragment(context, order, lineCount, false);
        FragmentManager supportFrg = getFragmentManager();
        // A detached fragment has no manager; then nothing is replaced and the drawer is left as
        // it is.
        if (supportFrg != null) {
            FragmentTransaction fragmentTransaction = supportFrg.beginTransaction();
            fragmentTransaction.replace(R.id.frame_pedido, detailFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
            if (relativeDetalle != null) {
                CustomDrawerLayout drawer = (CustomDrawerLayout) rootView.getRootView().findViewById(2131297512);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) relativeDetalle.getLayoutParams();
                // When the detail frame's left margin is below limite_forzado_expansion_detalle,
                // the drawer is collapsed and activated, and the list handle is deactivated.
                if (params.leftMargin < (int) getResources().getDimension(R.dimen.limite_forzado_expansion_detalle)) {
                    drawer.setExpanded(false);
                    drawer.setActivated(true);
                    ImageView handle = (ImageView) rootView.getRootView().findViewById(R.id.handle_lista_detalles);
                    handle.setActivated(false);
                }
            }
        }

    }


    @Override
    public final void onAttach(Activity activity)
    {
        // The activity is kept for updateSelectionButton, which finds the finish button in its
        // layout.
        super.onAttach(activity);
        this.activity = activity;
    }

}
