/*
 * Groups the content for one entry: its hash and header, three lists (conjugated words, forms and
 * links), and an appendix text. The empty constructor gives null strings but empty lists, so a
 * parser can add items straight away without null checks. The full constructor keeps the list
 * objects it is given, so later changes made by the caller show up here.
 */
package es.galvaren.estudiante.wrappers;

import java.util.ArrayList;

public class MenuDerechaWrapper {

    private String hash;
    private String header;
    private String apendice;
    private ArrayList<WordWrapper> conjugacionListado;
    private ArrayList<FormaWrapper> formasListado;
    private ArrayList<EnvioWrapper> enviosListado;


    public MenuDerechaWrapper() {
        this.hash = null;
        this.header = null;
        this.apendice = null;
        this.conjugacionListado = new ArrayList<>();
        this.formasListado = new ArrayList<>();
        this.enviosListado = new ArrayList<>();
    }

    /**
     * The appendix is the last argument even though it is declared third; any list passed as null
     * stays null, unlike with the empty constructor.
     */
    public MenuDerechaWrapper(String hash, String header, ArrayList<WordWrapper> conjugacionListado, ArrayList<FormaWrapper> formasListado, ArrayList<EnvioWrapper> enviosListado, String apendice) {
        this.hash = hash;
        this.header = header;
        this.conjugacionListado = conjugacionListado;
        this.formasListado = formasListado;
        this.enviosListado = enviosListado;
        this.apendice = apendice;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public ArrayList<WordWrapper> getConjugacionListado() {
        return conjugacionListado;
    }

    public void setConjugacionListado(ArrayList<WordWrapper> conjugacionListado) {
        this.conjugacionListado = conjugacionListado;
    }

    public ArrayList<FormaWrapper> getFormasListado() {
        return formasListado;
    }

    public void setFormasListado(ArrayList<FormaWrapper> formasListado) {
        this.formasListado = formasListado;
    }

    public ArrayList<EnvioWrapper> getEnviosListado() {
        return enviosListado;
    }

    public void setEnviosListado(ArrayList<EnvioWrapper> enviosListado) {
        this.enviosListado = enviosListado;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getApendice() {
        return apendice;
    }

    public void setApendice(String apendice) {
        this.apendice = apendice;
    }
}
