/*
 * ViewPager whose touch interception swallows IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown by the base class.
 */
package me.bell.downapp.util.goodsViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GoodsPicViewPager extends ViewPager {
	public GoodsPicViewPager(Context context) {
		super(context);
	}

	public GoodsPicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		try {
			// When either exception is thrown the event counts as not intercepted, so it goes on
			// to the child views.
			flag = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return flag;
	}
}
