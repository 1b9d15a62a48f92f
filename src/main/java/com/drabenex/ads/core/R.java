package com.drabenex.ads.core;

public final class R {
	private R() {
	}

	public static final class dimen {
		public static final int banner_height = 0x7f070000;

		private dimen() {
		}
	}
}
