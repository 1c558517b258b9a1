/*
 * Declares one operation that maps an input string to extracted text.
 */
package eet.evar.tool.trie.mtext.extract;

public interface ExtractText {

	public abstract String getText(String text);

}
