package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

/**
 * Fields are public and not set in this class. getDatabase uses whatever context holds at call
 * time.
 */
public class BaseFragment extends Fragment {

    public String name;
    public Context context;
    public Cliente client;
    public View rootView;

    public final OpenHelperBHT getDatabase() {
        return OpenHelperBHT.getHelper(context);
    }

}
