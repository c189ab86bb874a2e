/*
 * Drives the three wheels of CityPicker with synthetic touch drags. It checks that the combined
 * name and the province, city and district ids stay in step after each move. The selecting
 * listener must fire once for each of the first three drags. Each drag is followed by idling the
 * main looper, so posted updates run before the assertions.
 */
package com.dormelix.city;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dormelix.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	/** Drags a wheel up by the given number of rows and lets go. */
	private static void drag(ScrollerNumberPicker wheel, int rows) {
		// One row is taken as 40 dp converted to pixels, so the drag only moves exactly rows items
		// if the wheel's row height matches.
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp and one x, so the wheel sees a pure vertical drag.
		// A positive rows value moves the finger up and advances the selection.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 500 - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 500 - rows * row, 0));
	}

	@Test
	public void wheelsFollowTheChosenProvinceAndCity() {
		CityPicker picker = new CityPicker(RuntimeEnvironment.getApplication());
		// Called directly because the picker is built in code, not inflated from XML.
		picker.onFinishInflate();
		List<Boolean> heard = new ArrayList<Boolean>();
		picker.setOnSelectingListener(heard::add);
		assertEquals("北京市市辖区东城区", picker.getCity_string());
		// The ids nest: the district id 110101 starts with a four-digit city id, which starts with
		// a two-digit province id.
		assertEquals("110101", picker.getCounyId());

		// Ten rows down the province list reaches 33, and the city and district follow to 3301 and
		// 330102.
		drag((ScrollerNumberPicker) picker.findViewById(R.id.province), 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("浙江省杭州市上城区", picker.getCity_string());
		assertEquals("33", picker.getProvinceId());
		assertEquals("3301", picker.getCityId());
		assertEquals("330102", picker.getCounyId());

		drag((ScrollerNumberPicker) picker.findViewById(R.id.city), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("浙江省宁波市海曙区", picker.getCity_string());
		assertEquals("3302", picker.getCityId());
		assertEquals("330203", picker.getCounyId());

		drag((ScrollerNumberPicker) picker.findViewById(R.id.couny), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("浙江省宁波市江北区", picker.getCity_string());
		assertEquals("330205", picker.getCounyId());
		assertEquals(3, heard.size());

		// Province and district move back to back with no idle in between, so only the nesting of
		// the ids is asserted afterwards.
		drag((ScrollerNumberPicker) picker.findViewById(R.id.province), -1);
		drag((ScrollerNumberPicker) picker.findViewById(R.id.couny), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(picker.getCityId(), picker.getCounyId().substring(0, 4));
	}
}
