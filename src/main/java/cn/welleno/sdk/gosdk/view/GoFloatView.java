/*
 * Keeps one draggable floating button in a system-alert window, together with the GoFloatFrame
 * panel that opens beside it. Every touch on the button goes through onFBAction. A vertical drag
 * of more than 50 px moves the button, a release snaps it to a screen edge, and a release without
 * a drag toggles the panel. Both views share mLayoutParams, so the button's settled position is
 * put back after the panel is placed. The position is saved to shared preferences in onPause and
 * read back in initWindowManager. onResume adds the button back unless the user hid it through
 * showDialog.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.welleno.api.SDKCallBackListener;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * @ClassName: GoFloatView
 * @Description: GO悬浮窗
 */
public class GoFloatView {

    /**
     * Cached by newInstance; later calls return it and ignore their context and info.
     */
    private static GoFloatView GFV = null;
    private Context context;
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mLayoutParams = null;
    private DisplayMetrics dm = null;
    private SDKCallBackListener cbListener = null;
    private GameCenterInfo info;
    private ImageView goFB;
    private GoFloatFrame goFF;
    /**
     * Screen size in pixels, refreshed by getWindowSize on every touch event.
     */
    private int width, height;
    /**
     * isShow is true while the panel is attached, isMove while the current gesture counts as a
     * drag, and isHidden after the user confirmed hiding.
     */
    private boolean isShow, isMove, isHidden;
    /**
     * Button position after the last snap; lastTouchY is also the baseline for the drag threshold.
     */
    private int lastTouchX, lastTouchY;
    /**
     * Where the finger landed inside the button on ACTION_DOWN, so a drag keeps that grab offset.
     */
    private float mTouchStartY, mTouchStartX;

    public GoFloatView(Context context, GameCenterInfo info) {
        this.context = context;
        this.info = info;
        // Publishes info in the shared session under "GameCenterInfo".
        MySession.getSession().put("GameCenterInfo", info);
        goFB = new ImageView(context);
        // The panel receives this view so its hide and switch buttons can call back into it.
        goFF = new GoFloatFrame(context, this, info);
        initFloatView(info);
        initWindowManager();
    }

    private void closeFB() {
        try {
            // Removing a view that is not attached throws; this is caught and printed, e.g.
            // onPause after the user hid the button.
            mWindowManager.removeView(goFB);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeFF() {
        try {
            // Only a panel that is attached is removed, and the flag is cleared with it.
            if (isShow) {
                mWindowManager.removeView(goFF);
                isShow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GoFloatView newInstance(Context context, GameCenterInfo info) {
        // Not synchronized; the first caller's context and info are the ones kept.
        if (GFV == null) {
            GFV = new GoFloatView(context, info);
        }
        return GFV;
    }

    private void showFB() {
        synchronized (GoFloatView.this) {
            try {
                mWindowManager.addView(goFB, mLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: showFF
     * @Description: 展示悬浮框
     */
    private void showFF() {
        try {
            // The panel is added with the shared params, so it appears at the x that onFBAction
            // has just computed; the logo reset drops any count badge.
            mWindowManager.addView(goFF, mLayoutParams);
            isShow = true;
            goFB.setImageResource(ResUtil.getDrawableId(context,
                    "gogame_float_view_logo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SideByLand() {
        // Splits the screen into five bands and ten columns. With 1920x1080, h=216 and w=192:
        // y=100, x=100 snaps to x=0; y=100, x=800 snaps to y=0; y=900, x=1800 snaps to x=1920. In
        // the middle band the nearer side wins.
        int h = height / 5;
        int w = width / 10;
        if (mLayoutParams.y < h) {
            if (mLayoutParams.x < w) {
                mLayoutParams.x = 0;
            } else {
                mLayoutParams.y = 0;
            }
        } else if (mLayoutParams.y > h * 4) {
            if (mLayoutParams.x > w * 9) {
                mLayoutParams.x = width;
            } else {
                mLayoutParams.y = height;
            }
        } else {
            if (mLayoutParams.x > width / 2) {
                mLayoutParams.x = width;
            } else {
                mLayoutParams.x = 0;
            }
        }
    }

    public void SideByPort() {
        // Only a horizontal snap, e.g. width 1080 and x=600 gives x=1080.
        if (mLayoutParams.x > width / 2) {
            mLayoutParams.x = width;
        } else {
            mLayoutParams.x = 0;
        }
    }

    public SDKCallBackListener getCbListener() {
        return cbListener;
    }

    public void getWindowSize() {
        dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    /**
     * @Title: hideByThread
     * @Description: 延时后半透明显示
     */
    public void hideByThread() {
        // Fades the button to alpha 150 three seconds after a release if the panel is closed. Each
        // release posts a new runnable without cancelling earlier ones.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isShow) {
                    goFB.setAlpha(150);
                }
            }
        }, 3 * 1000);
    }

    /**
     * @param info
     * @Title: initFloatView
     * @Description: 初始化界面
     */
    public void initFloatView(GameCenterInfo info) {
        goFB.setImageResource(ResUtil.getDrawableId(context,
                "gogame_float_view_logo"));
        // A positive show number swaps in a badged logo, e.g. 2 gives
        // "gogame_tabbar_logo_pressed_2".
        if (info.getShowNumber() > 0) {
            goFB.setImageResource(ResUtil.getDrawableId(context,
                    "gogame_tabbar_logo_pressed_" + info.getShowNumber()));
        }
        goFB.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onFBAction(event);
                // Returning true consumes the gesture, so the MOVE and UP events keep arriving
                // after DOWN.
                return true;
            }
        });
    }

    public void initWindowManager() {
        mWindowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        // 悬浮窗类型
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // 不获取焦点
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 格式
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // 标示在左上角
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 宽高
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 当前窗口
        getWindowSize();
        // Falls back to the left edge at half the screen height when nothing is saved; lastTouchX
        // keeps 0 until the first release.
        SharedPreferences sp = SPUtil.getSysShare(context, "floatView");
        mLayoutParams.x = sp.getInt("lastX", 0);
        mLayoutParams.y = sp.getInt("lastY", height / 2);
        lastTouchY = mLayoutParams.y;
    }

    public void onFBAction(MotionEvent me) {
        float lastX = me.getRawX();
        float lastY = me.getRawY() - 25;
        // Each touch event makes the button more opaque again, undoing the fade from hideByThread.
        goFB.setAlpha(200);
        getWindowSize();
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = me.getX();
                mTouchStartY = me.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Snaps before recording lastTouchX/Y, so the saved position always lies on an
                // edge.
                if (Utils.isLand(context)) {
                    SideByLand();
                } else {
                    SideByPort();
                }
                lastTouchX = mLayoutParams.x;
                lastTouchY = mLayoutParams.y;
                mWindowManager.updateViewLayout(goFB, mLayoutParams);
                // A tap places the panel beside the button. With width 1080, a 100 px button and a
                // 500 px panel: x=0 puts the panel at 100, and x=1080 puts it at 480.
                if (!isMove) {
                    if (!isShow) {
                        if (mLayoutParams.x < width / 2) {
                            mLayoutParams.x = mLayoutParams.x + goFB.getWidth();
                        } else if (mLayoutParams.x == width) {
                            mLayoutParams.x = mLayoutParams.x
                                    - goFB.getWidth() - goFF.getWidth();
                        } else {
                            mLayoutParams.x = mLayoutParams.x - goFF.getWidth();
                        }
                        showFF();
                    } else {
                        closeFF();
                    }
                }
                isMove = false;
                hideByThread();
                mTouchStartY = 0;
                mTouchStartX = 0;
                // Puts the button position back into the shared params after showFF has used them,
                // so later button updates and onPause see the button's place, not the panel's.
                mLayoutParams.x = lastTouchX;
                mLayoutParams.y = lastTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                int top = (int) (lastY - mTouchStartY);
                // Only vertical travel from the settled y counts: lastTouchY 540 and top 570 give
                // 30, which is no drag. Dragging is also blocked while the panel is open.
                int travel = Math.abs(top - lastTouchY);
                if (travel > 50 && !isShow) {
                    mLayoutParams.x = (int) (lastX - mTouchStartX);
                    mLayoutParams.y = (int) (lastY - mTouchStartY);
                    mWindowManager.updateViewLayout(goFB, mLayoutParams);
                    isMove = true;
                } else {
                    // A later small move clears isMove, so a gesture that returns near its start
                    // counts as a tap on release.
                    isMove = false;
                }
                break;
        }
    }

    public void onPause(Context context) {
        // mLayoutParams holds the button's settled position here because of the restore on
        // release.
        closeFB();
        closeFF();
        SharedPreferences sp = SPUtil.getSysShare(context, "floatView");
        Editor editor = sp.edit();
        editor.putInt("lastX", mLayoutParams.x);
        editor.putInt("lastY", mLayoutParams.y);
        editor.commit();
    }

    public void onResume(Context context) {
        // Later dialogs and resource lookups use this context. mWindowManager stays the one
        // obtained in initWindowManager. A button hidden by the user stays hidden.
        this.context = context;
        if (!isHidden) {
            showFB();
        }
    }

    public void setCallBackListener(SDKCallBackListener callBack) {
        this.cbListener = callBack;
    }

    public void showDialog() {
        // The panel is closed first so that it does not stay on screen behind the dialog.
        closeFF();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage("隐藏后,将在下次登录开启！\n   您确认要隐藏吗？");
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Removes only the button and keeps it hidden while this view lasts; GoGame makes a
                // new one after the game's onDestroy.
                isHidden = true;
                closeFB();
            }
        });
        alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
}
