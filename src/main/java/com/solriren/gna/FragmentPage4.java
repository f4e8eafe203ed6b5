/*
 * Inflates fragment4 as a tab page and, once the view exists, gives its title bar a top padding
 * taken from MyWindowUtil.getTop for the hosting activity.
 */
package com.solriren.gna;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pattonsoft.utils.MyWindowUtil;

/**
 * 分销商 tab: its title bar is padded below the status bar as the sibling fragments pad theirs.
 */
public class FragmentPage4 extends Fragment {
    LinearLayout ll_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        // Only the top padding is set; left, right and bottom become 0, replacing any padding the
        // layout gave ll_title.
        ll_title.setPadding(0, MyWindowUtil.getTop(getActivity()), 0, 0);
    }
}
