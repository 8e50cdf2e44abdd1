/*
 * Pairs a text with the link it points to; the constructor takes the text first and the link
 * second.
 */
package es.galvaren.estudiante.wrappers;

public class EnvioWrapper {
    private String href;
    private String envio;

    public EnvioWrapper(String envio, String href) {
        this.envio = envio;
        this.href = href;
    }

    public String getEnvio() {
        return envio;
    }

    public void setEnvio(String envio) {
        this.envio = envio;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
