/*
 * Closes a dialog when it is cancelled, for example by the back key.
 */
package unnamed;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener
{


    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        dialoginterface.dismiss();
    }
}
