/*
 * Writes the pending-lines report into the inherited store: the heading and date, the client of
 * the first line, a column header, and then one section per selected supplier with its matching
 * lines and their total pending quantity. With empty or null lines only the heading is written,
 * and the document is still named and saved. The file name is built from the hash of the inherited
 * date.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.List;

/**
 * PDF of a client's pending lines, one section per supplier of the selection (a null supplier
 * stands for all of them). It is saved as PdfDocument2.fileName, which ProviderLinesFragment
 * mails or opens.
 */
public final class PdfReportBuilder extends DailyStamper {

    public PdfReportBuilder(Context context) {
        super(context);
    }

    public final void build(List<EstadoArticulo> lineas, List<Proveedor> seleccion, Activity activity) throws Exception {
        PdfDocument2 store = this.store;
        store.heading = context.getString(R.string.listado_restos);
        store.subtitle = dateText;
        store.title = "";
        store.startDocument();
        if (lineas != null && !lineas.isEmpty()) {
            // All lines are taken to belong to this client, which is refreshed before its code and
            // name are read.
            Cliente cliente = lineas.get(0).getCliente();
            cliente.refresh();
            store.writeBoldInline(cliente.getCodigo() + "      " + cliente.getNombreoriginal());
            store.indentWidth(1);
            store.drawBottomRule();
            store.breakLine();
            // Column offsets 3, 10, 12, 14, 16 and 18 are shared by the header and the rows.
            store.writeBoldInline(context.getString(R.string.codigo));
            store.indentWidth(3);
            store.writeBoldInline(context.getString(R.string.restos_descripcion));
            store.indentWidth(10);
            store.writeBoldInline(context.getString(R.string.restos_pendiente));
            store.indentWidth(12);
            store.writeBoldInline(context.getString(R.string.restos_pedida));
            store.indentWidth(14);
            store.writeBoldInline(context.getString(R.string.restos_servida));
            store.indentWidth(16);
            store.writeBoldInline(context.getString(R.string.restos_pedida_ant));
            store.indentWidth(18);
            store.writeBoldInline(context.getString(R.string.restos_servida_ant));
            store.drawSectionBox();
            // seleccion must be non-null here. A supplier listed twice, or listed together with
            // null, prints the same lines in more than one section.
            for (Proveedor proveedor : seleccion) {
                store.breakLine();
                store.writeBoldInline(proveedor != null ? proveedor.getCodigo() + "  -  " + proveedor.getDescripcion()
                        : context.getString(R.string.proveedor_todos));
                store.indentWidth(1);
                store.drawBottomRule();
                // Reset for each section, so each total covers only that supplier's lines.
                int pendiente = 0;
                for (EstadoArticulo linea : lineas) {
                    String articulo = linea.getArticulo().getArticulo();
                    // Article codes start with their supplier's code.
                    if (proveedor != null && !articulo.startsWith(proveedor.getCodigo()))
                        continue;
                    // For example, with supplier code 12, article 12045 counts and 3120 is
                    // skipped, and pending quantities 3 and 5 give a total of 8.
                    pendiente += linea.getPendiente();
                    store.breakLine();
                    store.writeTextDefault(articulo);
                    store.indentWidth(3);
                    // Concatenating with an empty string prints a null description as the text
                    // null instead of failing.
                    store.writeTextDefault(linea.getDescripcion() + "");
                    store.indentWidth(10);
                    store.writeTextWithWrap(String.valueOf(linea.getPendiente()));
                    store.indentWidth(12);
                    store.writeTextWithWrap(String.valueOf(linea.getPedido()));
                    store.indentWidth(14);
                    store.writeTextWithWrap(String.valueOf(linea.getServida()));
                    store.indentWidth(16);
                    store.writeTextWithWrap(String.valueOf(linea.getPedidasAnt()));
                    store.indentWidth(18);
                    store.writeTextWithWrap(String.valueOf(linea.getServidasAnt()));
                }
                // The total row writes only the pending sum, in the pending column at offset 10,
                // with its label at offset 3.
                store.indentWidth(1);
                store.drawBottomRule();
                store.breakLine();
                store.indentWidth(3);
                store.writeBoldInline(context.getString(R.string.total));
                store.indentWidth(10);
                store.writeTextWithWrap(String.valueOf(pendiente));
            }
            store.breakLine();
        }
        // Two reports built with the same date get the same name.
        store.setFileName(StringUtils.startBuilder("restos").append(this.date.hashCode()).toString());
        store.savePdf(context, activity);
    }
}
