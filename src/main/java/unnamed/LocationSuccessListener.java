/*
 * Saves a fix from a successful location task as a GPS statistics row tagged "ini/fin", stamped
 * with the given time when one was supplied. A null fix writes nothing. The DAO comes from the
 * helper for the logger's context. A failed insert shows a toast with the error message; a failure
 * to get the DAO is only printed.
 */
package unnamed;

import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.orm.Estadisticas_GPS;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;
import java.util.Date;

public final class LocationSuccessListener implements OnSuccessListener
{
	public final AgentStatsLogger helper;
	public final Date adjustedTime;

	public LocationSuccessListener(AgentStatsLogger agentStatsLogger, Date d)
	{
		helper = agentStatsLogger;
		adjustedTime = d;
	}
	
	@Override
	public void onSuccess(Object result)
	{
		// The cast assumes the task yields a Location.
		Location loc = (Location)result;
		if(loc != null)
		{
			// Almacenamos la localización
			Estadisticas_GPS coords = new Estadisticas_GPS(loc.getLongitude(), loc.getLatitude(), "ini/fin");
			if(adjustedTime != null)
				coords.setHora(adjustedTime);
			try
			{
				Dao dao = OpenHelperBHT.getHelper(helper.context).getDao(Estadisticas_GPS.class);
				if(dao != null)
				{
					try
					{
						dao.create(coords);
					}
					catch (SQLException e)
					{
						Toast.makeText(helper.context, helper.context.getString(2131690458) + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}
}
