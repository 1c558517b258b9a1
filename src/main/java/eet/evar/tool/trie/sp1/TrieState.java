/*
 * Holds the state of a walk through a trie: a position of any type and one of three outcomes,
 * starting at notfind. Subclasses supply clone to copy a state.
 */
package eet.evar.tool.trie.sp1;

/**
 * 在字典树中行走的状态
 */
public abstract class TrieState implements Cloneable {

	/**
	 * notfind: 不在树上; find: 是某个词的前缀; word: 到达一个词的结尾
	 */
	public enum State {
		notfind, find, word
	}

	private State state = State.notfind;

	private Object curr;

	public State getState() {
		return state;
	}

	protected void setState(State state) {
		this.state = state;
	}

	public Object getCurr() {
		return curr;
	}

	public void setCurr(Object curr) {
		this.curr = curr;
	}

	public abstract Object clone();
}
