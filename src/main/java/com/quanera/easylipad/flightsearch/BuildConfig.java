package com.quanera.easylipad.flightsearch;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
