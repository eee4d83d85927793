/*
 * Builds the panel that opens beside the floating button by inflating a layout into itself and
 * wiring six image buttons. Four of them (messages, tasks, forum, customer service) start
 * GoFloatWebView with an index, a title and a URL taken from the GameCenterInfo. The task and
 * forum buttons show a count-badged drawable when their count is positive and switch back to the
 * plain drawable when clicked. The hide button hands over to the owning GoFloatView's confirmation
 * dialog, and the switch-account button reports code 2006 through that view's callback listener.
 */
package cn.welleno.sdk.gosdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * @ClassName: GoFloatFrame
 * @Description: GO悬浮框架
 */
public class GoFloatFrame extends LinearLayout {

	/**
	 * Context used to start GoFloatWebView and to look up drawables.
	 */
	private Context ct;
	private ImageView bun_pl, bun_mission, bun_bbs, bun_csc, bun_hide,
			bun_change;
	private GameCenterInfo info;
	/**
	 * Owning floating view; it supplies the hide dialog and the SDK callback listener.
	 */
	private GoFloatView gfv;

	public GoFloatFrame(Context ct, GoFloatView gfv, GameCenterInfo info) {
		super(ct);
		this.ct = ct;
		this.gfv = gfv;
		this.info = info;

		// The layout is inflated with this frame as parent, so the findViewById calls below
		// resolve against its children.
		LayoutInflater.from(ct).inflate(
				ResUtil.getLayoutId(ct, "gogame_float_view"), this);

		bun_pl = (ImageView) findViewById(ResUtil.getId(ct, "img_bun_pl"));
		bun_pl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GoFloatFrame.this.ct,
						GoFloatWebView.class);
				Bundle data = new Bundle();
				// Index values 1 to 4 tell GoFloatWebView which of the four pages was chosen.
				data.putInt("index", 1);
				data.putString("title", "GO游戏 - 消息");
				data.putString("url", GoFloatFrame.this.info.getMessageUrl());
				intent.putExtras(data);
				GoFloatFrame.this.ct.startActivity(intent);
			}
		});

		bun_mission = (ImageView) findViewById(ResUtil.getId(ct,
				"img_bun_mission"));
		// The drawable name carries the count, e.g. a task number of 3 gives
		// "gogame_tabbar_mission_normal_3", looked up through ResUtil.
		if (this.info.getTaskNumber() > 0) {
			Utils.showLog(Utils.DEBUG, "GoGameSDK", "info.getTaskNumber()="
					+ this.info.getTaskNumber());
			bun_mission.setImageDrawable(this.ct.getResources().getDrawable(
					ResUtil.getDrawableId(this.ct,
							"gogame_tabbar_mission_normal_"
									+ this.info.getTaskNumber())));
		}
		bun_mission.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clicking clears the badge in this panel only; the task count held in info is not
				// changed.
				bun_mission.setImageDrawable(getResources().getDrawable(
						ResUtil.getDrawableId(GoFloatFrame.this.ct,
								"gogame_tabbar_mission_normal")));
				Intent intent = new Intent(GoFloatFrame.this.ct,
						GoFloatWebView.class);
				Bundle data = new Bundle();
				data.putInt("index", 2);
				data.putString("title", "GO游戏 - 任务");
				data.putString("url", GoFloatFrame.this.info.getTaskUrl());
				intent.putExtras(data);
				GoFloatFrame.this.ct.startActivity(intent);
			}
		});

		bun_bbs = (ImageView) findViewById(ResUtil.getId(ct, "img_bun_bbs"));
		// Same badge rule as the task button, e.g. a forum count of 5 gives
		// "gogame_tabbar_bbs_normal_5".
		if (this.info.getForumNumber() > 0) {
			Utils.showLog(Utils.DEBUG, "GoGameSDK", "info.getForumNumber()="
					+ this.info.getForumNumber());
			bun_bbs.setImageDrawable(this.ct.getResources().getDrawable(
					ResUtil.getDrawableId(this.ct,
							"gogame_tabbar_bbs_normal_"
									+ this.info.getForumNumber())));
		}
		bun_bbs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bun_bbs.setImageDrawable(getResources().getDrawable(
						ResUtil.getDrawableId(GoFloatFrame.this.ct,
								"gogame_tabbar_bbs_normal")));

				Intent intent = new Intent(GoFloatFrame.this.ct,
						GoFloatWebView.class);
				Bundle data = new Bundle();
				data.putInt("index", 3);
				data.putString("title", "GO游戏 - 论坛");
				data.putString("url", GoFloatFrame.this.info.getForumUrl());
				intent.putExtras(data);
				GoFloatFrame.this.ct.startActivity(intent);
			}
		});

		bun_csc = (ImageView) findViewById(ResUtil.getId(ct, "img_bun_csc"));
		bun_csc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GoFloatFrame.this.ct,
						GoFloatWebView.class);
				Bundle data = new Bundle();
				data.putInt("index", 4);
				data.putString("title", "GO游戏 - 客服");
				data.putString("url", GoFloatFrame.this.info.getHelpUrl());
				intent.putExtras(data);
				GoFloatFrame.this.ct.startActivity(intent);
			}
		});

		bun_hide = (ImageView) findViewById(ResUtil.getId(ct, "img_bun_hide"));
		bun_hide.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog first closes this panel, then asks whether to remove the floating
				// button.
				GoFloatFrame.this.gfv.showDialog();
			}
		});

		bun_change = (ImageView) findViewById(ResUtil.getId(ct,
				"img_bun_change"));
		bun_change.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The listener is set separately through setCallBackListener and may still be
				// null, so the switch is logged as failed instead of reported.
				if (GoFloatFrame.this.gfv != null
						&& GoFloatFrame.this.gfv.getCbListener() != null) {
					GoFloatFrame.this.gfv.getCbListener().onCallBack(
							2006, "用户切换账号");
				} else {
					Utils.showLog(Utils.ERROR, "GoGameSDK",
							"切换账号失败!SDKCallBackListener is null!");
				}
			}
		});
	}

}
