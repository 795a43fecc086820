/*
 * Parses ';'-separated "from:to" package rules into regex matchers and rewrites text with them.
 * The constructor orders and validates the rules and splits both sides on '.'. compilePatterns
 * then builds every rule twice, once joined by '.' and once by '/'. repackage runs the matchers in
 * turn, each on the previous one's output.
 */
package text.repackage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores and indexes the repackage rules.
 */
public final class RepackageRules
{
	/**
	 * Parallel lists: entry i of each holds the dot-split fragments of rule i's from and to sides.
	 */
	private ArrayList fromPackages = new ArrayList();
	private ArrayList toPackages = new ArrayList();

	/**
	 * Twice the rule count in length: slots 0..n-1 hold the '.' forms and slots n..2n-1 the '/'
	 * forms, filled by the two compilePatterns calls.
	 */
	private Matcher[] matchers;
	private String[] replacements;

	/***
	 * Repackage 重新包装
	 * @param option1 以';'分隔的"from:to"规则
	 */
	public RepackageRules(String option1) {
		ArrayList rules = split(option1, ';');

		boolean swaps;
		// Sort the list so that more specific rules come first
		do {
			swaps = false;

			for (int i = 1; i < rules.size(); i++) {
				String entry1 = (String) rules.get(i-1);
				String entry2 = (String) rules.get(i);

				// A bubble sort that puts later colons first, so a longer from side comes earlier
				// and ties keep their order. "a.b:x" and "a.b.c:y" end with "a.b.c:y" first, so
				// the longer prefix is rewritten before the shorter one can match it.
				if (entry1.indexOf(':') < entry2.indexOf(':')) {
					rules.set(i-1, entry2);
					rules.set(i, entry1);
					swaps = true;
				}
			}
		}
		while (swaps);

		for (int i = 0; i < rules.size(); i++) {
			String rule = (String) rules.get(i);

			int p = rule.indexOf(':');

			// Exactly one ':' is required, so an empty rule from ";;" also throws here.
			if (p < 0 || rule.indexOf(':', p+1) >= 0) {
				throw new RuntimeException("Illegal repackage specification: " + rule);
			}

			String from = rule.substring(0, p);
			String to = rule.substring(p+1);

			fromPackages.add(split(from, '.'));
			toPackages.add(split(to, '.'));
		}

		matchers = new Matcher[fromPackages.size()*2];
		replacements = new String[fromPackages.size()*2];

		compilePatterns('.', 0);
		compilePatterns('/', fromPackages.size());
	}

	/**
	 * Split字符串
	 */
	public static ArrayList split(String str, char separator) {
		ArrayList fragments = new ArrayList();

		// Empty pieces between adjacent separators are kept, but a trailing empty piece is not:
		// split("a;;b;", ';') gives ["a", "", "b"], and an empty string gives an empty list.
		for (int p = str.indexOf(separator); p >= 0; p = str.indexOf(separator)) {
			fragments.add(str.substring(0, p));
			str = str.substring(p + 1);
		}

		if (str.length() > 0) {
			fragments.add(str);
		}

		return fragments;
	}

	final void compilePatterns(char c, int offset) {
		for (int i = 0; i < fromPackages.size(); i++) {
			List from = (List) fromPackages.get(i);
			List to = (List) toPackages.get(i);

			String pattern = "";

			for (int f = 0; f < from.size(); f++) {
				if (f > 0) {
					// Only the separator is escaped and fragment text goes into the regex as
					// written: fragments org and foo with '/' give the pattern org\/foo and the
					// replacement org/foo.
					pattern += "\\" + c;
				}

				pattern += from.get(f);
			}

			String replacement = "";

			for (int t = 0; t < to.size(); t++) {
				if (t > 0) {
					replacement += c;
				}

				replacement += to.get(t);
			}

			// These Matchers are kept and reset in every repackage call, so they are mutable state
			// of the instance.
			matchers[offset+i] = Pattern.compile(pattern).matcher("");
			replacements[offset+i] = replacement;
		}
	}

	/***
	 *  按规则重命名包
	 * @param option1 源文本
	 * @return 重命名包后的buffer
	 */
	public StringBuffer repackage(StringBuffer option1) {
		StringBuffer repackaged = null;

		for (int i = 0; i < matchers.length; i++) {
			Matcher m = matchers[i];
			m.reset(option1);

			// appendReplacement gives '$' and '\' in the replacement their regex meaning.
			while (m.find()) {
				if (repackaged == null) {
					repackaged = new StringBuffer();
				}

				m.appendReplacement(repackaged, replacements[i]);
			}

			// Text is rebuilt only after a match, and the new buffer becomes the input to the next
			// matcher, so later rules see the rewrites of earlier ones.
			if (repackaged != null) {
				m.appendTail(repackaged);
				option1 = repackaged;

				repackaged = null;
			}
		}

		// When nothing matched, the caller's own buffer is returned unchanged.
		return option1;
	}
}
