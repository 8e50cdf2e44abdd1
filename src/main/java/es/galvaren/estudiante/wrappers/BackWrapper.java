/*
 * Holds the state needed to go back to an earlier search screen: the list shown in the spinner,
 * the search state it came from and an optional scroll position. A scroll position of -1 means
 * none was saved; the two-argument constructor always sets it, so the field's initial 0 never
 * survives construction.
 */
package es.galvaren.estudiante.wrappers;

import es.galvaren.estudiante.Constants;

import java.util.ArrayList;

public class BackWrapper{
    private ArrayList<WordWrapper> contenidoSpinner;
    private Constants.EstadosBusqueda tipoBusqueda;
    private int posicionScroll = 0;


    public BackWrapper(ArrayList<WordWrapper> contenidoSpinner, Constants.EstadosBusqueda tipoBusqueda) {
        this.contenidoSpinner = contenidoSpinner;
        this.tipoBusqueda = tipoBusqueda;
        this.posicionScroll = -1; //El -1 significa que no guardamos posicion
    }
    
    /**
     * Use this constructor when a position should be restored, for example 12 to scroll back to
     * the thirteenth row; passing -1 here behaves the same as the shorter constructor.
     */
    public BackWrapper(ArrayList<WordWrapper> contenidoSpinner, Constants.EstadosBusqueda tipoBusqueda, int posicionScroll) {
        this.contenidoSpinner = contenidoSpinner;
        this.tipoBusqueda = tipoBusqueda;
        this.posicionScroll = posicionScroll;
    }

    public ArrayList<WordWrapper> getContenidoSpinner() {
        return contenidoSpinner;
    }

    public void setContenidoSpinner(ArrayList<WordWrapper> contenidoSpinner) {
        this.contenidoSpinner = contenidoSpinner;
    }

    public Constants.EstadosBusqueda getTipoBusqueda() {
        return tipoBusqueda;
    }

    public void setTipoBusqueda(Constants.EstadosBusqueda tipoBusqueda) {
        this.tipoBusqueda = tipoBusqueda;
    }

    public int getPosicionScroll() {
        return posicionScroll;
    }

    public void setPosicionScroll(int posicionScroll) {
        this.posicionScroll = posicionScroll;
    }
}
