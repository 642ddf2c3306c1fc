package obvaza.aed.midp.s60;

// Texts of the entry page (WordBrowser), named after the data's symbol codes
final class Labels {
	static final String SEARCH_COMMAND = "Search";
	static final String LIST_COMMAND = "List";
	static final String BACK_COMMAND = "Back";
	static final String FORWARD_COMMAND = "Forward";
	static final String ABOUT_COMMAND = "About";

	static final String SEARCH_TITLE = "Searching";
	static final String EXACT_SEARCH_MESSAGE = "exact match";
	static final String UNREGISTERED_TITLE = "Unregistered";
	static final String UNREGISTERED_MESSAGE = "exact matches only";
	static final String LOOKUP_FAILED = "lookup failed";
	/**
	 * EntryTest expects this text under an opened relation row and its absence once the row is
	 * closed again.
	 */
	static final String SHOW_ALL_RELATED = "show all";

	/**
	 * Singular and plural nouns let the loading count agree with one entry or several; EntryTest
	 * finds COUNT_NOTE on the page while the first related synset is still being read.
	 */
	static final String COUNT_PREFIX = "Loading";
	static final String COUNT_SINGULAR = "entry";
	static final String COUNT_PLURAL = "entries";
	static final String COUNT_NOTE = "please wait";

	/**
	 * EntryTest expects the heading followed by the source entry's words, as in "From: act,
	 * deed,", and the relation name in single quotes.
	 */
	static final String FOOTER_HEADING = "From:";
	static final String FOOTER_RELATION_CAPTION = "Relation:";
	static final String FOOTER_NOTE_HEADING = "Note:";
	static final String FOOTER_NOTE = "Back returns to the entry it came from.";

	// parts of speech
	static final String POS_TITLE_CA = "Adjective satellite";
	static final String POS_TITLE_CB = "Adverb";
	static final String POS_TITLE_CC = "Adjective";
	static final String POS_TITLE_CD = "Noun";
	static final String POS_TITLE_CE = "Verb";

	// relations
	static final String POINTER_LABEL_CA = "Antonym";
	static final String POINTER_LABEL_CB = "Hypernym";
	static final String POINTER_LABEL_CC = "Instance hypernym";
	static final String POINTER_LABEL_CD = "Hyponym";
	static final String POINTER_LABEL_CE = "Instance hyponym";
	static final String POINTER_LABEL_CF = "Member holonym";
	static final String POINTER_LABEL_D0 = "Substance holonym";
	static final String POINTER_LABEL_D1 = "Part holonym";
	static final String POINTER_LABEL_D2 = "Member meronym";
	static final String POINTER_LABEL_D3 = "Substance meronym";
	static final String POINTER_LABEL_D4 = "Part meronym";
	static final String POINTER_LABEL_D5 = "Attribute";
	static final String POINTER_LABEL_D6 = "Derivationally related";
	static final String POINTER_LABEL_D7 = "Topic domain";
	static final String POINTER_LABEL_D8 = "Topic member";
	static final String POINTER_LABEL_D9 = "Region domain";
	static final String POINTER_LABEL_DA = "Region member";
	static final String POINTER_LABEL_DB = "Usage domain";
	static final String POINTER_LABEL_DC = "Usage member";
	static final String POINTER_LABEL_DD = "Entailment";
	static final String POINTER_LABEL_DE = "Cause";
	static final String POINTER_LABEL_DF = "Also see";
	static final String POINTER_LABEL_E0 = "Verb group";
	static final String POINTER_LABEL_E1 = "Similar to";
	static final String POINTER_LABEL_E2 = "Participle of verb";
	static final String POINTER_LABEL_E3 = "Pertainym";
	static final String POINTER_LABEL_E4 = "Derived from adjective";
}
