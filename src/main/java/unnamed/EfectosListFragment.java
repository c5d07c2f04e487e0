package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.orm.EfectosCobro;

/**
 * The payments registered on one receivable (CobroEfectosAdapter), in CobroEfectoFragment's list
 * mode.
 */
public final class EfectosListFragment extends Fragment {
    public Context context;
    public EfectosCobro efectoCobro;
    public CobroEfectosAdapter adapter;

    public EfectosListFragment() {
    }

    public EfectosListFragment(Context context, EfectosCobro efectoCobro) {
        this.context = context;
        this.efectoCobro = efectoCobro;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // The rows hold edit texts, which must take the focus from the list.
        list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        if (efectoCobro == null) {
            return list;
        }
        adapter = new CobroEfectosAdapter(context, efectoCobro);
        list.setAdapter(adapter);
        return list;
    }
}
