/*
 * Base list adapter holding a database helper, a context and a client for subclasses; getItem
 * always returns null and every item id is 0.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

public abstract class ClienteAdapter extends BaseAdapter {

    public OpenHelperBHT helper = null;
    public Context context;
    public Cliente cliente;

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

}
