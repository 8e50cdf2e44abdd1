package es.galvaren.estudiante.wrappers;

/**
 * A complex form of an entry: its text and the id of its place in the page.
 */
public class FormaWrapper {
    private String forma;
    private String id;

    public FormaWrapper(String forma, String id) {
        this.forma = forma;
        this.id = id;
    }

    public String getForma() {
        return forma;
    }

    public String getId() {
        return id;
    }
}
