/*
 * Fills the static text fields of Strings with the English interface texts; nothing is set until a
 * Bootstrap is constructed, and each construction assigns the same values again. The blank lines
 * separate runs of related texts: commands and the licence prompt, the search form, the waiting
 * and unregistered notices, the history list, registration messages, the about and welcome texts,
 * then help.
 */
package obvaza.aed.midp.s60;

// Assigns the user interface texts
class Bootstrap {
	Bootstrap() {
		// appTitle is the short title; SplashScreen paints the full name from its own literal, not
		// from this field.
		Strings.appTitle = "CED";
		Strings.okLabel = "OK";
		Strings.exitLabel = "Exit";
		Strings.backLabel = "Back";
		Strings.doneLabel = "Done";
		Strings.nextLabel = "Next";
		Strings.forwardLabel = "Forward";
		Strings.homeLabel = "Home";
		Strings.aboutLabel = "About";
		Strings.clearLabel = "Clear";
		Strings.helpLabel = "Help";
		Strings.cancelLabel = "Cancel";
		Strings.submitLabel = "Submit";
		Strings.registerLabel = "Register";
		Strings.optionsLabel = "Options";
		Strings.proceedLabel = "Proceed";
		Strings.historyLabel = "History";
		// dictionaryLabel holds the text of the random-word command, not a dictionary name.
		Strings.dictionaryLabel = "Random word";
		Strings.confirmText = "Do you accept the licence?";

		Strings.searchTitle = "Search";
		Strings.wordLabel = "Word";
		Strings.emptyMessage = "No words";
		Strings.emptyQueryText = "Type a word to look up.";

		// primaryText and secondaryText repeat unregisteredLabel and unregisteredNote, and
		// readyWord repeats fallbackText; each is its own field, so editing one leaves its twin
		// unchanged.
		Strings.primaryText = "Unregistered version";
		Strings.secondaryText = "Register to search freely";
		Strings.fallbackText = "Searching...";
		Strings.readyWord = "Searching...";
		Strings.readyText = "please wait";

		Strings.headerText = "History";
		Strings.introText = "The words you searched last, newest first:";
		Strings.noResultsText = "No words yet";

		Strings.registerTitle = "Registration";
		Strings.blockedMessage = "This user id cannot be registered.";
		Strings.userIdTooShortMessage = "The user id needs at least 5 characters.";
		Strings.codeTooShortMessage = "The code needs at least 5 characters.";
		Strings.verificationFailedMessage = "The code is not valid for this user id.";

		Strings.registeredLabel = "Registered to";
		Strings.unregisteredLabel = "Unregistered version";
		Strings.unregisteredNote = "Register to search freely";
		Strings.websiteLabel = "Web site";
		Strings.rightsNote = "All rights reserved.";
		Strings.welcomeTitle = "Welcome";
		// The welcome text speaks of exact matches only, as Labels.UNREGISTERED_MESSAGE does;
		// change both together.
		Strings.welcomeText = "The Concise English Dictionary gives the senses of English words,"
			+ " grouped by part of speech, with their synonyms and related words."
			+ " This version searches exact matches only. Press OK to search.";
		Strings.noticeTitle = "No entry found for";
		Strings.noticeEmptyText = "No entry found.";

		// Each tip repeats the same run of angle-bracket tokens before its words and ends with
		// <me>; a new tip should follow the same pattern.
		Strings.helpText = "<vs> 6 <c1> <f2> <br> Help <me>"
			+ " <vs> 4 <hs> 2 <ig3> <vs> _BULLETOFFSET <lo> 12 <f1> Type a word in the search form:"
			+ " the list below it shows the headwords that follow. <me>"
			+ " <vs> 4 <hs> 2 <ig3> <vs> _BULLETOFFSET <lo> 12 <f1> Select a word and press the"
			+ " joystick, or press OK, to look it up. <me>"
			+ " <vs> 4 <hs> 2 <ig3> <vs> _BULLETOFFSET <lo> 12 <f1> On an entry, open a relation"
			+ " to see the related words; select a word to open it. <me>"
			+ " <vs> 4 <hs> 2 <ig3> <vs> _BULLETOFFSET <lo> 12 <f1> Keys 2 and 8 turn the pages;"
			+ " left and right go back and forward. <me>"
			+ " <vs> 4 <hs> 2 <ig3> <vs> _BULLETOFFSET <lo> 12 <f1> Options lists the words you"
			+ " searched last. <me>";
	}
}
