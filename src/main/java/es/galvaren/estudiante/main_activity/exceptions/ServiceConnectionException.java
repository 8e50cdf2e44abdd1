package es.galvaren.estudiante.main_activity.exceptions;

/***
 * Clase que contiene la excepción al realizar
 * una llamada al webservice
 * 
 *
 */
public class ServiceConnectionException extends Exception {

}
