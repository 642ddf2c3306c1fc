/*
 * Finds dictionary entries spread over numbered resource files, using the edition's index table to
 * map a headword or a line offset to the file that holds it. The lookup methods share one static
 * reader and file index, and they leave the reader wherever they stopped, so each lookup first
 * repositions or reopens it. setEdition must run before any lookup, since indexes starts unset.
 */
package obvaza.wordnet.midp;

import java.io.InputStreamReader;
import java.util.Vector;

import obvaza.wordnet.Synset;
import obvaza.wordnet.SynsetParser;
import obvaza.wordnet.OffsetWord;
import obvaza.wordnet.aed.OffsetWordTable;
import obvaza.wordnet.ced.CedTable;

/**
 * Implementation of MIDP-specific class for looking up dictionary entries.
 */

public final class WordLookup {
  private static int fileIndex = -1;
  private static LineReader reader      = null;
  /**
   * Position saved by seekHeadword and nextMatch: the file and line count just after the last
   * headword returned; both are -1 once the scan ran off the end.
   */
  private static int markFile     = -1;
  private static int markOffset   = -1;
  private static String lastQuery   = null;
  private static OffsetWord [] indexes;
  private static int wordCount    = -1;

  private static void openFile() throws DictionaryException{
    try{
      reader = new LineReader(new InputStreamReader(
        new Object().getClass().getResourceAsStream(
          "/databases/" + fileIndex + ".dat"
      )));
    }catch(Exception e){
      throw new DictionaryException();
    }
  }

  private static void locateWord(String key) throws DictionaryException{
    int newIndex = 0;
    // Stops at the first file whose successor begins at or after key, else the last file; with
    // first words a, m, t and key n it picks file 1.
    for ( ; newIndex < indexes.length-1; ++newIndex )
      if ((newIndex < indexes.length-1) && indexes[newIndex + 1].word.compareTo(key) >= 0 )
        break;
    if (reader != null && newIndex == fileIndex)
      return;
    if (reader != null)
      reader.close();
    fileIndex   = newIndex;
    openFile();
  }

  private static void locateOffset(int offset) throws DictionaryException{
    int newIndex = 0;
    for ( ; newIndex < indexes.length-1; ++newIndex )
      if (offset < indexes[newIndex+1].offset )
        break;
    // The reader only moves forward, so a target behind the current line needs the file reread
    // from its start.
    if (reader != null && newIndex == fileIndex){
      if (currentOffset() > offset)
        reopenFile();
      return;
    }
    if (reader != null)
      reader.close();
    fileIndex   = newIndex;
    openFile();
  }

  private static void reopenFile() throws DictionaryException{
    if (reader == null) return;
    reader.close();
    openFile();
  }

  final private static String nextEntry() throws DictionaryException{
    String entry = reader.readLine();
    if (entry != null) return entry;
    // Crosses into the next file at end of file; the result is null only after the last file.
    if (fileIndex == indexes.length-1) return null;
    reader.close();
    ++fileIndex;
    openFile();
    return reader.readLine();
  }

  private static int currentOffset(){
    // The line count is the number of lines already read, so right after reading an entry this is
    // one past that entry's offset.
    return indexes[fileIndex].offset + reader.getLineNumber();
  }

  public static Vector search(String word) throws DictionaryException{
    Vector results = new Vector();
    String key = word.toLowerCase();
    locateWord(key);
    // locateWord may keep a reader that is partway through the file, so restart it and begin the
    // scan at the file's first line.
    if (reader.getLineNumber() > 0)
      reopenFile();
    String nextEntry = nextEntry();
    while (
      (nextEntry != null) &&
      (SynsetParser.wordPart(nextEntry).toLowerCase()).compareTo(key) < 0
    )nextEntry = nextEntry();
    if (nextEntry == null)
      return results;

    while (              nextEntry != null && 
           (SynsetParser.wordPart(nextEntry).toLowerCase()).compareTo(key) == 0
    ){
      if (SynsetParser.hasMarker(nextEntry))
        results.addElement(nextEntry);
      else
        results.addElement(SynsetParser.parseSynset(nextEntry, currentOffset()-1));

      nextEntry = nextEntry();
    }
    // Marked entries hold a hex offset to another synset; they are resolved only after the scan
    // because getSynsetAt moves the shared reader.
    int size = results.size();
    for ( int j = 0; j < size; ++j ){
      Object next = results.elementAt(j);
      if (next instanceof String)
        results.setElementAt(getSynsetAt(SynsetParser.parseHexOffset((String)next)), j);
    }
    return results;
  }
  public static Synset getSynsetAt(int offset) throws DictionaryException{
    locateOffset(offset);
    // Skips ahead line by line: with file offsets 0 and 5000 and target 6200, a fresh reader in
    // file 1 skips 1200 lines.
    for (int off0 = offset-currentOffset(), i = 0; i < off0; ++i)
      nextEntry();
    return SynsetParser.parseSynset(nextEntry(), offset);
  }

  public static void setEdition(boolean abridged){
    indexes   = abridged ? OffsetWordTable.WORDS : CedTable.entries;
    wordCount = abridged ? 206977 : 206977;
  }
  public static int getWordCount(){
    return wordCount;
  }
  final public static String randomWord(){
    // Any failure below, including a missing file, falls back to a fixed word.
    try{
      int offset = (int)(System.currentTimeMillis() % 100000);
      locateOffset(offset);
      for (int offset0 = offset-currentOffset(), i = 0; i < offset0; ++i)
        nextEntry();
      return SynsetParser.wordPart(nextEntry());
    }catch(Exception e){
      return "blood type";
    }
  }

  final private static String seekHeadword(String word) throws DictionaryException{
    locateWord(word);
    if (reader.getLineNumber() > 0)
      reopenFile();
    lastQuery = word;
    String nextEntry = nextEntry();
    while (
     (nextEntry != null) &&
     (SynsetParser.wordPart(nextEntry).toLowerCase()).compareTo(word) < 0
    )nextEntry = nextEntry();
    if (nextEntry != null){
      markOffset = reader.getLineNumber();
      markFile   = fileIndex;
      return SynsetParser.wordPart(nextEntry);
    }else{
      markFile   = -1;
      markOffset = -1;
      return null;
    }
  }
  final public static String nextMatch(String word) throws DictionaryException{
    if (word == null)
      return null;
    String key = word.toLowerCase();
    // This is the same query and its scan has already ended, so there is nothing more to return.
    if (key.equals(lastQuery) && markOffset == -1 && markFile == -1)
      return null;
    if (!key.equals(lastQuery))
      return seekHeadword(key);

    // Another lookup may have moved the shared reader since the mark was set, so restore the
    // marked file and line before reading on.
    if (markFile != fileIndex){
       fileIndex   = markFile;
       openFile();
    }

    if (markOffset != reader.getLineNumber()){
      reopenFile();
      while (reader.getLineNumber() < markOffset)
        if (reader.readLine() == null){
          markFile   = -1;
          markOffset = -1;
          return null;
        }
    }

    // Returns the headword of the line after the mark, then advances the mark past it.
    String nextEntry = nextEntry();
    if (nextEntry != null){
      markFile   = fileIndex;
      markOffset = reader.getLineNumber();
      return SynsetParser.wordPart(nextEntry);
    }else{
      markFile   = -1;
      markOffset = -1;
      return null;
    }
  }
}
