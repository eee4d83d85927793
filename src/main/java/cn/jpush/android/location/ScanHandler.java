package cn.jpush.android.location;

import android.os.Handler;

// Nothing here sets up a handler for PushTask; it only names the type
class ScanHandler extends Handler {
}
