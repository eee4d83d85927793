package cn.m4399.operate;

/** Stand-in for the 4399 operate center's signed-in user; not the vendor's code. */
public class User {
	private final String uid;

	User(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public String getState() {
		return "state" + uid;
	}

	@Override
	public String toString() {
		return uid;
	}
}
