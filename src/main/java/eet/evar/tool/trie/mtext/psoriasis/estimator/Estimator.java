/*
 * Scores a list of word terms as a double, and keeps a collection of weight adjusters that can be
 * added, removed and read by position.
 */
package eet.evar.tool.trie.mtext.psoriasis.estimator;

import eet.evar.tool.trie.mtext.WordTerm;

import java.util.List;

public interface Estimator {
	public abstract double estimateValue(List<WordTerm> words);
	
	public abstract void addWeightAdjuster(WeightAdjuster adjuster);
	
	public abstract void removeWeightAdjuster(WeightAdjuster adjuster);
	
	/**
	 * Together with getAdjusterAt, this lets callers walk the adjusters by index.
	 */
	public abstract int getAdjusterCount();
	
	public abstract WeightAdjuster getAdjusterAt(int idx);
	
}
