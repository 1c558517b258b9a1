/*
 * Adds MappedCharArray overloads to string extraction, and variants that take a highlight flag.
 */
package eet.evar.tool.trie.mtext.psoriasis;

import eet.evar.tool.trie.mtext.extract.ExtractText;

public interface MappedExtractText extends ExtractText{

	public abstract MappedCharArray getText(MappedCharArray text);

	/**
	 * Same as the single-argument form, plus a flag that requests highlighted output.
	 */
	public abstract MappedCharArray getText(MappedCharArray text, boolean highlight);

	public abstract String getText(String text, boolean highlight);

}
