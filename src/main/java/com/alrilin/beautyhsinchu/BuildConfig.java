package com.alrilin.beautyhsinchu;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
