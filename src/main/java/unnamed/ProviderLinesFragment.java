/*
 * Lists a client's item-status rows whose pending quantity is above zero. It groups them by
 * providers, each found from the first four characters of an article code. onActivityCreated loads
 * the client and builds the provider list, with a leading null entry. It then simulates a click on
 * the saved provider, or on the first one, and wires the column headers. LoadLinesTask queries the
 * database while lineas is null; otherwise it re-sorts the cached rows. It then rebuilds the list,
 * the totals row and the sort icons. EmailPdfTask builds a PDF for the current provider and
 * e-mails it to the client, or opens it when the client has no address. The listeners and both
 * tasks share lineas, proveedor, sortColumn and ascending.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pdf.Pdf;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ProviderLinesFragment extends ClienteBaseFragment {
   /**
    * The values 0 to 7 are the column indices. They are set as header tags and passed to
    * EstadoArticuloComparator. COLUMNA_ARTICULO gets its 0 in the static block below.
    */
   public static final int COLUMNA_ARTICULO;
   public static final int COLUMNA_COMENTARIO = 3;
   public static final int COLUMNA_DESCRIPCION = 1;
   public static final int COLUMNA_PEDIDA = 4;
   public static final int COLUMNA_PED_ANT = 6;
   public static final int COLUMNA_PENDIENTE = 2;
   public static final int COLUMNA_SERVIDA = 5;
   public static final int COLUMNA_SERV_ANT = 7;
   private static final String STR_COLUMNA_ARTICULO = "articulo";
   private static final String STR_COLUMNA_AUXILIAR = "auxiliar";
   private static final String STR_COLUMNA_PENDIENTE = "pendiente";
   /**
    * Holds the eight column header buttons, in COLUMNA_* order. It is only filled when the client
    * has pending rows. The list is filled after the simulated provider click, but any task's
    * onPostExecute runs on the main thread only after onActivityCreated returns, so the list
    * exists by then.
    */
   public ArrayList headerButtons;
   /**
    * Lists each distinct provider found for the client's pending rows, in order of first
    * appearance, with null at index 0.
    */
   public ArrayList proveedores;
   /**
    * While null, the next LoadLinesTask queries the database. Otherwise it only re-sorts a copy of
    * this list, which replaces it.
    */
   public List<EstadoArticulo> lineas;
   /**
    * Holds the provider whose rows are shown. A null value makes queryLinesByProvider match rows
    * of every provider.
    */
   public Proveedor proveedor;
   public OpenHelperBHT dbHelper = null;
   /**
    * Holds the sort direction that header clicks flip. queryLinesByProvider also uses it for its
    * ordering by auxiliar.
    */
   public boolean ascending;
   public View.OnClickListener columnClickListener;
   /**
    * Holds the column currently sorted, and starts at 0. It is compared with the Integer view tags
    * through equals, so the values are compared and not the references.
    */
   public Integer sortColumn;
   public View.OnClickListener emailClickListener;
   public AdapterView.OnItemClickListener lineClickListener;

   static {
      COLUMNA_ARTICULO = 0;
   }

   public ProviderLinesFragment() {
      this.ascending = true;
      // For example, with sortColumn 2 ascending, a click on the header tagged 2 makes it
      // descending. A click on the header tagged 4 then sets sortColumn to 4 and makes it
      // ascending again. The check against the old sortColumn has to run before sortColumn is
      // overwritten below.
      this.columnClickListener = new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            TextView header = (TextView)view;
            ProviderLinesFragment fragment = ProviderLinesFragment.this;
            // Clicking the current sort column again reverses the order
            if (header.getTag().equals(fragment.sortColumn)) {
               fragment.ascending ^= true;
            } else {
               fragment.ascending = true;
            }

            boolean sortAscending = fragment.ascending;
            Integer column = (Integer)view.getTag();
            ProviderLinesFragment.this.sortColumn = column;
            // The task gets its own copy of the column and direction, so the background sort does
            // not read fields that a later click may change.
            ProviderLinesFragment.LoadLinesTask task = ProviderLinesFragment.this.new LoadLinesTask(fragment.proveedor, column, sortAscending);
            task.execute(new Void[0]);
         }
      };
      this.sortColumn = 0;
      this.emailClickListener = new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ProviderLinesFragment.EmailPdfTask task = ProviderLinesFragment.this.new EmailPdfTask();
            task.execute(new Void[0]);
         }
      };
      this.lineClickListener = new AdapterView.OnItemClickListener() {
         @Override
         public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DetalleCobroDialog dialog = new DetalleCobroDialog(ProviderLinesFragment.this.context);
            // Position indexes lineas directly. The list adapter is built over the same list, so
            // both stay aligned because they are replaced together.
            EstadoArticulo estado = ProviderLinesFragment.this.lineas.get(position);
            // The layout is inflated directly into the dialog's container, because attachToRoot is
            // true.
            dialog.inflater.inflate(2131492958, dialog.container, true);
            dialog.titleText.setText(2131689886);
            // The button is hidden but keeps its space.
            dialog.cancelButton.setVisibility(View.INVISIBLE);
            dialog.confirmButton.setOnClickListener(new DismissDialogListener(dialog));
            dialog.holder = new DetalleCobroDialog.ViewHolder();
            dialog.holder.articulo = (TextView)dialog.findViewById(2131296879);
            dialog.holder.descripcion = (TextView)dialog.findViewById(2131296881);
            dialog.holder.pendiente = (TextView)dialog.findViewById(2131296885);
            dialog.holder.comentario = (TextView)dialog.findViewById(2131296880);
            dialog.holder.pedida = (TextView)dialog.findViewById(2131296884);
            dialog.holder.servida = (TextView)dialog.findViewById(2131296897);
            dialog.holder.pedidaAnt = (TextView)dialog.findViewById(2131296883);
            dialog.holder.servidaAnt = (TextView)dialog.findViewById(2131296896);
            Articulo articulo = estado.getArticulo();
            // An article that exists is refreshed from the database first. A failed refresh is
            // only logged, and the fields already loaded are shown. Otherwise the article's
            // toString and a fixed placeholder string are shown.
            if (articulo != null && articulo.existe()) {
               try {
                  articulo.refresh();
               } catch (SQLException e) {
                  e.printStackTrace();
               }

               dialog.holder.articulo.setText(articulo.getInformacion(4, new ConfigurarCatalogoElementosAux()));
               dialog.holder.descripcion.setText(articulo.getDescripcion2());
            } else {
               dialog.holder.articulo.setText(estado.getArticulo().toString());
               dialog.holder.descripcion.setText(NTVTablet.getAppContext().getString(2131690748));
            }

            dialog.holder.pendiente.setText(estado.getPendiente().toString());
            dialog.holder.comentario.setText(estado.getComentario());
            dialog.holder.pedida.setText(estado.getPedido().toString());
            dialog.holder.servida.setText(estado.getServida().toString());
            dialog.holder.pedidaAnt.setText(estado.getPedidasAnt().toString());
            dialog.holder.servidaAnt.setText(estado.getServidasAnt().toString());
            dialog.show();
         }
      };
   }

   /**
    * Returns the client's rows whose article code starts with the provider code and whose
    * pendiente is above zero, ordered by auxiliar in the fragment's current direction. For code
    * "0123" the LIKE pattern is "0123%". A null provider gives "%", which matches every code. Any
    * exception is logged and turns into a null result.
    */
   public final List<EstadoArticulo> queryLinesByProvider(Proveedor proveedor) {
      // The helper is fetched again on each call, and the field is overwritten with it.
      this.dbHelper = this.getDatabaseHelper();
      String codigo;
      if (proveedor != null) {
         codigo = proveedor.getCodigo();
      } else {
         codigo = "";
      }

      try {
         QueryBuilder builder = this.dbHelper.getDao(EstadoArticulo.class).queryBuilder();
         builder.where().eq("cliente", this.cliente).and().like("articulo", codigo + "%").and().gt("pendiente", 0);
         builder.orderBy("auxiliar", this.ascending);
         return builder.query();
      } catch (SQLException e) {
         e.printStackTrace();
         return null;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   @Override
   public final void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
      // A retained fragment keeps its instance and fields across configuration changes.
      this.setRetainInstance(true);
      this.context = this.rootView.getContext();
      String clienteId;
      // A "cliente" argument takes priority. Without arguments, the id already in the field is
      // kept.
      if (this.getArguments() != null) {
         clienteId = this.getArguments().getString("cliente");
      } else {
         clienteId = this.clienteId;
      }

      this.clienteId = clienteId;
      this.cliente = Cliente.getCliente(this.clienteId);
      Button emailButton = (Button)this.rootView.findViewById(2131296882);
      emailButton.setOnClickListener(this.emailClickListener);
      emailButton.setEnabled(true);
      OpenHelperBHT helper = this.dbHelper = this.getDatabaseHelper();

      List pendientes;
      try {
         // Unlike queryLinesByProvider, this query has no provider filter and no ordering, because
         // it only gathers providers.
         QueryBuilder builder = helper.getDao(EstadoArticulo.class).queryBuilder();
         builder.where().eq("cliente", this.cliente).and().gt("pendiente", 0);
         pendientes = builder.query();
      } catch (SQLException e) {
         e.printStackTrace();
         pendientes = null;
      }

      if (pendientes != null && pendientes.size() > 0) {
         ArrayList proveedoresEncontrados = new ArrayList();

         for (EstadoArticulo estado : (List<EstadoArticulo>)pendientes) {
            String codigoArticulo = estado.getArticulo().getArticulo();
            Proveedor proveedorArticulo;
            try {
               QueryBuilder builder = this.getDatabaseHelper().getDao(Proveedor.class).queryBuilder();
               // The article code must have at least four characters; a shorter one throws
               // StringIndexOutOfBoundsException, which this SQLException handler does not catch.
               String codigoProveedor = codigoArticulo.substring(0, 4);
               builder.where().eq("proveedor", codigoProveedor);
               proveedorArticulo = (Proveedor)builder.queryForFirst();
            } catch (SQLException e) {
               e.printStackTrace();
               proveedorArticulo = null;
            }

            // contains keeps one entry per provider, as Proveedor.equals decides, in order of
            // first appearance.
            if (proveedorArticulo != null && !proveedoresEncontrados.contains(proveedorArticulo)) {
               proveedoresEncontrados.add(proveedorArticulo);
            }
         }

         // A leading null entry stands for all providers
         if (!proveedoresEncontrados.isEmpty()) {
            proveedoresEncontrados.add(0, null);
         }

         this.proveedores = proveedoresEncontrados;
         ListView proveedoresList = (ListView)this.rootView.findViewById(2131296887);
         proveedoresList.setAdapter(new SupplierAdapter(this.context, this.proveedores));
         ((SupplierAdapter)proveedoresList.getAdapter()).mode = 1;
         proveedoresList.setOnItemClickListener(new SupplierClickListener(this, proveedoresList));
         // The saved position is used only when it is inside the list. For example, a saved 3 with
         // two entries falls back to 0, the all-providers entry. performItemClick goes through
         // SupplierClickListener, just as a user's tap would.
         if (AppSettings.getProveedorBtnGuardadosVentas() < this.proveedores.size()) {
            proveedoresList.performItemClick(proveedoresList, AppSettings.getProveedorBtnGuardadosVentas(), proveedoresList.getItemIdAtPosition(AppSettings.getProveedorBtnGuardadosVentas()));
         } else {
            proveedoresList.performItemClick(proveedoresList, 0, proveedoresList.getItemIdAtPosition(0));
         }

         View header = this.rootView.findViewById(2131296888);
         this.headerButtons = new ArrayList();
         // The buttons are added in COLUMNA_* order, so each list index equals the tag set below.
         // That is the column number the comparator receives.
         this.headerButtons.add((Button)header.findViewById(2131296879));
         this.headerButtons.add((Button)header.findViewById(2131296881));
         this.headerButtons.add((Button)header.findViewById(2131296885));
         this.headerButtons.add((Button)header.findViewById(2131296880));
         this.headerButtons.add((Button)header.findViewById(2131296884));
         this.headerButtons.add((Button)header.findViewById(2131296897));
         this.headerButtons.add((Button)header.findViewById(2131296883));
         this.headerButtons.add((Button)header.findViewById(2131296896));
         ((Button)this.headerButtons.get(0)).setTag(0);
         ((Button)this.headerButtons.get(1)).setTag(1);
         ((Button)this.headerButtons.get(2)).setTag(2);
         ((Button)this.headerButtons.get(3)).setTag(3);
         ((Button)this.headerButtons.get(4)).setTag(4);
         ((Button)this.headerButtons.get(5)).setTag(5);
         ((Button)this.headerButtons.get(6)).setTag(6);
         ((Button)this.headerButtons.get(7)).setTag(7);
         Iterator iterator = this.headerButtons.iterator();

         while(iterator.hasNext()) {
            Button button = (Button)iterator.next();
            button.setOnClickListener(this.columnClickListener);
            button.setEnabled(true);
         }

         // Rows exist, so the swatch image is hidden and the empty-message view (the same view
         // LoadLinesTask uses as emptyView) is removed from the layout.
         this.rootView.findViewById(2131296890).setVisibility(View.INVISIBLE);
         this.rootView.findViewById(2131296891).setVisibility(View.GONE);
      } else {
         // This branch also covers a failed query, since pendientes is then null. The list area
         // and the progress bar are hidden, the empty message is shown, and no header is wired, so
         // headerButtons stays null.
         this.rootView.findViewById(2131296886).setVisibility(View.INVISIBLE);
         this.rootView.findViewById(2131296889).setVisibility(View.INVISIBLE);
         ((TextView)this.rootView.findViewById(2131296891)).setText(2131689897);
         this.rootView.findViewById(2131296891).setVisibility(View.VISIBLE);
         // getDimension returns the size in pixels as a float, and the cast truncates it.
         int size = (int)this.context.getResources().getDimension(2131165353);
         ColorSwatchDrawable swatch = new ColorSwatchDrawable(AppSettings.getMainColorClientes(), size);
         ((ImageView)this.rootView.findViewById(2131296890)).setBackgroundDrawable(swatch);
      }
   }

   /**
    * The file must already exist under the PDF directory. FileProvider turns it into a content URI
    * that the receiving app can read. Android throws ActivityNotFoundException here when no app
    * handles ACTION_SEND for PDFs, because no chooser is used.
    */
   public final void sendPdfByEmail(String fileName, String email) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      File file = new File(AppPreferences.newInstanceWithLocks().getPdfDirectory(), fileName);
      Uri uri = FileProvider.getUriForFile(this.context, Pdf.AUTHORITY, file);
      // This flag lets the receiving app read the content URI.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
      intent.setType("application/pdf");
      intent.putExtra(Intent.EXTRA_STREAM, uri);
      this.startActivity(intent);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      // Inflating with a null parent means the layout_ attributes of the XML root are not applied.
      this.rootView = inflater.inflate(2131492956, null);
      return this.rootView;
   }

   /**
    * onPreExecute shows a progress dialog. doInBackground builds the PDF, and onPostExecute
    * dismisses the dialog and then sends or opens the file. Nothing is built until both lineas and
    * proveedores are non-null.
    */
   public final class EmailPdfTask extends AsyncTask<Void, Void, Void> {
      public ProgressDialog progressDialog;
      public PdfReportBuilder pdfBuilder = new PdfReportBuilder(ProviderLinesFragment.this.context);
      /**
       * Set only after build returns without throwing.
       */
      private boolean built;

      @Override
      public Void doInBackground(Void... params) {
         try {
            ProviderLinesFragment fragment = ProviderLinesFragment.this;
            if (fragment.lineas != null && fragment.proveedores != null) {
               ArrayList seleccion = new ArrayList(ProviderLinesFragment.this.proveedores);
               // The rows are queried again for the current provider instead of reusing lineas.
               // The PDF therefore follows the database order by auxiliar, not the column sort
               // shown on screen.
               List<EstadoArticulo> lineasProveedor = fragment.queryLinesByProvider(fragment.proveedor);
               // After the clear, the selection holds only the current provider, which may be
               // null.
               seleccion.clear();
               seleccion.add(ProviderLinesFragment.this.proveedor);
               this.pdfBuilder.build(lineasProveedor, seleccion, ProviderLinesFragment.this.getActivity());
               this.built = true;
            }
         } catch (Exception e) {
            // Failures are only logged; onPostExecute then sends and opens nothing.
            e.printStackTrace();
         }

         return null;
      }

      @Override
      public void onPostExecute(Void result) {
         super.onPostExecute(result);
         if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
         }

         if (!this.built) {
            return;
         }

         ProviderLinesFragment fragment = ProviderLinesFragment.this;
         // The name comes from the static PdfDocument2.fileName, which must name the file that
         // build just wrote.
         String fileName = PdfDocument2.fileName;
         int columna = ProviderLinesFragment.COLUMNA_ARTICULO;
         String email;
         // The first address is used if it is non-empty, then the second. For example, an empty
         // first address and a filled second one send to the second.
         if (!fragment.cliente.getCorreoelectronico1().isEmpty()) {
            email = fragment.cliente.getCorreoelectronico1();
         } else {
            if (fragment.cliente.getCorreoelectronico2().isEmpty()) {
               // No e-mail address: open the PDF instead
               Intent intent = new Intent(Intent.ACTION_VIEW);
               File file = new File(AppPreferences.newInstanceWithLocks().getPdfDirectory(), fileName);
               Uri uri = FileProvider.getUriForFile(fragment.context, Pdf.AUTHORITY, file);
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               intent.setDataAndType(uri, "application/pdf");
               fragment.startActivity(intent);
               return;
            }

            email = fragment.cliente.getCorreoelectronico2();
         }

         fragment.sendPdfByEmail(fileName, email);
      }

      @Override
      public void onPreExecute() {
         super.onPreExecute();
         Context context = ProviderLinesFragment.this.context;
         this.progressDialog = ProgressDialog.show(context, null, context.getString(2131690490), true);
      }
   }

   /**
    * Fills or re-sorts lineas in the background and redraws the list on the main thread. The
    * constructor looks up the progress bar and the empty view, so the task must be created after
    * rootView exists.
    */
   public final class LoadLinesTask extends AsyncTask<Void, Void, Void> {
      public List<EstadoArticulo> resultado;
      public Proveedor proveedor;
      public Integer column;
      public boolean ascending;
      public ProgressBar progressBar;
      public TextView emptyView;

      public LoadLinesTask(Proveedor proveedor, Integer column, boolean ascending) {
         this.proveedor = proveedor;
         this.column = column;
         this.ascending = ascending;
         this.progressBar = (ProgressBar)ProviderLinesFragment.this.rootView.findViewById(2131296889);
         this.emptyView = (TextView)ProviderLinesFragment.this.rootView.findViewById(2131296891);
      }

      @Override
      public Void doInBackground(Void... params) {
         ProviderLinesFragment fragment = ProviderLinesFragment.this;
         // For example, when lineas is null the database is queried. A header click made after
         // that load only re-sorts the cached rows.
         List current = fragment.lineas;
         if (current == null) {
            // On this path the task's column is not used; the rows come back ordered by auxiliar,
            // in the fragment's current direction.
            fragment.lineas = fragment.queryLinesByProvider(this.proveedor);
            this.resultado = fragment.lineas;
         } else {
            // Sorts a copy on the background thread; onPostExecute replaces the shown list.
            List<EstadoArticulo> sorted = new ArrayList<EstadoArticulo>(current);
            Collections.sort(sorted, new EstadoArticuloComparator(this.column.intValue(), this.ascending));
            this.resultado = sorted;
         }

         return null;
      }

      @Override
      public void onPostExecute(Void result) {
         super.onPostExecute(result);
         ProviderLinesFragment fragment = ProviderLinesFragment.this;
         // The list is replaced on the main thread, and a new adapter is built over it, so a
         // tapped position indexes lineas.
         fragment.lineas = this.resultado;
         ListView listView = (ListView)fragment.rootView.findViewById(2131296892);
         listView.setAdapter(new EstadoArticuloAdapter(fragment.context, fragment.lineas));
         listView.setOnItemClickListener(fragment.lineClickListener);
         // The totals row reuses the column child ids. The description and comment cells are
         // hidden because they are not summed.
         View totals = fragment.rootView.findViewById(2131296894);
         totals.setVisibility(View.VISIBLE);
         TextView articuloView = (TextView)totals.findViewById(2131296879);
         View descripcionView = (TextView)totals.findViewById(2131296881);
         TextView pendienteView = (TextView)totals.findViewById(2131296885);
         View comentarioView = (TextView)totals.findViewById(2131296880);
         TextView pedidaView = (TextView)totals.findViewById(2131296884);
         TextView servidaView = (TextView)totals.findViewById(2131296897);
         TextView pedidaAntView = (TextView)totals.findViewById(2131296883);
         TextView servidaAntView = (TextView)totals.findViewById(2131296896);
         descripcionView.setVisibility(View.INVISIBLE);
         comentarioView.setVisibility(View.INVISIBLE);
         int pendiente = 0;
         int pedida = 0;
         int servida = 0;
         int pedidaAnt = 0;
         int servidaAnt = 0;

         // Each quantity is summed as an int. For example, two rows with pendiente 3 and 5 give a
         // total of 8.
         for (EstadoArticulo estado : fragment.lineas) {
            pendiente = estado.getPendiente().intValue() + pendiente;
            pedida = estado.getPedido().intValue() + pedida;
            servida = estado.getServida().intValue() + servida;
            pedidaAnt = estado.getPedidasAnt().intValue() + pedidaAnt;
            servidaAnt += estado.getServidasAnt().intValue();
         }

         // The label cell gets a fixed string and a bold font.
         articuloView.setText(2131691087);
         articuloView.setTypeface(Typeface.DEFAULT_BOLD);
         pendienteView.setText("" + pendiente);
         pedidaView.setText("" + pedida);
         servidaView.setText("" + servida);
         pedidaAntView.setText("" + pedidaAnt);
         servidaAntView.setText("" + servidaAnt);

         // Sort indicator: neutral, ascending or descending
         for (TextView header : (ArrayList<TextView>)fragment.headerButtons) {
            Resources resources;
            int drawableId;
            // The fragment's sortColumn and ascending are read here. The column listener sets them
            // before it starts a task, so they match what the task sorted by. Each header is a
            // Button, which extends TextView, so the cast holds.
            if (!header.getTag().equals(fragment.sortColumn)) {
               resources = fragment.context.getResources();
               drawableId = 2131230826;
            } else if (fragment.ascending) {
               resources = fragment.context.getResources();
               drawableId = 2131230896;
            } else {
               resources = fragment.context.getResources();
               drawableId = 2131230897;
            }

            // The icon goes in the right-hand drawable slot at its intrinsic size.
            header.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(drawableId), null);
         }

         // The empty message depends on this task's result: it is cleared and removed when there
         // are rows, and shown with its text when there are none.
         if (this.resultado.size() > 0) {
            this.emptyView.setText("");
            this.emptyView.setVisibility(View.GONE);
         } else {
            this.emptyView.setText(2131689897);
            this.emptyView.setVisibility(View.VISIBLE);
         }

         // The progress bar is hidden once the list is drawn. It was shown in onPreExecute.
         this.progressBar.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onPreExecute() {
         super.onPreExecute();
         this.progressBar.setVisibility(View.VISIBLE);
      }
   }
}
