/*
 * Static helpers for screen layout, random numbers, text formatting and generating view ids.
 */
package zennodex.rgui.utility;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import zennodex.rgui.define.Define;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class UtilFunc
{

	public static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

	public static float getAlignVirtualCenterX(int width)
	{
		// Integer division: an odd width of 101 is treated as 50.
		return Define.virtualCenterX - (width / 2);
	}

	public static float getAlignVirtualCenterY(int height)
	{
		return Define.virtualCenterY - (height / 2);
	}

	public static float getAlignCenterX(int width)
	{
		return Define.surfaceWidthHalf - (width / 2);
	}

	public static float getAlignCenterY(int height)
	{
		return Define.surfaceHeightHalf - (height / 2);
	}

	public static int getRandom(int min, int max)
	{
		// Both bounds are inclusive: getRandom(1, 3) draws nextInt(3) + 1, giving 1, 2 or 3.
		return new Random().nextInt((max - min) + 1) + min;
	}

	public static String appendDash(String origin)
	{
		String result = "";
		if(origin==null || origin.isEmpty()) return result;
		for(int i=0; i<origin.length(); i++)
		{
			char c = origin.charAt(i);
			// Puts a dash before every fourth character except the first and last: "12345678"
			// becomes "1234-5678", while "123456789" becomes "1234-56789" because index 8 is last.
			if(i!=0 && i!= origin.length()-1 && i%4==0)
				result += "-" + c;
			else
				result += c;
		}
		return result;
	}

	/**
	 * Groups thousands with commas: 1234567 becomes "1,234,567".
	 */
	public static DecimalFormat formatLength = new DecimalFormat("#,##0");
	public static String decimalPat = "##.#";
	public static DecimalFormat decimalFormat = new DecimalFormat(decimalPat);
	public static String formatLength(long num)
	{
		return formatLength.format(num);
	}

	public static int generateViewId()
	{
		// Below API 17 a local counter supplies ids; compareAndSet retries until no other thread
		// changed the value, and after 0x00FFFFFF it restarts at 1.
		if (Build.VERSION.SDK_INT < 17)
		{
			for (;;)
			{
				final int result = sNextGeneratedId.get();
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF)
					newValue = 1; // Roll over to 1, not 0.
				if (sNextGeneratedId.compareAndSet(result, newValue))
					return result;
			}
		}
		else
			return View.generateViewId();
	}
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

}
