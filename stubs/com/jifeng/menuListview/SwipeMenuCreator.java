// Stand-in for the com.jifeng.menuListview menu factory: fills the swipe menu of each new row.
package com.jifeng.menuListview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
