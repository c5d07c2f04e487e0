package es.syvovio.bhtdroid.cobrosdeefecto;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.EfectosCobro;

import unnamed.BaseDialogFragment;
import unnamed.CobroEfectoFragment;

/**
 * Payments of one receivable, when editing collections is allowed: hosts CobroEfectoFragment
 * (the receivable, its payments and the form for a new one) and the two buttons it drives.
 */
public class CobrosDeEfectoDialogo extends BaseDialogFragment {
    public Context context;
    public EfectosCobro efectoCobro;
    public Button primaryButton;
    public Button secondaryButton;

    public CobrosDeEfectoDialogo() {
    }

    public CobrosDeEfectoDialogo(Context context, EfectosCobro efectoCobro) {
        this.context = context;
        this.efectoCobro = efectoCobro;
    }

    /**
     * Re-created by the framework (rotation, process restore) the dialog has no receivable: its
     * saved payment screen is not restored and it closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(efectoCobro == null ? null : savedInstanceState);
        if (efectoCobro == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_cobros_efecto, container, false);
        primaryButton = rootView.findViewById(R.id.saveBtn);
        secondaryButton = rootView.findViewById(R.id.cobro_efecto_volver);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (efectoCobro != null && getChildFragmentManager().findFragmentById(R.id.cobro_efecto_contenido) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.cobro_efecto_contenido, new CobroEfectoFragment(context, efectoCobro, primaryButton, secondaryButton))
                    .commitNow();
        }
    }
}
