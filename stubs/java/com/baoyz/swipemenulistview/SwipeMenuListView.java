// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView library), which can't be had here: a small working
// replacement written from its callers. setAdapter wraps the adapter so each row is the adapter's view with, to its right,
// a hidden menu built by the SwipeMenuCreator (one TextView per SwipeMenuItem). A left drag on a row shows its menu
// (a right drag on an open row hides it), with onSwipeStart/onSwipeEnd around it; a tap on a menu item closes the menu
// and calls onMenuItemClick(position, menu, index). The caller's own notifyDataSetChanged still refreshes the rows.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public static interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public static interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;

	private int touchSlop;
	private float downX;
	private float downY;
	private SwipeRow touchRow;// 按下时手指下的行
	private SwipeRow openRow;// 菜单正显示的行
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.onSwipeListener = onSwipeListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 行里的子控件接了 DOWN 时，横向滑动在这里被拦下
		if (track(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (track(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Follows one gesture; true when the event belongs to a swipe (the list must not use it). */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchRow = rowAt(downX, downY);
			if (openRow != null && openRow != touchRow) {
				openRow.close();
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (swiping) {
				return true;
			}
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (touchRow == null || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
				return false;
			}
			if (dx > 0 && touchRow != openRow) {
				return false;
			}
			swiping = true;
			// 取消列表自己的按下/点击
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (onSwipeListener != null) {
				onSwipeListener.onSwipeStart(touchRow.position);
			}
			if (dx < 0) {
				touchRow.open();
			} else {
				touchRow.close();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			if (onSwipeListener != null && touchRow != null) {
				onSwipeListener.onSwipeEnd(touchRow.position);
			}
			return true;
		default:
			return swiping;
		}
	}

	private SwipeRow rowAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof SwipeRow && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return (SwipeRow) child;
			}
		}
		return null;
	}

	/** One row: the adapter's view, then the menu (hidden until a left swipe). */
	private class SwipeRow extends LinearLayout {
		int position;
		View content;
		SwipeMenu menu;
		LinearLayout menuView;

		SwipeRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}

		void bind(int position, View view) {
			this.position = position;
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(view, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
			if (menu == null && menuCreator != null) {
				buildMenu();
			}
			close();
		}

		private void buildMenu() {
			Context context = getContext();
			menu = new SwipeMenu(context);
			menuCreator.create(menu);
			menuView = new LinearLayout(context);
			menuView.setOrientation(HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				// Items become text-only TextViews here, so an item's icon is never drawn, unlike
				// the library, whose menu shows both icon and title.
				TextView tv = new TextView(context);
				tv.setText(item.getTitle());
				tv.setGravity(Gravity.CENTER);
				if (item.getTitleSize() > 0) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				if (item.getTitleColor() != 0) {
					tv.setTextColor(item.getTitleColor());
				}
				if (item.getBackground() != null) {
					tv.setBackgroundDrawable(item.getBackground());
				}
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
				menuView.addView(tv, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(GONE);
			addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		/**
		 * Shows the menu at once by switching its visibility, while the library slides the row so
		 * the menu follows the finger and animates open or closed.
		 */
		void open() {
			if (openRow != null && openRow != this) {
				openRow.close();
			}
			if (menuView != null) {
				menuView.setVisibility(VISIBLE);
				openRow = this;
			}
		}

		void close() {
			if (menuView != null) {
				menuView.setVisibility(GONE);
			}
			if (openRow == this) {
				openRow = null;
			}
		}
	}

	/** Wraps the caller's adapter: same data and observers, rows become SwipeRows. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
			row.bind(position, adapter.getView(position, row.content, parent));
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
