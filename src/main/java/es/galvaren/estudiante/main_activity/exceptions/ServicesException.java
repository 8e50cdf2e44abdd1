package es.galvaren.estudiante.main_activity.exceptions;

/***
 * Clase que contiene la excepción general con los servicios
 * 
 *
 */
public class ServicesException extends Exception {
    
}
