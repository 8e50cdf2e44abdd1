package es.galvaren.estudiante.javascript;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.main_activity.MainActivity;
import es.galvaren.estudiante.services.JsonParser;
import es.galvaren.estudiante.wrappers.AcepcionWrapper;

public class JavaScriptHandler {

    MainActivity parentActivity;

    public JavaScriptHandler(MainActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    /**
     * Función TOAST para notificar un mensaje desde javascript
     */
    @JavascriptInterface
    public void toastJS(String s) {
        Toast.makeText(parentActivity, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pasa a la actividad los datos del menú derecho.
     */
    @JavascriptInterface
    public void enviar(String s) {
        parentActivity.setDatosMenuDerecha(s);
    }

    /**
     * Navega a las formas a las que haga referencia la etiqueta fetch del
     * documento html.
     */
    @JavascriptInterface
    public void fetch(String s) {
        // The pipe is escaped because split takes a regex. For example, "a1|b2" becomes
        // ["a1","b2"].
        String[] hashes = s.split("\\|");
        parentActivity.navegacionMultiplesTags(hashes);
    }

    /**
     * Navega a las formas a partir del identificador que viene a continuación
     * del símbolo #, cuando existe en el documento el valor href.
     * TODO: anclas?
     */
    @JavascriptInterface
    public void href(String s) {
        // Splits on "#". For example, "x#y" becomes ["x","y"], and a string without "#" yields one
        // element.
        String[] anclas = s.split("\\#");
        parentActivity.navegacionFormasHref(anclas);
    }

    /**
     * Función de navegación de formas id.
     * Recibe el hash y lo pasa a la función que inicia el servicio fetch.
     */
    @JavascriptInterface
    public void ids(String s) {
        parentActivity.navegacionTags(s);
    }

    /**
     * Muestra el texto recibido en un Toast.
     */
    @JavascriptInterface
    public void abr(String s) {
        Toast.makeText(parentActivity, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Función para compartir la acepción seleccionada.
     */
    @JavascriptInterface
    public void compartir(String s) {
        AcepcionWrapper acepcionWrapper = JsonParser.acepcionParser(s);
        String id = parentActivity.getCurrentId();
        // The shared text is the current entry's id plus "#" and the anchor of the chosen sense.
        String intentText = id + "#" + acepcionWrapper.getAnchor();

        Utils.compartirIntent(parentActivity, intentText);
    }

}
