/*
 * Static helpers with no shared state. They build QR bitmaps, turn yyyyMMdd dates into display
 * text, run a per-second elapsed-time label, check phone, email and digit strings, convert dp and
 * px, format prices in hundredths, and read a bundled properties file. countDown is the only one
 * that keeps running after it returns: its timer ticks until the given activity is finishing.
 */
package com.pelbetia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OthersUtils {
	/**
	 * 生成二维码
	 * 
	 * @param url
	 * @param mWidth
	 * @param mHeight
	 * @return
	 * @throws WriterException
	 */
	public static Bitmap CreateTwoDCode(String url, int mWidth, int mHeight)
			throws WriterException {
		// The matrix size comes from ZXing, and the bitmap is built from the matrix's own width
		// and height.
		BitMatrix matrix = new MultiFormatWriter().encode(url,
				BarcodeFormat.QR_CODE, mWidth, mHeight);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Pixels are stored row by row at y * width + x. Set modules become opaque
					// black; all others stay 0, which is fully transparent in ARGB_8888.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 毫秒转分秒
	 * 
	 * @param milliseconds
	 * @return
	 */
	public static String getTimeCount(long milliseconds) {
		// Only minutes and seconds are printed, so 3,725,000 ms (1 h 2 min 5 s) shows as "02:05"
		// in a time zone with a whole-hour offset.
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		Date dt = new Date(milliseconds);
		return sdf.format(dt);
	}

	/**
	 * 把yyyyMMdd转为MM-dd，并加上上午、下午、晚上
	 * 
	 * @param dateTime
	 * @param clinicTime
	 * @return
	 */
	public static String getTime(String dateTime, String clinicTime) {
		// Expects at least six characters, e.g. "20150601" with "day" gives "06-01 上午". An unknown
		// clinicTime adds nothing.
		String str = dateTime.substring(4, dateTime.length());
		str = str.substring(0, 2) + "-" + str.substring(2);
		if ("day".equalsIgnoreCase(clinicTime)) {
			str += " 上午";
		} else if ("noon".equalsIgnoreCase(clinicTime)) {
			str += " 下午";
		} else if ("evening".equalsIgnoreCase(clinicTime)) {
			str += " 晚上";
		}

		return str;
	}

	/**
	 * 把20150601转为 2015-06-01 星期一，并加上上午、下午、晚上
	 * 
	 * @param dateTime
	 * @param clinicTime
	 * @return
	 */
	public static String getWeekDateTime(String dateTime, String clinicTime) {
		// 定义一个Date类型的date
		Date date = null;
		// 解析格式为yyyyMMdd
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		// Example: "20150601" with "noon" gives "2015-06-01 星期一下午", with no space before the
		// period. If parsing fails, the exception is logged and the result is "".
		try {
			// 将dateString转化为Date类型
			date = sdf1.parse(dateTime);
			// 定义一个Calendar类型日历对象
			Calendar cal = Calendar.getInstance();
			// 将date日期设置给日历对象
			cal.setTime(date);
			// 重新格式为yyyy-MM-dd的日期格式
			SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");

			String week = ss.format(date);
			// 获取当前日期实例所对应的星期的数值
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == 1) {// 星期天
				week += " 星期日";
			} else if (dayOfWeek == 2) {// 星期一
				week += " 星期一";
			} else if (dayOfWeek == 3) {// 星期二
				week += " 星期二";
			} else if (dayOfWeek == 4) {// 星期三
				week += " 星期三";
			} else if (dayOfWeek == 5) {// 星期四
				week += " 星期四";
			} else if (dayOfWeek == 6) {// 星期五
				week += " 星期五";
			} else if (dayOfWeek == 7) {// 星期六
				week += " 星期六";
			}

			if ("day".equalsIgnoreCase(clinicTime)) {
				return week + "上午";
			} else if ("noon".equalsIgnoreCase(clinicTime)) {
				return week + "下午";
			} else if ("evening".equalsIgnoreCase(clinicTime)) {
				return week + "晚上";
			}

			return week;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String getWeekDateTime2(String dateTime) {
		// 定义一个Date类型的date
		Date date = null;
		// 解析格式为yyyyMMdd
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		// Same as getWeekDateTime without the period suffix, e.g. "20150601" gives "2015-06-01
		// 星期一".
		try {
			// 将dateString转化为Date类型
			date = sdf1.parse(dateTime);
			// 定义一个Calendar类型日历对象
			Calendar cal = Calendar.getInstance();
			// 将date日期设置给日历对象
			cal.setTime(date);
			// 重新格式为yyyy-MM-dd的日期格式
			SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");

			String week = ss.format(date);
			// 获取当前日期实例所对应的星期的数值
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == 1) {// 星期天
				return week + " 星期日";
			} else if (dayOfWeek == 2) {// 星期一
				return week + " 星期一";
			} else if (dayOfWeek == 3) {// 星期二
				return week + " 星期二";
			} else if (dayOfWeek == 4) {// 星期三
				return week + " 星期三";
			} else if (dayOfWeek == 5) {// 星期四
				return week + " 星期四";
			} else if (dayOfWeek == 6) {// 星期五
				return week + " 星期五";
			} else if (dayOfWeek == 7) {// 星期六
				return week + " 星期六";
			}

			return week;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	
	public static void countDown(final String time, final Activity mActivity, final TextView tv) {
		try {
			// time is an epoch timestamp in milliseconds. A non-numeric value is swallowed by the
			// catch and no timer is started. Each call keeps its own count.
			final int[] recLen = { (int)(Calendar.getInstance().getTimeInMillis() - Long.parseLong(time))/1000 };
			// The count starts at the seconds already elapsed since time. The one-element array
			// lets the inner Runnable change it.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// The timer ends with its screen.
					if (mActivity.isFinishing()) {
						timer.cancel();
						return;
					}
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The count only changes on the UI thread, and each tick adds one
							// second, e.g. a start of 65 shows "检测中 01:06" after the first tick.
							recLen[0]++;
							tv.setText("检测中 " + getTimeCount(recLen[0] * 1000));
						}
					});
				}
			};
			// First tick after one second, then one every second. At a fixed rate, late ticks are
			// run back to back to catch up.
			timer.scheduleAtFixedRate(task, 1000, 1000);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 验证手机号格式
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine digits, e.g.
		// "13812345678" passes and "12812345678" fails.
		Pattern p = Pattern.compile("^[1][34578][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 验证邮箱格式
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email){
	    String str="\\w+@\\w+\\.[a-z]+(\\.[a-z]+)?";
	    return Pattern.matches(str,email);
	}
	
	/**
	 * 判断是否为1到30位的纯数字
	 */
	public static boolean isNumber(String str) {
		if (str == null) {
			return false;
		}
		// Null is rejected above. "" and a 31-digit string both fail, and signs or dots are not
		// allowed.
		String str1 = "[0-9]{1,30}";
		Pattern pattern1 = Pattern.compile(str1);
		Matcher isNum1 = pattern1.matcher(str);
		return isNum1.matches();
	}
	
	/**
	 * 传入上下文，获取窗口高度
	 */
	public static int getWindowHeight(Activity content) {
		DisplayMetrics dm = new DisplayMetrics();
		content.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values, e.g. 10.3 dp at density 2.0 gives
		// 20.6 + 0.5 = 21.1, so 21 px.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int Px2Dp(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * 比较两个字符串是否相等，第一个为空时返回false
	 * 
	 * @param f
	 * @param s
	 * @return
	 */
	public static boolean isEquals(String f, String s) {
		// An empty or null f gives false even when s is the same value.
		if (!TextUtils.isEmpty(f) && f.equals(s))
			return true;
		else
			return false;
	}
	
	public static void setPrice(TextView tv, int price) {
		// Example: 1999 gives "￥19.99" and 1000 gives "￥10", since "#.##" drops trailing zeros.
		float fl = (float) (price / 100.0);
		tv.setText("￥" + new DecimalFormat("#.##").format(fl));
	}
	
	public static void setPrice(TextView tv, String price) {
		tv.setText("￥" + price);
	}
	
	/** 
	 * 转换成utf格式 
	 *  
	 * @param str 
	 * @return 
	 */  
	public static String toUtf8(String str) {  
        String string = "";  
        try{  
            // A null str throws inside the try and the method returns "".
            byte[] converttoBytes = str.getBytes("UTF-8");  
            string = new String(converttoBytes, "UTF-8");  
        }  
        catch(Exception e){  
             e.printStackTrace();  
        }  
        return string;  
	}

	public static Properties getNetConfigProperties() {
		Properties props = new Properties();
		// Loads from the classpath; the stream is closed by try-with-resources. On an IOException
		// the error is logged and whatever was read so far is returned.
		try (InputStream in = OthersUtils.class.getResourceAsStream("/assets/agentconfig.properties")) {
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return props;
	}
}
