/*
 * Holds shared keys and codes: a fragment tag, activity request codes, SharedPreferences keys
 * (SP_PROMO is read and written by Utils, SP_MODONOCHE is read by SpinAdapter), text-type extras
 * and web content settings. The order of EstadosBusqueda matters, because
 * Utils.getCadenaSuplementariaBack turns an int into a state by its ordinal.
 */
package es.galvaren.estudiante;

public class Constants {

    public static final String LISTADO_RESULTADO_FRAGMENT_TAG = "LISTADO_RESULTADO_FRAGMENT";
    public static final int REQUESTCODE_FAVORITOS = 2002;
    public static final int REQUESTCODE_HISTORIAL = 2003;

    public static final String SP_TAMANOLETRA = "tamanoletra";
    public static final String SP_MODONOCHE = "modonoche";
    public static final String SP_PROMO = "promo";

    public static final String TEXT_TYPE = "texttype";
    public static final String TEXT_AYUDA = "textayuda";
    public static final String TEXT_PRESENTACION = "textpresentacion";
    public static final String TEXT_CONDICIONES = "textcondiciones";

    // Enumerado que utilizo para los distintos estados que tiene la aplicación
    public enum EstadosBusqueda {PALABRA, EXACTA, TERMINADO, COMIENZA, CONTIENE, ANAGRAMA, ALEATORIA, WOTD, TAG, BACK, ENLACE, DESAMB, APROX, CONJUGACION, NUMERAL;}
    public static final String ENCODING_WEB = "null";
    public static final String MIMETYPE_WEB = "text/html; charset=UTF-8";
}
