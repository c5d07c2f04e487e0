/*
 * Shows a dialog without a title that displays one order in a tabbed child fragment, with Finish
 * and Cancel buttons. Finish marks every supplier as available, saves the totals preferences,
 * opens PedidosActivity with the order and reports true to the dismiss listener. The Cancel button
 * reports false and dismisses. Cancelling the dialog itself, by Back or by touching outside, first
 * writes the order back and then reports false.
 */
package es.syvovio.bhtdroid.pedir;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;
import es.syvovio.bhtdroid.trx.DataException;

import java.sql.SQLException;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.BaseDialogFragment;
import unnamed.DialogCallbacks;
import unnamed.OrderTabsFragment;

public class DialogoPedidoActivity extends BaseDialogFragment {
    public static final int RESULT_NONE = 0;
    public Context context;
    public Pedido pedido;

    /**
     * Receives true after Finish and false after either kind of cancel. It may stay null, because
     * every call checks it first.
     */
    public DialogCallbacks.DismissListener dismissListener = null;

    public DialogoPedidoActivity() {
    }

    /**
     * Keeps the caller's context and order. onCreateView uses both, and the no-argument
     * constructor leaves them null.
     */
    public DialogoPedidoActivity(Context pedirActivity, Pedido pedido) {
        context = pedirActivity;
        this.pedido = pedido;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        try {
            if (pedido != null) {
                // The order is written back even though the dialog was abandoned. An SQL failure
                // is only printed, and the listener is still notified.
                pedido.update();
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        if (dismissListener != null) {
            dismissListener.onResult(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, so it is done
        // at view creation.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflates with the stored context, not with the inflater passed in.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dialogo_pedido, container, false);

        // Stays 0 if the lines fail to load, so the tabs still open, with a count of zero.
        int numLineas = 0;
        try {
            List<Linea> lineas = this.pedido.getLineas();
            numLineas = lineas.size();
        } catch (DataException e) {
            e.printStackTrace();
        }

        // The tabs fragment gets the same context and order, the line count and true. It replaces
        // whatever is in the dialog's container.
        OrderTabsFragment fragment = new OrderTabsFragment(context, pedido, numLineas, true);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.pedido_dialogo_contenedor, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();

        Button finalizarButton = (Button) layout.findViewById(R.id.pedido_dialogo_boton_finalizar);
        Button cancelarButton = (Button) layout.findViewById(R.id.pedido_dialogo_boton_cancelar);

        AppPreferences securePrefs = new AppPreferences(context);
        securePrefs.loadSecondaryPreferences();
        // When the preferences are blocked, Finish is hidden but keeps its space. Cancel is always
        // shown.
        if (securePrefs.blocked) {
            finalizarButton.setVisibility(View.INVISIBLE);
        }

        finalizarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                //Siempre se liberan los totales para la vista (para la edicion del pedido)
                AppPreferences prefs = AppPreferences.newInstanceWithLocks();
                prefs.hideTotals = false;
                prefs.totalsBlocked = "1";

                try {
                    // Each supplier row is set available and updated one at a time. A failure
                    // leaves the remaining rows unchanged and is only printed, and the preferences
                    // are still saved afterwards.
                    Dao<Proveedor, Integer> dao = OpenHelperBHT.getHelper(context).getDao(Proveedor.class);
                    List<Proveedor> data = dao.queryBuilder().query();
                    for (Proveedor p : data) {
                        p.setDisponible(true);
                        p.update();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                prefs.savePreferences();

                Intent intent = new Intent(context, PedidosActivity.class);
                Bundle extras = new Bundle();
                // The order travels serialised under the "Pedido" key. This handler starts the
                // activity but never calls dismiss() itself.
                extras.putSerializable("Pedido", pedido);
                intent.putExtras(extras);
                startActivity(intent);

                if (dismissListener != null) {
                    dismissListener.onResult(true);
                }
            }
        });

        cancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onResult(false);
                }

                // dismiss() does not trigger onCancel, so this path skips the order update that a
                // back-press cancel performs.
                dismiss();
            }
        });

        return layout;
    }
}
