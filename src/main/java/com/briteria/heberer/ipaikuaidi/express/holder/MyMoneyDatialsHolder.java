/*
 * Caches a wallet detail row's views and, from the row type passed in, hides the part that does
 * not apply, so income rows and expense rows share one layout.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

/**
 * 钱包收入
 *
 */
public class MyMoneyDatialsHolder {
	private TextView tvType;
	private TextView tvTime;
	private TextView tvRu;
	private TextView tvStatus ;
	private TextView tvChu ;
	private LinearLayout lineType ;

	public MyMoneyDatialsHolder(View view, int type) {
		tvType = (TextView) view.findViewById(R.id.tv_type);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		tvRu = (TextView) view.findViewById(R.id.tv_jiangli);
		tvStatus = (TextView) view.findViewById(R.id.tv_status) ;
		tvChu = (TextView) view.findViewById(R.id.tv_zhichu) ;
		lineType = (LinearLayout) view.findViewById(R.id.line_use_for_zhichu) ;
		// Types 1, 3, 4 and 5 hide the expense line; type 2 hides the income text. Any other type
		// keeps both, e.g. type 0 shows tvRu and lineType together.
		if (type == 1 || type == 3
				|| type == 4 || type == 5)
			lineType.setVisibility(View.GONE);
		else if (type == 2)
			tvRu.setVisibility(View.GONE);
	}

	public TextView getTvType() {
		return tvType;
	}

	public TextView getTvTime() {
		return tvTime;
	}

	public TextView getTvRu() {
		return tvRu;
	}

	public TextView getTvStatus() {
		return tvStatus;
	}

	public TextView getTvChu() {
		return tvChu;
	}

	public LinearLayout getLineType() {
		return lineType;
	}
}
