package es.galvaren.estudiante.main_activity.exceptions;

/**
 * Clase que contiene la excepción al buscar una palabra
 * cuyo resultado es inexistente
 *
 */
public class SearchNotFoundException extends Exception {

}
