/*
 * Builds and saves a PDF listing of collection effects under the customer of the first effect,
 * grouped by supplier. printReport sets the inherited store's heading and subtitle and starts the
 * document. It then writes a customer header and a column header row. For each non-null supplier
 * it writes that supplier's matching effects, each with total, collected and pending amounts,
 * followed by a subtotal line. Each subtotal is added into grand totals that are printed at the
 * end. The same indentWidth positions place the headers, rows and totals, and the file name comes
 * from the date's hash code before saving.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Activity;
import android.content.Context;

import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.math.BigDecimal;
import java.util.List;

public final class CollectionReportPrinter extends DailyStamper {

    /**
     * Passed to savePdf together with the context; it is set only by the constructor.
     */
    public Activity activity;

    public CollectionReportPrinter(Context context, Activity activity) {
        super(context);
        this.activity =  activity;
    }

    public final void printReport(List<EfectosCobro> collectionEffects, List<Proveedor> suppliers) throws Exception {
        PdfDocument2 store = this.store;

        store.heading = "" + context.getString(R.string.listadoCobros);
        store.subtitle = dateText;
        this.store.title = "";
        store.startDocument();
        // With no effects, the document gets only its heading and subtitle before it is saved, and
        // the customer lookup below is skipped because it needs at least one effect.
        if (!collectionEffects.isEmpty()) {
            // The header names only the first effect's customer, and later effects are listed by
            // supplier without checking their customer.
            Cliente customer = collectionEffects.get(0).getCliente();
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal totalPendient = BigDecimal.ZERO;
            BigDecimal totalCobrat = BigDecimal.ZERO;
            this.store.getPageNumber();
            this.store.writeBoldInline(context.getString(R.string.datosCliente));
            this.store.drawBottomRule();
            this.store.breakLine();
            this.store.breakLine();
            this.store.offsetY = this.store.usedHeight;
            this.store.writeBoldInline("");
            this.store.drawOverlayBar();
            // Header columns sit at indents 0, 2, 5, 7, 10, 14, 16 and 18, and every row, subtotal
            // and total line reuses these indents so its values line up under the headings.
            this.store.writeBoldInline(context.getString(R.string.codigo));
            this.store.indentWidth(2);
            this.store.writeBoldInline(context.getString(R.string.albaran));
            this.store.indentWidth(5);
            this.store.writeBoldInline(context.getString(R.string.tipo));
            this.store.indentWidth(7);
            this.store.writeBoldInline(context.getString(R.string.fechafactura));
            this.store.indentWidth(10);
            this.store.writeBoldInline(context.getString(R.string.vencimiento));
            this.store.indentWidth(14);
            this.store.writeBoldInline(context.getString(R.string.importe));
            this.store.indentWidth(16);
            this.store.writeBoldInline(context.getString(R.string.cobrado));
            this.store.indentWidth(18);
            this.store.writeBoldInline(context.getString(R.string.pendiente));
            this.store.drawSectionBox();
            this.store.breakLine();
            customer.refresh();
            String customerName = customer.getNombreoriginal();
            // Falls back to the description when the original name is null or empty.
            if (customerName == null || customerName.isEmpty() || customerName.equals("")) {
                customerName = customer.getDescripcion();
            }
            this.store.writeBoldInline(customer.getCodigo() + "      " + customerName);

            this.store.indentWidth(1);
            this.store.drawBottomRule();
            // Each supplier starts with three zeroed subtotals, and null entries in the list print
            // nothing and add nothing.
            for (Proveedor supplier : suppliers) {
                BigDecimal subTotal = BigDecimal.ZERO;
                BigDecimal subTotalPendient = BigDecimal.ZERO;
                BigDecimal subTotalCobrado = BigDecimal.ZERO;
                if(supplier != null) {
                    this.store.breakLine();
                    this.store.writeBoldInline(supplier.getCodigo() + "  -  " + supplier.getDescripcion());
                    this.store.indentWidth(1);
                    this.store.drawBottomRule();

                    // All effects are scanned once per supplier. An effect whose supplier is not
                    // in the list is never printed or counted. If a supplier appears twice in the
                    // list, its effects are printed and counted twice.
                    for (EfectosCobro collection : collectionEffects) {
                        if (!collection.getProveedor().equals(supplier)) {
                            continue;
                        }
                        subTotalPendient = subTotalPendient.add(collection.getPendiente());
                        subTotal = subTotal.add(collection.getTotal());
                        // Collected is derived as total minus pending. For example, total 100.00
                        // with 30.00 pending gives 70.00 collected, so each subtotal equals
                        // collected plus pending.
                        subTotalCobrado = subTotalCobrado.add(collection.getTotal().subtract(collection.getPendiente()));

                        // sDebe holds the pending amount. The three strings are printed at indents
                        // 14, 16 and 18 in the order total, collected, pending, which matches the
                        // importe, cobrado and pendiente headings.
                        String sDebe = CobrosClienteFragment.formatImporte(collection.getPendiente());
                        String sTotal = CobrosClienteFragment.formatImporte(collection.getTotal());
                        String sCobrado = CobrosClienteFragment.formatImporte(collection.getTotal().subtract(collection.getPendiente()));
                        this.store.breakLine();
                        this.store.writeTextDefault(collection.getCodigo() + "");
                        this.store.indentWidth(2);
                        this.store.writeTextDefault(collection.getFactura() + "");
                        this.store.indentWidth(5);
                        this.store.writeTextDefault(collection.getTipo() + "");
                        this.store.indentWidth(7);
                        this.store.writeTextDefault(CobrosClienteFragment.formatFecha(collection.getFechafactura()));
                        this.store.indentWidth(10);
                        this.store.writeTextDefault(CobrosClienteFragment.formatFecha(collection.getFechavencimiento()));
                        this.store.indentWidth(14);
                        // Amounts use the wrapping writer, while the code, invoice, type and dates
                        // before them use writeTextDefault.
                        this.store.writeTextWithWrap(sTotal);

                        this.store.indentWidth(16);
                        this.store.writeTextWithWrap(sCobrado);
                        this.store.indentWidth(18);
                        this.store.writeTextWithWrap(sDebe);
                    }
                    this.store.indentWidth(1);
                    this.store.drawBottomRule();
                    this.store.breakLine();

                    this.store.indentWidth(10);
                    this.store.writeBoldInline(context.getString(R.string.subTotal));
                    this.store.indentWidth(14);
                    this.store.writeTextWithWrap(CobrosClienteFragment.formatImporte(subTotal));

                    this.store.indentWidth(16);
                    this.store.writeTextWithWrap(CobrosClienteFragment.formatImporte(subTotalCobrado));
                    this.store.indentWidth(18);
                    this.store.writeTextWithWrap(CobrosClienteFragment.formatImporte(subTotalPendient));

                    // Grand totals are sums of supplier subtotals, so they cover only effects
                    // matched to a listed, non-null supplier.
                    total = total.add(subTotal);
                    totalPendient = totalPendient.add(subTotalPendient);
                    totalCobrat = totalCobrat.add(subTotalCobrado);
                }
            }
            this.store.drawBottomRule();
            this.store.breakLine();
            this.store.indentWidth(10);
            this.store.writeBoldInline(context.getString(R.string.total));
            this.store.indentWidth(14);
            this.store.writeTextWithWrap(CobrosClienteFragment.formatImporte(total));
            this.store.indentWidth(16);
            this.store.writeTextWithWrap(CobrosClienteFragment.formatImporte(totalCobrat));
            this.store.indentWidth(18);
            this.store.writeTextWithWrap(CobrosClienteFragment.formatImporte(totalPendient));
            this.store.breakLine();
        }
        // The file name is "cobros" followed by the date's hash code, so reports for equal dates
        // get the same name.
        this.store.setFileName(StringUtils.startBuilder("cobros").append(this.date.hashCode()).toString());
        // The document is saved even when no effects were given.
        this.store.savePdf(context,activity);
    }
}
