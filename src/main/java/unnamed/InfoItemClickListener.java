/*
 * Switches the current database when a different entry is tapped in an InfoSelectDialog. The
 * tapped name is saved as dbActual, its database file name is looked up by nombre in the config
 * database's Info table, and that database is opened. If its old version differs from the final
 * version, the owner gets a result with 100 as the third value; otherwise the helper is closed and
 * code 0 is sent. Tapping the entry that is already current does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;

import java.sql.SQLException;
import java.util.List;

public final class InfoItemClickListener implements AdapterView.OnItemClickListener {
    public final InfoSelectDialog owner;

    public InfoItemClickListener(InfoSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String itemText = this.owner.itemAdapter.getItem(position);
        if (!this.owner.selectedInfo.dbActual.equals(itemText)) {
            AppPreferences selectedInfo = this.owner.selectedInfo;
            selectedInfo.dbActual = itemText;
            selectedInfo.savePreferences();
            OrmLiteSqliteOpenHelper helper = OpenHelperConfig.getHelper(NTVTablet.getAppContext());
            String dbName;
            try {
                List infoList = helper.getDao(Info.class).queryForEq("nombre", itemText);
                if (infoList != null) {
                    ((Info) infoList.get(0)).getVersionDb();
                    dbName = ((Info) infoList.get(0)).getDb();
                } else {
                    // A null result list or a failed query leaves the database name empty.
                    dbName = "";
                }
            } catch (SQLException e) {
                e.printStackTrace();
                dbName = "";
            }

            OpenHelperBHT helperBht = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), dbName);
            helperBht.getReadableDatabase();
            // An outdated database has to be upgraded before it is used
            if (helperBht.getVersionVieja() != OpenHelperBHT.getVersionFinal()) {
                this.owner.sendResult(0, 0, 100, "");
            } else {
                helperBht.close();
                this.owner.sendCodeValue(0, 0);
            }

            // The dialog closes after either outcome.
            this.owner.dismiss();
        }

    }
}
