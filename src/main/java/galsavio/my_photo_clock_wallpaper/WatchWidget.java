/*
 * Makes the home-screen widget's image open the LunchSettings screen when tapped, applying the
 * same views to every widget instance at each update.
 */
package galsavio.my_photo_clock_wallpaper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WatchWidget extends AppWidgetProvider {


	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget);

		Intent intent = new Intent(context,LunchSettings.class);
		// Uses request code 0 and no flags; all instances share this one pending intent, built
		// from the same explicit intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.image, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

}
