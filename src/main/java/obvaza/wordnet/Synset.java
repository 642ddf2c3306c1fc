package obvaza.wordnet;

import java.util.Vector;

// A WordNet synset (synonym set).
public final class Synset
{
  // Fields.

  // The sense words that make up this synset.
  // Fields of this type are Strings.
  public Vector words;

  // The gloss.
  public String gloss;

  // The synset's part of speech.
  public char partOfSpeech;

  // The pointers to other synsets.
  // Fields of this type are Pointers.
  public Vector pointers;

  // The offset of this synset in the dictionary file.
  public int offset;

  public static int unsetValue = -1;


  // Constructors.

  public Synset (Vector words, String gloss, char partOfSpeech,
		 Vector pointers, int offset)
  {
    this.words = words;
    this.gloss = gloss;
    this.partOfSpeech = partOfSpeech;
    this.pointers = pointers;
    this.offset = offset;
  }

  // Return a printable string representation of this instance.
  public String toString ()
  {
    // Produces offset,{words},gloss,{pointers}, for example 12,{dog,pup},a pet,{(s,1,2,6699)}. A
    // gloss can contain commas itself, so the result cannot be split back into its fields.
    StringBuffer sb = new StringBuffer ();

    sb.append (offset);

    // Append word forms.
    sb.append (",{");
    for (int i = 0; i < words.size (); i++)
      {
	if (i != 0)
	  {
	    sb.append (',');
	  }
	sb.append (words.elementAt (i));
      }
    sb.append ("},");

    // Append gloss.
    sb.append (gloss);

    // Append pointers.
    sb.append (",{");
    for (int i = 0; i < pointers.size (); i++)
      {
	if (i != 0)
	  {
	    sb.append (',');
	  }
	sb.append (pointers.elementAt (i));
      }
    sb.append ('}');

    return sb.toString ();
  }
}
