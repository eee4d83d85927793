/*
 * A plain mutable record of the game's role, passed to submitRoleData, pay and logout. No field is
 * checked: unset ints read as 0 and unset strings as null.
 */
package cn.welleno.api;

/**
 * 游戏角色信息，由游戏填写后提交
 */
public class UserInfo {
	/**
	 * In the example game this comes from the login Bundle's UserId; logout reports are sent for
	 * this role.
	 */
	private String userId;
	private String nickName;
	private int game_grade;
	private int zoneId;
	private String zoneName;
	private String partyName;
	private int balance;
	private int vipLevel;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGame_grade() {
		return game_grade;
	}

	public void setGame_grade(int game_grade) {
		this.game_grade = game_grade;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
}
