package es.galvaren.estudiante.wrappers;

/**
 * A history row as stored in the historial table: hash comes before header, as in the table.
 */
public class HistorialWrapper {
    private int id;
    private String hash;
    private String header;
    private String timestamp;

    public HistorialWrapper(int id, String hash, String header, String timestamp) {
        this.id = id;
        this.hash = hash;
        this.header = header;
        this.timestamp = timestamp;
    }

    public String getHash() {
        return hash;
    }

    public String getHeader() {
        return header;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
