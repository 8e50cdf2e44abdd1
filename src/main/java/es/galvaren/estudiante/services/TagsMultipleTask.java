/*
 * Resolves an array of tokens into words: for each token it requests the base URL with the token
 * appended, parses the reply's header, and delivers the whole list to retornoMultipleTag on the UI
 * thread.
 */
package es.galvaren.estudiante.services;

import android.os.AsyncTask;

import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.datasource.MyDataSource;
import es.galvaren.estudiante.main_activity.exceptions.ServiceConnectionException;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

public class TagsMultipleTask extends AsyncTask<String, String, ArrayList<WordWrapper>>{

	private MyDataSource dataSource;
	private String[] token;
	
	public TagsMultipleTask( MyDataSource parmDataSource, String[] parmToken ) {
		this.dataSource = parmDataSource;
		this.token = parmToken;
	}   

	@Override
	protected ArrayList<WordWrapper> doInBackground(String... parmURL) {
		
		ArrayList<WordWrapper> tags;
		WordWrapper wordWrapper;
		String json;
		String url;
		
		tags = new ArrayList<WordWrapper>();
		// Requests run one after another, so the list order matches the token array; one entry is
		// added per token even when the reply yields no header.
		for (int i=0 ; i<this.token.length ; i++ ){
			// Spaces are escaped in the base URL only; the token is appended as is.
			url = parmURL[0].replace(" ", "%20") + this.token[i];
			if ( url.contains("https") )
				json = Utils.conexionAServiciosHttps(url);
			else
				json = Utils.conexionAServiciosHttp(url);
			wordWrapper = new WordWrapper();
			wordWrapper.setHash(this.token[i]);
			wordWrapper.setHeader( JsonParser.headerParser(json) );
			tags.add(wordWrapper);
		}
		
		return tags;
	}
	
	@Override
	protected void onPostExecute(ArrayList<WordWrapper> parmTags) {
		super.onPostExecute(parmTags);
		
		try{
			this.dataSource.retornoMultipleTag(parmTags);
		}catch (ServiceConnectionException e){
			this.dataSource.lanzarServiceConnectionException();
		}
	}
}
