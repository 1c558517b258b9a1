/*
 * Plain holder of one author's statistics: a directory string, an int count of posts and a long
 * total size, each read and written through its own getter and setter.
 */
package com.velvelix;

/**
 * 一个作者的统计：存放目录、帖子段数、帖子字数.
 */
public class AuthorStatis {
	private String dir;
	private int postCount;
	private long postSize;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public long getPostSize() {
		return postSize;
	}

	public void setPostSize(long postSize) {
		this.postSize = postSize;
	}
}
