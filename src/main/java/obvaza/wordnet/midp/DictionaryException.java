/*
 * Checked exception raised when a dictionary data file cannot be opened.
 */
package obvaza.wordnet.midp;

public class DictionaryException extends Exception{
  public DictionaryException(){
  }
  public DictionaryException(String message){
    super(message);
  }
}
