/*
 * Downloads the first URL off the UI thread and hands the raw response text to the data source's
 * retornoFetch on the UI thread.
 */
package es.galvaren.estudiante.services;

import android.os.AsyncTask;

import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.datasource.MyDataSource;

public class FetchTask extends AsyncTask<String, String, String> {

	private MyDataSource dataSource;
	
	public FetchTask(MyDataSource parmDataSource){
		this.dataSource = parmDataSource;
	}
	
	@Override
	protected String doInBackground(String... parmURL) {
		// Only spaces are escaped; the https check picks the HTTPS or plain HTTP helper.
		String url = parmURL[0].replace(" ", "%20");
		if ( parmURL[0].contains("https") )
			return Utils.conexionAServiciosHttps(url);
		else
			return Utils.conexionAServiciosHttp(url);
	}
	
	@Override
	protected void onPostExecute(String parmResult) {
		super.onPostExecute(parmResult);
		this.dataSource.retornoFetch(parmResult);
	}
}
