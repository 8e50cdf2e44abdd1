/*
 * Collects search results: the words found, an integer approx value starting at 0, and a flag for
 * whether several entries matched. The fields are package-private, so classes in this package can
 * read and write them directly without the accessors.
 */
package es.galvaren.estudiante.wrappers;

import java.util.ArrayList;

public class SearchWrapper {
    int approx;
    ArrayList<WordWrapper> res;
    boolean variasEntradas;

    public SearchWrapper() {
        this.approx = 0;
        this.res = new ArrayList<>();
        this.variasEntradas = false;
    }

    public int getApprox() {
        return approx;
    }

    public void setApprox(int approx) {
        this.approx = approx;
    }

    public ArrayList<WordWrapper> getRes() {
        return res;
    }

    public void setRes(ArrayList<WordWrapper> res) {
        this.res = res;
    }

    public boolean isVariasEntradas() {
        return variasEntradas;
    }

    public void setVariasEntradas(boolean variasEntradas) {
        this.variasEntradas = variasEntradas;
    }

    /**
     * Appends to whatever list res holds at the time, including one set through setRes; repeated
     * entries are not checked and are kept twice.
     */
    public void insert(WordWrapper entry){
        this.res.add(entry);
    }
}
