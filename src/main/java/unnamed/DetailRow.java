/*
 * Builds one tooltip row inside a parent layout that has six fixed slots, styles it from a
 * TooltipConfig, and reacts to taps and long presses. The constructor applies the saved theme to
 * the context. bind then inflates the row into the chosen slot and caches its child views, so bind
 * must run before setExpanded, which touches expandButton. A tap opens an info dialog with the
 * config's text. A long press flips the expanded state and, when a listener is set, reports it to
 * the controller that owns the row.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public final class DetailRow {

    /**
     * Text length above which the loading spinner is shown: 41 characters shows it, 40 keeps it
     * hidden.
     */
    private static final int LONG_TEXTO_LARGO = 40;

    public View rootView;
    public View parentView;
    public int index;
    public boolean expanded;
    public TooltipConfig data;

    public TextView titleView;
    public TextView labelView;

    public ImageButton expandButton;
    public Spinner spinner;

    public Context context;

    /**
     * Stays null unless assigned; long presses still toggle the row but report nothing while it is
     * null.
     */
    public DetailRow.RowCallback listener = null;

    public DetailRow(View parentView, int index, TooltipConfig data, Context context) {
        this.parentView = parentView;
        this.index = index;
        this.data = data;
        this.context = context;
        // The theme is set here, before bind inflates the row, so the inflated views pick up the
        // theme chosen in the app settings.
        this.context.setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
    }

    public View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Rows whose text is null or empty ignore taps; otherwise the dialog uses the config's
            // subtitle as heading and its text as body.
            if (data.getText() != null && data.getText().length() > 0) {
                CaracteristicasDialog errorDialog
                        = new CaracteristicasDialog(parentView.getContext());
                errorDialog.createInfoDialog(data.subtitle, data.getText());
                errorDialog.show();
            }
        }
    };

    public View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (expanded) {
                setExpanded(false);
            } else {
                setExpanded(true);
            }
            boolean expand = expanded;
            if (listener != null) {
                // The listener is cast to IndexKey; its owner stores the new expanded state under
                // the key's row and column and then refreshes its anchors.
                IndexKey key = (IndexKey) listener;
                TemplateBarController tooltipDialog = key.owner;
                tooltipDialog.saveAnchor(key.row, key.col, expand);
                tooltipDialog.refreshAnchors();
            }
            // Returning true consumes the long press, so the tap listener does not also fire for
            // it.
            return true;
        }
    };

    /**
     * posc picks the slot: 0 to 2 are the top left, center and right containers, and 3 to 5 the
     * bottom ones; any other value leaves container null. aClicable decides whether long presses
     * are handled, and aExpanded is the initial expanded state.
     */
    public void bind(int posc, boolean aClicable, boolean aExpanded) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout container;
        switch (posc) {
            case 0:
                container = (FrameLayout) parentView.findViewById(R.id.row_container_left_top);
                container.setVisibility(View.VISIBLE);
                break;
            case 1:
                container = (FrameLayout) parentView.findViewById(R.id.row_container_center_top);
                container.setVisibility(View.VISIBLE);
                break;
            case 2:
                container = (FrameLayout) parentView.findViewById(R.id.row_container_right_top);
                container.setVisibility(View.VISIBLE);
                break;
            case 3:
                container = (FrameLayout) parentView.findViewById(R.id.row_container_left_bottom);
                container.setVisibility(View.VISIBLE);
                break;
            case 4:
                container = (FrameLayout) parentView.findViewById(R.id.row_container_center_bottom);
                container.setVisibility(View.VISIBLE);
                break;
            case 5:
                container = (FrameLayout) parentView.findViewById(R.id.row_container_right_bottom);
                container.setVisibility(View.VISIBLE);
                break;
            default:
                container = null;
        }
        // With attachToRoot true the row is added to the slot and inflate returns the slot itself,
        // so rootView and the click handlers below sit on the container, while the child lookups
        // still find the inflated views inside it.
        View view = li.inflate(R.layout.list_item_bodegon_tooltip, container, true);
        rootView = view;
        expanded = aExpanded;

        titleView = (TextView) view.findViewById(R.id.tooltip_listitem_title);

        labelView = (TextView) rootView.findViewById(R.id.tooltip_listitem_text);
        expandButton = (ImageButton) rootView.findViewById(R.id.tooltip_expand);
        spinner = (Spinner) rootView.findViewById(R.id.tooltip_loading);

        titleView.setText(data.subtitle);
        titleView.setTextColor(data.textColor);
        titleView.setTextSize(data.textSize);

        // The label's colour, background and size come from borderColor, backgroundColor and
        // iconRes. They fall back to black, fully transparent and 12 when a value is null.
        Integer colorTexto = data.borderColor;
        Integer colorFondo = data.backgroundColor;
        Integer textSize = data.iconRes;
        int colorTextoFinal = colorTexto == null ? Color.BLACK : colorTexto;
        int colorFondoFinal = colorFondo == null ? 0x00000000 : colorFondo;
        int textSizeFinal = textSize == null ? 0x0C : textSize;
        labelView.setTextColor(colorTextoFinal);
        labelView.setBackgroundColor(colorFondoFinal);
        labelView.setTextSize(textSizeFinal);

        labelView.setTypeface(data.typeface);
        labelView.setText(data.getText());

        // title is used as a picture path: the stream is closed after decoding, a failure to close
        // is ignored, and the picture is placed to the left of the label.
        if (data.title != null) {
            String abonoPhotoPath = data.title;
            InputStream trainPhotoStream = LineFormatter.openPictureStream(abonoPhotoPath);
            Drawable picture = Drawable.createFromStream(trainPhotoStream, data.title);
            if (trainPhotoStream != null) {
                try {
                    trainPhotoStream.close();
                } catch (IOException e) {
                    // Nothing more to do once the picture has been read.
                }
            }

            labelView.setCompoundDrawablesWithIntrinsicBounds(picture, null, null, null);

            byte[] footerSymbolBytes = {0x1B};

            String abonoValue = data.getText();
            String abonoSymbol = new String(footerSymbolBytes);

            // A text ending in ESC shows only the picture
            if (abonoValue != null && abonoValue.endsWith(abonoSymbol)) {
                labelView.setText("");
            }

        }
        // bold makes the label flicker with an animation, and dismissOnTouch strikes its text
        // through.
        if (data.bold) {
            Animation animation = AnimationUtils.loadAnimation(labelView.getContext(),
                    R.anim.obermann_flickanim);
            labelView.setAnimation(animation);
        }
        if (data.dismissOnTouch) {
            labelView.setPaintFlags(labelView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Both visibility calls use INVISIBLE rather than GONE, so hidden widgets keep their space
        // in the row.
        spinner.setVisibility((data.getText() != null && data.getText().length() > LONG_TEXTO_LARGO) ? View.VISIBLE : View.INVISIBLE);
        expandButton.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        // The tap handler is always attached, but the long-press handler only when aClicable is
        // true.
        rootView.setOnClickListener(clickHandler);
        if (aClicable) {
            rootView.setOnLongClickListener(longClickHandler);
        }
    }

    /**
     * Requires bind to have run, since it updates expandButton; the button is shown only while the
     * row is expanded.
     */
    public void setExpanded(boolean aExpanded) {
        expanded = aExpanded;
        expandButton.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Declares no methods; longClickHandler casts any assigned listener to IndexKey to reach the
     * row's owner and position.
     */
    public interface RowCallback {
    }

}
