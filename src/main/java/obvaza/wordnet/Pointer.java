/*
 * Holds one link from a synset to another, as built by SynsetParser.parseSynset: a symbol, source
 * and target numbers read from two hex digits each, and the target synset offset.
 */
package obvaza.wordnet;

public final class Pointer
{
  // Fields.

  public char symbol;

  public short sourceNumber;

  public short targetNumber;

  public int synsetOffset;

  // Constructors.

  public Pointer (char symbol, short sourceNumber, short targetNumber,
		  int synsetOffset)
  {
    this.symbol = symbol;
    this.sourceNumber = sourceNumber;
    this.targetNumber = targetNumber;
    this.synsetOffset = synsetOffset;
  }

  // Return a printable string representation of this instance.
  public String toString ()
  {
    StringBuffer sb = new StringBuffer ();

    // Numbers print in decimal, so ('@', 1, 2, 26) gives (@,1,2,26).
    sb.append ('(');
    sb.append (symbol);
    sb.append (',');
    sb.append (sourceNumber);
    sb.append (',');
    sb.append (targetNumber);
    sb.append (',');
    sb.append (synsetOffset);
    sb.append (')');

    return sb.toString ();
  }
}
