package es.galvaren.estudiante.datasource;

import es.galvaren.estudiante.main_activity.exceptions.JsonParserException;
import es.galvaren.estudiante.main_activity.exceptions.ServiceConnectionException;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

/**
 * Each consulta* method starts a background task, and the matching retorno* method receives that
 * task's raw result. In the implementation, a null result is reported as
 * ServiceConnectionException and an unparseable one as JsonParserException.
 */
public interface MyDataSource {


    /* VISTA PRINCIPAL */

    /**
     * Realiza la llamada al AsyncTask que lanza la consulta del servicio inicial, dada una cadena.
     * @param mensaje Cadena de texto sobre la que se hace la consulta del servicio.
     */
    void consultaServicio(String mensaje);

    /**
     * Recoge la respuesta del AsyncTask e invoca a fetch cuando se ha resuelto el servicio.
     * @param response JSON devuelto por el AsyncTask. Sigue el formato de búsqueda.
     *                 TODO: ¿puede lanzar excepción?
     * @throws ServiceConnectionException
     * @throws JsonParserException
     */
    void retornoServicio(String response) throws ServiceConnectionException, JsonParserException;

    /**
     * Realiza la llamada al AsyncTask que lanza la consulta de fetch dado un hash.
     * @param hash Hash correspondiente al identificador de una palabra.
     */
    void consultaFetch(String hash);

    /**
     * Recoge la respuesta del AsyncTask y muestra la definición correspondiente.
     * @param s JSON devuelto por el AsyncTask. Sigue el formato de palabra.
     */
    void retornoFetch(String s);

    /**
     * Navega a una nueva entrada dado el tag o identificador.
     * @param tag Tag a consultar.
     */
    void consultaTag(String tag);

    /**
     * Recoge la respuesta del AsyncTask y navega al tag dado.
     * @param response JSON con el formato de busqueda.
     * @throws ServiceConnectionException
     * @throws JsonParserException
     */
    void retornoTag(String response) throws ServiceConnectionException, JsonParserException;

    /**
     * Lanza las consultas de varios tags, uno por hash.
     * @param hashes Hashes de palabras a consultar.
     */
    void consultaMultipleTag(String[] hashes);

    /**
     * Recoge las respuestas del AsyncTask y navega por los distintos hashes.
     * @param arr Array de palabras leidas necesario debido al uso de distintos hilos
     *            que se ejecutan paralelamente descargando los datos y procesando el JSON.
     * @throws ServiceConnectionException
     */
    void retornoMultipleTag(ArrayList<WordWrapper> arr) throws ServiceConnectionException;

    /**
     * Consulta la palabra del día.
     */
    void consultaWOTD();

    /**
     * Recoge la respuesta del AsyncTask y navega a la palabra del día.
     * @param response JSON con el formato wotd.
     * TODO: ¿puede lanzar excepción?
     * @throws ServiceConnectionException
     * @throws JsonParserException
     */
    void retornoWOTD(String response) throws ServiceConnectionException, JsonParserException;

    /**
     * Consulta una palabra aleatoria.
     */
    void consultaRandom();

    /**
     * Recoge la respuesta del AsyncTask y navega a la palabra aleatoria dada.
     * TODO: hacer excepciones
     * @param s JSON que sigue el formato de búsqueda.
     */
    void retornoRandom(String s);

    /**
     * Lanza una excepción JSON
     */
    void lanzarJsonParserException();

    /**
     * Lanza una excepción de conexión al servidor
     */
    void lanzarServiceConnectionException();


    /* FINAL VISTA PRINCIPAL */

}
