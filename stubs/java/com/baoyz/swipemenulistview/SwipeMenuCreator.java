// Stand-in for com.baoyz.swipemenulistview (SwipeMenuListView library), which can't be had here:
// builds the menu of a row (called once per row the list makes).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
