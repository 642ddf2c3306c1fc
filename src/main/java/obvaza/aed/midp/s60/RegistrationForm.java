/*
 * Registration screen that collects a user ID and a code, cleans both, validates them and submits
 * them to Registration.verify. On OK, the text of each field is rebuilt from its tokens, written
 * back into the fields, and then checked in a fixed order: block list, user ID length, code
 * length, verification. The first failing check shows an error alert and leaves the form open. On
 * success it saves preferences and replaces the current history entry with a HomeRequest. A
 * history listener brings the form back into view whenever navigation reaches a Placeholder entry.
 */
package obvaza.aed.midp.s60;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import obvaza.search.midp.History;
import obvaza.search.midp.HistoryEvent;
import obvaza.search.midp.HistoryListener;
import obvaza.search.midp.Preferences;
import obvaza.aed.utils.Tokenizer;

public class RegistrationForm extends Form implements CommandListener {
	// User IDs that are refused on registration, compared case-insensitively
	private static final String[] blockedAddresses = { "user01@mail.example", "user02@mail.example",
		"user03@mail.example", "user04@mail.example", "user05@mail.example", "user06@mail.example", "user07@mail.example", "user08@mail.example",
		"user09@mail.example", "user01@mail.example", "user02@mail.example", "user10@mail.example", "user11@mail.example",
		"user12@mail.example", "user13@mail.example", "user14@mail.example", "user15@mail.example", "user16@mail.example", "user17@mail.example",
		"user18@mail.example", "user19@mail.example", "user20@mail.example", "user21@mail.example", "user22@mail.example",
		"GROUP.EXAMPLE", "GROUPID", "user23@mail.example", "Sample.example", "123" };
	private ScreenManager screenManager;
	private TextField userIdField;
	private TextField codeField;
	private Command submitCommand = new Command(Strings.submitLabel, Command.OK, 0);
	/**
	 * This command is typed HELP, not OK or BACK, so commandAction matches it by identity;
	 * choosing it pushes a Stub history entry.
	 */
	private Command cancelCommand = new Command(Strings.cancelLabel, Command.HELP, 1);
	private Command backCommand = new Command(Strings.backLabel, Command.BACK, 2);

	public RegistrationForm(ScreenManager screenManager) {
		super(Strings.registerTitle);
		this.screenManager = screenManager;
		userIdField = new TextField("User ID", "", 100, TextField.ANY);
		codeField = new TextField("Code", "", 100, TextField.ANY);
		append(userIdField);
		append(codeField);
		addCommand(submitCommand);
		addCommand(cancelCommand);
		addCommand(backCommand);
		setCommandListener(this);
		// Registered during construction, so each RegistrationForm reacts to every history change
		// from then on.
		History.addNavigationListener(new HistoryListener() {
			private final RegistrationForm form = RegistrationForm.this;

			public void onHistoryChange(HistoryEvent e1) {
				form.onEvent(e1);
			}
		});
	}

	/**
	 * Returns {userId, code}, with null text treated as empty and each value rebuilt from its
	 * Tokenizer tokens joined by single spaces; for example, tokens "ab" and "cd" give "ab cd".
	 */
	private String[] normalizeFields() {
		String userId = userIdField.getString();
		String code = codeField.getString();
		if (userId == null)
			userId = "";
		if (code == null)
			code = "";
		Tokenizer userIdTokenizer = new Tokenizer(userId);
		StringBuffer userIdBuffer = new StringBuffer();
		// The first flag keeps the separator off the front, so only tokens after the first get a
		// leading space.
		for (boolean first = true; userIdTokenizer.hasMoreTokens(); first = false) {
			if (!first)
				userIdBuffer.append(" ");
			userIdBuffer.append(userIdTokenizer.nextToken());
		}

		Tokenizer codeTokenizer = new Tokenizer(code);
		StringBuffer codeBuffer = new StringBuffer();
		for (boolean first = true; codeTokenizer.hasMoreTokens(); first = false) {
			if (!first)
				codeBuffer.append(" ");
			codeBuffer.append(codeTokenizer.nextToken());
		}

		return new String[] { userIdBuffer.toString(), codeBuffer.toString() };
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.OK) {
			String ss[] = normalizeFields();
			String userId = ss[0];
			String code = ss[1];
			try {
				// The cleaned text is written back so the user sees exactly what was checked; a
				// failure here is only logged, and validation still goes on with the cleaned
				// values.
				userIdField.setString(userId);
				codeField.setString(code);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The checks run in order and each one returns on failure, so a blocked ID is reported
			// before its length is considered.
			if (isBlocked(userId)) {
				Alert alert = new Alert(null);
				alert.setType(AlertType.ERROR);
				alert.setString(Strings.blockedMessage);
				screenManager.showAlert(alert);
				return;
			}
			// Lengths are measured after cleaning; for example, "abcd" has 4 characters and is
			// rejected, while "abcde" passes.
			if (userId.length() < 5) {
				Alert alert = new Alert(null);
				alert.setType(AlertType.ERROR);
				alert.setString(Strings.userIdTooShortMessage);
				screenManager.showAlert(alert);
				return;
			}
			if (code.length() < 5) {
				Alert alert = new Alert(null);
				alert.setType(AlertType.ERROR);
				alert.setString(Strings.codeTooShortMessage);
				screenManager.showAlert(alert);
				return;
			}
			// Verification receives the same cleaned values that the earlier checks used.
			if (Registration.verify(ss[0], ss[1], true)) {
				try {
					// A failed save is swallowed, so a verified registration still leaves the
					// form.
					Preferences.save();
				} catch (Exception e1) {
				}
				History.replaceCurrent(new HomeRequest());
			} else {
				Alert alert = new Alert(null);
				alert.setType(AlertType.ERROR);
				alert.setString(Strings.verificationFailedMessage);
				screenManager.showAlert(alert);
				return;
			}
		} else if (command.getCommandType() == Command.BACK) {
			if (History.hasBack())
				History.back();
		} else if (command == cancelCommand)
			History.push(new Stub());
	}

	public boolean isBlocked(String s) {
		if (s != null) {
			for (int i = 0; i < blockedAddresses.length; i++)
				if (s.toLowerCase().equals(blockedAddresses[i].toLowerCase()))
					return true;

		}
		return false;
	}

	private void onEvent(HistoryEvent e1) {
		// The form is shown through the application's main screen object, not through the
		// screenManager field.
		if (e1 != null && e1.entry != null && (e1.entry instanceof Placeholder))
			AED.getInstance().getMainScreen().show(this);
	}
}
