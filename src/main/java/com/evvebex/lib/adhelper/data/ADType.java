package com.evvebex.lib.adhelper.data;

/**
 * The kinds of ad a wrapper can hold; ADHelper keeps one list of wrappers per kind.
 */
public enum ADType {
	Banner,
	FullScreen,
	Video
}
