package es.galvaren.estudiante.main_activity.exceptions;

/***
 * Clase que contiene la excepción al realizar
 * el procesamiento del JSON
 * 
 *
 */
public class JsonParserException extends Exception {

}
