/*
 * Describes one word entry by header, hash, group number and the word itself. The empty
 * constructor leaves the strings null and the group 0; the copy constructor copies the four fields
 * one by one, and compare tells whether two entries share the same header and hash.
 */
package es.galvaren.estudiante.wrappers;

public class WordWrapper {
    private String header;
    private String hash;
    private int group;
    private String word;

    public WordWrapper() {
        this.header = null;
        this.hash = null;
        this.group = 0;
        this.word = null;
    }

    /**
     * The copy shares the String objects but owns its own fields, so setters on one do not change
     * the other.
     */
    public WordWrapper(WordWrapper word) {
        this.header = word.getHeader();
        this.hash = word.getHash();
        this.group = word.getGroup();
        this.word = word.getWord();
    }

    public WordWrapper(String header, String hash, int group, String word) {
        this.header = header;
        this.hash = hash;
        this.group = group;
        this.word = word;
    }

    public String getHeader() {
        return header;
    }
    
    public void setHeader(String header) {
        this.header = header;
    }
    
    public String getHash() {
        return hash;
    }
    
    public void setHash(String hash) {
        this.hash = hash;
    }
    
    public int getGroup() {
        return group;
    }
    
    public void setGroup(int group) {
        this.group = group;
    }
    
    public String getWord() {
        return word;
    }
    
    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Group and word are ignored: two entries with header "x" and hash "h" match even with
     * different groups. The argument's header and hash must not be null because equals is called
     * on them, while a null on this side just yields false.
     */
    public boolean compare(WordWrapper word) {
        return word.getHeader().equals(this.getHeader()) && word.getHash().equals(this.getHash());
    }
}
