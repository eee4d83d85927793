package cn.jpush.android.util;

// The log calls lost their messages with the hidden strings: there is nothing to write
public class JLog {

	public static void verbose() {
	}

	public static void debug() {
	}

	public static void info() {
	}

	public static void warn() {
	}

	public static void error() {
	}

	public static void exception() {
	}
}
