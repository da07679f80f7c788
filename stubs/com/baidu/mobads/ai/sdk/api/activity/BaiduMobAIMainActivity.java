// Stand-in for the Baidu AI SDK's main screen, where the splash leads: a plain activity.
package com.baidu.mobads.ai.sdk.api.activity;

import android.app.Activity;

public class BaiduMobAIMainActivity extends Activity {
}
