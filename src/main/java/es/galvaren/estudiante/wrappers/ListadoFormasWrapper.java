package es.galvaren.estudiante.wrappers;

/**
 * A row of the right-hand drawer: a form (forma and id) or a cross-reference (envio and href).
 */
public class ListadoFormasWrapper {
    private String forma;
    private String id;
    private String envio;
    private String href;

    public ListadoFormasWrapper(String forma, String id, String envio, String href) {
        this.forma = forma;
        this.id = id;
        this.envio = envio;
        this.href = href;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }
}
