/*
 * Loads a whole character stream into memory up front, then hands it out one line at a time,
 * counting the lines returned so callers can use that count as a position within the file.
 */
package obvaza.wordnet.midp;

import java.io.InputStreamReader;

class LineReader {
  private final char [] chars;
  /**
   * Index of the last character consumed, so the next line starts at pos+1; -1 means nothing has
   * been read yet.
   */
  private       int     pos = -1;
  private       int     lineNumber;

  public LineReader(InputStreamReader reader){
    StringBuffer buf = new StringBuffer(8192);
    char []buffer = new char[2048];
    try{
      for ( int read;(read = reader.read(buffer, 0, buffer.length)) > 0; )
        buf.append(buffer, 0, read);
      reader.close();
    }catch(Exception e){
      e.printStackTrace();
      // a file read only in part is a failed read, not a shorter dictionary
      throw new RuntimeException(e.toString());
    }
    chars = new char[buf.length()];
    buf.getChars(0, buf.length(), chars, 0);
    reader = null;
    buf    = null;
  }

  public final String readLine(){
    int start = pos+1, i;
    for ( i = start; i < chars.length; ++i ){
      char ch = chars[i];
      if (ch == '\n'){
        pos = i;
        ++lineNumber;
        return new String(chars, start, i-start);
      }
      if (ch == '\r'){
        // A \r followed by \n is one terminator: for ab\r\ncd, pos lands on the \n at index 3 and
        // the next call starts at cd.
        if ((i+1) < chars.length && chars[i+1] == '\n')
          pos = i+1;
        else
          pos = i;
        ++lineNumber;
        return new String(chars, start, i-start);
      }
    }
    if (i >= chars.length && start < chars.length){
      pos = chars.length;
      ++lineNumber;
      return new String(chars, start, chars.length-start);
    }
    return null;
  }
  public final int getLineNumber(){
    return lineNumber;
  }
  public final void close(){}
}
