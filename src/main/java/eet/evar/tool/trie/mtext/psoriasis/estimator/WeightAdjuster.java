/*
 * Hooks that rescale term and document weights, with begin and end hooks that receive a document
 * set.
 */
package eet.evar.tool.trie.mtext.psoriasis.estimator;

import eet.evar.tool.trie.mtext.WordTerm;

import java.util.Set;

public interface WeightAdjuster {

	public abstract void beginAdjust(Set<String> docs);

	public abstract void endAdjust(Set<String> docs);

	/**
	 * Returns a new weight for the term, given its current weight w.
	 */
	public abstract double adjustWord(WordTerm ei, double w);

	public abstract double adjustDocument(Set<String> docContentWords, double IEFwidthSize);

}
