/*
 * Posts and cancels a persistent status notification through the system NotificationManager, using
 * the stored context. showNotification always posts under id 1001, and its tap opens
 * InstruccionesBluetoothMain. NotificationTask first clears id 1000 and shows the reading message
 * on the UI thread. It then waits in the background and finally cancels id 1001, so the message
 * stays for about two seconds. context must be set before any method runs.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.lectorBluetooth.InstruccionesBluetoothMain;

public final class NotificationHelper {
  private final static int NUM_OFF = 1001;
  private final static int NUM_ON=1000;
  public Context context;

  public final class NotificationTask extends AsyncTask<Void, Void, Void>
  {
    private static final int tiempo = 3;

    @Override
    public Void doInBackground(Void... params) {
      // With tiempo 3 the loop runs for i = 1 and 2, giving two one-second sleeps. A cancellation
      // check before each sleep ends the wait early. An interruption is only printed, and the loop
      // goes on.
      for (int i=1; i<tiempo; i++)
        if (isCancelled())
          break;
        else
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
      return null;
    }

    @Override
    public void onPostExecute(Void result) {
      super.onPostExecute(result);
      // Removes the notification posted in onPreExecute, since showNotification uses id 1001.
      cancelNotification(NUM_OFF);
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      // Clears anything posted under id 1000 before the new message appears under 1001.
      cancelNotification(NUM_ON);
      String alerta= context.getString(R.string.notification_msg_appreading);
      String siguiente=context.getString(R.string.notification_msg_appreading2);
      String bhtoff=context.getString(R.string.notification_msg_appbhtoff);
      showNotification(alerta,bhtoff);
    }
  }
  public NotificationHelper(Context context) {
    super();
    this.context = context;
  }

  /* para cancelar una notificación */
  public final void cancelNotification(int id) {
// Binds to the NotificationManager's service
    NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancel(id);
  }

  public final void showNotification(CharSequence contentTitle, CharSequence contentText) {
    NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Set the icon, scrolling text and timestamp
    long when = System.currentTimeMillis();
    int icon = R.drawable.ic_notification_green;
    /* workaround que sea compatible con android 12*/
    PendingIntent pendingIntent;
    Intent activityIntent = new Intent(context,InstruccionesBluetoothMain.class);
    // Android 12 (API 31) and later require a mutability flag on a PendingIntent, so
    // FLAG_IMMUTABLE is passed there. Older versions take no flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
     pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
    } else {
      pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
    }

    // The builder gets the application context from NTVTablet, not the stored context.
    NotificationBuilder builder = new NotificationBuilder(NTVTablet.getAppContext());
    builder.notification.icon = icon;
    builder.contentIntent = pendingIntent;
    builder.contentTitle = NotificationBuilder.limitLength(contentTitle);
    builder.contentText = NotificationBuilder.limitLength(contentText);

    // The sender takes no flags or defaults, so they are set on the built notification.
    Notification notification = new NotificationSender(builder).build();
    // FLAG_NO_CLEAR keeps clear-all from dismissing the notification. The defaults add sound,
    // lights and vibration.
    notification.flags |= Notification.FLAG_NO_CLEAR;
    notification.defaults |= Notification.DEFAULT_SOUND;
    notification.defaults |= Notification.DEFAULT_LIGHTS;
    notification.defaults |= Notification.DEFAULT_VIBRATE;

    // Reusing id 1001 replaces any notification this helper posted earlier, so at most one is
    // visible.
    nm.notify(NUM_OFF, notification);
  }
}
