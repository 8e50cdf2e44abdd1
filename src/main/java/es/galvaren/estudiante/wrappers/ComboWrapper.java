/*
 * Plain holder for one entry tied to a main record: its own id, a hash, a header text and the id
 * of the main record. The empty constructor leaves both ids at 0 and the strings null until the
 * setters fill them.
 */
package es.galvaren.estudiante.wrappers;

public class ComboWrapper {

    private int id;
    private String hash;
    private String header;
    private int idPrincipal;

    public ComboWrapper() {
    }

    public ComboWrapper(int id, String hash, String header, int idPrincipal) {
        this.id = id;
        this.hash = hash;
        this.header = header;
        this.idPrincipal = idPrincipal;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getIdPrincipal() {
        return idPrincipal;
    }

    public void setIdPrincipal(int idPrincipal) {
        this.idPrincipal = idPrincipal;
    }
}
