/*
 * Splits a recipient list string into name and address pairs. parse walks the text one character
 * at a time and cuts groups at commas or semicolons outside quoted names. Each group goes to
 * addEntry, which runs a regex for a name with an angle-bracket address or a bare address.
 * addMatch turns each match into an entry whose name may be the text between the previous match's
 * end and this match. Text that matches nothing becomes an entry with an empty name.
 */
package com.htc.lib1.cc.widget.dataactionpicker;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RecipientEntry
{
	public String name;
	public String address;
	/**
	 * Returns the match end so the next call knows where the unmatched name prefix begins. Group 3
	 * is a bare address, group 2 an angle-bracket address and group 1 a quoted name.
	 */
	private static int addMatch(String list, int offset, Matcher match, ArrayList<RecipientEntry> entries)
	{
		int matchOffset = match.start();
		int end = match.end();
		String address = match.group(3);
		if (address != null) {
			String name = RecipientEntry.unquote(list.substring(offset, matchOffset));
			RecipientEntry entry = new RecipientEntry();
			entry.name = name;
			entry.address = address;
			entries.add(entry);
		} else {
			String name = match.group(1);
			address = match.group(2);
			if (name == null) {
				name = RecipientEntry.unquote(list.substring(offset, matchOffset));
				RecipientEntry entry = new RecipientEntry();
				entry.name = name;
				entry.address = address;
				entries.add(entry);
			} else {
				RecipientEntry entry = new RecipientEntry();
				entry.name = RecipientEntry.unquote(name);
				entry.address = address;
				entries.add(entry);
			}
		}
		return end;
	}
	private static void addEntry(String group, ArrayList<RecipientEntry> entries)
	{
		if (group == null || group.length() == 0) {
			return;
		}
		Matcher entryMatch = Pattern.compile("(?:(?:\\s+\"|^\")(.*[^\\s<]+@[^\\s>]+.*[^\\\\])\"\\s*)*\\s*\\s*<\\s*([^ <>]+)\\s*>\\s*|\\s*([^\\s<]+@[^\\s>]+)\\s*").matcher(group);
		if (entryMatch.find()) {
			int start = RecipientEntry.addMatch(group, 0, entryMatch, entries);
			while (entryMatch.find()) {
				start = RecipientEntry.addMatch(group, start, entryMatch, entries);
			}
			// Text after the last match becomes an entry with an empty name that holds the raw,
			// untrimmed remainder.
			if (start < group.length()) {
				RecipientEntry entry = new RecipientEntry();
				entry.name = "";
				entry.address = group.substring(start, group.length());
				entries.add(entry);
			}
			return;
		}
		// With no match at all, the trimmed group is kept as the address unless it is blank.
		String str = RecipientEntry.trimWhitespace(group);
		if (str.length() > 0) {
			RecipientEntry entry = new RecipientEntry();
			entry.name = "";
			entry.address = str;
			entries.add(entry);
		}
	}
	public static ArrayList<RecipientEntry> parse(String recipientList)
	{
		ArrayList<RecipientEntry> ret = new ArrayList<RecipientEntry>();
		StringReader reader = new StringReader(recipientList);
		int ch = -1;
		int prevCh = -1;
		StringWriter writer = new StringWriter();
		boolean recipientOpen = false;
		// These flags record whether '<', '>' and '@' have appeared in the current group; all
		// three reset at each split.
		boolean openHit = false;
		boolean closeHit = false;
		boolean atSignHit = false;
		try {
			while ((ch = reader.read()) != -1) {
				switch (ch) {
					case 60:
{
					openHit = true;
} break;
					case 62:
{
					closeHit = true;
} break;
					case 64:
{
					atSignHit = true;
} break;
					default:
						break;
				}
				// An unescaped double quote toggles the quoted state
				if (prevCh != 92) {
					if (ch == 34) {
						if (recipientOpen == false) {
							recipientOpen = true;
						} else {
							recipientOpen = false;
						}
					}
				}
				// Split on ',' or ';' unless inside a quote that has not yet seen '<', '>' and '@'
				if ((recipientOpen == true && (openHit == false || closeHit == false || atSignHit == false)) || (ch != 44 && ch != 59)) {
					writer.write(ch);
				} else {
					RecipientEntry.addEntry(writer.toString(), ret);
					writer = new StringWriter();
					atSignHit = false;
					closeHit = atSignHit;
					openHit = closeHit;
				}
				prevCh = ch;
			}
			// The last group has no trailing separator, so it is flushed here; an empty tail, as
			// after a final comma, adds nothing.
			String group = writer.toString();
			if (group.length() > 0) {
				RecipientEntry.addEntry(group, ret);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	private static String trimWhitespace(String str)
	{
		if (str == null) {
			return null;
		}
		int len = str.length();
		if (len == 0) {
			return str;
		}
		// Both ends are checked first so that trim runs only when needed; a one-character string
		// is covered by the first test.
		if (str.charAt(0) <= 32 || (len >= 2 && str.charAt(len - 1) <= 32)) {
			str = str.trim();
		}
		return str;
	}
	private static String unquote(String str)
	{
		if (str == null) {
			return "";
		} else if (str.length() == 0) {
			return "";
		} else {
			str = RecipientEntry.trimWhitespace(str);
			int len = str.length();
			// Quotes are stripped only when both ends are double quotes, so "Ann stays as it is.
			if (len < 2 || str.charAt(0) != 34 || str.charAt(len - 1) != 34) {
				return str;
			} else {
				return str.substring(1, len - 1);
			}
		}
	}
	RecipientEntry()
	{
		super();
		this.name = null;
		// A new entry starts with a null name and an empty address; every parser path sets both.
		this.address = "";
	}
}
