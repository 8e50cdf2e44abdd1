/*
 * Turns JSON response strings from the services into wrapper objects: word of the day, search
 * results with a single-or-multiple entry flag, right-menu data, a sense text, or a bare header.
 * Every parser catches JSONException, prints it and returns null, so callers must treat null as a
 * failed parse. Headers pass through Utils.eliminarPunto before being stored.
 */
package es.galvaren.estudiante.services;

import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.wrappers.AcepcionWrapper;
import es.galvaren.estudiante.wrappers.EnvioWrapper;
import es.galvaren.estudiante.wrappers.FormaWrapper;
import es.galvaren.estudiante.wrappers.MenuDerechaWrapper;
import es.galvaren.estudiante.wrappers.SearchWrapper;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * A null unwrapped result, or a missing id or header field, yields null instead of a partial
	 * word.
	 */
	public static WordWrapper wotdParser(String parmJsonString) {
		
		WordWrapper palabra = new WordWrapper();
		String formatoJson = Utils.jsonpToJson( parmJsonString );	// La api nos devuelve un objeto Jsonp y necesitamos uno Json.		
		
		if (formatoJson != null) {
			try {
				JSONObject jsonObj = new JSONObject(formatoJson);
				palabra.setHash(jsonObj.getString("id"));
				palabra.setHeader(Utils.eliminarPunto(jsonObj.getString("header")));
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}else
			palabra = null;
		
		return palabra;
	}

	public static SearchWrapper searchParser(String parmJsonString) {

		// variasEntradas starts false and is only changed by the checks after the loop.
		boolean variasEntradas = false;
		JSONArray jsonArray = null;
		JSONObject jsonObj = null;		
		SearchWrapper searchWrapper= new SearchWrapper();
		WordWrapper wordWrapper;
		ArrayList<WordWrapper> res = new ArrayList<WordWrapper>();
	
	
		try {
			jsonObj = new JSONObject(parmJsonString);
			searchWrapper.setApprox(jsonObj.getInt("approx"));
			
			// El array de 'res' nos dita si ha devuelto mas de una entrada o solo una.
			jsonArray = jsonObj.getJSONArray("res");
			// Counter for entries lacking grp: three such entries get groups 0, 1 and 2 in order,
			// while entries with grp keep their own value.
			int grupo = 0;
			for (int i=0; i<jsonArray.length(); i++){
				wordWrapper = new WordWrapper();
				jsonObj = jsonArray.getJSONObject(i);
				
				// Missing fields are stored as null rather than failing the whole parse.
				if (jsonObj.has("header"))
					wordWrapper.setHeader(Utils.eliminarPunto(jsonObj.getString("header")));
				else
					wordWrapper.setHeader(null);
				
				if (jsonObj.has("id"))
					wordWrapper.setHash(jsonObj.getString("id"));
				else
					wordWrapper.setHash(null);
				
				if (jsonObj.has("grp"))
					wordWrapper.setGroup(jsonObj.getInt("grp"));
				else{
					wordWrapper.setGroup(grupo);
					grupo++;
				}
					
				if (jsonObj.has("word"))
					wordWrapper.setWord(jsonObj.getString("word"));
				else
					wordWrapper.setWord(null);
					
				res.add(wordWrapper);
			}
			
			// Trace: approx 0 with two entries lacking grp gives groups 0 and 1; the last group is
			// 1, not 0, and the size 2 exceeds 1, so variasEntradas is true. A single such entry
			// gets group 0 and stays false, and an empty res also stays false. approx 1 takes
			// precedence over both checks.
			if ( searchWrapper.getApprox() == 1 )
				// Cuando approx es uno, hay un cuadro de aproximaciones.
				variasEntradas = true;
			else if (res.size()>0 && res.get(res.size()-1).getGroup() == 0 )
				// El grupo de la ultima entrada es 0, por lo tanto no hay multiples entradas.
				variasEntradas = false;
			else if (res.size()>1)
				// No hay un grupo con grp=0 y el numero de entradas es mayor de uno, por lo tanto hay varias entradas.
				variasEntradas = true; 
					
			searchWrapper.setRes(res);
			searchWrapper.setVariasEntradas(variasEntradas);
		} catch (JSONException e) {
			e.printStackTrace();
			searchWrapper=null;
		}
		
		return searchWrapper;
	}

	
	/**
	 * Top-level fields are optional through isNull, but inside conjugacion, formas and envios
	 * every item must carry its keys, or getString throws and the whole menu becomes null.
	 */
	public static MenuDerechaWrapper menuDerechaParser(String parmJsonString) {
		
		MenuDerechaWrapper menuDerechaWrapper = new MenuDerechaWrapper();
		WordWrapper wordWrapper;
		JSONObject jsonObj;
		JSONObject jsonItem;
		JSONArray jsonArray;
		
		try {
			jsonObj = new JSONObject(parmJsonString);
			if ( !jsonObj.isNull("id") )
				menuDerechaWrapper.setHash( jsonObj.getString("id") );
			if ( !jsonObj.isNull("header") )
				menuDerechaWrapper.setHeader(Utils.eliminarPunto(jsonObj.getString("header")));
			if ( !jsonObj.isNull("apendice") )
				menuDerechaWrapper.setApendice( jsonObj.getString("apendice") );
			
			if ( !jsonObj.isNull("conjugacion")){
				jsonArray = jsonObj.getJSONArray("conjugacion");
				
				for (int i=0 ; i<jsonArray.length() ; i++){
					jsonItem = jsonArray.getJSONObject(i);
					// Conjugated forms get group 0 and no word, since only header and id are read.
					wordWrapper = new WordWrapper(jsonItem.getString("header"), jsonItem.getString("id"),0,null); 
					menuDerechaWrapper.getConjugacionListado().add(wordWrapper);				// Añade el wordWrapper al ArrayList de palabras conjugadas (WrapperMenuDerecha)
				}
			}
			
			if ( !jsonObj.isNull("formas")){
				jsonArray = jsonObj.getJSONArray("formas");
				
				for (int i=0 ; i<jsonArray.length() ; i++){
					jsonItem = jsonArray.getJSONObject(i);
					FormaWrapper forma = new FormaWrapper(jsonItem.getString("forma"),jsonItem.getString("id"));
					menuDerechaWrapper.getFormasListado().add(forma);							// Añade las formas al ArrayList de formas (WrapperMenuDerecha)
				}
			}
			
			if ( !jsonObj.isNull("envios")){
				jsonArray = jsonObj.getJSONArray("envios");
				
				for (int i=0 ; i<jsonArray.length() ; i++){
					jsonItem = jsonArray.getJSONObject(i);
					EnvioWrapper envio = new EnvioWrapper(jsonItem.getString("envio"),jsonItem.getString("href"));
					menuDerechaWrapper.getEnviosListado().add(envio);							// Añade los envios al ArrayList de envios (WrapperMenuDerecha)
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return menuDerechaWrapper;
	}


	/**
	 * Either field may be absent and then stays unset; only malformed JSON returns null.
	 */
	public static AcepcionWrapper acepcionParser(String parmJsonString) {
		
		AcepcionWrapper acepcionWrapper=new AcepcionWrapper();
		JSONObject jsonObj = null;
		
		try {
			jsonObj = new JSONObject(parmJsonString);
			if ( !jsonObj.isNull("anchor") )
				acepcionWrapper.setAnchor( jsonObj.getString("anchor") );
			if ( !jsonObj.isNull("texto") )
				acepcionWrapper.setTexto( jsonObj.getString("texto") );
			
		} catch (JSONException e) {
			e.printStackTrace();
			acepcionWrapper=null;
		}
		
		return acepcionWrapper;
	}
	
	/**
	 * Returns null for null input, for a missing or JSON-null header, and for malformed JSON, so a
	 * null result does not tell these cases apart.
	 */
	public static String headerParser(String parmJsonString){
		
		String sHeader;
		JSONObject jsonObj = null;
		
		sHeader = null;
		if ( parmJsonString != null ){
			try {
				jsonObj = new JSONObject(parmJsonString);
				if ( !jsonObj.isNull("header") )
					sHeader = Utils.eliminarPunto( jsonObj.getString("header") );
				
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	
		return sHeader;
	}
}
