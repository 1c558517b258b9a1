/*
 * Callback that turns one hit string into decorated text held in a StringBuilder.
 */
package eet.evar.tool.trie.mtext.psoriasis;

public interface DecoratorCallback {

	public abstract StringBuilder decorator(String hit);

}
