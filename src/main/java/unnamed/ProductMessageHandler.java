/*
 * Runs catalog actions for an order fragment, chosen by msg.what, and reads the product or tag
 * from msg.obj. Case 0 selects a product or acts on a second tap, 2 opens multiphoto, 4 shows an
 * info dialog and 6 clears selection on the other visible pages. Case 7 opens a zoom view, 9 and
 * 10 move the pager to its first page or back to a saved position, 12 opens related products and
 * 20 opens a video URL. Every case reads or writes fields shared with the fragment. Other codes
 * only reach the base Handler.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.bodegon.CustomTouchImageView;
import es.syvovio.bhtdroid.multifoto.MultifotoActivity;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Estadisticas_Agente;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.pedir.ZoomActivity;
import es.syvovio.bhtdroid.relacionados.RelacionadosActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public final class ProductMessageHandler extends Handler {
	
	public final OrderCatalogFragment fragment;
	
	public ProductMessageHandler(OrderCatalogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Articulo articulo = (Articulo) msg.obj;
			// lastArticulo is set before the refresh, so it is updated even when a SQLException
			// later skips the rest of this case.
			fragment.lastArticulo = articulo;
			try {
				// Both products are reloaded before equals compares them, so the comparison uses
				// stored data, not stale objects.
				articulo.refresh();
				if (fragment.currentArticulo != null) {
					fragment.currentArticulo.refresh();
				}
				if(fragment.currentArticulo != null && fragment.currentArticulo.equals(articulo)) {
					// A second message for the current product shows a toast, unless
					// catalogoAux.pedirClicandoFoto is set. In that case it plays the add sound
					// and opens the characteristics instead.
					if(!fragment.catalogoAux.pedirClicandoFoto) {
						Toast.makeText(NTVTablet.getAppContext(),  NTVTablet.getAppContext().getString(2131691013), Toast.LENGTH_SHORT).show();
					} else {
						ClickSoundPlayer.playClickSound(OrderCatalogFragment.appActivity,ClickSoundPlayer.SONIDO_CLICK_REGION_SUMAR);
						OrderCatalogFragment.showArticuloCaracteristicas(fragment, articulo);
					}
				} else {
					// A new product opens its characteristics only when comprobarTipoArticulo is
					// non-null or the order reports a line of that type. Either way it then plays
					// the region sound, hides the overlay unless it is pinned, and highlights and
					// selects the product.
					if(articulo.comprobarTipoArticulo() != null || fragment.pedido.isLineaTipoArticulo(articulo)) {
						OrderCatalogFragment.showArticuloCaracteristicas(fragment, articulo);
					}
					ClickSoundPlayer.playClickSound(OrderCatalogFragment.appActivity,ClickSoundPlayer.SONIDO_CLICK_REGION);
					if(!fragment.session.overlayPinned)
						fragment.navigationOverlay.hide();
					fragment.highlightArticulo(articulo, OrderCatalogFragment.pagerAdapter, fragment.currentFamilia);
					fragment.selectArticulo(articulo);
				}
				// Set after both branches, so the next case-0 message compares against this
				// product. A SQLException skips this and keeps the old current product.
				fragment.currentArticulo = articulo;
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			Articulo articuloMultifoto = (Articulo) msg.obj;
			// The multiphoto stat is recorded only when stats are enabled. The activity opens
			// either way.
			if(fragment.hasStats) {
				Estadisticas_Agente statMultifoto = new Estadisticas_Agente(articuloMultifoto.getArticulo(), "multifoto", fragment.statsTracker.usuario);
				fragment.statsTracker.insertStat(statMultifoto);
			}
			Intent multifoto = new Intent(OrderCatalogFragment.appActivity, MultifotoActivity.class);
			Bundle bmulti = new Bundle();
			bmulti.putSerializable("PedirArticulo", articuloMultifoto);
			multifoto.putExtras(bmulti);
			fragment.startActivity(multifoto);
			break;
		case 4:
			Articulo articuloInfo = (Articulo) msg.obj;
			ConfirmDialog2 artiInfo = new ConfirmDialog2(OrderCatalogFragment.appActivity);
			artiInfo.showArticuloInfo(OrderCatalogFragment.appActivity, articuloInfo, fragment.pedido);
			artiInfo.show();
			break;
		case 6:
			final Object currentArticulo = msg.obj;
			for (Object tag : OrderCatalogFragment.pagerAdapter.getAllItems()) {
				CustomTouchImageView imagencat = (CustomTouchImageView) fragment.viewPager.findViewWithTag(tag);
				if(imagencat != null) {
					// This compares by reference with each view's tag. Views not found in the
					// pager are skipped, and only views whose tag is a different object lose their
					// selection and are redrawn.
					if(currentArticulo != imagencat.getTag()) {
						imagencat.articuloSeleccionado = null;
						imagencat.refrescar();
					}
				}
			}
			break;
		case 7:
			// hasRequested lets only the first zoom message through. Nothing here resets it, so
			// later ones are ignored until other code clears it.
			if(!fragment.hasRequested) {
				fragment.hasRequested = true;
				Articulo articuloZoom = (Articulo) msg.obj;
				Intent zoom = new Intent(OrderCatalogFragment.appActivity, ZoomActivity.class);
				InputStream filezoom = articuloZoom.getImagenMultifoto(articuloZoom.getArticulo() + ".jpg", true);
				Bitmap picture = BitmapFactory.decodeStream(filezoom);
				if(filezoom != null) {
					try {
						filezoom.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// When the photo is missing or fails to decode, the bundled fallback image is
				// used, so picture is non-null before it is compressed.
				if(picture == null)
					picture = BitmapFactory.decodeResource(fragment.getResources(), 2131230818);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// If JPEG compression at quality 75 fails, it is tried again at 50 into the same
				// stream.
				if(!picture.compress(Bitmap.CompressFormat.JPEG, 75, baos)) {
					picture.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				}
				// Only images under 500000 bytes go to the zoom activity, with request code 4. For
				// example, 480000 bytes opens zoom, while 520000 bytes only shows a loading
				// message.
				if(baos.toByteArray().length < 500000){
					zoom.putExtra("Zoom", baos.toByteArray());
					fragment.startActivityForResult(zoom, 4);
				} else {
					fragment.showLoading(true, OrderCatalogFragment.appActivity.getString(2131690537));
				}
			}
			break;
		case 9:
			boolean actualizarPaginador = false;
			// Paging is disabled and set to mode 2 while the pager moves, then re-enabled in mode
			// 1 when the case ends.
			fragment.pagingDisabled = true;
			fragment.setPagingMode(2);

			Object objFlecha = msg.obj;
			int iFlecha = msg.arg1;
			
			// Only the first jump saves startIndex and columnCount into filas and columnas. While
			// navigationPending stays set, repeated jumps keep the position from before the first
			// one.
			if(!fragment.navigationPending) {
				fragment.filas = OrderCatalogFragment.pagerAdapter.startIndex;
				fragment.columnas = OrderCatalogFragment.pagerAdapter.columnCount;
			}

			fragment.navigationPending = true;
			// The pager moves only for arrow code 2 when not already at (1,1). For example,
			// startIndex 3 and columnCount 1 jumps to (1,1) and clears the current product, while
			// (1,1) stays put.
			if((OrderCatalogFragment.pagerAdapter.startIndex != 1 && iFlecha == 2) || (OrderCatalogFragment.pagerAdapter.columnCount != 1 && iFlecha == 2)) { //si está en la primera posición (index 1) y se le da a la flecha de ir a la primera, no actualizamos
				actualizarPaginador = true;
			}
			if(actualizarPaginador) { //Si se pide que se actualice el paginador
				OrderCatalogFragment.setPagerPosition(fragment, 1, 1, objFlecha);
				fragment.currentArticulo = null;
			}
			fragment.pagingDisabled = false;
			fragment.setPagingMode(1);
			
			break;
		case 10:
			boolean actualizarPaginador2 = false;
			fragment.pagingDisabled = true;
			fragment.setPagingMode(2);

			Object objFlecha2 = msg.obj;
			int iFlecha2 = msg.arg1;
			
			// Only arrow code 1 at (1,1) restores the saved position and clears navigationPending.
			// If either saved value is not positive, no move happens; for example, filas 4 and
			// columnas 2 returns to (4,2).
			if(OrderCatalogFragment.pagerAdapter.startIndex == 1 && OrderCatalogFragment.pagerAdapter.columnCount == 1 && iFlecha2 == 1) { //Si está en la página 1 de vistaGlobal y se le da a ir a la anterior, actualizamos para ir a la última
				actualizarPaginador2 = true;
			}
			if(actualizarPaginador2) { //Si se pide que se actualice el paginador

				fragment.navigationPending = false;
				if(fragment.filas > 0 && fragment.columnas > 0) {
					OrderCatalogFragment.setPagerPosition(fragment, fragment.filas, fragment.columnas, objFlecha2);
				}
			}

			fragment.pagingDisabled = false;
			// This case ends in paging mode 0, unlike case 9, which ends in mode 1.
			fragment.setPagingMode(0);
			
			break;
		case 12:
			Articulo articuloRelacionados = (Articulo) msg.obj;
			
			// The related-product check reads its condition, field, comparison and value settings
			// under key "B". If the check passes, it records a stat when enabled and opens the
			// related screen with request code 2, passing the product code and the order.
			// Otherwise it shows a long toast.
			if (articuloRelacionados.isRelacionadoCount(AppSettings.isArticulosRelacionadosCondicion("B"), AppSettings.getArticulosRelacionadosCampo("B"), AppSettings.isArticulosRelacionadosComparacion("B"), AppSettings.getArticulosRelacionadosValor("B"), articuloRelacionados.getCodigoNTV(), "B", true)) {
				if(fragment.hasStats) {
					Estadisticas_Agente statRelacionados = new Estadisticas_Agente(articuloRelacionados.getArticulo(), "relacionados", fragment.statsTracker.usuario);
					fragment.statsTracker.insertStat(statRelacionados);
				}
				
				Intent relacionados = new Intent(fragment.getActivity(), RelacionadosActivity.class);
				Bundle brel = new Bundle();
				brel.putString("codigoNTV", articuloRelacionados.getArticulo());
				brel.putSerializable("pedido", fragment.pedido);
				relacionados.putExtras(brel);
				fragment.returningFromActivity = true;
				fragment.startActivityForResult(relacionados, 2);
				fragment.returningFromActivity = true;
			} else {
				Toast.makeText(OrderCatalogFragment.appActivity, fragment.getString(2131690888), Toast.LENGTH_LONG).show();
			}
			
			break;
		case 20:
			Articulo articuloVideo;
			// msg.obj must be a product or an OrdenBodegon, since any other type throws
			// ClassCastException. A null order or product leaves the URL empty and records no
			// stat.
			if(msg.obj instanceof Articulo) {
				articuloVideo = (Articulo) msg.obj;
			} else {
				OrdenBodegon orden = (OrdenBodegon) msg.obj;
				articuloVideo = null;
				if(orden != null) {
					articuloVideo = orden.getArticulo();
				}
			}
			String urlVideo = "";
			if(articuloVideo != null) {
				urlVideo = articuloVideo.getUrl();
				if(fragment.hasStats) {
					Estadisticas_Agente statVideo = new Estadisticas_Agente(articuloVideo.getArticulo(), "video", fragment.statsTracker.usuario);
					fragment.statsTracker.insertStat(statVideo);
				}
			}
			// Any exception while starting the view intent, such as no app handling the URL, is
			// caught and shown in an info dialog instead.
			try {
				Intent video = new Intent(Intent.ACTION_VIEW);
				video.setData(Uri.parse(urlVideo));
				fragment.startActivity(video);
			} catch(Exception e) {
				ConfirmDialog2 errorDialog = new ConfirmDialog2(OrderCatalogFragment.appActivity);
				errorDialog.showTextInfo(OrderCatalogFragment.appActivity.getString(2131691093), OrderCatalogFragment.appActivity);
				errorDialog.show();
			}
			break;
		}
		// Runs after every message, whether a case handled it or not.
		super.handleMessage(msg);
	}
}
