/*
 * Shows one list row per Info entry, with an update checkbox, two sub-checkboxes for the update
 * type, action buttons and a status line. getView inflates a row or reuses one, applies a first
 * visibility pass, and calls updateRowState. updateRowState picks the final layout from the row's
 * deleted and active state and the screen width, then fills the text from cachedRows or through
 * loadRowData. Two position-indexed lists are shared by all rows: selectedTypes holds each row's
 * chosen update type, and cachedRows holds the display strings already computed. Each click
 * listener finds its Info through a view tag on the row and its ViewHolder through the row view's
 * tag.
 */
package es.syvovio.bhtdroid.actualizar;

import android.content.Context;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.Pedido;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.BackupRestoreDialog;
import unnamed.BackupTask;
import unnamed.ConfirmDialog2;
import unnamed.DeleteOrdersTask;
import unnamed.DialogDismissListener2;
import unnamed.LicenseTask;
import unnamed.LineaDialog;
import unnamed.NumericEntryDialog;
import unnamed.ProveedorLoader;
import unnamed.RenameClickListener;
import unnamed.StringConcat;
import unnamed.ViewUtils;

public final class ActualizarAdapter extends BaseAdapter {
  /**
   * Display strings for one row, stored in cachedRows at the row's position; an empty estado means
   * the status line is hidden.
   */
  public final class RowData {
    public String id;
    public String licencia;
    public String caracteristicas;
    public String estado;
    public RowData(String id2, String licencia2, String caracteristicas2, String estado2) {
      id = id2;
      licencia = licencia2;
      caracteristicas = caracteristicas2;
      estado = estado2;
    }
  }

  // Boton info,borrar,n fotos, n datos,caducidad caracteres y estado
  public Context context;
  /**
   * Backing list for the rows; a row's position indexes this list, selectedTypes and cachedRows
   * alike.
   */
  public List<Info> infos;
  /**
   * Raw list of RowData indexed by row position; slots with no loaded row hold null padding.
   */
  public ArrayList cachedRows; 
  public LayoutInflater inflater;
  /**
   * Closed and set to null by both loadRowData and onDestroy; after the first row load it stays
   * null.
   */
  public OpenHelperBHT dbHelper;
  /**
   * When true, the deleted and inactive layouts are skipped and loadRowData neither loads nor
   * caches anything.
   */
  public boolean readOnly = false;
  /**
   * One update type per row, in the same order as infos; checkListener writes it and getView reads
   * it back to set the two sub-checkboxes.
   */
  public ArrayList <Actualizar.Tipos> selectedTypes;
  /**
   * Holder of the row most recently bound in getView, whether it was newly created or recycled.
   */
  public ViewHolder currentHolder;
  
  public ActualizarAdapter(Context contexto, List<Info> items, boolean readOnly) {
    inflater = LayoutInflater.from(contexto);
    this.infos = items; 
    new AppPreferences(NTVTablet.getAppContext()).loadSecondaryPreferences();
    context = contexto;
    cachedRows = new ArrayList();
    dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext() );
    this.readOnly = readOnly;
    selectedTypes = new ArrayList<Actualizar.Tipos>();
    for(int i=0;i<infos.size();i++) {
      selectedTypes.add(Actualizar.Tipos.TODOS);
    }
  }
  
  /**
   * Caches the views of one inflated row and is stored as that row view's tag; position is
   * rewritten on every bind, because recycled rows move between positions.
   */
  public final class ViewHolder {
    public int position;
    public ImageButton btnInfo;
    public TextView idText;
    public TextView licText;
    public TextView statusText;
    public TextView actionText;
    public ImageButton btnFotos;
    public TextView labelFotos;
    public TextView labelDescargar;
    public ImageButton btnDescargar;
    public TextView labelDatos;
    public ImageButton btnDatos;
    public TextView featuresText;
    public CheckBox checkActualizar;
    public ImageButton btnDownload;
    public ImageButton btnOpciones;
    public TextView optionsText;
    public CheckBox checkFotos;
    public CheckBox checkDatos;
    public TextView lastCheckText;
    public Spinner spinnerAccion;
    public ImageButton btnActivar;
    public TextView activarText;
  }
  
  /**
   * Shared by checkActualizar, checkFotos and checkDatos; it tells them apart by view id. Calling
   * setChecked on a sub-box from here re-enters this listener only when the box's state actually
   * changes.
   */
  public final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
  {   
    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
      // Stays NINGUNO when both sub-boxes end up unchecked, and when checkActualizar is unchecked.
      Actualizar.Tipos type = Actualizar.Tipos.NINGUNO;
      // In getView only checkActualizar receives this Info tag, so only toggling that box saves
      // the actualizar flag, right away; save errors are shown as toasts.
      if (checkBox.getTag(R.string.db) instanceof Info) {
        Info i = (Info)checkBox.getTag(R.string.db);
        i.setActualizar(isChecked);
          try {
              i.update(); 
          } catch (SQLException e) {
            e.printStackTrace();
            Toast.makeText(NTVTablet.getAppContext(), "Error - 3", Toast.LENGTH_LONG).show();
          } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(NTVTablet.getAppContext(), "Error - 4", Toast.LENGTH_LONG).show();
          }
      }
    
      Info info;
      if (checkBox.getId() == R.id.checkActualizar) {
        
          // The row view is the checkbox's grandparent; if it carries no ViewHolder, nothing more
          // is changed.
          if (!(((View) checkBox.getParent().getParent()).getTag() instanceof ViewHolder)) {
              return;
          }
          
          info = (Info)checkBox.getTag(R.string.db);
          if(isChecked) {
            
            if((selectedTypes.size() >= infos.indexOf(info)) && (selectedTypes.get(infos.indexOf(info)) == Actualizar.Tipos.FOTOS) ) {
              ((ViewHolder)((View) checkBox.getParent().getParent()).getTag()).checkDatos.setChecked(true);
              return;
            } else if( (selectedTypes.size() >= infos.indexOf(info)) && selectedTypes.get(infos.indexOf(info)) == Actualizar.Tipos.DATOS) {
              ((ViewHolder)((View) checkBox.getParent().getParent()).getTag()).checkFotos.setChecked(true);
              return;
            } else {
              ((ViewHolder)((View) checkBox.getParent().getParent()).getTag()).checkFotos.setChecked(true);
              ((ViewHolder)((View) checkBox.getParent().getParent()).getTag()).checkDatos.setChecked(true);
              selectedTypes.set(infos.indexOf(info),Actualizar.Tipos.TODOS);
              return;
            }             
          } else {
            ((ViewHolder)((View) checkBox.getParent().getParent()).getTag()).checkFotos.setChecked(false);
            ((ViewHolder)((View) checkBox.getParent().getParent()).getTag()).checkDatos.setChecked(false);
          }
          
      } else if (checkBox.getId() == R.id.checkDatos){
          // Sub-boxes carry no Info tag, so the Info is read from the sibling checkActualizar.
          info = (Info)(((View) checkBox.getParent().getParent()).findViewById(R.id.checkActualizar)).getTag(R.string.db);
          boolean checkFotos = ((ViewHolder)((View) checkBox.getParent().getParent()).getTag()).checkFotos.isChecked();
          
          if(isChecked) {
            if(checkFotos) {
              type = Actualizar.Tipos.TODOS;
            } else {
              type = Actualizar.Tipos.FOTOS;
            }
          } else if(checkFotos) {
            type = Actualizar.Tipos.DATOS;
          }
      } else if (checkBox.getId() == R.id.checkFotos){
          info = (Info)(((View) checkBox.getParent().getParent()).findViewById(R.id.checkActualizar)).getTag(R.string.db);
          boolean checkDatos = ((ViewHolder)((View) checkBox.getParent().getParent()).getTag()).checkDatos.isChecked();
          
          if(isChecked) {
            if(checkDatos) {
              type = Actualizar.Tipos.TODOS;
            } else {
              type = Actualizar.Tipos.DATOS;
            }
          } else if(checkDatos) {
            type = Actualizar.Tipos.FOTOS;
          }
      } else {
          return;
      }
      
    // Reached by both sub-box branches and by the uncheck path of checkActualizar; the slot is
    // chosen by the Info's index in infos.
    selectedTypes.set(infos.indexOf(info),type);
    }
  };
  /**
   * Opens a database list for the row; the dialog result chooses a BackupTask run with flag true
   * (choice 0) or false (any other choice).
   */
  public final View.OnClickListener optionsListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v) {
      if (((View) ViewUtils.getRowParent(v)).getTag(R.string.db) instanceof Info) {
        final Info info = (Info)((View) ViewUtils.getRowParent(v)).getTag(R.string.db);
        final BackupRestoreDialog dialog = new BackupRestoreDialog(context);
        // Drops the last three characters of the db name, e.g. "ventas.db" gives "ventas"; a name
        // shorter than three characters makes substring throw.
        final String proveedor = info.getDb().substring(0, info.getDb().length()-3);
        dialog.resultListener = new NumericEntryDialog.ResultListener() {
          @Override
          public void onResult(int val, int lastOne, int secondLast, Object input) { 
              Integer segundos = ConfigurarActivity.segundos;
              switch (val) {
              case 0:
                new BackupTask(proveedor,true,context, "MAN").execute();
                break;
              default:
                new BackupTask(proveedor,false,context, "MAN").execute();
              }
          }
        };
        // The list is built for the provider before the dialog is shown.
        dialog.buildDatabaseList(proveedor);
        dialog.show();
      }
    }
  };
  
  /**
   * Starts a license check for the row. When the dialog reports a result, it re-reads the Info
   * and, if the Info is now active, restores the enabled row layout.
   */
  public View.OnClickListener activateListener = new View.OnClickListener()
  {
    @Override
        public void onClick(View v) {
      
      if( ((View) ViewUtils.getRowParent(v)).getTag(R.string.db) instanceof Info){
        final Info info = (Info)((View) ViewUtils.getRowParent(v)).getTag(R.string.db);
        
        // A device id is required; without one only a toast is shown.
        if(NTVTablet.getInstance() == null) {
          Toast.makeText(NTVTablet.getAppContext(), NTVTablet.getAppContext().getString(R.string._ntv_imposible_obtener_id), Toast.LENGTH_LONG).show();
          return;
        }
        
        OpenHelperBHT.getHelper(NTVTablet.getAppContext(), info.getDb());
        Integer segundos = ConfigurarActivity.segundos;
        
        // The dialog and the LicenseTask run only when a license number greater than zero is
        // configured.
        if(AppSettings.getLicenciaNumero() > 0) {
          final NumericEntryDialog ned = new BackupRestoreDialog(context);
          ned.setCancelable(false);
          
          // Inflate the layout into the dialog container.
          View view = ned.inflater.inflate(R.layout.dialog_backup_restore, ned.container, true);
          // The form is rebuilt from the freshly inflated layout, so form.title refers to a view
          // in this dialog.
          ned.form = new NumericEntryDialog.FormViews(view);
          
          ned.form.title.setVisibility(View.VISIBLE);
          ned.titleText.setText(NTVTablet.getAppContext().getString(R.string._ntv_reactivar));
          ned.form.title.setText(NTVTablet.getAppContext().getString(R.string._ntv_reactivar));
          ned.confirmButton.setVisibility(View.VISIBLE);
          ned.cancelButton.setVisibility(View.GONE);
          String device = NTVTablet.getInstance();
          String codigo = AppSettings.generateCodigoNtv(NTVTablet.getAppContext());
          
          //Activar Lincencia
          LicenseTask lt = new LicenseTask();
          // Only the form title is passed to the task as a view; the other three view slots are
          // null.
          lt.mode = 15;
          lt.licencia = info;
          lt.setCodigo(codigo);
          lt.deviceId = device;
          lt.context = NTVTablet.getAppContext();
          lt.setViews(ned.form.title, null,null, null);
          lt.execute();
          
          // The confirm button is wired to DialogDismissListener2 with this dialog.
          ned.confirmButton.setOnClickListener(new DialogDismissListener2(ned));
          ned.show();
          
          // The result listener is attached after show(), so it has to be in place before a result
          // arrives.
          ned.resultListener = new NumericEntryDialog.ResultListener() {
            @Override
            public void onResult(int val, int lastOne, int secondLast, Object input) { 
              try {   
                  info.refresh();
              } catch (SQLException e) {
                e.printStackTrace();
              }
              ViewHolder vh = null;
              // The non-strict active check decides the layout; when it fails, vh stays null and
              // the status line is not updated.
              if (info.isActiva(false)) {
                if (((View) ViewUtils.getRowParent(v)).getTag() instanceof ViewHolder) {
                  vh = (ViewHolder)((View) ViewUtils.getRowParent(v)).getTag();
                  vh.checkActualizar.setOnCheckedChangeListener(checkListener);
                  vh.checkActualizar.setAlpha((float) 1);
                  vh.btnFotos.setVisibility(View.VISIBLE);
                  vh.btnDatos.setVisibility(View.VISIBLE);
                  vh.btnDescargar.setVisibility(View.VISIBLE);
                  vh.btnActivar.setVisibility(View.GONE);
                  vh.btnInfo.setVisibility(View.VISIBLE);
                  vh.checkActualizar.setOnCheckedChangeListener(checkListener);
                  vh.activarText.setVisibility(View.GONE);
                  vh.labelFotos.setVisibility(View.VISIBLE);
                  vh.labelDatos.setVisibility(View.VISIBLE);
                  vh.labelDescargar.setVisibility(View.VISIBLE);
                  vh.lastCheckText.setVisibility(View.VISIBLE);
                  vh.actionText.setText(R.string._ntv_check);
                  vh.actionText.setVisibility(View.VISIBLE);
                }
              }
              // Recomputes the status line from the refreshed Info and the current expiry days.
              if (vh != null) setStatusText(ActualizarAdapter.this, vh.statusText, info, AppSettings.getLicenciaDiasCaducidad());
              
            }           
          };
          
          
        }
      }
    }     
  };
  
  /**
   * Closes the default helper, then loads provider data for the row through ProveedorLoader into a
   * sync dialog.
   */
  public final View.OnClickListener dbActionListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v) {
      // The type check reads the tag from v's great-grandparent, while the Info is read through
      // ViewUtils.getRowParent; both are expected to reach the same row view.
      if (((View) v.getParent().getParent().getParent()).getTag(R.string.db) instanceof Info) {
        final Info info = (Info)((View) ViewUtils.getRowParent(v)).getTag(R.string.db);
        final NumericEntryDialog dialog = new BackupRestoreDialog(context);
        String proveedor = info.getDb().substring(0, info.getDb().length()-3);
        dialog.inflater.inflate(R.layout.dialog_backup_restore, dialog.container, true);
        dialog.titleText.setText(R.string._ntv_importar_hint_sincronizar_titulo);
          
        // The helper is closed before the loader starts; a null helper is skipped.
        OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        if (helper != null) {
          helper.close();
        }
        ProveedorLoader loader = new ProveedorLoader(dialog.context, proveedor, dialog);
        loader.execute(new Void[]{});
      }
    }    
  };

  /**
   * Toggles the row's deletion mark. Unmarking takes effect at once; marking needs confirmation in
   * ConfirmDialog2.
   */
  public final View.OnClickListener borrarListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v) {
      if (((View) v.getParent().getParent().getParent()).getTag(R.string.db) instanceof Info) {
        final Info i = (Info)((View) ViewUtils.getRowParent(v)).getTag(R.string.db);
        // Unmark path: the checkbox is re-enabled, the layout is recomputed, the check is restored
        // if actualizar is set, and the cached estado is cleared so later binds also hide the
        // status.
        if(i.isBorrar()) {
          i.setBorrar(false);
          if(((View) v.getParent().getParent().getParent()).getTag() instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder)((View) ViewUtils.getRowParent(v)).getTag();
            vh.checkActualizar.setClickable(true); 
            updateRowState((View) ViewUtils.getRowParent(v), vh);
            if(i.isActualizar()) {
              vh.checkActualizar.setChecked(true);
            }
            vh.statusText.setVisibility(View.GONE);
            ((RowData)cachedRows.get(vh.position)).estado = ("");
          }
          
        } else {
          // Mark path: everything below runs only when the confirm dialog reports a result.
          ConfirmDialog2 d = new ConfirmDialog2(context);
          d.resultListener = new NumericEntryDialog.ResultListener () {
          @Override
          public void onResult(int val, int lastOne, int secondLast, Object input) {
            // The flag is saved twice, once through the Info itself and once through the config
            // DAO.
            i.setBorrar( true);
            try {
              Dao<Info,String> infoDao;
              infoDao = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class);
              i.update();
              infoDao.update(i);
            } catch (SQLException e) {
              e.printStackTrace();
              Toast.makeText(NTVTablet.getAppContext(), "Error - 1", Toast.LENGTH_LONG).show();    
            }
            if (((View) ViewUtils.getRowParent(v)).getTag() instanceof ViewHolder) {
              ViewHolder vh = (ViewHolder)((View) ViewUtils.getRowParent(v)).getTag();
              vh.checkActualizar.setClickable(false);   
              // Unchecking checkActualizar fires checkListener when it is attached, which clears
              // both sub-boxes and stores NINGUNO for the row.
              vh.checkActualizar.setChecked(false);
              
              OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(),i.getDb());
              Date date = new Date();
              // Saves the deletion time as "dd/MM/yyyy hh:mm:ss" (hh is a 12-hour field);
              // buildStatusText reads this value back for the deletion status.
              AppSettings.setCatalogoValor(null, "conexion_fecha_borrado", 
                  (new SimpleDateFormat("dd/MM/yyyy hh:mm:ss")).format(date));
              // Updates both the visible status line and the cached estado, so a recycled row
              // shows the same text.
              setStatusText(ActualizarAdapter.this, vh.statusText, i, AppSettings.getLicenciaDiasCaducidad());
              ((RowData)cachedRows.get(vh.position)).estado = (buildStatusText(i, AppSettings.getLicenciaDiasCaducidad()));
              updateRowState((View) ViewUtils.getRowParent(v), vh);
              helper.close();
            }
          }
        };
        d.showConfirm(context.getString(R.string._ntv_confirmar_baja), context.getString(R.string._ntv_baja_licencia),false); 
        d.show();
        }
        // Runs on both paths as soon as the click is handled; on the mark path this happens before
        // the user answers the dialog.
        try {
          Dao<Info,String> infoDao;
          infoDao = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class);
          i.update();
          infoDao.update(i);
        } catch (SQLException e) {
          e.printStackTrace();
          Toast.makeText(NTVTablet.getAppContext(), "Error - 2", Toast.LENGTH_LONG).show();
        }
        
        
      }
    }    
  };
  
  /**
   * Rename dialog for the row. RenameClickListener handles confirm, and the result listener
   * re-reads the Info and relabels checkActualizar with its new name.
   */
  public final View.OnClickListener refreshListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v) {
      if (((View) v.getParent().getParent().getParent()).getTag(R.string.db) instanceof Info) {
        final Info info = (Info)((View) ViewUtils.getRowParent(v)).getTag(R.string.db);
        final BackupRestoreDialog dialog = new BackupRestoreDialog(context);

        // The result listener is set before show(), so it is in place for the first result.
        dialog.resultListener = new NumericEntryDialog.ResultListener() {
          @Override
          public void onResult(int val, int lastOne, int secondLast, Object input) {    
            if (((View) ViewUtils.getRowParent(v)).getTag() instanceof ViewHolder) {
              ViewHolder vh = (ViewHolder)((View) ViewUtils.getRowParent(v)).getTag();
              try {
                info.refresh();
                vh.checkActualizar.setText(info.getNombre());
              } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(context, "No podemos refrescar el texto", Toast.LENGTH_SHORT).show();
              }                 
            }
          }           
        };

        View view = dialog.inflater.inflate(R.layout.dialog_backup_restore, dialog.container, true);
        dialog.titleText.setText(R.string._ntv_alias);
        dialog.form = new NumericEntryDialog.FormViews(view);
        dialog.form.input.setVisibility(View.VISIBLE);
        dialog.form.secondInput.setVisibility(View.GONE);
        dialog.form.title.setVisibility(View.GONE);
        dialog.form.label.setVisibility(View.GONE);
        dialog.form.errorText.setVisibility(View.GONE);
        // The input is prefilled with the current name and fully selected, so typing replaces it.
        dialog.form.input.setText(info.getNombre());
        dialog.form.input.setSingleLine(false);
        dialog.form.input.setMaxWidth(400);
        dialog.form.input.setMaxLines(8);
        dialog.form.input.selectAll();
        dialog.form.input.setSelected(true);
        // Limits the alias to 16 characters.
        InputFilter lengthFilter = new InputFilter.LengthFilter(16);
        dialog.form.input.setFilters(new InputFilter[] { lengthFilter }); 
        dialog.confirmButton.setOnClickListener(new RenameClickListener(dialog, info));
        dialog.show();
      }
    }           
  };
  
  /**
   * Two steps: pick a database, then open a second dialog listing backups for the provider, with
   * the flag true for choice 0 and false for any other choice.
   */
  public final View.OnClickListener dateRangeListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      if (((View) v.getParent().getParent().getParent()).getTag(R.string.db) instanceof Info) {
        final Info info = (Info)((View) ViewUtils.getRowParent(v)).getTag(R.string.db);
        final BackupRestoreDialog dialog = new BackupRestoreDialog(context);
        final String proveedor = info.getDb().substring(0, info.getDb().length()-3);
        dialog.resultListener = new NumericEntryDialog.ResultListener() {
            @Override
            public void onResult(int val, int lastOne, int secondLast, Object input) {
                BackupRestoreDialog nned;
                if (val == 0) {
                  nned = new BackupRestoreDialog(context);
                  nned.buildBackupList(proveedor, true);
                } else {
                  nned = new BackupRestoreDialog(context);
                  nned.buildBackupList(proveedor, false);
                }
                nned.show();
              } 
          };
          // The list is built before show, as in optionsListener.
          dialog.buildDatabaseList(proveedor);
          dialog.show();
      }
    }
  };
  
  /**
   * Asks for a date range, counts the orders that match it, shows that count for confirmation, and
   * on confirm runs DeleteOrdersTask.
   */
  public final View.OnClickListener fechaListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      LineaDialog linea = new LineaDialog(context);
      linea.dateRangeListener = new NumericEntryDialog.DateRangeListener() {
        
        @Override
        public void onDateRange(Calendar cal1, Calendar cal2) {
          Calendar hoy = Calendar.getInstance();
          hoy.set(Calendar.HOUR_OF_DAY,0);
          hoy.set(Calendar.MINUTE,0);
          // cal1 becomes 00:00 and cal2 23:59 (seconds and milliseconds are left as they were).
          // The SQL below uses only the dates, so these times affect just the calendars passed to
          // DeleteOrdersTask.
          cal1.set(Calendar.HOUR_OF_DAY,0);
          cal1.set(Calendar.MINUTE,0);
          cal2.set(Calendar.HOUR_OF_DAY,23);
          cal2.set(Calendar.MINUTE,59);
          if (((View) ViewUtils.getRowParent(v)).getTag(R.string.db) instanceof Info) {
            final Info i = (Info)((View) ViewUtils.getRowParent(v)).getTag(R.string.db);
            BackupRestoreDialog brd = new BackupRestoreDialog(context);
            String bbdd = i.getDb().substring(0, i.getDb().length()-3);
            // The provider name has ".db" appended again, e.g. "ventas.db" gives "ventas" and the
            // helper opens "ventas.db".
            OpenHelperBHT helper = OpenHelperBHT.getHelper(context, bbdd + ".db");
            long cantidadBorrados = 0;
          
            final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Counts orders whose estado is not 0, 1 or 5 and whose fechapedido lies between the
            // two yyyy-MM-dd dates inclusive; the dates are produced by the formatter above.
            String query =  "SELECT count(*) FROM pedido WHERE estado NOT IN " +
                "(0,1,5) AND fechapedido BETWEEN '" +
                df.format(cal1.getTime()) + "' AND '" + 
                df.format(cal2.getTime()) + "'";
            try {
                GenericRawResults<String[]> rawResults =
                        helper.getDao(Pedido.class).queryRaw(query);
               
              List<String[]> results = rawResults.getResults();
              try {
                rawResults.close();
              } catch (IOException e) {
                // Un fallo al cerrar los resultados no impide usar el recuento
              }
              // The single-column first row is turned into text and the brackets are stripped,
              // e.g. ["42"] gives "[42]" and then 42. If the query fails, the count stays 0.
              if (results != null && !results.isEmpty()) {
                String[] resultArray = results.get(0);
                String item = Arrays.toString(resultArray);
                cantidadBorrados = Integer.valueOf(item.substring(1, item.length()-1));
              }
            } catch (SQLException e) {
              e.printStackTrace();
            }
            // The range dialog closes before the confirmation opens.
            linea.dismiss();
             ConfirmDialog2 cd = new ConfirmDialog2(context);
             String titulo = context.getString(R.string._ntv_mantenimiento_mes_date_range);
             StringBuilder mensaje = new StringBuilder();
             ViewUtils.appendContextString(context, R.string._ntv_mantenimiento_borrar_hasta, mensaje, "\n ");
             ViewUtils.appendContextString(context, R.string._ntv_mantenimiento_borrara, mensaje, " ");
             cd.showMessageDialog(
                 titulo, 
                 mensaje.append(cantidadBorrados).append(" ").append(
                 context.getString(R.string._ntv_mantenimiento_pedidos)).toString(), Boolean.TRUE);
             cd.show();
             // The listener is attached after show(), as in activateListener.
             cd.resultListener = new NumericEntryDialog.ResultListener() {
               @Override
               public void onResult(int val, int lastOne, int secondLast, Object input) {
                 // Receives the same normalized calendars and the provider name that the count
                 // used.
                 new DeleteOrdersTask(cal1, cal2, bbdd, context).execute();
               }    
             };
          }
        }
      };
      linea.configure(false);
      linea.show();
      
    }
  };
  
  /**
   * One row per Info; rows find their Info through view tags, because getItem and getItemId return
   * only placeholders.
   */
  @Override
  public int getCount() {
    return infos.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }
  
  /**
   * Chooses one of three layouts: deleted (not read-only), strictly inactive (not read-only), or
   * normal, which in turn splits by screen width. It then fills the row text and rebuilds the
   * action spinner.
   */
  public final void updateRowState (View vista, ViewHolder vh) {
    String[] opciones = new String[]{""};
    TableLayout tlInfo =  (TableLayout) vista.findViewById(R.id.tlInfo);
    context.getResources().getConfiguration();
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Width in dp, e.g. 1600 px at density 2.0 gives 800; that is not above 800, so the compact
    // spinner layout is used.
    float ancho = metrics.widthPixels/metrics.density;

    // Deleted rows get a dimmed, unclickable checkbox and only the info button, labelled with the
    // delete text.
    if(!readOnly && infos.get(vh.position).isBorrar()) {
      vh.checkActualizar.setClickable(false);
      vh.checkActualizar.setAlpha((float) 0.5);
      vh.checkFotos.setVisibility(View.GONE);
      vh.checkDatos.setVisibility(View.GONE);
      vh.spinnerAccion.setVisibility(View.GONE);
      tlInfo.setVisibility(View.VISIBLE);
      vh.btnFotos.setVisibility(View.GONE);
      vh.labelFotos.setVisibility(View.GONE);
      vh.btnDatos.setVisibility(View.GONE);
      vh.labelDatos.setVisibility(View.GONE);
      vh.btnDescargar.setVisibility(View.GONE);
      vh.labelDescargar.setVisibility(View.GONE);
      vh.btnActivar.setVisibility(View.GONE);
      vh.activarText.setVisibility(View.GONE);
      vh.actionText.setText(R.string._ntv_borrar);
      vh.actionText.setVisibility(View.VISIBLE);
      vh.btnInfo.setVisibility(View.VISIBLE);
      vh.btnOpciones.setVisibility(View.GONE);
      vh.optionsText.setVisibility(View.GONE);      
    } else if(!readOnly && !infos.get(vh.position).isActiva(true)) {
      vh.spinnerAccion.setVisibility(View.GONE);
      tlInfo.setVisibility(View.VISIBLE);
      vh.btnActivar.setVisibility(View.VISIBLE);
      vh.activarText.setVisibility(View.VISIBLE);
      vh.btnActivar.setBackgroundColor(NTVTablet.getAppContext().getResources().getColor(R.color.color_rojo_ntv));
      vh.actionText.setVisibility(View.GONE);
      vh.btnInfo.setVisibility(View.GONE);
      vh.btnOpciones.setVisibility(View.GONE);
      vh.optionsText.setVisibility(View.GONE);
      vh.checkFotos.setVisibility(View.GONE);
      vh.checkDatos.setVisibility(View.GONE);
      // Todavia activa sin la comprobacion estricta: se permite marcarla
      if(infos.get(vh.position).isActiva(false)) {
        vh.checkActualizar.setClickable(true);
        vh.checkActualizar.setOnCheckedChangeListener(checkListener);
        vh.checkActualizar.setAlpha((float) 1);
        vh.checkFotos.setVisibility(View.VISIBLE); 
        vh.checkDatos.setVisibility(View.VISIBLE);
        vh.checkFotos.setOnCheckedChangeListener(checkListener);
        vh.checkDatos.setOnCheckedChangeListener(checkListener);
      }
    } else {
      vh.checkActualizar.setClickable(true);
      vh.checkActualizar.setOnCheckedChangeListener(checkListener);
      vh.checkActualizar.setAlpha((float) 1);
      vh.checkFotos.setVisibility(View.VISIBLE); 
      vh.checkDatos.setVisibility(View.VISIBLE);
      vh.checkFotos.setOnCheckedChangeListener(checkListener);
      vh.checkDatos.setOnCheckedChangeListener(checkListener);
      // Wide screens show every button; narrower ones show the spinner instead of datos, info and
      // options.
      if(ancho > 800f) {
        vh.spinnerAccion.setVisibility(View.GONE);
        tlInfo.setVisibility(View.VISIBLE);
        vh.btnFotos.setVisibility(View.VISIBLE);
        vh.labelFotos.setVisibility(View.VISIBLE);
        vh.btnDatos.setVisibility(View.VISIBLE);
        vh.labelDatos.setVisibility(View.VISIBLE);
        vh.btnDescargar.setVisibility(View.VISIBLE);
        vh.labelDescargar.setVisibility(View.VISIBLE);
        vh.btnInfo.setVisibility(View.VISIBLE);
        vh.actionText.setText(R.string._ntv_check);
        vh.actionText.setVisibility(View.VISIBLE);
        vh.btnOpciones.setVisibility(View.VISIBLE);
        vh.optionsText.setVisibility(View.VISIBLE);
      } else {
        vh.spinnerAccion.setVisibility(View.VISIBLE);
       
        // Four spinner entries with the default entry last (index 3), the index
        // SpinnerSelectionListener resets to. The other layouts leave the single entry "".
        opciones = new String[]{
            context.getResources().getString(R.string._ntv_datos), 
            context.getResources().getString(R.string._ntv_check), 
            context.getResources().getString(R.string._ntv_opciones), 
            context.getResources().getString(R.string._ntv_default)};
        tlInfo.setVisibility(View.VISIBLE);
        vh.btnFotos.setVisibility(View.VISIBLE);
        vh.labelFotos.setVisibility(View.VISIBLE);
        vh.btnDescargar.setVisibility(View.VISIBLE);
        vh.labelDescargar.setVisibility(View.VISIBLE);
        vh.btnDatos.setVisibility(View.GONE);
        vh.labelDatos.setVisibility(View.GONE);
        vh.btnInfo.setVisibility(View.GONE);
        vh.actionText.setText(R.string._ntv_check);
        vh.actionText.setVisibility(View.GONE);
        vh.btnOpciones.setVisibility(View.GONE);
        vh.optionsText.setVisibility(View.GONE);
      }
      vh.btnActivar.setVisibility(View.GONE);
      vh.activarText.setVisibility(View.GONE);
    }
    
    // Loads when the cache is empty or too short for this position, or when this slot is null.
    // Otherwise the cached RowData is used.
    if(cachedRows == null || cachedRows.isEmpty() || cachedRows.size()<=vh.position || cachedRows.get(vh.position) ==null) {
      loadRowData(vh,vh.position);
    } else {
      String id = ((RowData)cachedRows.get(vh.position)).id;
      String licencia = ((RowData)cachedRows.get(vh.position)).licencia;
      String caracteristicas = ((RowData)cachedRows.get(vh.position)).caracteristicas;
      String estado = ((RowData)cachedRows.get(vh.position)).estado;
      // The cached path writes the license with the "L :" prefix, whatever isJson returns.
      vh.idText.setText("ID: "+id);
      vh.licText.setText("L :"+licencia);
      vh.featuresText.setText(NTVTablet.getAppContext().getString(R.string._ntv_caracteristicas)+"\n"+caracteristicas);
      
      if(estado.equals("")) {
        vh.statusText.setVisibility(View.GONE); 
      } else {
        vh.statusText.setVisibility(View.VISIBLE); 
        vh.statusText.setText(estado);
      }
    }
    
    // A new spinner adapter is built on every call, then set to the position of the default entry.
    ActualizarSpinner spinner = new ActualizarSpinner();
    ActualizarSpinner.ActualizarSpinnerAdapter mac = spinner.new ActualizarSpinnerAdapter(context, opciones);
    spinner.opciones = opciones;
    mac.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    vh.spinnerAccion.setAdapter(mac);
    vh.spinnerAccion.setSelection(mac.getPosition(context.getResources().getString(R.string._ntv_default))); 
  }
  
  /**
   * Closes and clears the adapter's own helper, as loadRowData does before each load.
   */
  public final void onDestroy() {
    if(dbHelper !=null) {
      dbHelper.close();
      dbHelper = null;
    }
  }
  
  /**
   * Computes and caches one row's text. It closes dbHelper first, and does nothing more in
   * read-only mode or when the row's database helper is not open.
   */
  public final void loadRowData(ViewHolder vh, int position) {
    if(dbHelper !=null) {
      dbHelper.close();
      dbHelper = null;
    }
    if(!readOnly) {
      // Same name rule as the listeners: the last three characters are dropped and ".db" is
      // appended.
      String bbddActual = infos.get(position).getDb().substring(0, infos.get(position).getDb().length() - 3);
      OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(),bbddActual+".db");
      // Settings are read only while this helper is open; it is closed before the status is built.
      if (helper.isOpen()) {
        String id = AppSettings.getIdFtp();
        String licencia = AppSettings.getLicenciaNumero().toString();
        ConfigurarCatalogo configuracion = AppSettings.getConfigurarCatalogo(null, "fecha_ultima_actualizacion", false);
        String caracteristicas = "";
        if (configuracion != null && configuracion.getCaracteristicas() != null) caracteristicas = configuracion.getCaracteristicas();
        int caducidad = AppSettings.getLicenciaDiasCaducidad();
        helper.close();
        vh.idText.setText("ID: "+id);
        
        String estado = "";
        Info info = infos.get(position);
        // A failed refresh is ignored, and the status is built from the in-memory Info.
        try {
          info.refresh();
        } catch (SQLException e) {
        } 
        estado = buildStatusText(info, caducidad);
        String licText = "L: ";
        if(AppSettings.isJson()) {
          licText = "Lic: ";
        }
        licText = StringConcat.concat(licText, licencia);
        vh.licText.setText(licText);
        vh.featuresText.setText(NTVTablet.getAppContext().getString(R.string._ntv_caracteristicas)+"\n"+caracteristicas);
        vh.statusText.setText(estado);
        
        if(estado.equals("")) {
          vh.statusText.setVisibility(View.GONE); 
        } else {
          vh.statusText.setVisibility(View.VISIBLE); 
        }
        
        // Caching here lets updateRowState and getView skip a reload the next time this position
        // is bound.
        RowData row = new RowData(id, licencia, caracteristicas, estado);
        synchronized(this) {
          // Pads with null slots up to position, then stores the row in its own slot.
          while (cachedRows.size() <= position) {
            cachedRows.add(null);
          }
          cachedRows.set(position, row);
        }

      }
    }
  }

  /**
   * Priority: deletion mark first, then not activated, then the expiry countdown. Only the
   * deletion and not-activated texts start with a space.
   */
  public final String buildStatusText(Info i, int caducidad) {
    String ret = "";
    if (i.isBorrar()) {
      StringBuilder estado = StringConcat.builderWith(" ");
      ViewUtils.appendAppString(R.string._ntv_borrar_aviso, estado, " ");
      String fechaBaja = "";

      ConfigurarCatalogo conf = AppSettings.getConfigurarCatalogo(null, "conexion_fecha_borrado", false);
      if (conf != null && conf.getCaracteristicas() != null) {
        fechaBaja = conf.getCaracteristicas();
      }
      ret = estado.append(fechaBaja).toString();
    } else {
      if (!i.isActivada()) {
        StringBuilder inactivo = StringConcat.builderWith(" ");
        ret = inactivo.append(NTVTablet.getAppContext().getString(R.string._ntv_required)).toString();
      } else {
        // E.g. caducidad 30 and 28 days since the last check gives 2, so notice2 is shown. Only 1,
        // 2 or 3 give text; 0, negative values and values above 3 give "".
        int dias = caducidad - i.diasDesdeUltimaComprovacion();
        switch (dias) {
          case 3: ret = NTVTablet.getAppContext().getString(R.string._ntv_licencia_notice3); break;
          case 2: ret = NTVTablet.getAppContext().getString(R.string._ntv_licencia_notice2); break;
          case 1: ret = NTVTablet.getAppContext().getString(R.string._ntv_licencia_notice1); break;
          default: ret = "";
        }        
      }
    }
    
    return ret;
  }

  /**
   * Binds one row: a first visibility pass, then updateRowState (which sets the final visibility),
   * listeners, Info tags, check states and finally the text.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    
    // A null convertView means a new row: it is inflated, and its views are cached in a new
    // ViewHolder set as the row's tag.
    if(convertView == null) {
      convertView = inflater.inflate(R.layout.button_item_2, null);
      viewHolder = new ViewHolder();
      currentHolder = viewHolder;
      viewHolder.checkActualizar = (CheckBox) convertView.findViewById(R.id.checkActualizar);     
      viewHolder.btnInfo = (ImageButton) convertView.findViewById(R.id.btnInfo);
      viewHolder.actionText = (TextView) convertView.findViewById(R.id.actionText); 
      viewHolder.btnDescargar = (ImageButton) convertView.findViewById(R.id.btnDescargar);
      viewHolder.labelDescargar = (TextView) convertView.findViewById(R.id.labelDescargar);
      viewHolder.btnFotos = (ImageButton) convertView.findViewById(R.id.btnFotos); 
      viewHolder.labelFotos = (TextView) convertView.findViewById(R.id.labelFotos);
      viewHolder.btnDatos = (ImageButton) convertView.findViewById(R.id.btnDatos);
      viewHolder.labelDatos = (TextView) convertView.findViewById(R.id.labelDatos);
      viewHolder.btnDownload = (ImageButton) convertView.findViewById(R.id.button_db_actions);
      viewHolder.btnOpciones = (ImageButton) convertView.findViewById(R.id.imageButtonOptions);
      viewHolder.optionsText = (TextView) convertView.findViewById(R.id.optionsText);
      viewHolder.lastCheckText = (TextView) convertView.findViewById(R.id.labelCheckActualizar);
      viewHolder.idText = (TextView) convertView.findViewById(R.id.idText);
      viewHolder.licText = (TextView) convertView.findViewById(R.id.licText);
      viewHolder.activarText = (TextView) convertView.findViewById(R.id.activarText);
      viewHolder.btnActivar = (ImageButton) convertView.findViewById(R.id.button_habilitar);
      viewHolder.featuresText = (TextView) convertView.findViewById(R.id.featuresText);
      convertView.setTag(viewHolder);
      viewHolder.statusText = (TextView) convertView.findViewById(R.id.statusText);
      convertView.setTag(viewHolder);
      viewHolder.checkFotos = (CheckBox) convertView.findViewById(R.id.checkFotos);
      viewHolder.checkDatos = (CheckBox) convertView.findViewById(R.id.checkDatos);
    }   else {
      viewHolder = (ViewHolder)convertView.getTag();
      currentHolder = viewHolder;
    }
    
    // Deleted rows, or rows failing the non-strict active check, get a disabled checkbox;
    // updateRowState below may override this.
    if(!readOnly && (infos.get(position).isBorrar() || !infos.get(position).isActiva(false))) {
      viewHolder.checkActualizar.setClickable(false);
      viewHolder.checkActualizar.setAlpha((float) 0.5);
      viewHolder.btnFotos.setVisibility(View.GONE);
      viewHolder.btnDatos.setVisibility(View.GONE);
      viewHolder.btnDescargar.setVisibility(View.GONE);
      viewHolder.labelFotos.setVisibility(View.GONE);
      viewHolder.labelDatos.setVisibility(View.GONE);
      viewHolder.labelDescargar.setVisibility(View.GONE);
      viewHolder.actionText.setText(R.string._ntv_borrar);
    } else {
      viewHolder.checkActualizar.setClickable(true);
      viewHolder.checkActualizar.setOnCheckedChangeListener(checkListener);
      viewHolder.checkActualizar.setAlpha((float) 1);
      viewHolder.btnFotos.setVisibility(View.VISIBLE);
      viewHolder.btnDatos.setVisibility(View.VISIBLE);
      viewHolder.btnDescargar.setVisibility(View.VISIBLE);
      viewHolder.labelFotos.setVisibility(View.VISIBLE);
      viewHolder.labelDatos.setVisibility(View.VISIBLE);
      viewHolder.labelDescargar.setVisibility(View.VISIBLE);
      viewHolder.actionText.setText(R.string._ntv_check);
      viewHolder.btnActivar.setVisibility(View.GONE);
      viewHolder.btnInfo.setVisibility(View.VISIBLE);
    }
    
    // Inactive rows get the red activate button in place of the action text and info button.
    if(!readOnly && !infos.get(position).isActiva(false)) {
      viewHolder.btnActivar.setVisibility(View.VISIBLE);
      viewHolder.activarText.setVisibility(View.VISIBLE);
      viewHolder.btnActivar.setBackgroundColor(NTVTablet.getAppContext().getResources().getColor(R.color.color_rojo_ntv));
      viewHolder.actionText.setVisibility(View.GONE);
      viewHolder.btnInfo.setVisibility(View.GONE);
    } else {
      viewHolder.btnActivar.setVisibility(View.GONE);
      viewHolder.activarText.setVisibility(View.GONE);
      viewHolder.actionText.setVisibility(View.VISIBLE);
      viewHolder.btnInfo.setVisibility(View.VISIBLE);
    }
    // Looked up on every bind, for recycled rows as well.
    viewHolder.spinnerAccion = (Spinner)convertView.findViewById(R.id.spinnerAccion);
    // Must be set before updateRowState, which indexes infos and cachedRows by it.
    viewHolder.position = position;
    
    updateRowState(convertView, viewHolder);
    
    viewHolder.btnDownload.setOnClickListener(dbActionListener);    
    viewHolder.btnOpciones.setOnClickListener(fechaListener);
    viewHolder.btnInfo.setOnClickListener(borrarListener);
    viewHolder.btnFotos.setOnClickListener(optionsListener);    
    viewHolder.btnDatos.setOnClickListener(refreshListener);
    viewHolder.btnDescargar.setOnClickListener(dateRangeListener);
    viewHolder.spinnerAccion.setOnItemSelectedListener(new SpinnerSelectionListener());
    
    viewHolder.checkActualizar.setText(infos.get(position).getNombre());
        viewHolder.idText.setVisibility(View.VISIBLE);
    viewHolder.licText.setVisibility(View.VISIBLE);   

    ((View)viewHolder.btnInfo.getParent().getParent().getParent()).setTag(R.string.db, infos.get(position));
    ((View)viewHolder.checkActualizar).setTag(R.string.db, infos.get(position));
    viewHolder.btnActivar.setOnClickListener(activateListener); 
    Actualizar.Tipos tipoFila = selectedTypes.get(position);
    // The Info tags set above must be in place first, because setChecked can fire checkListener,
    // which reads them and saves the flag.
    if(infos.get(position).isActualizar()) {
      viewHolder.checkActualizar.setChecked(true);
    } else {
      viewHolder.checkActualizar.setChecked(false);
    }
    boolean marcada = infos.get(position).isActualizar();
    // Sub-boxes follow the stored type, and both are unchecked when the row is not marked; this
    // overrides any changes checkListener made while the main box was being set.
    viewHolder.checkFotos.setChecked(marcada && (tipoFila == Actualizar.Tipos.TODOS || tipoFila == Actualizar.Tipos.DATOS));
    viewHolder.checkDatos.setChecked(marcada && (tipoFila == Actualizar.Tipos.TODOS || tipoFila == Actualizar.Tipos.FOTOS));
    
    // Same cache-or-load choice as updateRowState; here the features text is joined without a line
    // break.
    if(cachedRows == null || cachedRows.isEmpty() || cachedRows.size()<=position || cachedRows.get(position) ==null) {
        
        loadRowData(viewHolder,position);
    } else {
      String id = ((RowData)cachedRows.get(position)).id;
      String licencia = ((RowData)cachedRows.get(position)).licencia;
      String caracteristicas = ((RowData)cachedRows.get(position)).caracteristicas;
      String estado = ((RowData)cachedRows.get(position)).estado;
      viewHolder.idText.setText("ID: "+id);
      viewHolder.licText.setText("L :"+licencia);
      viewHolder.featuresText.setText(NTVTablet.getAppContext().getString(R.string._ntv_caracteristicas)+caracteristicas);
      
      if(estado.equals("")) {
        viewHolder.statusText.setVisibility(View.GONE); 
      } else {
        viewHolder.statusText.setVisibility(View.VISIBLE); 
        viewHolder.statusText.setText(estado);
      }
    }
    
    
    return convertView;
  }
  
  /**
   * Static form of the status update: an empty text hides the line, any other text is shown.
   */
  public static void setStatusText(ActualizarAdapter adapter, TextView tv, Info i, int caducidad) {
    String estado = adapter.buildStatusText(i, caducidad);
    if(estado.equals("")) {
      tv.setVisibility(View.GONE); 
    } else {
      tv.setVisibility(View.VISIBLE); 
      tv.setText(estado);
    }
  }
}
