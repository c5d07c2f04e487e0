/*
 * Builds the lock settings screen in onCreateView and keeps it in rootView. It inflates the
 * layout, tags the four lock views "bloqueado", and fills the FTP server, user and id fields from
 * AppSettings. The password is shown only as a mask. Click listeners are attached to the
 * bloqueoPrecios and bloqueoAlbaran views, and each listener is given this fragment and its own
 * view.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.syvovio.bhtdroid.configurar.ConfigurarActivity;

public final class LockedFieldsFragment extends BaseFragment {

	public LockedFieldsFragment(Context context, AppPreferences prefs) {
		super(context, prefs);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_bloqueo, container, false);
		final View bloqueoCatalogo = rootView
				.findViewById(R.id.bloqueoFtpCatalogo);
		final View bloqueoSistema = rootView
				.findViewById(R.id.bloqueoSistema);
		final View bloqueoPrecios = rootView
				.findViewById(R.id.bloqueoPrecios);
		final View bloqueoAlbaran = rootView
				.findViewById(R.id.bloqueoAlbaran);
		final TextView ftpUrl = (TextView)rootView.findViewById(R.id.ftpUrl);
		final TextView ftpId = (TextView)rootView.findViewById(R.id.ftpId);
		final TextView ftpUser = (TextView)rootView.findViewById(R.id.ftpUser);
		final TextView ftpPassword = (TextView)rootView.findViewById(R.id.ftpPassword);

		final Integer selectedSection = ConfigurarActivity.selectedSection;
		final String BLOQUEADO = "bloqueado";

		bloqueoCatalogo.setTag(BLOQUEADO);
		bloqueoSistema.setTag(BLOQUEADO);
		bloqueoPrecios.setTag(BLOQUEADO);
		bloqueoAlbaran.setTag(BLOQUEADO);
		ftpUrl.setText(AppSettings.getServidorFtp());
		ftpUser.setText(AppSettings.getUsuarioFtp());
		ftpId.setText(AppSettings.getIdFtp());
		if (bloqueoPrecios.getTag() != null
				&& bloqueoAlbaran.getTag() != null) {
			if (bloqueoPrecios.getTag().equals(BLOQUEADO)
					&& bloqueoAlbaran.getTag().equals(BLOQUEADO))
				;
		}

		// The stored password is never displayed: a non-empty one shows six asterisks and an empty
		// one six spaces, so both texts are six characters long.
		ftpPassword
				.setText(AppSettings.getContrasenaFtp().length() > 0 ? "******"
						: "      ");
		// Only these two lock views react to clicks; the catalog and system lock views are tagged
		// but get no listener here.
		bloqueoPrecios.setOnClickListener(new BloqueoClickListener(this,
				bloqueoPrecios));
		bloqueoAlbaran.setOnClickListener(new LockedClickListener2(this, bloqueoAlbaran));
		return rootView;
	}
}
