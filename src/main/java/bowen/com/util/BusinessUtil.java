/*
 * Static helpers shared across the app. They cover relative-time and file-size labels, zero
 * padding, a user-role check read from shared preferences, and wiping local course data. They also
 * read a Chronometer's text as seconds or minutes, convert dp and sp to pixels, and pick distinct
 * random numbers or list items from JSON. createQRcode composes a printable bitmap from a header
 * image, a title, a QR code and text lines. It sizes everything through getScreenValue and
 * getFontValue and draws text through the two drawText overloads.
 */
package bowen.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Chronometer;

import bowen.com.download.db.DataKeeper;
import bowen.com.download.db.FileHelper;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessUtil {

	/**
	 * One instance is shared by every caller; getFilesizeDesc resets its fraction digits before
	 * each format, so other users see whatever was set last.
	 */
	public static NumberFormat numberFormat = NumberFormat.getNumberInstance();

	/**
	 * 获取时间显示格式
	 */
	public static String getTimeDesc(long timestamp) {
		String result = "";
		Calendar calendar = Calendar.getInstance();
		long interval = calendar.getTimeInMillis() - timestamp;
		interval = interval / 1000;

		// The interval is in whole seconds; a future timestamp gives a negative value and falls
		// into this first branch. Example: 7,200 s passes the minute check, fails the hour check
		// and yields 2 with the hours label.
		if (interval < 60) {
			result = "刚刚";
		} else if (interval < 60 * 60) {
			interval = interval / 60;
			result = interval + "分钟前";
		} else if (interval < 60 * 60 * 24) {
			interval = interval / (60 * 60);
			result = interval + "小时前";
		} else {
			interval = interval / (60 * 60 * 24);
			result = interval + "天前";
		}

		return result;
	}

	/**
	 * 获取文件大小格式化后的字符串
	 */
	public static String getFilesizeDesc(long size) {
		String result = null;
		// Example: 1,536 bytes gives 1.5, printed with no decimals as 2 KB; 3,145,728 bytes gives
		// 3.00 MB; the default locale may add grouping separators.
		if (size < 1024) {
			numberFormat.setMaximumFractionDigits(0);
			numberFormat.setMinimumFractionDigits(0);
			result = numberFormat.format(size).concat("").concat(" bytes");

		} else if (size < 1024 * 1024) {
			numberFormat.setMaximumFractionDigits(0);
			numberFormat.setMinimumFractionDigits(0);
			result = numberFormat.format((double) size / 1024).concat("").concat(" KB");
		} else {
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setMinimumFractionDigits(2);
			result = numberFormat.format((double) size / (1024 * 1024)).concat("").concat(" MB");
		}

		return result;
	}

	/**
	 * 根据长度自动在前面补0
	 * 
	 * @param num
	 * @param len
	 * @return
	 */
	public static String getNumString(int num, int len) {
		String str = num + "";
		// Example: num 7 with len 3 gives 007; a value already at least len long is returned
		// unchanged.
		if (str.length() < len) {
			int interval = len - str.length();
			for (int i = 0; i < interval; i++) {
				str = "0".concat(str);
			}
		}
		return str;
	}

	/**
	 * 当前用户是否是教师
	 */
	public static boolean isTeacher() {
		// 用户类型默认为2，1表示教师
		int userType = Integer.parseInt(SharedPreferencesUtils.get("userType", Constants.TYPE_STUDENT).toString());
		// The stored value goes through toString and parseInt, so a non-numeric stored value
		// throws NumberFormatException; a missing key falls back to the student type.
		if (userType == Constants.TYPE_TEACHER) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 清除所有的本地数据，包括数据库和文件系统
	 */
	public static void clearData(Context context) {
		// 先清除数据库
		new DataKeeper(context).deleteAll();
		// 再清除文件系统
		String courseRootPath = FileHelper.getCourseRootPath();
		Log.d("BusinessUtil", "courseRootPath=" + courseRootPath);
		// Database rows are removed first, then everything under the course root directory.
		SDCardUtil.deleteFile(new File(courseRootPath));
	}

	/**
	 * 获取chronometer值得秒
	 * 
	 * @param chronometer
	 * @return
	 */
	public static int getChronometerSeconds(Chronometer chronometer) {
		int seconds = 0;
		String timeText = chronometer.getText().toString();

		// The format is chosen by text length: 7 characters means H:MM:SS, 5 means MM:SS, and any
		// other length returns 0. Example: 1:02:03 gives 3723.
		if (timeText.length() == 7) {// 如果表示小时
			String[] times = timeText.split(":");
			int hour = Integer.parseInt(times[0]);
			int minute = Integer.parseInt(times[1]);
			int second = Integer.parseInt(times[2]);
			seconds = hour * 3600 + minute * 60 + second;
		} else if (timeText.length() == 5) {// 如果表示分钟
			String[] times = timeText.split(":");
			int minute = Integer.parseInt(times[0]);
			int second = Integer.parseInt(times[1]);
			seconds = minute * 60 + second;
		}

		return seconds;
	}

	/**
	 * 获取chronometer的分钟
	 * 
	 * @param chronometer
	 * @return
	 */
	public static int getChronometerMinutes(Chronometer chronometer) {
		// Integer division truncates, so 119 seconds gives 1.
		int minutes = getChronometerSeconds(chronometer) / 60;
		return minutes;
	}

	/**
	 * 得到该手机适合的dp值
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static int getScreenValue(Context context, int value) {
		float trueValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources()
				.getDisplayMetrics());
		// The cast truncates toward zero; at density 2.75, 180 dp gives 495 px.
		return (int) trueValue;
	}

	/**
	 * 得到该手机适合的sp值
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static int getFontValue(Context context, int value) {
		float trueValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources()
				.getDisplayMetrics());
		return (int) trueValue;
	}

	/**
	 * 生成二维码图片以供打印
	 * 
	 * @param context
	 * @param topContents
	 *            左侧的导本信息内容
	 * @param qrcode
	 *            右侧二维码
	 * @return
	 */
	public static Bitmap createQRcode(Context context, String[] topContents, String bottomContent, Bitmap head,
			Bitmap qrcode, int headFontSize, int topContentsFontSize) {
		// Callers get null back only when no context is given.
		if (context == null) {
			return null;
		}

		int bottomLeft = 0;
		int bottomHeight = getScreenValue(context, 180);// 头部下方部分的高度
		int qrMaxHeight = head == null ? 0 : head.getHeight();// 头部图片的高度
		int width = head == null ? CommonUtil.getScreenWidth(context) : head.getWidth();

		// The height is the header height plus a fixed 180 dp band below it; without a header the
		// band is all there is, and the width falls back to the screen width.
		Bitmap bitmap = Bitmap.createBitmap(width, qrMaxHeight + bottomHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.parseColor("#ffffff"));

		// 绘制头部
		if (head != null) {
			canvas.drawBitmap(head, 0, 0, null);
			// The caller's header bitmap is recycled here and cannot be used again afterwards.
			head.recycle();
		}

		// 绘制标题
		Paint paint = new Paint();
		// The title is drawn in white, centred over the header area; startY is the text baseline.
		paint.setColor(Color.parseColor("#ffffff"));
		int fontSize = getFontValue(context, headFontSize);
		paint.setTextSize(fontSize);
		if (bottomContent != null) {
			int len = bottomContent.length();
			// This assumes each character is fontSize wide. For example, width 1080 and 5
			// characters at 48 px give startX 420.
			int startX = (width - len * fontSize) / 2;
			int startY = (qrMaxHeight - fontSize) / 2;
			Log.d("123", "midStartX=" + startX + ",midStartY=" + startY + ",midTextLen=" + len + ",middleText="
					+ bottomContent);
			drawText(context, canvas, bottomContent, startX, startY, paint);
		}

		int qrTop = getScreenValue(context, 8);
		// 绘制二维码
		if (topContents != null) {
			// 绘制二维码
			if (qrcode != null) {
				// The QR code sits at the right edge, inset by qrTop and just below the header,
				// and is then recycled.
				canvas.drawBitmap(qrcode, width - qrcode.getWidth() - qrTop, qrMaxHeight + qrTop, null);
				qrcode.recycle();
			}
			// 绘制描述
			int topFontSize = getFontValue(context, topContentsFontSize);
			paint.setTextSize(topFontSize);
			paint.setColor(Color.parseColor("#000000"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			drawText(context, canvas, topContents[0], bottomLeft, qrMaxHeight + qrTop * 3, paint);// 第一个是课本的名字
			paint.setTypeface(Typeface.DEFAULT);
			for (int i = 1; i < topContents.length; i++) {
				String content = topContents[i];
				drawText(context, canvas, content, bottomLeft, qrMaxHeight + qrTop * 3 + (topFontSize + qrTop) * i,
						paint);
			}
		} else if (qrcode != null) {
			// With no text lines the QR code is drawn at the left edge and, unlike the branch
			// above, is not recycled.
			canvas.drawBitmap(qrcode, bottomLeft, qrMaxHeight + qrTop, null);
		}

		canvas.save();
		canvas.restore();
		return bitmap;
	}

	/**
	 * 默认的生成二维码方法
	 * 
	 * @param context
	 * @param topContents
	 * @param bottomContent
	 * @param head
	 * @param qrcode
	 * @return
	 */
	public static Bitmap createQRcode(Context context, String[] topContents, String bottomContent, Bitmap head,
			Bitmap qrcode) {
		// The defaults are 16 sp for the title and 13 sp for the text lines.
		return createQRcode(context, topContents, bottomContent, head, qrcode, 16, 13);
	}

	private static void drawText(Context context, Canvas canvas, String text, int x, int y, Paint paint) {
		// A maxLen of -1 draws the text as one line with no wrapping.
		drawText(context, canvas, text, x, y, -1, paint);
	}

	/**
	 * 绘制 文字内容
	 * 
	 * @param context
	 * @param canvas
	 * @param text
	 *            为null或字符串"null"时不绘制
	 * @param x
	 * @param y
	 * @param maxLen
	 *            每行最大字数，小于0时不换行
	 * @param paint
	 */
	private static void drawText(Context context, Canvas canvas, String text, int x, int y, int maxLen, Paint paint) {
		if (text == null || text.equalsIgnoreCase("null")) {
			return;
		}
		if (maxLen < 0) {
			canvas.drawText(text, x, y, paint);
			return;
		} else {
			int len = text.length();
			List<String> strs = new ArrayList<String>();
			// The text is cut into maxLen-character chunks, each drawn 15 dp lower. Example: ten
			// characters with maxLen 4 give lines of 4, 4 and 2.
			while (len > maxLen) {
				String s = text.substring(0, maxLen);
				strs.add(s);
				text = text.substring(maxLen);
				len = text.length();
			}

			strs.add(text);

			for (int i = 0; i < strs.size(); i++) {
				String s = strs.get(i);
				Log.d("123", "s=" + s);
				canvas.drawText(s, x, y + i * getScreenValue(context, 15), paint);
			}
		}

	}

	/**
	 * 产生count个不同的随机数
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	public static ArrayList<Integer> makeRandom(int min, int max, int count) {

		ArrayList<Integer> randList = new ArrayList<Integer>();
		int i = 0;
		while (i < count) {
			// Values come from [min, max); max must exceed min, or nextInt throws. count must not
			// exceed max - min, or the loop can never finish.
			int randNum = new Random().nextInt(max - min) + min;
			boolean exists = false;
			// A value already picked is discarded and drawn again, so i only advances on a new
			// value.
			for (int j = 0; j < i; j++) {
				if (randNum == randList.get(j)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				randList.add(randNum);
				i++;
			}
		}

		return randList;
	}

	/**
	 * 去除jsonarray中的type=5的数据，即得到列表展示的数据
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<JSONObject> getDailyQAs(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}

		int len = jsonArray.length();
		List<JSONObject> jsonObjects = new ArrayList<JSONObject>();
		for (int i = 0; i < len; i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			int type = jsonObject.optInt("type");
			// An entry without a type reads as 0 and is kept; a null array gives null rather than
			// an empty list.
			if (5 == type) {
				continue;
			} else {
				jsonObjects.add(jsonObject);
			}
		}

		return jsonObjects;
	}
}
