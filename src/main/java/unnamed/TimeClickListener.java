/*
 * Click handler for a time custom field on an order line. It opens a DateDialog titled with the
 * row's label and shows its time layout. On a result it writes the first two values as zero-padded
 * "HH:MM" into the clicked EditText and saves that text through the owner's customFieldsData for
 * the owner's order. For example, months 7 and days 5 give "07:05", and 12 and 30 give "12:30".
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;

public final class TimeClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        final DateDialog timeDialog = new DateDialog(this.owner.context);
        // The callback is set before show(); years and userData are ignored, and the value is
        // saved only after the field's text is set.
        timeDialog.resultListener = new NumericEntryDialog.ResultListener() {
            @Override
            public final void onResult(int months, int days, int years, Object userData) {
                String time;
                if (months < 10)
                    time = "0" + months;
                else
                    time = String.valueOf(months);
                time = StringConcat.concat(time, ":");
                if (days < 10)
                    time = time + "0" + days;
                else
                    time = StringConcat.builderWith(time).append(String.valueOf(days)).toString();

                ((EditText) view).setText(time);
                owner.customFieldsData.saveValue(owner.pedidoId, line, time);
            }
        };
        String title = holder.label.getText().toString();
        // With attachToRoot true, inflate returns the container, so PickerViews looks up its views
        // from there.
        View dialogView = timeDialog.inflater.inflate(2131492978, timeDialog.container, true);
        timeDialog.titleText.setText(title);
        timeDialog.pickerViews = new NumericEntryDialog.PickerViews(dialogView);
        timeDialog.pickerViews.timeLayout.setVisibility(View.VISIBLE);
        timeDialog.confirmButton.setOnClickListener(new TimePickConfirmListener(timeDialog));
        timeDialog.cancelButton.setOnClickListener(new DismissClickListener(timeDialog));
        timeDialog.show();
    }

    public final PedidoCfgCamposPersonalizadosLinea line;
    public final CustomFieldsAdapter.ViewHolder holder;
    public final CustomFieldsAdapter owner;



    public TimeClickListener(CustomFieldsAdapter customfieldsadapter, PedidoCfgCamposPersonalizadosLinea camposPersonalizadosLinea, CustomFieldsAdapter.ViewHolder viewholder) {
        owner = customfieldsadapter;
        line = camposPersonalizadosLinea;
        holder = viewholder;

    }
}
