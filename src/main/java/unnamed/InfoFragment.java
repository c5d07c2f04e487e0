/*
 * Fragment for an info screen. It inflates the layout, fills two text views with HTML from string
 * resources and attaches five click listeners, each given this fragment so it can reach its
 * context and views.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class InfoFragment extends BaseFragment {
    public InfoFragment(Context context, AppPreferences preferences) {
        super(context, preferences);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout parameters and the returned
        // view is added by the fragment framework.
        View infoLayout = inflater.inflate(2131492985, container, false);
        // Stored in the inherited rootView field before the lookups, so the listeners can later
        // reach the same view tree through the fragment.
        rootView = infoLayout;
        TextView infoTextView = rootView.findViewById(2131296962);
        View infoButton = rootView.findViewById(2131296961);
        // The first text goes through Html.fromHtml, while the email text below uses
        // HtmlFormatter.format instead.
        infoTextView.setText(Html.fromHtml(getString(2131689530)));
        infoButton.setOnClickListener(new ShowInfoListener(this));
        rootView.findViewById(2131296956).setOnClickListener(new HideInfoListener(this));
        View layout = rootView;
        TextView emailTextView = layout.findViewById(2131296959);
        View emailButton = layout.findViewById(2131296958);
        emailTextView.setText(HtmlFormatter.format(getString(2131689526)));
        emailButton.setOnClickListener(new OpenLinkListener(this));
        rootView.findViewById(2131296960).setOnClickListener(new ContactoCallListener(this));
        rootView.findViewById(2131296954).setOnClickListener(new ReturnListener(this));
        return rootView;
    }
}
