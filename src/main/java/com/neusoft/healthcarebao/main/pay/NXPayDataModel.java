/*
 * Wraps a PayWayDto with a selection flag and maps its numeric type id to an icon and a name
 * string. The type id is a string parsed on every call, so a non-numeric id makes both lookups
 * throw NumberFormatException.
 */
package com.neusoft.healthcarebao.main.pay;

import com.neusoft.healthcarebao.R;
import com.telralor.api1.tf.resp.PayWayDto;

public class NXPayDataModel {
	/**
	 * Type ids compared with the parsed PayWayDto type id; the activity starts a payment only for
	 * ALI_PAY and UNION_PAY_NEW.
	 */
	public static final int UNION_PAY = 1;
	public static final int ALI_PAY = 2;
	public static final int UNION_PAY_NEW = 11;

	PayWayDto payWayDto;
	boolean isSelected;

	public NXPayDataModel(PayWayDto payWayDto) {
		this.payWayDto = payWayDto;
	}

	public PayWayDto getPayWayDto() {
		return payWayDto;
	}

	public void setPayWayDto(PayWayDto payWayDto) {
		this.payWayDto = payWayDto;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getPayWayIconResId() {
		// Unknown ids keep the union_pay_icon default; UNION_PAY and UNION_PAY_NEW share that
		// icon.
		int payWayIconResId = R.drawable.union_pay_icon;
		int payWayTypeId = Integer.parseInt(payWayDto.getPayWayTypeId());
		switch (payWayTypeId) {
		case UNION_PAY:
			payWayIconResId = R.drawable.union_pay_icon;
			break;
		case ALI_PAY:
			payWayIconResId = R.drawable.alipay_icon;
			break;
		case UNION_PAY_NEW:
			payWayIconResId = R.drawable.union_pay_icon;
			break;
		default:
			break;
		}
		return payWayIconResId;
	}

	public int getPayNameStringId() {
		// Unknown ids fall back to the union_pay string, the same name as UNION_PAY_NEW, while
		// UNION_PAY uses union_pay_old.
		int payWayNameStringId = R.string.union_pay;
		int payWayTypeId = Integer.parseInt(payWayDto.getPayWayTypeId());
		switch (payWayTypeId) {
		case UNION_PAY:
			payWayNameStringId = R.string.union_pay_old;
			break;
		case ALI_PAY:
			payWayNameStringId = R.string.ali_pay;
			break;
		case UNION_PAY_NEW:
			payWayNameStringId = R.string.union_pay;
			break;
		default:
			break;
		}
		return payWayNameStringId;
	}
}
