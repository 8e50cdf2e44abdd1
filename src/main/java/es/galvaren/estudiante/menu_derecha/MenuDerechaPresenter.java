/*
 * Contract for filling the right-hand menu from a raw data string.
 */
package es.galvaren.estudiante.menu_derecha;

public interface MenuDerechaPresenter {

    void rellenarDatosMenuDerecha(String datos);
    
}
