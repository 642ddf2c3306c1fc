package obvaza.wordnet;

// This class pairs a dictionary offset and the word found at that
// position.
public final class OffsetWord
{
  // Fields.

  // The offset in the dictionary.
  public final int offset;

  // The word at that offset.
  public final String word;

  // Constructors.

  public OffsetWord (int offset, String word)
  {
    // Both fields are final, so a pair cannot change after it is built.
    this.offset = offset;
    this.word = word;
  }
}
