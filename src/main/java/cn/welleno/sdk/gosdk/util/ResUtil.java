/*
 * Resolves resource ids at run time from their name and type in the host package.
 */
package cn.welleno.sdk.gosdk.util;

import android.content.Context;

/**
 * 按名称查找资源id，SDK不依赖宿主应用的R类
 */
public class ResUtil {

	private static int getResId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getResId(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getResId(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	public static String getResStr(Context context, String name) {
		// A name that is not found gives id 0, and getString then throws
		// Resources.NotFoundException.
		return context.getString(getStringId(context, name));
	}
}
