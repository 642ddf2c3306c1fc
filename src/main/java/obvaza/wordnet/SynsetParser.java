package obvaza.wordnet;

import java.util.Vector;

// This class encapsulates the parsing of synsets in the WordNet
// dictionary.
public final class SynsetParser
{
  // Return the part of the string "s" that is before the first
  // character at or above 0xBF, or null if there is none.
  public static final String
  wordPart (String s)
  {
    int length = s.length ();

    for (int i = 0; i < length; i++)
      {
	if (s.charAt (i) >= 0xBF)
	  {
	    return s.substring (0, i);
	  }
      }

    return null;
  }

  // Return true if the string "s" contains the 0xFC marker before the
  // first other character at or above 0xBF.
  public static boolean
  hasMarker (String s)
  {
    int length = s.length ();

    for (int i = 0; i < length; i++)
      {
	char c = s.charAt (i);

	// This test must come before the separator test, because 0xFC is itself at or above 0xBF.
	if (c == 0xFC)
	  {
	    // Marker found.
	    return true;
	  }

	if (c >= 0xBF)
	  {
	    // Reached a separator character.
	    break;
	  }
      }

    return false;
  }

  // Return the hexadecimal offset that follows the 0xFC marker in "s".
  public static int
  parseHexOffset (String s)
  {
    // With no marker, indexOf gives -1 and the whole string is parsed. A marker followed by "1f"
    // gives 31.
    return Integer.parseInt (s.substring (s.indexOf (0xFC) + 1), 16);
  }

  // Parse the WordNet synset represented by string "s".  The string
  // should start at the word part of a dictionary line.

  public static Synset
  parseSynset (String s, int offset)
  {
    int length = s.length ();
    int i = 0;
    // With an empty "s" no character is read, so the result has one empty word and part of speech
    // 'a'.
    char c = 'a';  // Initialized here for the return statement.
    Vector words = new Vector ();
    StringBuffer buffer = new StringBuffer ();

    // Parse the part of "s" representing the words in the synset.
    while (i < length && (c = s.charAt (i)) < 0xBF)
      {
	buffer.append (c);
	i++;
      }
    words.addElement (buffer.toString ());
    while (c == 0xBF)
      {
	buffer.setLength (0);
	i++;
	while (i < length && (c = s.charAt (i)) < 0xBF)
	  {
	    buffer.append (c);
	    i++;
	  }
	words.addElement (buffer.toString ());
      }
    // The first character at or above 0xBF that is not 0xBF ends the word list and is kept as the
    // part of speech.
    char partOfSpeech = c;
    i++;

    // Parse the part of "s" representing the synset's gloss.
    buffer.setLength (0);
    while (i < length && (c = s.charAt (i)) < 0xBF)
      {
	buffer.append (c);
	// Adds a space after each ';' or ',', so "a;b" becomes "a; b".
	if (c == ';' || c == ',')
	  {
	    buffer.append (' ');
	  }
	i++;
      }

    // Parse the part of "s" representing the synset's pointers.
    Vector pointers = new Vector ();
    while (i < length)
      {
	// Each pointer is a symbol character, two hex digits for the source, two for the target, then
	// a hex offset up to the next character at or above 0xBF. For example, "01", "02" and "1a2b"
	// give 1, 2 and 6699. Fewer than four characters after the symbol throw
	// StringIndexOutOfBoundsException.
	c = s.charAt (i++);
	short src = Short.parseShort (s.substring (i, i + 2), 16);
	i += 2;
	short dst = Short.parseShort (s.substring (i, i + 2), 16);
	i += 2;
	int k = i;
	while (i < length && s.charAt (i) < 0xBF)
	  {
	    i++;
	  }
	int synsetOffset = Integer.parseInt (s.substring (k, i), 16);
	pointers.addElement (new Pointer (c, src, dst, synsetOffset));
      }

    return new Synset (words, buffer.toString (), partOfSpeech, pointers,
		       offset);
  }
}
