/*
 * Pairs the two possible answerers of a role event. SGGameProxyCommon fills only one of them: the
 * role callback for create and upgrade, the report callback for reportOptData. The other is left
 * null.
 */
package com.pelritec.game.model;

import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;

/**
 * A role event for the channel: whom to answer.
 */
public class SGRoleParam {
	private SGRoleOptCallBackInf callBack;
	private SGReportDataBackInf reportDataBack;

	public SGRoleParam(SGRoleOptCallBackInf callBack, SGReportDataBackInf reportDataBack) {
		this.callBack = callBack;
		this.reportDataBack = reportDataBack;
	}

	public SGRoleOptCallBackInf getCallBack() {
		return callBack;
	}

	public SGReportDataBackInf getReportDataBack() {
		return reportDataBack;
	}
}
