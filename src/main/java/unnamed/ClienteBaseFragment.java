package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

/**
 * Fields are public and not set in this class. getDatabaseHelper uses whatever context holds at
 * call time.
 */
public class ClienteBaseFragment extends Fragment {

    public String clienteId;
    public Context context;
    public Cliente cliente;
    public View rootView;

    public final OpenHelperBHT getDatabaseHelper() {
        return OpenHelperBHT.getHelper(context);
    }

}
