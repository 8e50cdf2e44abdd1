/*
 * Holds one favourite row, set only through the constructor. The constructor takes header before
 * hash, while HistorialWrapper takes hash first, so swapped string arguments compile without
 * complaint.
 */
package es.galvaren.estudiante.wrappers;

/**
 * A favourite as stored in the favoritos table.
 */
public class FavoritoWrapper {
    private int id;
    private String header;
    private String hash;
    private String timestamp;

    public FavoritoWrapper(int id, String header, String hash, String timestamp) {
        this.id = id;
        this.header = header;
        this.hash = hash;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getHash() {
        return hash;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
