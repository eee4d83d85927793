package com.tencent.msdk.consts;

/** Stand-in for MSDK's sign-in platforms; not the vendor's code. */
public enum EPlatform {
	ePlatform_Weixin, ePlatform_QQ
}
