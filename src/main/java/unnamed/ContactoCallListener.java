/*
 * Starts a phone call activity on click, dialing the number held in the cliente_telefono string
 * resource.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Listener que lanza una Activity de llamada telefonica.
 */
public final class ContactoCallListener implements View.OnClickListener {
    public final InfoFragment owner;

    public ContactoCallListener(InfoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The number is trimmed before the tel: prefix is added, so " 123 " becomes "tel:123".
        // ACTION_CALL needs the call permission, or startActivity throws.
        String uri = StringUtils.startBuilder("tel:").append(owner.context.getString(
                R.string.cliente_telefono).trim()).toString();
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
        owner.startActivity(intent);
    }
}
