/*
 * A dialog without a title that shows a product title. OK passes that title to PayService.pay,
 * sets Stastic.buy on success, toasts the outcome and closes; Cancel only closes.
 */
package com.solvilor.greenw.studentdz.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.pay.PayService;
import com.solvilor.greenw.studentdz.util.CommonUtil;
import com.solvilor.greenw.studentdz.util.Stastic;

/**
 * 购买确认：确定后向支付服务购买所选产品，支付成功置Stastic.buy
 */
public class BuySureDialog extends Dialog {
	private String title;

	public BuySureDialog(Context context, String title) {
		super(context);
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform only accepts window features
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_buy_sure);
		((TextView) findViewById(R.id.name)).setText(title);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pay returns its answer inside the click handler, so the dialog closes only after
				// it; Stastic.buy is set here but never reset.
				if (PayService.pay(title)) {
					Stastic.buy = true;
					CommonUtil.Toast_SHORT(getContext(), "购买成功");
				} else {
					CommonUtil.Toast_SHORT(getContext(), "支付未完成，购买失败");
				}
				dismiss();
			}
		});
		findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
