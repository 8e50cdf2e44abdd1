/*
 * Drives a home-screen widget that shows a word fetched from the server. onUpdate puts every
 * instance into a loading state and starts WidgetWotdTask, which makes two requests off the main
 * thread: the word-of-the-day service, whose JSON gives a hash, then the fetch service called with
 * that hash. onPostExecute renders the returned HTML, or a not-found message, in every instance of
 * this widget and wires two taps. The refresh button rebroadcasts an update to this provider,
 * which starts the cycle again, and the widget body opens MainActivity with WOTD_ACTION.
 */
package es.galvaren.estudiante.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.main_activity.MainActivity;
import es.galvaren.estudiante.services.JsonParser;
import es.galvaren.estudiante.wrappers.WordWrapper;

public class MyWidgetProvider extends AppWidgetProvider {

    /**
     * Custom intent action put on the MainActivity launch intent so that activity can tell it was
     * opened from the widget.
     */
    public static String WOTD_ACTION = "WOTD_ACTION";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // Showing the progress bar and hiding the text gives feedback while the request runs;
        // onPostExecute reverses both.
        remoteViews.setViewVisibility(R.id.progressBar_widgetPB,View.VISIBLE);
        remoteViews.setViewVisibility(R.id.texto_widget,View.GONE);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        // The service URL is the server string resource followed by the word-of-the-day path.
        String url = context.getString(R.string.servidor) + context.getString(R.string.servicio_wotd);
        new WidgetWotdTask(context, appWidgetManager).execute(url);

    }

    /**
     * Runs on a background thread and returns either the fetched HTML or a fallback message, so
     * onPostExecute always gets a string to display.
     */
    public class WidgetWotdTask extends AsyncTask<String, String, String> {

        private Context context;
        private AppWidgetManager appWidgetManager;

        public WidgetWotdTask(Context context, AppWidgetManager appWidgetManager) {
            this.context = context;
            this.appWidgetManager = appWidgetManager;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is read; onUpdate passes exactly one URL.
            String url = params[0];
            // Los espacios se sustituyen por %20 para que la url sea válida
            url = url.replace(" ","%20");
            String respuesta = null;
            // Any URL containing "https" goes through the HTTPS helper and anything else through
            // plain HTTP; the same choice, made on the first URL, is reused for the second
            // request.
            if(url.contains("https")){
                respuesta = Utils.conexionAServiciosHttps(url);
            }else{
                respuesta = Utils.conexionAServiciosHttp(url);
            }
            // The second request only runs when the first one returned something, and its reply
            // replaces the first one; for a hash such as "a b", the fetch URL ends in "a%20b".
            if(respuesta != null) {
                WordWrapper wordWrapper = JsonParser.wotdParser(respuesta);
                String urlFetch = context.getString(R.string.servidor) + context.getString(R.string.servicio_fetch) + wordWrapper.getHash();
                urlFetch = urlFetch.replace(" ", "%20");
                if (url.contains("https")) {
                    respuesta = Utils.conexionAServiciosHttps(urlFetch);
                } else {
                    respuesta = Utils.conexionAServiciosHttp(urlFetch);
                }
            }
            // Both failure paths end here: no reply from the first service, or none from the
            // fetch, gives the host-not-found message.
            if (respuesta == null) {
                respuesta = context.getString(R.string.widget_host_no_encontrado);
            }

            return respuesta;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            final ComponentName thisWidget = new ComponentName(context.getPackageName(), MyWidgetProvider.class.getName());
            // The IDs are read again rather than reused from onUpdate, so the result reaches every
            // instance of this widget that exists now.
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            // The reply is treated as HTML, so its markup becomes styled text in the TextView.
            remoteViews.setTextViewText(R.id.texto_widget, Html.fromHtml(s));
            remoteViews.setViewVisibility(R.id.progressBar_widgetPB, View.GONE);
            remoteViews.setViewVisibility(R.id.texto_widget, View.VISIBLE);
            Intent actualizar = new Intent(context, MyWidgetProvider.class);
            actualizar.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Passing all current IDs with ACTION_APPWIDGET_UPDATE makes the refresh tap run
            // onUpdate again for every instance.
            actualizar.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            remoteViews.setOnClickPendingIntent(R.id.actualizar_widgetIB,
                    PendingIntent.getBroadcast(context, 0, actualizar, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent activity = new Intent(context, MainActivity.class);
            activity.setAction(WOTD_ACTION); // Nuestra action custom.
            // Con las flags FLAG_ACTIVITY_NEW_TASK y FLAG_ACTIVITY_CLEAR_TOP se lanza la
            // activity desde el widget quitando las que tenga por encima.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 2 keeps this PendingIntent apart from the refresh broadcast, which uses
            // code 0; FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            remoteViews.setOnClickPendingIntent(R.id.widgetLL,
                    PendingIntent.getActivity(context, 2, activity, PendingIntent.FLAG_UPDATE_CURRENT));
            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        }
    }
}
