/*
 * Shows one supplier's part of an order as a full-screen dialog. It covers the totals for each IVA
 * type, three cascading footer discounts, IVA, the equivalence surcharge and shipping. When the
 * order has deposit lines it adds a separate deposit block with three discounts of its own.
 * onCreate reads the arguments, loads the four IVA types, supplier, order and client through the
 * ORM helper, and sums the order lines into static totals. onCreateView then binds the views,
 * locks inputs, fills them and hides unused sections. Most state, including the view references,
 * is static and shared by the calc and update methods, and two TextWatchers rewrite the dependent
 * labels after each edit, guarded by the updating flag.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoAdicionales;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.TIVA;
import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.List;

/**
 * Admite los parámetros cubicaje y peso, que se muestran junto a los totales.
 * No hace ninguna comprobacion sobre el formato de los parámetros.
 * 
 * Incluye el layout dialog_pedido
 */
public final class PedidoAdicionalesDialog extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * The four IVA types used by every per-type calc, where index 1 is normal, 2 reduced, 3
	 * super-reduced and 4 extra. onCreate fills them from the tiva rows ordered by codigo, or with
	 * zero-rate placeholders when the table is empty.
	 */
	public static TIVA tivaNormal;
	public static TIVA tivaReduced;
	public static TIVA tivaSuperReduced;

	public static TIVA tivaExtra;
	/**
	 * Taken from the order's client in onCreate: recargoEnabled from getRecargo, and ivaEnabled as
	 * the negation of getIvaexento. When false, calcRecargoe or calcIva return zero and their
	 * labels show "0".
	 */
	public static Boolean recargoEnabled;
	public static Boolean ivaEnabled;
	/**
	 * Scale for the division in updateDiscountPercent, read from AppSettings.getMaxDecimales in
	 * onCreate.
	 */
	public static Integer decimalDigits;

	/**
	 * The record being shown, together with its supplier and order. The discount and shipping
	 * calcs write the typed values back into these objects and persist them with update.
	 */
	public static PedidoAdicionales pedidoAdicionales;
	public static Proveedor proveedor;
	public static Pedido pedido;
	/**
	 * Read from the arguments. When false, lockFields makes every input non-focusable and
	 * non-clickable.
	 */
	public boolean editable;
	/**
	 * Parsed from the argument strings in onCreate and shown by refreshFields with "m³" and " kgs"
	 * appended.
	 */
	public BigDecimal cubicaje = BigDecimal.ZERO;
	public BigDecimal peso = BigDecimal.ZERO;
	/**
	 * Optional callback that onDismiss calls after the fragment's own dismissal.
	 */
	public DialogInterface.OnDismissListener dismissListener;

	/**
	 * True when onCreate counts at least one line of this order and supplier whose deposito is not
	 * '0'. It decides which watchers are attached, which labels update and whether the deposit
	 * table is shown.
	 */
	public static boolean hasDeposito;

	/**
	 * Values of the deposit share of deposit lines, one per IVA type. loadLines rebuilds them from
	 * zero, calcNetBase2 discounts them, and their sum is depositoTotal.
	 */
	public static BigDecimal baseDepositoNormal = BigDecimal.ZERO;
	public static BigDecimal baseDepositoReducido = BigDecimal.ZERO;
	public static BigDecimal baseDepositoSuperReducido = BigDecimal.ZERO;
	public static BigDecimal baseDepositoExtra = BigDecimal.ZERO;
	/**
	 * Line totals for each IVA type. onCreate starts them from non-deposit lines, and loadLines
	 * adds the non-deposit share of deposit lines on top of the lineTotals snapshot. calcNetBase
	 * discounts them.
	 */
	public static BigDecimal totalNormal = BigDecimal.ZERO;
	public static BigDecimal totalReducido = BigDecimal.ZERO;
	public static BigDecimal totalSuperReducido = BigDecimal.ZERO;
	public static BigDecimal totalExtra = BigDecimal.ZERO;

	/**
	 * Sums of getTotalBaseSindtoCaracteristicas over non-deposit lines for each type.
	 * refreshFields adds them into totalBase for the header.
	 */
	public static BigDecimal baseNormal = BigDecimal.ZERO;
	public static BigDecimal baseReducido = BigDecimal.ZERO;
	public static BigDecimal baseSuperReducido = BigDecimal.ZERO;
	public static BigDecimal baseExtra = BigDecimal.ZERO;
	/**
	 * Divisor that turns a typed percentage into a fraction. Division by 100 always terminates, so
	 * the unscaled BigDecimal divide calls that use it cannot throw. For example, 7.5 becomes
	 * 0.075.
	 */
	public static final BigDecimal CIEN = new BigDecimal("100");
	/**
	 * Last value stored by updateSubtotal, the sum of the four discounted non-deposit bases.
	 * updateDiscountPercent reads it.
	 */
	public static BigDecimal subtotal = BigDecimal.ZERO;
	/**
	 * Re-entrancy guard. The watchers are attached to labels that the recalculation itself
	 * rewrites, so every setText made while this is true must be ignored. Otherwise
	 * afterTextChanged would recurse.
	 */
	public static boolean updating = false;
	/**
	 * Sum of the undiscounted bases, set in refreshFields. updateDiscountPercent compares the
	 * discounted subtotal with it.
	 */
	public static BigDecimal totalBase = BigDecimal.ZERO;

	/**
	 * Shared watcher for the discount inputs and most result labels. Only the first change outside
	 * a recalculation does any work. That change recomputes every discount amount and redraws the
	 * labels that depend on the field that fired.
	 */
	public static TextWatcher fieldWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// While a recalculation is running, the label writes it makes come back here and are
			// dropped.
			if (updating == false) {
				/*
				 * Se recalculan los importes de los descuentos y se actualizan
				 * las etiquetas que dependen del campo modificado
				 */

				updating = true;
								
				// The calc methods set their percentage fields only when the input is non-empty.
				// Zeroing everything first makes a cleared field count as 0% instead of keeping
				// the previous fraction.
				descuentoPpPct = BigDecimal.ZERO;
				
				descuentoPct = BigDecimal.ZERO;
				
				descuento2Pct = BigDecimal.ZERO;
				
				descuento1depPct = BigDecimal.ZERO;
				
				descuento2depPct = BigDecimal.ZERO;
				
				descuentoPpDepPct = BigDecimal.ZERO;
				
				descuentoGeneral = BigDecimal.ZERO;
				
				descuento2 = BigDecimal.ZERO;
				
				descuentoPp = BigDecimal.ZERO;
				
				descuento1dep = BigDecimal.ZERO;
				
				descuento2dep = BigDecimal.ZERO;
				
				descuentoPpDep = BigDecimal.ZERO;

				// Order matters: calcDescuento2 discounts what remains after descuentoGeneral, and
				// calcDescuentoPp discounts what remains after both. Each call also refreshes the
				// Pct fraction that calcNetBase reads.
				descuentoGeneral = calcDescuento();

				descuento2 = calcDescuento2();
				
				descuentoPp = calcDescuentoPp();
				
				// The three deposit discounts are computed from depositoTotal as the last
				// loadLines left it, with each applied to what the previous one left. loadLines
				// then recomputes the deposit sums below.
				if (hasDeposito) {

					descuento1dep = calcDescuento1dep();

					descuento2dep = calcDescuento2dep(descuento1dep);

					descuentoPpDep = calcDescuentoPpDep(descuento1dep, descuento2dep);

					if (hasDeposito) {
						// The Editable passed in is matched to its source field by comparing hash
						// codes. Only the labels that depend on that field are rewritten.
						if (views.inputDescuento1dep.getText().hashCode() == s.hashCode()) {
							
							views.labelDescuento1dep.setText(ByteUtils.format(descuento1dep));

							updateRecargoTotal1();
							updateRecargoTotal2();
						}
						if (views.inputDescuento2dep.getText().hashCode() == s.hashCode()) {
							updateRecargoTotal1();
							updateRecargoTotal2();
						}
						if (views.inputDescuentoPpDep.getText().hashCode() == s.hashCode()) {
							updateRecargoTotal2();
						}

						// The deposit sums and the shared totals are rebuilt from the database
						// with the new fractions. The deposit summary, base sum and its copy are
						// then redrawn in the order updateTotalLabel expects.
						loadLines();

						updateTotalsSummary();
						
						updateBaseTotal();

						// labelTotalCopy must mirror labelBaseSum before updateTotalLabel reads it
						// further down.
						copyTotalToLabel();
					}

				}

				// A change to the general discount cascades into the second and prompt-payment
				// amounts, so all three amount labels are redrawn.
				if (views.inputDescuento.getText().hashCode() == s.hashCode()) {
					
					views.labelDescuentoGeneral.setText(ByteUtils.format(descuentoGeneral));

					views.labelDescuento2.setText(ByteUtils.format(descuento2));

					views.labelDescuentoPp.setText(ByteUtils.format(descuentoPp));

				}
				// The second discount changes only its own amount and the net bases. The general
				// discount does not depend on it.
				if (views.inputDescuento2.getText().hashCode() == s.hashCode()) {
					
					views.labelDescuento2.setText(ByteUtils.format(descuento2));

					updateBaseAmounts();

				}
				if (views.inputDescuentoPp.getText().hashCode() == s.hashCode()) {

					views.labelDescuentoPp.setText(ByteUtils.format(descuentoPp));

					updateBaseAmounts();

				}

     		    // Without deposit lines, the full chain runs. The net bases come first, then IVA,
     		    // subtotal, surcharge, per-type line totals and the grand total, each reading
     		    // values the previous step put in place.
     		    if (hasDeposito == false) {
     			/* Una vez cargados los recargos se calculan los totales y cargan */

     			updateBaseAmounts();

     			updateIvaLines();
     			
     			updateIvaSum();

     			updateSubtotal();

     			updateRecargoLines();
     			updateRecargoSum();

     			updateBaseLine1();

     			updateBaseLine2();

     			updateBaseLine3();

     			updateBaseLine4();

     			updateGrandTotal();

     		    }
     		    
     		   // These run in both cases: shipping can depend on the discounted totals, the
     		   // summary string reads the labels just drawn, and the final total adds everything.
     		   updatePortesLabel();

    			updateTotalLabel();

    			updateFinalTotal();
    			
    			updateDiscountPercent();
			
				// Released only after every label write, so none of those writes re-enters the
				// handler.
				updating = false;

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};

	/**
	 * Watches the two shipping inputs. It stores the typed amount in pedidoAdicionales, persists
	 * it and redraws only the shipping, summary and final-total labels, because shipping feeds no
	 * other total.
	 */
	public static TextWatcher portesWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

			if (updating == false) {

				updating = true;

				// Tells the threshold field from the shipping-amount field by comparing the hash
				// code of each field's Editable with s.
				if (views.inputCantidadPortesPagados.getText().hashCode() == s.hashCode()) {

					if (!TextUtils.isEmpty(views.inputCantidadPortesPagados.getText())) {
						// The decimal comma is turned into a point before CodecJ.tratarDecimal
						// parses the text. An empty field stores zero.
						BigDecimal bigDecimal = CodecJ
								.tratarDecimal(views.inputCantidadPortesPagados.getText().toString()
										.replace(",", "."));

						pedidoAdicionales.setCantidadportespagados(bigDecimal);
					} else {

						pedidoAdicionales.setCantidadportespagados(BigDecimal.ZERO);

					}

				} else if (views.inputTotalPortes.getText().hashCode() == s.hashCode()) {

					if (!TextUtils.isEmpty(views.inputTotalPortes.getText())) {
						BigDecimal bigDecimal = CodecJ
								.tratarDecimal(views.inputTotalPortes.getText().toString()
										.replace(",", "."));

						pedidoAdicionales.setTotalportes(bigDecimal);
					} else {

						pedidoAdicionales.setTotalportes(BigDecimal.ZERO);
					}

				}
				// The record is written whichever field changed. An SQLException is swallowed, so
				// the labels below are refreshed either way.
				try {
					pedidoAdicionales.update();
				} catch (SQLException e) {

				}

				updatePortesLabel();

				updateTotalLabel();

				updateFinalTotal();

				updating = false;

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};

	/**
	 * Discount amounts in currency. They are shown in the amount labels and are not used by
	 * calcNetBase, which works from the Pct fractions.
	 */
	public static BigDecimal descuentoGeneral = BigDecimal.ZERO;

	public static BigDecimal descuento2 = BigDecimal.ZERO;
	public static BigDecimal descuento1dep = BigDecimal.ZERO;
	public static BigDecimal descuento2dep = BigDecimal.ZERO;
	public static BigDecimal descuentoPpDep = BigDecimal.ZERO;

	public static BigDecimal descuentoPp = BigDecimal.ZERO;
	/**
	 * Discount fractions, such as 0.1 for an input of 10. calcNetBase and calcNetBase2 read them.
	 * Only the calc methods set them, and only when their input is non-empty.
	 */
	public static BigDecimal descuentoPct = BigDecimal.ZERO;
	public static BigDecimal descuento2Pct = BigDecimal.ZERO;
	public static BigDecimal descuento1depPct = BigDecimal.ZERO;
	public static BigDecimal descuento2depPct = BigDecimal.ZERO;
	public static BigDecimal descuentoPpDepPct = BigDecimal.ZERO;
	
	public static BigDecimal descuentoPpPct = BigDecimal.ZERO;
	/**
	 * Sum of the four per-type totals after onCreate's loadLines. The general, second and
	 * prompt-payment discount amounts are computed from it.
	 */
	public static BigDecimal grossTotal = BigDecimal.ZERO;
	/**
	 * Sum of the four deposit sums, rebuilt at the end of each loadLines. It is the base for the
	 * three deposit discount amounts.
	 */
	public static BigDecimal depositoTotal = BigDecimal.ZERO;

	public View rootView;
	
	/**
	 * Single static holder of view references shared by all instances. buildView rebinds every
	 * field, so the static methods always touch the most recently built layout.
	 */
	public static private_OrderViews views = new private_OrderViews();
	
	
	/**
	 * Contiene las referencias a las etiquetas y inputs
	 *
	 */
	public static final class private_OrderViews{
		
		public TextView labelBaseNormal=null;// 1
		
		public TextView labelBaseReducido=null;// 2
		public TextView labelBaseSuperReducido=null;// 3
		public TextView labelBaseExtra=null;// 4
		public TextView labelHeader=null;
		
		public TextView labelTotalNormal=null;// 1
		public TextView labelTotalReducido=null;// 2
		public TextView labelTotalSuperReducido=null;// 3
		public TextView labelTotalExtra=null;// 4
		
		public TextView labelTotalBase=null;
		
		public TextView labelNetNormal=null;// 1
		public TextView labelNetReducido=null;// 2
		public TextView labelNetSuperReducido=null;// 3
		public TextView labelNetExtra=null;// 4
		public TextView labelSubtotal=null;
		public TextView labelDepositoTotal=null;
		public TextView labelBaseSum=null;
		public TextView labelTotalCopy=null;
		
		
		public EditText inputTotalPortes=null;

		public EditText inputDescuento1dep=null;
		public TextView labelDescuento1dep=null;
		public TextView labelDescuento2dep=null;
		public EditText inputDescuento2dep=null;

		public TextView labelDescuentoPpDep=null;
		public EditText inputDescuentoPpDep=null;
		
		
		
		public TextView labelDescuentoGeneral=null;

		public EditText inputDescuento=null;

     	public TextView labelDescuento2=null;

     	public EditText inputDescuento2=null;
     	public TextView labelDescuentoPp=null;

     	public EditText inputDescuentoPp=null;

     	public TextView labelIva1=null;

     	public TextView labelIva2=null;

     	public TextView labelIva3=null;

     	public TextView labelIva4=null;


     	public TextView labelIvaSum=null;

     	public RadioButton radioPortesDebidos=null;

     	public RadioButton radioPortesPagados=null;

     	public EditText inputCantidadPortesPagados=null;

     	public TextView labelRecargo1=null;

     	public TextView labelRecargo2=null;

     	public TextView labelRecargo3=null;

     	public TextView labelRecargo4=null;

     	public TextView labelRecargoSum=null;

     	public TextView labelLineTotal1=null;

     	public TextView labelLineTotal2=null;

     	public TextView labelLineTotal3=null;

     	public TextView labelLineTotal4=null;

     	public TextView labelLinesSum=null;

     	public TextView labelPortes=null;

     	public TextView labelPedido=null;

     	public TextView labelFinalTotal=null;
     	public TextView labelCantidadPortes=null;
    
     	
     	public TextView labelDiscountPercent=null;
		public private_OrderViews(){
			
		}
		
		
		
	}
	
	/**
	 * Se encarga de obtener el importe por descuento pronto pago
	 */
	public static BigDecimal calcDescuentoPp() {

		// With a value typed, the percentage is stored on the record, persisted, and turned into
		// descuentoPpPct.
		if (!TextUtils.isEmpty(views.inputDescuentoPp.getText())) {

			pedidoAdicionales.setDescuentopp(new BigDecimal(views.inputDescuentoPp
					.getText().toString().replace(",", ".")));
			try {
				pedidoAdicionales.update();
			} catch (SQLException e) {
			}

			descuentoPpPct = new BigDecimal(views.inputDescuentoPp.getText().toString()
					.replace(",", ".")).divide(CIEN);
			// Example: grossTotal 200, descuentoGeneral 20, descuento2 9 and an input of 2 give
			// (200 - 29) × 0.02 = 3.42.
			return grossTotal.subtract(descuentoGeneral.add(descuento2)).multiply(
					descuentoPpPct);

		} else {

			// The record gets zero but descuentoPpPct is left as it was. fieldWatcher zeroes it
			// beforehand.
			pedidoAdicionales.setDescuentopp(BigDecimal.ZERO);
			return BigDecimal.ZERO;
		}

	}

	/**
	 * General footer discount. It is stored on the order per supplier through setDescuento and
	 * applied to the whole gross total. Example: grossTotal 200 and an input of 10 give 200 × 0.1
	 * = 20.
	 */
	public static BigDecimal calcDescuento() {

		if (!TextUtils.isEmpty(views.inputDescuento.getText())) {

			// The comma is replaced so that "10,5" parses as 10.5. A non-numeric text would throw
			// NumberFormatException here, and DecimalRangeFilter keeps the input parseable.
			pedido.setDescuento(new BigDecimal(views.inputDescuento.getText()
					.toString().replace(",", ".")), proveedor);
			try {
				pedido.update();
			} catch (SQLException e) {
			}

			descuentoPct = new BigDecimal(views.inputDescuento.getText().toString()
					.replace(",", ".")).divide(CIEN);
			return grossTotal.multiply(descuentoPct);

		} else {

			pedido.setDescuento(BigDecimal.ZERO, proveedor);
			return BigDecimal.ZERO;
		}

	}

	/**
	 * First deposit discount, applied to the whole depositoTotal. Unlike the other calcs, it sets
	 * the value on the record without calling update here. Example: depositoTotal 50 and an input
	 * of 10 give 5.
	 */
	public static BigDecimal calcDescuento1dep() {

		if (!TextUtils.isEmpty(views.inputDescuento1dep.getText())) {

			pedidoAdicionales.setDescuento1dep(new BigDecimal(views.inputDescuento1dep
					.getText().toString().replace(",", ".")));

			descuento1depPct = new BigDecimal(views.inputDescuento1dep.getText()
					.toString().replace(",", ".")).divide(CIEN);
			return depositoTotal.multiply(descuento1depPct);

		} else {

			pedidoAdicionales.setDescuento1dep(BigDecimal.ZERO);
			return BigDecimal.ZERO;
		}

	}

	/**
	 * Second footer discount, applied to what remains after the general discount. Example:
	 * grossTotal 200, descuentoGeneral 20 and an input of 5 give (200 - 20) × 0.05 = 9.
	 */
	public static BigDecimal calcDescuento2() {

		if (!TextUtils.isEmpty(views.inputDescuento2.getText())) {

			pedidoAdicionales.setDescuento2(new BigDecimal(views.inputDescuento2
					.getText().toString().replace(",", ".")));
			try {
				pedidoAdicionales.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			descuento2Pct = new BigDecimal(views.inputDescuento2.getText()
					.toString().replace(",", ".")).divide(CIEN);

			return grossTotal.subtract(descuentoGeneral).multiply(descuento2Pct);

		} else {

			pedidoAdicionales.setDescuento2(BigDecimal.ZERO);
			return BigDecimal.ZERO;
		}

	}

	/**
	 * Second deposit discount on what the first one leaves. The caller passes the first amount as
	 * importe1dep. Example: depositoTotal 50, importe1dep 5 and an input of 10 give 45 × 0.1 =
	 * 4.5.
	 */
	public static BigDecimal calcDescuento2dep(BigDecimal importe1dep) {

		if (!TextUtils.isEmpty(views.inputDescuento2dep.getText())) {

			pedidoAdicionales.setDescuento2dep(new BigDecimal(views.inputDescuento2dep
					.getText().toString().replace(",", ".")));

			descuento2depPct = new BigDecimal(views.inputDescuento2dep.getText()
					.toString().replace(",", ".")).divide(CIEN);

			return depositoTotal.subtract(importe1dep).multiply(descuento2depPct);

		} else {

			pedidoAdicionales.setDescuento2dep(BigDecimal.ZERO);
			return BigDecimal.ZERO;
		}

	}

	/**
	 * Prompt-payment deposit discount on what the first two leave. It persists the record, which
	 * also stores the values the two previous deposit calcs set.
	 */
	public static BigDecimal calcDescuentoPpDep(BigDecimal importe1dep,
			BigDecimal importe2dep) {

		if (!TextUtils.isEmpty(views.inputDescuentoPpDep.getText())) {

			pedidoAdicionales.setDescuentoppdep(new BigDecimal(views.inputDescuentoPpDep
					.getText().toString().replace(",", ".")));
			try {
				pedidoAdicionales.update();
			} catch (SQLException e) {
			}

			descuentoPpDepPct = new BigDecimal(views.inputDescuentoPpDep.getText()
					.toString().replace(",", ".")).divide(CIEN);
			// Example: depositoTotal 50, with 5 and 4.5 already discounted and an input of 2,
			// gives (50 - 9.5) × 0.02 = 0.81.
			return depositoTotal.subtract(importe1dep.add(importe2dep)).multiply(
					descuentoPpDepPct);

		} else {

			pedidoAdicionales.setDescuentoppdep(BigDecimal.ZERO);
			return BigDecimal.ZERO;
		}

	}

	/**
	 * INVISIBLE rather than GONE keeps the threshold input's space reserved, so the layout does
	 * not shift when the radio buttons toggle it.
	 */
	public static void setPortesPagadosVisible(boolean isVisible){
		if(isVisible){
			views.inputCantidadPortesPagados.setVisibility(View.VISIBLE);
			views.labelCantidadPortes.setVisibility(View.VISIBLE);
		}else{
			views.inputCantidadPortesPagados.setVisibility(View.INVISIBLE);
			views.labelCantidadPortes.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateBaseTotal() {
		// Sum of the four discounted deposit bases. updateTotalsSummary writes the same value to
		// this label, and copyTotalToLabel mirrors it.
		TextView labelBases = views.labelBaseSum;
		labelBases.setText(ByteUtils.format(
				calcNetBase2(1)
				.add(calcNetBase2(2)).add(calcNetBase2(3)).add(
						calcNetBase2(4))));

	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateRecargoTotal1() {

		// Shows the amount of the second deposit discount, descuento2dep, in its amount label.
		TextView labelRecargos= views.labelDescuento2dep;
		labelRecargos.setText(ByteUtils.format(descuento2dep));

	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateRecargoTotal2() {
		// Shows the prompt-payment deposit discount amount, descuentoPpDep.
		TextView labelRecargos= views.labelDescuentoPpDep;
		labelRecargos.setText(ByteUtils.format(descuentoPpDep));

	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateRecargoLines() {

		// Each surcharge label shows calcRecargoe for its type, or the literal "0" when the client
		// has no surcharge.
		TextView labelRecargo = views.labelRecargo1;
		labelRecargo.setText(recargoEnabled ? ByteUtils.format(calcRecargoe(1)) : "0");
		labelRecargo = views.labelRecargo2;
		labelRecargo.setText(recargoEnabled ? ByteUtils.format(calcRecargoe(2)) : "0");
		labelRecargo = views.labelRecargo3;
		labelRecargo.setText(recargoEnabled ? ByteUtils.format(calcRecargoe(3)) : "0");
		labelRecargo = views.labelRecargo4;
		labelRecargo.setText(recargoEnabled ? ByteUtils.format(calcRecargoe(4)) : "0");
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateBaseLine1() {

		// The row total for a type is its discounted net base plus its IVA and surcharge. Example:
		// a net base of 83.79 at 21% IVA and 5.2% surcharge gives 83.79 + 17.5959 + 4.35708.
		TextView label = views.labelLineTotal1;
		label.setText(ByteUtils.format(calcNetBase(1).add(calcIva(1)).add(
				calcRecargoe(1))));
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateBaseLine2() {
		TextView label = views.labelLineTotal2;
		label.setText(ByteUtils.format(calcNetBase(2).add(calcIva(2)).add(
				calcRecargoe(2))));
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateBaseLine3() {
		TextView label = views.labelLineTotal3;
		label.setText(ByteUtils.format(calcNetBase(3).add(calcIva(3)).add(
				calcRecargoe(3))));
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateBaseLine4() {
		TextView label = views.labelLineTotal4;
		label.setText(ByteUtils.format(calcNetBase(4).add(calcIva(4)).add(
				calcRecargoe(4))));
	}

	/**
	 * Copies the already formatted deposit base sum into the label whose text updateTotalLabel
	 * embeds in the summary.
	 */
	public static void copyTotalToLabel() {
		views.labelTotalCopy.setText(views.labelBaseSum
				.getText());
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateGrandTotal() {
		// Grand total of the non-deposit part: the four net bases plus their IVA and surcharge.
		// Deposit amounts and shipping are excluded.
		TextView label= views.labelLinesSum
				;
		label.setText(ByteUtils.format(calcNetBase(1).add(calcNetBase(2)).add(
				calcNetBase(3)).add(calcNetBase(4)).add(calcIva(1)).add(
				calcIva(2)).add(calcIva(3)).add(calcIva(4)).add(
				calcRecargoe(1)).add(calcRecargoe(2)).add(calcRecargoe(3))
				.add(calcRecargoe(4))));
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updatePortesLabel() {
		// Shows the shipping charge that calcPortes derives from the shipping mode and threshold.
		TextView label = views.labelPortes;
		label.setText(ByteUtils.format(calcPortes()));
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateSubtotal() {
		// The value is kept in subtotal as well as shown, because updateDiscountPercent reads the
		// field.
		subtotal = calcNetBase(1).add(calcNetBase(2)).add(calcNetBase(3))
				.add(calcNetBase(4));
		TextView label= views.labelSubtotal
				;
		label.setText(ByteUtils.format(subtotal));
	}
	
	
	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateDiscountPercent() {
		
		// Hidden when either value is zero. A zero totalBase would make the division below throw,
		// and a zero subtotal has no meaningful percentage.
		if(totalBase.compareTo(BigDecimal.ZERO) == 0 || subtotal.compareTo(BigDecimal.ZERO) == 0 ){
			views.labelDiscountPercent.setVisibility(View.GONE);
		}else{
			
			// The overall discount percentage is 100 minus subtotal as a percent of totalBase,
			// rounded half-up to decimalDigits. Example: subtotal 83.79 over totalBase 100 gives
			// 100 - 83.79 = 16.21.
			String discount = ByteUtils.format(CIEN.subtract(subtotal.multiply(CIEN).divide(totalBase,decimalDigits,RoundingMode.HALF_UP)));
			String text = NTVTablet.getAppContext().getString(R.string.label_descuento_total,discount.toString());
			views.labelDiscountPercent.setText( text + "%");
			views.labelDiscountPercent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <i>Update unique label</i> Without data formated.
	 * Use a StringBuilder
	 */
	public static void updateTotalLabel() {

		// Builds a formula such as "lines + deposit + shipping =" from the texts already shown. It
		// must run after the labels it reads are up to date.
		StringBuilder names = new StringBuilder();

		names.append(
				views.labelLinesSum.getText().toString())
				.append(" + ");

		// Con depósito se suma también su total
		if (hasDeposito) {

			names.append(views.labelTotalCopy.getText()
					.toString()).append(" + ");
		}

		names.append(views.labelPortes.getText())
				.append(" =");

		views.labelPedido.setText(names
				.toString());
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateFinalTotal() {
		// Final amount: the non-deposit net bases with IVA and surcharge, plus the discounted
		// deposit bases, plus shipping. Deposit bases get no IVA or surcharge here.
		TextView label = views.labelFinalTotal;
		label.setText(ByteUtils.format(calcNetBase(1).add(calcNetBase(2)).add(
				calcNetBase(3)).add(calcNetBase(4)).add(calcIva(1)).add(
				calcIva(2)).add(calcIva(3)).add(calcIva(4)).add(
				calcRecargoe(1)).add(calcRecargoe(2)).add(calcRecargoe(3))
				.add(calcRecargoe(4)).add(calcNetBase2(1)).add(
						calcNetBase2(2)).add(calcNetBase2(3)).add(
						calcNetBase2(4)).add(calcPortes())));
	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateBaseAmounts() {

		// Writes the discounted net base of each IVA type to its label, from the current totals
		// and discount fractions.
		TextView label = views.labelNetNormal;
		label.setText(ByteUtils.format(calcNetBase(1)));

		label = views.labelNetReducido;
		label.setText(ByteUtils.format(calcNetBase(2)));

		label = views.labelNetSuperReducido;
		label.setText(ByteUtils.format(calcNetBase(3)));

		label = views.labelNetExtra;
		label.setText(ByteUtils.format(calcNetBase(4)));

	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateIvaLines() {

		// Each label shows calcIva for its type, or "0" when the client is IVA-exempt.
		TextView label = views.labelIva1;
		label.setText(ivaEnabled ? ByteUtils.format(calcIva(1))
				: "0");
		label =views.labelIva2;
		label.setText(ivaEnabled ? ByteUtils.format(calcIva(2))
				: "0");
		label = views.labelIva3;
		label.setText(ivaEnabled ? ByteUtils.format(calcIva(3))
				: "0");
		label = views.labelIva4;
		label.setText(ivaEnabled ? ByteUtils.format(calcIva(4))
				: "0");
	}

	/**
	 * Redraws the deposit block: the undiscounted depositoTotal and the discounted sum of the four
	 * deposit bases.
	 */
	public static void updateTotalsSummary() {

		// total de depósito
		TextView label = views.labelDepositoTotal;
		label.setText(ByteUtils.format(depositoTotal));
		label = views.labelBaseSum;

		label.setText(ByteUtils.format(
				calcNetBase2(1).add(calcNetBase2(2)).add(
						calcNetBase2(3)).add(calcNetBase2(4))));

	}

	/**
	 * <i>Update unique label with the formatted value</i>
	 */
	public static void updateIvaSum() {

		// IVA total over the four types, or "0" when IVA is disabled.
		TextView label = views.labelIvaSum;
		label.setText(ivaEnabled ? ByteUtils.format(calcIva(1)
				.add(calcIva(2)).add(calcIva(3)).add(calcIva(4))) : "0");

	}

	/**
	 * Surcharge total over the four types, or "0" when the surcharge is disabled.
	 */
	public static void updateRecargoSum() {
		TextView label = views.labelRecargoSum;
		label.setText(recargoEnabled ? ByteUtils.format(calcRecargoe(1).add(
				calcRecargoe(2)).add(calcRecargoe(3)).add(calcRecargoe(4))) : "0");

	}

	/**
	 * Bloquea los campos si el pedido no es editable y los descuentos de pie
	 * si la configuración lo indica.
	 * 
	 */
	public void lockFields() {
		// A non-editable order locks every input and both radio buttons. The fields stay visible
		// but cannot receive focus or clicks.
		if (!this.editable) {

			views.inputTotalPortes.setFocusable(false);

			views.inputTotalPortes.setClickable(false);

			this.views.inputDescuento1dep.setFocusable(false);

			this.views.inputDescuento1dep.setClickable(false);
			
			this.views.inputDescuento2dep.setFocusable(false);

			this.views.inputDescuento2dep.setClickable(false);
			
			this.views.inputDescuentoPpDep.setFocusable(false);

			this.views.inputDescuentoPpDep.setClickable(false);
			
			this.views.inputDescuento.setFocusable(false);

			this.views.inputDescuento.setClickable(false);

			this.views.inputDescuento2.setFocusable(false);

			this.views.inputDescuento2.setClickable(false);
			
			this.views.inputDescuentoPp.setFocusable(false);

			this.views.inputDescuentoPp.setClickable(false);

			views.radioPortesDebidos.setFocusable(false);

			views.radioPortesDebidos.setClickable(false);

			views.radioPortesPagados.setFocusable(false);

			views.radioPortesPagados.setClickable(false);

			views.inputCantidadPortesPagados.setFocusable(false);

			views.inputCantidadPortesPagados.setClickable(false);

		}
		
        // The setting locks only the three footer discount inputs, even on an editable order. The
        // deposit discounts and shipping remain editable.
        if (AppSettings.isBloquearDtosPie()) {
            
        	views.inputDescuento.setFocusable(false);
        	
            views.inputDescuento.setClickable(false);
            
            views.inputDescuento2.setFocusable(false);

            views.inputDescuento2.setClickable(false);
            
            views.inputDescuentoPp.setFocusable(false);

            views.inputDescuentoPp.setClickable(false);
        }
	}

	/**
	 * Builds the layout into container, binds every field of the static views holder, attaches
	 * watchers and range filters, and regroups the header. It must run before lockFields and
	 * refreshFields, which use those references.
	 */
	public void buildView(LayoutInflater inflater, ViewGroup container) {

		// On a rebuild after rotation, the previous children are cleared first so that the layout
		// is not inflated twice.
		if (container != null) {

			container.removeAllViewsInLayout();
		}

    	// With attachToRoot true and a non-null container, inflate returns the container itself,
    	// so rootView is the container and every later lookup searches through it.
    	rootView=inflater.inflate(R.layout.dialog_pedido, container,true);
		
		// The container parameter is reused for the layout's inner root, which is widened to the
		// full width and given 20 px padding.
		container=(LinearLayout)rootView.findViewById(R.id.linear_root);
		
		container.getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
		
		container.setPadding(20, 20, 20, 20);
		
		rootView.setBackgroundColor(getResources().getColor(R.color.white));

        inflater = LayoutInflater.from(getActivity());

        // The wide section is inflated into its placeholder before any lookups, so views from both
        // layouts can be found.
        inflater.inflate(R.layout.include_pedido_wide, (ViewGroup) rootView.findViewById(R.id.linear_wide), true);

		/*
		 * Estos son los sumatorios por cada tipo de iva
		 */
		views.labelBaseNormal = (TextView) rootView.findViewById(R.id.label_base_normal);

		views.labelBaseReducido = (TextView) rootView.findViewById(R.id.label_base_reducido);
		views.labelBaseSuperReducido = (TextView) rootView.findViewById(R.id.label_base_superreducido);

		views.labelBaseExtra = (TextView) rootView.findViewById(R.id.label_base_extra);

		views.labelHeader = (TextView) rootView.findViewById(R.id.label_header);
		views.labelTotalNormal = (TextView) rootView.findViewById(R.id.label_total_normal);
		views.labelTotalReducido = (TextView) rootView.findViewById(R.id.label_total_reducido);
		views.labelTotalSuperReducido = (TextView) rootView.findViewById(R.id.label_total_superreducido);
		views.labelTotalExtra = (TextView) rootView.findViewById(R.id.label_total_extra);
		views.labelTotalBase = (TextView) rootView.findViewById(R.id.label_total_base);
		views.labelNetNormal = (TextView) rootView.findViewById(R.id.label_net_normal);
		views.labelNetReducido = (TextView) rootView.findViewById(R.id.label_net_reducido);
		views.labelNetSuperReducido = (TextView) rootView.findViewById(R.id.label_net_superreducido);
		views.labelNetExtra = (TextView) rootView.findViewById(R.id.label_net_extra);
		views.labelSubtotal = (TextView) rootView.findViewById(R.id.label_subtotal);
		views.labelDepositoTotal = (TextView) rootView.findViewById(R.id.label_deposito_total);
		views.labelBaseSum = (TextView) rootView.findViewById(R.id.label_base_sum);
		views.labelTotalCopy = (TextView) rootView.findViewById(R.id.label_total_copy);
		views.inputTotalPortes = (EditText) rootView.findViewById(R.id.input_total_portes);
		
		views.inputDescuento1dep=(EditText) rootView.findViewById(R.id.input_descuento_1dep);
		views.labelDescuento1dep = (TextView) rootView.findViewById(R.id.label_descuento_1dep);
		views.labelDescuento2dep = (TextView) rootView.findViewById(R.id.label_descuento2_dep);
		views.inputDescuento2dep= (EditText) rootView.findViewById(R.id.input_descuento2_dep);

		
		views.labelDescuentoPpDep=(TextView) rootView.findViewById(R.id.label_pp_dep);
		views.inputDescuentoPpDep= (EditText) rootView.findViewById(R.id.input_pp_dep);
		
		views.labelDescuentoGeneral = (TextView) rootView.findViewById(R.id.label_descuento_general);
		views.inputDescuento = (EditText) rootView.findViewById(R.id.input_descuento);
		
		
		views.labelDescuento2 = (TextView) rootView.findViewById(R.id.label_descuento2);

		views.inputDescuento2 = (EditText) rootView.findViewById(R.id.input_descuento2);
		views.labelDescuentoPp = (TextView) rootView.findViewById(R.id.label_pp);

		views.inputDescuentoPp = (EditText) rootView.findViewById(R.id.input_pp);

		views.labelIva1 = (TextView) rootView.findViewById(R.id.label_iva1);

		views.labelIva2 = (TextView) rootView.findViewById(R.id.label_iva2);

		views.labelIva3 = (TextView) rootView.findViewById(R.id.label_iva3);

		views.labelIva4 = (TextView) rootView.findViewById(R.id.label_iva4);

		views.labelIvaSum = (TextView) rootView.findViewById(R.id.label_iva_sum);

		views.radioPortesDebidos = (RadioButton)rootView
				.findViewById(R.id.radio_portes_debidos);

		views.radioPortesPagados = (RadioButton)rootView
				.findViewById(R.id.radio_portes_pagados);

		views.inputCantidadPortesPagados = (EditText)rootView
				.findViewById(R.id.input_portes_cantidad);

		views.labelRecargo1 = (TextView) rootView.findViewById(R.id.label_recargo1);

		views.labelRecargo2 = (TextView) rootView.findViewById(R.id.label_recargo2);
		views.labelRecargo3 = (TextView) rootView.findViewById(R.id.label_recargo3);
		views.labelRecargo4 = (TextView) rootView.findViewById(R.id.label_recargo4);
		views.labelRecargoSum = (TextView) rootView.findViewById(R.id.label_recargo_sum);

		views.labelLineTotal1 = (TextView) rootView.findViewById(R.id.label_linea_total1);

		views.labelLineTotal2 = (TextView) rootView.findViewById(R.id.label_linea_total2);

		views.labelLineTotal3 =  (TextView) rootView.findViewById(R.id.label_linea_total3);

		views.labelLineTotal4 = (TextView) rootView.findViewById(R.id.label_linea_total4);

		views.labelLinesSum = (TextView) rootView.findViewById(R.id.label_lines_sum);

		views.labelPortes = (TextView) rootView.findViewById(R.id.label_portes);

		views.labelPedido = (TextView) rootView.findViewById(R.id.label_pedido);

		views.labelFinalTotal = (TextView) rootView.findViewById(R.id.label_grand_total);

		views.radioPortesDebidos = (RadioButton)rootView
				.findViewById(R.id.radio_portes_debidos);

		views.labelCantidadPortes = (TextView)rootView
				.findViewById(R.id.label_portes_cantidad);
		
		views.labelDiscountPercent= (TextView)rootView.findViewById(R.id.label_discount_percent);

		/* Listeners */

		views.labelTotalNormal.addTextChangedListener(fieldWatcher);

		// Label watchers fire when the code rewrites the label. While updating is true they do
		// nothing, so they react only to text changed outside a recalculation.
		views.labelTotalReducido.addTextChangedListener(fieldWatcher);

		views.labelTotalSuperReducido.addTextChangedListener(fieldWatcher);

		views.labelTotalExtra.addTextChangedListener(fieldWatcher);

		views.labelNetNormal.addTextChangedListener(fieldWatcher);

		views.labelNetReducido.addTextChangedListener(fieldWatcher);

		views.labelNetSuperReducido.addTextChangedListener(fieldWatcher);

		views.labelNetExtra.addTextChangedListener(fieldWatcher);

		views.labelDepositoTotal.addTextChangedListener(fieldWatcher);

		views.labelBaseSum.addTextChangedListener(fieldWatcher);

		// These three inputs are the entry points for the footer discounts. Each keystroke that
		// the filter accepts runs fieldWatcher.
		views.inputDescuento.addTextChangedListener(fieldWatcher);

		views.inputDescuento2.addTextChangedListener(fieldWatcher);
		views.inputDescuentoPp.addTextChangedListener(fieldWatcher);

		views.labelIva1.addTextChangedListener(fieldWatcher);

		views.labelIva2.addTextChangedListener(fieldWatcher);

		views.labelIva3.addTextChangedListener(fieldWatcher);

		views.labelIva4.addTextChangedListener(fieldWatcher);

		// Shipping inputs get their own watcher, which persists shipping and skips the discount
		// recalculation.
		views.inputCantidadPortesPagados.addTextChangedListener(portesWatcher);

		views.inputTotalPortes.addTextChangedListener(portesWatcher);

		views.labelRecargo1.addTextChangedListener(fieldWatcher);

		views.labelRecargo2.addTextChangedListener(fieldWatcher);

		views.labelRecargo3.addTextChangedListener(fieldWatcher);

		views.labelRecargo4.addTextChangedListener(fieldWatcher);

		views.labelLineTotal1.addTextChangedListener(fieldWatcher);

		views.labelLineTotal2.addTextChangedListener(fieldWatcher);

		views.labelLineTotal3.addTextChangedListener(fieldWatcher);

		views.labelLineTotal4.addTextChangedListener(fieldWatcher);

		views.labelTotalCopy.addTextChangedListener(fieldWatcher);

		views.labelLinesSum.addTextChangedListener(fieldWatcher);

		views.labelPortes.addTextChangedListener(fieldWatcher);
		
		views.labelDiscountPercent.addTextChangedListener(fieldWatcher);

		// The "debidos" option zeroes the stored threshold and hides its input. The "pagados"
		// option only shows the input again.
		views.radioPortesDebidos.setOnClickListener(new radioPaymentReset(views));
		views.radioPortesPagados.setOnClickListener(new radioPaymentListener(views));

		// Deposit inputs and labels are watched only when the order has deposit lines. Otherwise
		// the deposit branch of fieldWatcher never runs from these fields.
		if (hasDeposito) {

			views.labelDescuento1dep.addTextChangedListener(fieldWatcher);

			views.inputDescuento1dep.addTextChangedListener(fieldWatcher);

			views.labelDescuento2dep.addTextChangedListener(fieldWatcher);

			views.inputDescuento2dep.addTextChangedListener(fieldWatcher);
			
			views.labelDescuentoPpDep.addTextChangedListener(fieldWatcher);

			views.inputDescuentoPpDep.addTextChangedListener(fieldWatcher);
			

		}

		/* Limita el rango de los descuentos */
		views.inputDescuento1dep.setFilters(new InputFilter[] { new DecimalRangeFilter(BigDecimal.ZERO, CIEN) });

		views.inputDescuento2dep.setFilters(new InputFilter[] { new DecimalRangeFilter(BigDecimal.ZERO, CIEN) });
		
		views.inputDescuentoPpDep.setFilters(new InputFilter[] { new DecimalRangeFilter(BigDecimal.ZERO, CIEN) });
		
		
		// Every discount input accepts only texts that parse to a value between 0 and 100, such as
		// "12,5". Anything else is refused keystroke by keystroke.
		views.inputDescuento
				.setFilters(new InputFilter[] { new DecimalRangeFilter(
						BigDecimal.ZERO, CIEN) });

		views.inputDescuento2
				.setFilters(new InputFilter[] { new DecimalRangeFilter(
						BigDecimal.ZERO, CIEN) });
		views.inputDescuentoPp
		.setFilters(new InputFilter[] { new DecimalRangeFilter(
				BigDecimal.ZERO, CIEN) });

		/* Se oculta la cabecera */
		rootView.findViewById(R.id.pedido_header)
				.setVisibility(View.GONE);

		// The notice view and the order header from dialog_pedido are not used in this dialog.
		rootView.findViewById(R.id.notice).setVisibility(View.GONE);

		/* Se reusa el botón de cerrar */
		Button btnCancelar= (Button) rootView.findViewById(R.id.btn_cancelar);
		// The cancel button is relabelled and routed to onClick, which only dismisses the dialog.
		btnCancelar.setText(R.string.button_cerrara);

		btnCancelar.setOnClickListener(this);

		/* Agrupa los view en un linearlayot */
		ViewGroup vgContainer = (LinearLayout) rootView
				.findViewById(R.id.label_proveedor).getParent();

		// The supplier label is moved out of its parent into a new horizontal row. A new order
		// caption is placed beside it, and the row is added back to the same parent.
		LinearLayout ll = new LinearLayout(getActivity());

		ll.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ll.setOrientation(LinearLayout.HORIZONTAL);

		TextView vProveedor = (TextView) rootView.findViewById(R.id.label_proveedor);

		vgContainer.removeView(vProveedor);

		// Zero widths with weights 2 and 1 split the row two thirds to the supplier and one third
		// to the right-aligned order caption.
		vProveedor.setLayoutParams(new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
		vProveedor.setText(getActivity().getString(R.string.label_proveedor)
				+ proveedor.toString());

		TextView pedidoView = new TextView(getActivity());

		pedidoView.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		pedidoView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		// The caption uses the order's toString, in white, at the dialog header text size.
		pedidoView.setText("Pedido " + pedido);
		pedidoView.setTextColor(getResources().getColor(android.R.color.white));
		pedidoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.textview_header_dialog));

		vgContainer.addView(ll);
		ll.addView(vProveedor);
		ll.addView(pedidoView);

		// Selecting all on focus lets a typed value replace the shown one without erasing it
		// first.
		views.inputDescuento1dep.setSelectAllOnFocus(true);
		views.inputDescuento2dep.setSelectAllOnFocus(true);
		views.inputDescuentoPpDep.setSelectAllOnFocus(true);
		views.inputDescuento.setSelectAllOnFocus(true);
		views.inputDescuento2.setSelectAllOnFocus(true);
		views.inputDescuentoPp.setSelectAllOnFocus(true);


		views.inputCantidadPortesPagados.setSelectAllOnFocus(true);

		views.inputTotalPortes.setSelectAllOnFocus(true);

	}

	/**
	 * Se proporcionan los datos
	 */
	public void refreshFields() {

		// Writes the stored values into the inputs and recomputes every label. updating stays true
		// throughout, so the texts written here do not trigger the watchers.
		if (hasDeposito) {

			TextView input = views.inputDescuento1dep;
			// With updating set, setting the three deposit inputs below does not start
			// fieldWatcher. The calcs are called directly instead.
			updating = true;
			input.setText(ByteUtils.format(pedidoAdicionales
					.getDescuento1dep()));


			input = views.inputDescuento2dep;
			input.setText(ByteUtils.format(pedidoAdicionales
					.getDescuento2dep()));
			
			input = views.inputDescuentoPpDep;
			input.setText(ByteUtils.format(pedidoAdicionales
					.getDescuentoppdep()));
			
			// Se fuerza el cálculo de los descuentos del depósito
			descuento1dep = calcDescuento1dep();

			// Each deposit calc parses the input text just written, which also sets its Pct
			// fraction before the summaries use them.
			descuento2dep = calcDescuento2dep(descuento1dep);
			
			descuentoPpDep = calcDescuentoPpDep(descuento1dep, descuento2dep);

			// The deposit summaries are drawn once the deposit percentages are set.
			// copyTotalToLabel runs again afterwards so that the copy matches labelBaseSum.
			updateTotalsSummary();

			updateBaseTotal();

			copyTotalToLabel();

			// The first deposit amount is drawn here, and the second and prompt-payment amounts by
			// the two updateRecargoTotal calls.
			TextView label = views.labelDescuento1dep;
			label.setText(ByteUtils
					.format(descuento1dep));
			updateRecargoTotal1();

			updateRecargoTotal2();

			copyTotalToLabel();

			// Cleared at the end of the deposit block and set again at once below, so no user edit
			// is processed in between.
			updating = false;

		}

		// The footer discounts are written from the order, for the general discount, and from the
		// record, for the other two. The calcs then read them back from the inputs.
		updating = true;
		TextView input = views.inputDescuento;
		input.setText(ByteUtils.format(pedido.getDescuento(proveedor)));

		input = views.inputDescuento2;
		input.setText(ByteUtils.format(pedidoAdicionales.getDescuento2()));
		
		input = views.inputDescuentoPp;
		input.setText(ByteUtils.format(pedidoAdicionales
				.getDescuentopp()));
		

		// Los totales
		TextView label = views.labelTotalNormal;
		label.setText(ByteUtils.format(totalNormal));

		label = views.labelTotalReducido;
		label.setText(ByteUtils.format(totalReducido));

		label = views.labelTotalSuperReducido;
		label.setText(ByteUtils.format(totalSuperReducido));

		label = views.labelTotalExtra;
		label.setText(ByteUtils.format(totalExtra));

		label = views.labelTotalBase;
		label.setText(ByteUtils.format(grossTotal));

		label = views.labelBaseNormal;

		label.setText(ByteUtils.format(baseNormal));

		label = views.labelBaseReducido;
		label.setText(ByteUtils.format(baseReducido));

		label = views.labelBaseSuperReducido;
		label.setText(ByteUtils.format(baseSuperReducido));

		label = views.labelBaseExtra;
		label.setText(ByteUtils.format(baseExtra));

		// totalBase adds the undiscounted bases, and the header shows it. It is the reference for
		// the discount percentage computed at the end.
		totalBase = baseNormal.add(baseReducido).add(baseSuperReducido)
				.add(baseExtra);
		label = views.labelHeader;
		label.setText(ByteUtils.format(totalBase));

		// Same order as in fieldWatcher: each discount uses the amounts before it, and each call
		// refreshes its Pct fraction before updateBaseAmounts runs.
		descuentoGeneral = calcDescuento();

		descuento2 = calcDescuento2();
		
		descuentoPp = calcDescuentoPp();

		updateBaseAmounts();

		label = views.labelDescuentoGeneral;
		label.setText(ByteUtils.format(descuentoGeneral));

		label =views.labelDescuento2;
		label.setText(ByteUtils.format(descuento2));
		
		label =views.labelDescuentoPp;
		label.setText(ByteUtils.format(descuentoPp));
		
		// Every label that depends on the net bases is recomputed in turn. updateGrandTotal must
		// precede updateTotalLabel, which copies its text.
		updateIvaSum();

		updateIvaLines();

		updateSubtotal();

		updateBaseLine1();

		updateBaseLine2();

		updateBaseLine3();

		updateBaseLine4();

		updateRecargoSum();

		updateRecargoLines();

		updateGrandTotal();

		updatePortesLabel();

		updateTotalLabel();

		updateFinalTotal();
		
		updateDiscountPercent();



		// The rate labels show each IVA type's percentage and surcharge percentage as loaded in
		// onCreate.
		label = (TextView) this.rootView.findViewById(R.id.label_iva1_num);

		label.setText(ByteUtils.format(tivaNormal.getIva()));

		label = (TextView) this.rootView.findViewById(R.id.label_iva2_num);

		label.setText(ByteUtils.format(tivaReduced.getIva()));

		label = (TextView) this.rootView.findViewById(R.id.label_iva3_num);

		label.setText(ByteUtils.format(tivaSuperReduced.getIva()));

		label = (TextView) this.rootView.findViewById(R.id.label_iva4_num);

		label.setText(ByteUtils.format(tivaExtra.getIva()));

		label = (TextView) this.rootView.findViewById(R.id.label_recargo1_num);

		label.setText(ByteUtils.format(tivaNormal.getRecargoe()));

		label = (TextView) this.rootView.findViewById(R.id.label_recargo2_num);

		label.setText(ByteUtils.format(tivaReduced.getRecargoe()));

		label = (TextView) this.rootView.findViewById(R.id.label_recargo3_num);

		label.setText(ByteUtils.format(tivaSuperReduced.getRecargoe()));

		label = (TextView) this.rootView.findViewById(R.id.label_recargo4_num);
		label.setText(ByteUtils.format(tivaExtra.getRecargoe()));

		label = (TextView) this.rootView.findViewById(R.id.label_wide_cubicaje);
		// Html.fromHtml renders the "3" of the cubic-metre unit as a superscript.
		label.setText(Html.fromHtml(ByteUtils.format(cubicaje)
				+ " m<sup>3</sup>"));

		label = (TextView) this.rootView.findViewById(R.id.label_wide_peso);
		label.setText(ByteUtils.format(peso) + " kgs");



		// Set again because the radio changes and shipping input writes below must not start
		// portesWatcher, which would persist the record.
		updating = true;
		// The radio buttons and the threshold input's visibility follow the stored shipping mode.
		if(pedidoAdicionales.isPortesPagados()){
			views.radioPortesPagados.setChecked(true);
			views.radioPortesDebidos.setChecked(false);
			
			setPortesPagadosVisible(true);
		}else{
			setPortesPagadosVisible(false);
			views.radioPortesPagados.setChecked(false);
			views.radioPortesDebidos.setChecked(true);
		}
		

		// Threshold and shipping amount are shown as stored. Only later edits go through
		// portesWatcher.
		input = views.inputCantidadPortesPagados;

		input.setText(ByteUtils.format(pedidoAdicionales
				.getCantidadPortesPagados()));


		input = views.inputTotalPortes;

		input.setText(ByteUtils.format(
				pedidoAdicionales.getTotalPortes()));



		updating = false;

	}

	/**
	 * Si la pantalla rota, el diálogo se construye de nuevo dentro de su
	 * contenedor
	 */
	@Override
	public void onConfigurationChanged (Configuration newConfig){

		// The dialog is rebuilt inside the fragment's current view, so after rotation the static
		// view references point to the new layout.
		super.onConfigurationChanged(newConfig);
		ViewGroup vContainer = (ViewGroup) getView();
		((ViewGroup) rootView).removeAllViews();

		// The full onCreateView sequence is repeated on the new layout, followed by the shipping
		// label and a refit of the window.
		this.buildView(LayoutInflater.from(getActivity()),vContainer);

		/* Bloqueos si el pedido no es editable */
		lockFields();

		/* Carga de los datos */
		refreshFields();

		updateVisibility();

		TextView tempLabel = views.labelPortes;
		tempLabel.setText(ByteUtils.format(calcPortes()));
		
		fitDialogWindow();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft keyboard starts hidden, so it does not cover the totals when the dialog opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Without arguments, pedidoAdicionales keeps its previous static value, and cubicaje and
		// peso stay zero.
		if (getArguments() != null) {

			pedidoAdicionales = (PedidoAdicionales) getArguments().getSerializable(
					"pedidoAdicionales");

			editable = getArguments().getBoolean("editable");

			// The argument strings are parsed with new BigDecimal, so they must be plain numbers
			// with a decimal point.
			cubicaje = new BigDecimal(getArguments().getString("cubicaje"));

			peso = new BigDecimal(getArguments().getString("peso"));

		}
		// Se fuerza la orientación horizontal según el recurso booleano
		if (!NTVTablet.getAppContext().getResources().getBoolean(
				R.bool.is_land_supported)) {
			// The landscape lock set here is released in onDismiss, which returns the activity to
			// FULL_SENSOR.
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		/*
		 * Tipos de iva
		 */

		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());

		try {
			Dao<TIVA, Integer> tDao = helper.getDao(TIVA.class);
			// Rows sorted by codigo fix which type counts as normal, reduced, super-reduced and
			// extra.
			String sql = "SELECT codigo, iva, recargoe FROM tiva ORDER BY codigo";
			GenericRawResults<TIVA> tRawResults = tDao.queryRaw(sql,
					tDao.getRawRowMapper());
			List<TIVA> results = tRawResults.getResults();
			try {
				tRawResults.close();
			} catch (IOException e) {

			}

			// When rows exist, the first four map to the four types by position.
			if (results.size() > 0) {

				tivaNormal = results.get(0);

				tivaReduced = results.get(1);
				tivaSuperReduced = results.get(2);

				tivaExtra = results.get(3);

			} else {

				// An empty tiva table gives four zero-rate types with code 0, so the IVA and
				// surcharge amounts become zero.
				tivaNormal = new TIVA(0, BigDecimal.ZERO, BigDecimal.ZERO);

				tivaReduced = new TIVA(0, BigDecimal.ZERO, BigDecimal.ZERO);

				tivaSuperReduced = new TIVA(0, BigDecimal.ZERO, BigDecimal.ZERO);

				tivaExtra = new TIVA(0, BigDecimal.ZERO, BigDecimal.ZERO);

			}

		} catch (SQLException e) {

			e.printStackTrace();
		}

		// A null supplier skips the refresh.
		proveedor = pedidoAdicionales.getProveedor();

		if (proveedor != null) {

			try {
				proveedor.refresh();
			} catch (SQLException e) {

				e.printStackTrace();
			}

		}

		// The order is refreshed from the database so that its client and discounts are current
		// before the line sums run.
		pedido = pedidoAdicionales.getPedido();
		try {
			pedido.refresh();
		} catch (SQLException e) {

			e.printStackTrace();
		}

		OrmLiteSqliteOpenHelper helperBHT = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());

		try {
			// Counts the lines of this order and supplier that have a deposit. The order filter
			// embeds the value of pedido.hashCode() and binds the supplier code as a parameter.
			Dao<Linea, Integer> dao = helperBHT.getDao(Linea.class);

			// buscar las lineas por pedido
			String query = "SELECT count(*) FROM linea WHERE pedido_id = "
					+ pedido.hashCode()
					+ " AND codigoProveedor = ?"
					+ " AND deposito <> '0'";

			// The supplier code is bound as the single "?" argument of the raw query.
			GenericRawResults<String[]> rawResults = dao.queryRaw(query,
					String.valueOf(proveedor.getCodigo()));
			List<String[]> results = rawResults.getResults();

			if (results != null && !results.isEmpty()) {

				String[] row = results.get(0);
				try {
					int count = Integer.valueOf(row[0]);

					try {
						rawResults.close();
					} catch (IOException e) {
					}
					// Any positive count turns on the deposit mode. An unparsable count or a query
					// error leaves it off.
					hasDeposito = count > 0;
				} catch (Exception e) {
					hasDeposito = false;
				}
			} else {
				hasDeposito = false;

			}
		} catch (SQLException e) {
			hasDeposito = false;

		}

		Cliente cliente = pedido.getCliente();
		if (cliente != null) {
			try {
				cliente.refresh();
			} catch (SQLException e) {

				e.printStackTrace();
			}

		}

		// Without a client, recargoEnabled and ivaEnabled keep their previous static values.
		if (cliente != null) {
			recargoEnabled = cliente.getRecargo();
			ivaEnabled = !cliente.getIvaexento();
		}

		// The totals and bases must be summed after the IVA types and hasDeposito are known,
		// because the queries and loadLines depend on them.
		decimalDigits = AppSettings.getMaxDecimales();
		totalNormal = sumLineTotals(1);
		totalReducido = sumLineTotals(2);
		totalSuperReducido = sumLineTotals(3);
		totalExtra = sumLineTotals(4);
		baseNormal = sumLineBases(1);
		baseReducido = sumLineBases(2);
		baseSuperReducido = sumLineBases(3);
		baseExtra = sumLineBases(4);

		// Snapshot of the non-deposit totals. loadLines restarts from it on every call instead of
		// adding the deposit lines' share again.
		lineTotals = new BigDecimal[] { totalNormal, totalReducido, totalSuperReducido, totalExtra };
		// Only with deposit lines is loadLines run. Otherwise the deposit sums are zeroed
		// explicitly, because they are static and may hold a previous order's values.
		if (hasDeposito) {
			loadLines();
		}

		else {
			baseDepositoNormal = BigDecimal.ZERO;
			baseDepositoReducido = BigDecimal.ZERO;
			baseDepositoSuperReducido = BigDecimal.ZERO;
			baseDepositoExtra = BigDecimal.ZERO;
		}

		// grossTotal is taken after loadLines, so it includes the non-deposit share of deposit
		// lines.
		grossTotal = totalNormal.add(totalReducido).add(totalSuperReducido)
				.add(totalExtra);

	}

	/**
	 * Sums getTotalCaracteristicas over this order's non-deposit, non-credit lines of one IVA
	 * type, where iva runs from 1 to 4. Any other value, or a query error, gives zero.
	 */
	public BigDecimal sumLineTotals(int iva) {

		OrmLiteSqliteOpenHelper helperBHT = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());
		BigDecimal total = BigDecimal.ZERO;

		/*
		 * Condición sobre el tipo de iva de la línea
		 */
		StringBuilder builder = new StringBuilder();
		// Builds the end of the type condition, closing the parenthesis that the query opens. For
		// type 1 it also matches lines with no tipoiva, so untyped lines count as normal.
		switch (iva) {
		case 1:
			builder.append("= ").append(tivaNormal.getCodigo());
			builder.append(" OR l.tipoiva is  null)");

			break;
		case 2:
			builder.append("= ").append(tivaReduced.getCodigo()).append(")");
			break;
		case 3:
			builder.append("=").append(tivaSuperReduced.getCodigo()).append(
					")");
			break;
		case 4:
			builder.append("= ").append(tivaExtra.getCodigo()).append(")");
			break;
		default:
			return total;

		}
		String ston = builder.toString();

		try {
			Dao<Linea, Integer> tDao = helperBHT.getDao(Linea.class);
			// Example: for type 2 the filter reads "AND ( l.tipoiva = <reduced code>) AND
			// l.deposito = 0 AND l.abono_id IS NULL". The supplier code is bound to "?".
			String sql = "SELECT l.articulo, l.codigoProveedor, l.deposito, l.descripcion, l.descuento1, l.descuento2, l.unidades, l.tiposarticulolinea_id, l.embalaje, l.linea, l.modificacion, l.pedido_id, l.precio, l.tarifa, l.tipoiva "
					+ "FROM linea l LEFT JOIN articulo a ON l.articulo = a.articulo "
					+ "WHERE pedido_id = "
					+ pedido.hashCode()
					+ " AND codigoProveedor = ?"
					+ " AND ( l.tipoiva  "
					+ ston
					+ " AND l.deposito = 0 AND l.abono_id IS NULL";
			GenericRawResults<Linea> tRawResults = tDao.queryRaw(sql, tDao
					.getRawRowMapper(), String.valueOf(proveedor.getCodigo()));
			List<Linea> results = tRawResults.getResults();
			try {
				tRawResults.close();
			} catch (IOException e) {

			}

			if (results.size() > 0) {
				for (Linea l : results) {
					// Lines flagged isAbono are also skipped in code, in addition to the abono_id
					// filter in SQL.
					if (!l.isAbono())
						/* Se añade el total de la linea */
						total = total.add(l.getTotalCaracteristicas());
				}

			}

		} catch (SQLException e) {
			// A failed query counts as no lines for this type.
			total = BigDecimal.ZERO;
			e.printStackTrace();
		}
		return total;

	}

	/**
	 * Same query and filters as sumLineTotals, but it sums each line's base before discounts.
	 * These sums feed totalBase and the discount percentage.
	 */
	public BigDecimal sumLineBases(int iva) {

		OrmLiteSqliteOpenHelper helperBHT = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());
		BigDecimal total = BigDecimal.ZERO;

		/*
		 * Condición sobre el tipo de iva de la línea
		 */
		StringBuilder builder = new StringBuilder();
		switch (iva) {
		case 1:
			builder.append("= ").append(tivaNormal.getCodigo());
			builder.append(" OR l.tipoiva is  null)");

			break;
		case 2:
			builder.append("= ").append(tivaReduced.getCodigo()).append(")");
			break;
		case 3:
			builder.append("=").append(tivaSuperReduced.getCodigo()).append(
					")");
			break;
		case 4:
			builder.append("= ").append(tivaExtra.getCodigo()).append(")");
			break;
		default:
			return total;

		}
		String ston = builder.toString();

		try {
			Dao<Linea, Integer> tDao = helperBHT.getDao(Linea.class);
			String sql = "SELECT l.articulo, l.codigoProveedor, l.deposito, l.descripcion, l.descuento1, l.descuento2, l.unidades, l.tiposarticulolinea_id, l.embalaje, l.linea, l.modificacion, l.pedido_id, l.precio, l.tarifa, l.tipoiva "
					+ "FROM linea l LEFT JOIN articulo a ON l.articulo = a.articulo "
					+ "WHERE pedido_id = "
					+ pedido.hashCode()
					+ " AND codigoProveedor = ?"
					+ " AND ( l.tipoiva  "
					+ ston
					+ " AND l.deposito = 0 AND l.abono_id IS NULL";
			GenericRawResults<Linea> tRawResults = tDao.queryRaw(sql, tDao
					.getRawRowMapper(), String.valueOf(proveedor.getCodigo()));
			List<Linea> results = tRawResults.getResults();
			try {
				tRawResults.close();
			} catch (IOException e) {

			}

			if (results.size() > 0) {
				for (Linea l : results) {
					if (!l.isAbono())
						/* Se añade la base sin descuento de la linea */
						total = total.add(l.getTotalBaseSindtoCaracteristicas());
				}

			}

		} catch (SQLException e) {
			total = BigDecimal.ZERO;
			e.printStackTrace();
		}
		return total;

	}

	/**
	 * IVA on the discounted net base of one type at that type's rate. Example: a net base of 83.79
	 * at 21 gives 83.79 × 0.21 = 17.5959. Disabled IVA or a type outside 1 to 4 gives zero.
	 */
	public static BigDecimal calcIva(int iva) {
		if (ivaEnabled) {

			switch (iva) {
			case 1:
				return calcNetBase(1).multiply(tivaNormal.getIva().divide(CIEN));
			case 2:
				return calcNetBase(2).multiply(tivaReduced.getIva().divide(CIEN));
			case 3:
				return calcNetBase(3).multiply(tivaSuperReduced.getIva().divide(CIEN));
			case 4:
				return calcNetBase(4).multiply(tivaExtra.getIva().divide(CIEN));
			}

		}
		return BigDecimal.ZERO;
	}

	/**
	 * Recargo de equivalencia del tipo de iva indicado
	 */
	public static BigDecimal calcRecargoe(int iva) {
		// Equivalence surcharge on the discounted net base at the type's recargoe rate. Example:
		// 83.79 at 5.2 gives 4.35708. It is zero when the surcharge is off or the type is outside
		// 1 to 4.
		if (recargoEnabled) {

			switch (iva) {
			case 1:
				return calcNetBase(1).multiply(
						tivaNormal.getRecargoe().divide(CIEN));
			case 2:
				return calcNetBase(2).multiply(
						tivaReduced.getRecargoe().divide(CIEN));
			case 3:
				return calcNetBase(3).multiply(
						tivaSuperReduced.getRecargoe().divide(CIEN));
			case 4:
				return calcNetBase(4).multiply(
						tivaExtra.getRecargoe().divide(CIEN));
			}

		}
		return BigDecimal.ZERO;

	}

	/**
	 * The bundle keys must match those read in onCreate. mCubicaje and mPeso travel as strings and
	 * are parsed there.
	 */
	public static PedidoAdicionalesDialog newInstance(
			PedidoAdicionales pedido, boolean editable, String mCubicaje,
			String mPeso) {

		PedidoAdicionalesDialog dialog = new PedidoAdicionalesDialog();

		Bundle arguments = new Bundle();

		arguments.putSerializable("pedidoAdicionales", pedido);
		arguments.putBoolean("editable", editable);

		arguments.putString("cubicaje", mCubicaje);

		arguments.putString("peso", mPeso);

		dialog.setArguments(arguments);

		return dialog;
	}



	/**
	 * Non-deposit totals per type as summed in onCreate, in the order normal, reduced,
	 * super-reduced, extra.
	 */
	private static BigDecimal[] lineTotals;

	/**
	 * Reads the deposit lines of this order and supplier. Each line's units are split by its
	 * deposit percentage: the deposit share goes to the deposit sums and the rest is added to the
	 * per-type totals, which restart from lineTotals.
	 */
	public static void loadLines() {

		OrmLiteSqliteOpenHelper helperBHT = OpenHelperBHT.getHelper(NTVTablet
				.getAppContext());

		// The deposit sums restart from zero and the per-type totals from the non-deposit sums on
		// every call. depositoTotal is rebuilt from them at the end, also when the query fails.
		baseDepositoNormal = BigDecimal.ZERO;
		baseDepositoReducido = BigDecimal.ZERO;
		baseDepositoSuperReducido = BigDecimal.ZERO;
		baseDepositoExtra = BigDecimal.ZERO;
		totalNormal = lineTotals[0];
		totalReducido = lineTotals[1];
		totalSuperReducido = lineTotals[2];
		totalExtra = lineTotals[3];

		try {
			Dao<Linea, Integer> tDao = helperBHT.getDao(Linea.class);
			// Only lines with a positive deposito are read. Unlike the sum queries, there is no
			// type filter, so the type is taken from each line's article below.
			String sql = "SELECT l.articulo, l.codigoProveedor, l.deposito, l.descripcion, l.descuento1, l.descuento2, l.unidades, l.tiposarticulolinea_id, l.embalaje, l.linea, l.modificacion, l.pedido_id, l.precio, l.tarifa, l.tipoiva, l.numerolinea "
					+ "FROM linea l LEFT JOIN articulo a ON l.articulo = a.articulo "
					+ "WHERE pedido_id = "
					+ pedido.hashCode()
					+ " AND codigoProveedor = ?"
					+ " AND l.deposito > 0";
			GenericRawResults<Linea> tRawResults = tDao.queryRaw(sql, tDao
					.getRawRowMapper(), String.valueOf(proveedor.getCodigo()));
			List<Linea> results = tRawResults.getResults();
			try {
				tRawResults.close();
			} catch (IOException e) {

			}

			if (results.size() > 0) {
				for (Linea l : results) {
					if (!l.isAbono()) {

						// The article is refreshed because its tipoiva decides which sums the line
						// feeds.
						l.getArticulo().refresh();
						BigDecimal unidades = new BigDecimal(l.getUnidades()
								.intValue());
						BigDecimal depositoLinea = l.getDeposito();

						/*
						 * Con el porcentaje del depósito se reparten las
						 * unidades entre el resto y el depósito, redondeando
						 */
						BigDecimal unidadesNormal = CIEN.subtract(depositoLinea)
								.divide(CIEN);
						BigDecimal unidadesDep = depositoLinea.divide(CIEN);

						BigDecimal resto = BigDecimal.ZERO;
						BigDecimal deposito = BigDecimal.ZERO;
						// Rounding the rest up and the deposit down keeps their sum equal to the
						// units. Example: 7 units at 30 give 4.9 rounded up to 5 and 2.1 rounded
						// down to 2. At 100 the rest stays 0.
						if (unidadesNormal.compareTo(BigDecimal.ZERO) != 0)
							resto = unidades.multiply(unidadesNormal)
									.setScale(0, RoundingMode.UP);
						if (unidadesDep.compareTo(BigDecimal.ZERO) != 0)
							deposito = unidades.multiply(unidadesDep).setScale(
									0, RoundingMode.DOWN);

						// An article without a type, or with the normal type's code, counts as
						// normal. A line whose type matches none of the four codes is left out of
						// every sum.
						if (l.getArticulo().getTipoiva() == null
								|| l.getArticulo().getTipoiva().getCodigo().equals(
										tivaNormal.getCodigo()))
							/* Se añade el total de la linea */
						{
							totalNormal = totalNormal.add(l
									.getTotalCaracteristicas(resto));

							baseDepositoNormal = baseDepositoNormal.add(l
									.getTotalCaracteristicas(deposito));

						} else if (l.getArticulo().getTipoiva().getCodigo()
								.equals(tivaReduced.getCodigo())) {
							totalReducido = totalReducido.add(l
									.getTotalCaracteristicas(resto));

							baseDepositoReducido = baseDepositoReducido.add(l
									.getTotalCaracteristicas(deposito));

						} else if (l.getArticulo().getTipoiva().getCodigo()
								.equals(tivaSuperReduced.getCodigo())) {
							totalSuperReducido = totalSuperReducido.add(l
									.getTotalCaracteristicas(resto));

							baseDepositoSuperReducido = baseDepositoSuperReducido
									.add(l
											.getTotalCaracteristicas(deposito));

						} else if (l.getArticulo().getTipoiva().getCodigo()
								.equals(tivaExtra.getCodigo())) {
							totalExtra = totalExtra.add(l
									.getTotalCaracteristicas(resto));

							baseDepositoExtra = baseDepositoExtra.add(l
									.getTotalCaracteristicas(deposito));

						}

					}
				}

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		// depositoTotal is rebuilt here even when the query fails, so it always equals the sum of
		// the four deposit sums.
		depositoTotal = baseDepositoNormal.add(baseDepositoReducido).add(
				baseDepositoSuperReducido).add(baseDepositoExtra);
	}

	/**
	 * Shipping charge. With shipping owed ("debidos") it is always the stored total. With shipping
	 * paid, the total is charged only while the discounted amount is below the stored threshold,
	 * and is zero from the threshold upward.
	 */
	public static BigDecimal calcPortes() {

		if(!pedidoAdicionales.isPortesPagados()){
			return pedidoAdicionales.getTotalPortes();
		}else{
			
			// The discounted deposit and non-deposit bases, without IVA or surcharge, are compared
			// with the threshold.
			BigDecimal totalFinal =calcNetBase2(1).add(
					calcNetBase2(2)).add(calcNetBase2(3)).add(
							calcNetBase2(4)).add(
									calcNetBase(1)).add(calcNetBase(2)).add(calcNetBase(3)).add(
											calcNetBase(4)); 
		
			// Strictly below: with a threshold of 300, a total of 250 is charged the shipping
			// amount, while 300 gives zero.
			if(totalFinal.compareTo(pedidoAdicionales.getCantidadPortesPagados()
					)== -1){
			return pedidoAdicionales.getTotalPortes();
		}else{
			return BigDecimal.ZERO;
		}
			
		}



	}

	/**
	 * Devuelve el total del tipo de iva indicado menos los descuentos
	 * correspondientes.
	 */
	public static BigDecimal calcNetBase(int iva) {

		// Applies the three footer fractions in cascade to one type's total. Example: 100 with
		// 10%, 5% and 2% gives 100 - 10 = 90, then 90 - 4.5 = 85.5, then 85.5 - 1.71 = 83.79.
		switch (iva) {
		case 1:
			return totalNormal
					.subtract(totalNormal.multiply(descuentoPct))
					.subtract(
							descuento2Pct.multiply(totalNormal.subtract(totalNormal.multiply(descuentoPct)))

					)

					.subtract(

							descuentoPpPct
									.multiply((totalNormal.subtract(totalNormal.multiply(descuentoPct)))
											.subtract(descuento2Pct.multiply(totalNormal.subtract(totalNormal.multiply(descuentoPct)))))

					);

		case 2:
			return totalReducido
					.subtract(totalReducido.multiply(descuentoPct))
					.subtract(
							descuento2Pct.multiply(totalReducido.subtract(totalReducido.multiply(descuentoPct)))

					)

					.subtract(

							descuentoPpPct
									.multiply((totalReducido.subtract(totalReducido.multiply(descuentoPct)))
											.subtract(descuento2Pct.multiply(totalReducido.subtract(totalReducido.multiply(descuentoPct)))))

					);
		case 3:
			return totalSuperReducido
					.subtract(totalSuperReducido.multiply(descuentoPct))
					.subtract(
							descuento2Pct.multiply(totalSuperReducido.subtract(totalSuperReducido.multiply(descuentoPct)))

					)

					.subtract(

							descuentoPpPct
									.multiply((totalSuperReducido.subtract(totalSuperReducido.multiply(descuentoPct)))
											.subtract(descuento2Pct.multiply(totalSuperReducido.subtract(totalSuperReducido.multiply(descuentoPct)))))

					);

		case 4:
			return totalExtra
					.subtract(totalExtra.multiply(descuentoPct))
					.subtract(
							descuento2Pct.multiply(totalExtra.subtract(totalExtra.multiply(descuentoPct)))

					)

					.subtract(

							descuentoPpPct
									.multiply((totalExtra.subtract(totalExtra.multiply(descuentoPct)))
											.subtract(descuento2Pct.multiply(totalExtra.subtract(totalExtra.multiply(descuentoPct)))))

					);

		}

		// Type numbers outside 1 to 4 give zero.
		return BigDecimal.ZERO;

	}

	/**
	 * Devuelve el total del depósito del tipo de iva indicado menos los
	 * descuentos del depósito.
	 */
	public static BigDecimal calcNetBase2(int iva) {

		// Same cascade as calcNetBase, but with the deposit fractions on the deposit sums.
		// Example: 50 with 10%, 0% and 0% gives 45.
		switch (iva) {
		case 1:
			return baseDepositoNormal
					.subtract(baseDepositoNormal.multiply(descuento1depPct))
					.subtract(
							descuento2depPct
									.multiply((baseDepositoNormal
									.subtract(baseDepositoNormal
											.multiply(descuento1depPct)))

							)

							)

					.subtract(

							descuentoPpDepPct
									.multiply((baseDepositoNormal.subtract(
											baseDepositoNormal.multiply(descuento1depPct)))
											.subtract(
											descuento2depPct
													.multiply((baseDepositoNormal
													.subtract(baseDepositoNormal
															.multiply(descuento1depPct)))

											)

											))

					);

		case 2:
			return baseDepositoReducido
					.subtract(baseDepositoReducido.multiply(descuento1depPct))
					.subtract(
							descuento2depPct
									.multiply((baseDepositoReducido
									.subtract(baseDepositoReducido
											.multiply(descuento1depPct)))

							)

							)

					.subtract(

							descuentoPpDepPct
									.multiply((baseDepositoReducido.subtract(
											baseDepositoReducido.multiply(descuento1depPct)))
											.subtract(
											descuento2depPct
													.multiply((baseDepositoReducido
													.subtract(baseDepositoReducido
															.multiply(descuento1depPct)))

											)

											))

					);
		case 3:
			return baseDepositoSuperReducido
					.subtract(baseDepositoSuperReducido
							.multiply(descuento1depPct))
					.subtract(
							descuento2depPct
									.multiply((baseDepositoSuperReducido
											.subtract(baseDepositoSuperReducido
													.multiply(descuento1depPct)))

									)

					)

					.subtract(

							descuentoPpDepPct
									.multiply((baseDepositoSuperReducido.subtract(baseDepositoSuperReducido
											.multiply(descuento1depPct)))
											.subtract(
											descuento2depPct
													.multiply((baseDepositoSuperReducido.subtract(baseDepositoSuperReducido
															.multiply(descuento1depPct)))

											)

											))

					);

		case 4:
			return baseDepositoExtra
					.subtract(baseDepositoExtra.multiply(descuento1depPct))
					.subtract(
							descuento2depPct
									.multiply((baseDepositoExtra
									.subtract(baseDepositoExtra
											.multiply(descuento1depPct)))

							)

							)

					.subtract(

							descuentoPpDepPct
									.multiply((baseDepositoExtra.subtract(
											baseDepositoExtra.multiply(descuento1depPct)))
											.subtract(
											descuento2depPct.multiply(baseDepositoExtra
													.subtract(baseDepositoExtra
															.multiply(descuento1depPct))))
											)
					);

		}
		// Type numbers outside 1 to 4 give zero.
		return BigDecimal.ZERO;

	}

	/**
	 * Hides the deposit table and its total when the order has no deposit lines. When the supplier
	 * uses advanced discounts, it also hides the footer discount table.
	 */
	public void updateVisibility() {

		if (!hasDeposito) {

			rootView.findViewById(R.id.table_layout_deposito)
					.setVisibility(View.GONE);

			rootView.findViewById(R.id.text_total_dep)
					.setVisibility(View.GONE);
		}

		// proveedor must be non-null here, because the flag is read without a check.
		if (proveedor.isDescuentos_avanzados()) {

			rootView.findViewById(R.id.table_layout_descuento)
			.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Stretches the dialog window to the full screen. It runs on resume and after a rotation
	 * rebuild, since the window size is not kept otherwise.
	 */
	public void fitDialogWindow() {
		
		if (getDialog().getWindow() != null)
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
	}

	
	@Override
	public void onClick(View view) {

		// Only the relabelled cancel button is routed here, and it dismisses the dialog.
		switch (view.getId()) {
		
		case R.id.btn_cancelar:
			dismiss();
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// Binding, locking, filling and hiding must run in this order: lockFields and
		// refreshFields use the references that buildView sets.
		this.buildView(inflater, container);

		/* Bloqueos si el pedido no es editable */
		lockFields();

		/* Carga de los datos */
		refreshFields();

		updateVisibility();

		// Back and touches outside the dialog also dismiss it, which goes through onDismiss.
		this.setCancelable(true);
		
		return rootView;

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Restores sensor-driven rotation, undoing the landscape lock that onCreate may have set.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		super.onDismiss(dialog);

		// The caller's listener runs after the fragment's own dismissal.
		if (dismissListener != null) {

			dismissListener.onDismiss(dialog);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		fitDialogWindow();
	}

	/**
	 * Filtra el rango de importes de los descuentos
	 *
	 */
	public final class DecimalRangeFilter implements InputFilter {
		/**
		 * Inclusive bounds. Every use in buildView passes 0 and 100.
		 */
		public BigDecimal min, max;

		public DecimalRangeFilter(BigDecimal min, BigDecimal max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null accepts the keystroke as typed, and returning "" drops the inserted
			// characters.
			boolean isOk = false;
			try {
				// The candidate is the current text with the new characters in place of the
				// replaced range. Unparseable text, such as a lone comma, is rejected by returning
				// "". null keeps the input as typed.
				String candidate = dest.subSequence(0, dstart).toString()
						+ source.subSequence(start, end).toString()
						+ dest.subSequence(dend, dest.length()).toString();
				if (candidate.length() == 0) {
					return null;
				}
				// A comma is read as the decimal point, and text such as "-" that cannot be parsed
				// ends in the catch, so isOk stays false.
				BigDecimal input = new BigDecimal(candidate.replace(",", "."));
				// Example: with "10" shown, typing "5" at the end gives "105", which is above 100
				// and is refused, so the field keeps "10".
				isOk = max.compareTo(min) >= 0
						&& input.compareTo(min) >= 0
						&& max.compareTo(input) >= 0;

			} catch (NumberFormatException nfe) {
			}
			if (isOk) {
				return null; // lo que se acepte
			}
			return ""; // no se acepta

		}
	}

	/*
	 * Eventos
	 */

	private static final class radioPaymentReset implements View.OnClickListener {

		private private_OrderViews vi = null;

		public radioPaymentReset(private_OrderViews views) {

			vi = views;

		}

		@Override
		public void onClick(View v) {
			// Choosing shipping owed clears the stored threshold on the record and hides its
			// input. It neither persists the record nor redraws the shipping label.
			pedidoAdicionales.setCantidadportespagados(BigDecimal.ZERO);
			
			setPortesPagadosVisible(false);

		}

	}

	private static final class radioPaymentListener implements View.OnClickListener {

		private private_OrderViews vi = null;

		public radioPaymentListener(private_OrderViews views) {

			vi = views;

		}

		@Override
		public void onClick(View v) {
			
			// Choosing paid shipping only reveals the threshold input. The amount is stored once
			// portesWatcher sees an edit.
			setPortesPagadosVisible(true);
			
		}

	}
	
}
