/*
 * On click, reads the text of one view in the owner's layout, derives a URI from it and opens it
 * with a VIEW intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Opens the link of the contact e-mail text: its first link, or a mail to the text itself when it
 * holds none.
 */
public final class OpenLinkListener implements View.OnClickListener {
    public final InfoFragment owner;

    public OpenLinkListener(InfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CharSequence texto = ((TextView) this.owner.rootView.findViewById(2131296959)).getText();
        // This is the default when no link span is found. For example, the text " info " becomes
        // mailto:info.
        String enlace = "mailto:" + texto.toString().trim();
        if (texto instanceof Spanned) {
            URLSpan[] spans = ((Spanned) texto).getSpans(0, texto.length(), URLSpan.class);
            // Only the first span counts; further links in the text are ignored.
            if (spans.length > 0) {
                enlace = spans[0].getURL();
            }
        }
        try {
            this.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the URI, a toast shows the target instead of letting the
            // exception propagate.
            Toast.makeText(this.owner.context, enlace, Toast.LENGTH_LONG).show();
        }
    }
}
