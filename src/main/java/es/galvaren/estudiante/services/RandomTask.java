/*
 * Fetches the first URL in the background, escaping only spaces and choosing the HTTPS or HTTP
 * helper by whether the URL contains https, then passes the raw text to retornoRandom on the UI
 * thread.
 */
package es.galvaren.estudiante.services;

import android.os.AsyncTask;

import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.datasource.MyDataSource;

public class RandomTask extends AsyncTask<String, String, String> {

	private MyDataSource dataSource;

	public RandomTask( MyDataSource parmDataSource) {
		this.dataSource = parmDataSource;     
	}     

	@Override
	protected String doInBackground(String... parmURL) {
		String url = parmURL[0].replace(" ", "%20");
		if ( parmURL[0].contains("https") )
			return Utils.conexionAServiciosHttps(url);
		else
			return Utils.conexionAServiciosHttp(url);
	}

	@Override
	protected void onPostExecute(String parmResult) {
		super.onPostExecute(parmResult);
		this.dataSource.retornoRandom(parmResult);
	}
}
