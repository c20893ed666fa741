// 支付服务（Ping++ 支付页）的替身：不处理收到的 charge，立即以 RESULT_OK 返回 pay_result。
package zjtr.client.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	/** 返回的支付结果；只有测试自己会改成 "success" */
	public static String payResult = "fail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
		finish();
	}
}
