/*
 * Holds one mutable string behind a getter and a setter; it starts as null.
 */
package obvaza.aed.midp.s60;

class TextHolder {
    private String text;
    
    public void setText(String text) {
        this.text = text;
    }
    
    public String getText() {
        return text;
    }
}
