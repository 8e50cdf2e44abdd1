package es.galvaren.estudiante.wrappers;

/**
 * A sense of an entry, as the page sends it to be shared: its anchor and its text.
 */
public class AcepcionWrapper {
    private String anchor;
    private String texto;

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
