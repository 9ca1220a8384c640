/*
 * Shows one progress dialog while a request runs: onStart opens it for this handler's context and
 * onFinish closes it. The dialog is static, so every instance shares the same one.
 */
package com.elbebex.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class CASimpleUIHttpHandler extends CABaseHttpHandler {

	protected Context m_context;
	private static ProgressDialog m_progressDlg = null;

	/**
	 * @param context
	 *            - 传入上下文，如果是null则不显示progressdlg
	 */
	public CASimpleUIHttpHandler(Context context) {
		m_context = context;
	}

	/**
	 * A non-null context replaces any open dialog with a new one, while null dismisses and clears
	 * it. So a handler built with a null context still closes another handler's dialog when it
	 * starts.
	 */
	public static void waitFor(Context context) {
		try {
			if (context != null) {
				if (m_progressDlg != null)
					m_progressDlg.dismiss();
				
				m_progressDlg = new ProgressDialog(context);
				m_progressDlg.setIndeterminate(true);
				m_progressDlg.setMessage("努力加载中。。。");
				m_progressDlg.show();
			} else {
				if (m_progressDlg != null) {
					m_progressDlg.dismiss();
					m_progressDlg = null;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示异常提示的接口显示
	 * @param szMsg
	 */
	public void showToast(String szMsg) {
		if (m_context != null)
			Toast.makeText(m_context, szMsg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int nMsgId) {
		if (m_context != null)
			Toast.makeText(m_context, m_context.getString(nMsgId),
					Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();

		waitFor(m_context);
	}

	@Override
	public void onFinish() {
		super.onFinish();

		waitFor(null);
	}
}
