/*
 * Holds the game-center settings returned by the server. These include flags that decide whether a
 * floating button and a notice are shown, plus counts and addresses for the user, game, message,
 * task, exchange, forum and help pages. jsonToInfo builds an instance from a JSON object; the
 * getters and setters are plain field access. toString lists every field and serves debug logging.
 */
package cn.welleno.sdk.gosdk.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterInfo {
	public static final String TAG = "GameCenterInfo";
	/**
	 * 0 by default, so the floating button stays hidden unless the server sends a value; callers
	 * treat only 1 as show.
	 */
	private int isshow = 0;// 是否显示悬浮按钮
	private String userUrl;// 用户中心地址
	private int gameNumber;
	private String gameUrl;
	private int messageNumber;
	private String messageUrl;
	private int taskNumber;
	private String taskUrl;
	private String exchangeUrl;
	private int forumNumber;
	private String forumUrl;
	private String helpUrl;
	/**
	 * Same convention as isshow: only 1 brings up the notice dialog that uses noticeUrl and
	 * noticeTitle.
	 */
	private int isShowNotice;
	private String noticeTitle;
	private String noticeUrl;
	private int showNumber;

	/**
	 * Reads the keys one by one in the fixed order below. getInt and getString throw on a missing
	 * key or a value that cannot be converted; getInt also accepts numeric strings. The instance
	 * is created before any read, so the method does not return null. At the first failing key the
	 * remaining reads are skipped: their fields keep the defaults 0 or null, and a log line is
	 * written. Example: if "forumNumber" is absent, isshow, userUrl, helpUrl and forumUrl are
	 * filled and every field from forumNumber on stays at its default.
	 */
	public static GameCenterInfo jsonToInfo(JSONObject json) {
		GameCenterInfo info = null;
		try {
			info = new GameCenterInfo();
			info.setIsshow(json.getInt("isshow"));
			info.setUserUrl(json.getString("userUrl"));
			info.setHelpUrl(json.getString("helpUrl"));
			info.setForumUrl(json.getString("forumUrl"));
			info.setForumNumber(json.getInt("forumNumber"));
			info.setExchangeUrl(json.getString("exchangeUrl"));
			info.setTaskUrl(json.getString("taskUrl"));
			info.setTaskNumber(json.getInt("taskNumber"));
			info.setMessageUrl(json.getString("messageUrl"));
			info.setMessageNumber(json.getInt("messageNumber"));
			info.setGameNumber(json.getInt("gameNumber"));
			info.setGameUrl(json.getString("gameUrl"));
			info.setIsShowNotice(json.getInt("isShowNotice"));
			info.setNoticeTitle(json.getString("noticeTitle"));
			info.setNoticeUrl(json.getString("noticeUrl"));
			info.setShowNumber(json.getInt("showNumber"));
		} catch (JSONException e) {
			Log.e("GoGameSDK", "some data is null");
		}

		return info;
	}

	public String getExchangeUrl() {
		return exchangeUrl;
	}

	public int getForumNumber() {
		return forumNumber;
	}

	public String getForumUrl() {
		return forumUrl;
	}

	public int getGameNumber() {
		return gameNumber;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public int getIsShowNotice() {
		return isShowNotice;
	}

	public int getIsshow() {
		return isshow;
	}

	public int getMessageNumber() {
		return messageNumber;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public int getShowNumber() {
		return showNumber;
	}

	public int getTaskNumber() {
		return taskNumber;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setExchangeUrl(String exchangeUrl) {
		this.exchangeUrl = exchangeUrl;
	}

	public void setForumNumber(int forumNumber) {
		this.forumNumber = forumNumber;
	}

	public void setForumUrl(String forumUrl) {
		this.forumUrl = forumUrl;
	}

	public void setGameNumber(int gameNumber) {
		this.gameNumber = gameNumber;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public void setIsShowNotice(int isShowNotice) {
		this.isShowNotice = isShowNotice;
	}

	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}

	public void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
	}

	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public void setShowNumber(int showNumber) {
		this.showNumber = showNumber;
	}

	public void setTaskNumber(int taskNumber) {
		this.taskNumber = taskNumber;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	/**
	 * Lists every field by hand, so a new field must be added here to appear in logs.
	 */
	@Override
	public String toString() {
		return "GameCenterInfo [isshow=" + isshow + ", userUrl=" + userUrl
				+ ", gameNumber=" + gameNumber + ", gameUrl=" + gameUrl
				+ ", messageNumber=" + messageNumber + ", messageUrl="
				+ messageUrl + ", taskNumber=" + taskNumber + ", taskUrl="
				+ taskUrl + ", exchangeUrl=" + exchangeUrl + ", forumNumber="
				+ forumNumber + ", forumUrl=" + forumUrl + ", helpUrl="
				+ helpUrl + ", isShowNotice=" + isShowNotice + ", noticeTitle="
				+ noticeTitle + ", noticeUrl=" + noticeUrl + ", showNumber="
				+ showNumber + "]";
	}

}
