/*
 * Runs a 60-second countdown on a send-code button. The button is disabled first, its text shows
 * the seconds left once per second from 60s down to 1s, and afterwards it is re-enabled with the
 * given label and background.
 */
package com.elbebex.user;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.TextView;

import com.elbebex.dazhongyaodian.R;

public class VerifyDelayer extends AsyncTask<Void, Integer, Void> {

	private TextView m_btnSend = null;
	private String m_szLabel = null;

	public VerifyDelayer(TextView btnSend, String szLabel) {
		m_btnSend = btnSend;
		m_szLabel = szLabel;

		// Both arguments are required; either one null throws IllegalArgumentException before the
		// task can run.
		if (m_btnSend == null || m_szLabel == null)
			throw new IllegalArgumentException("null parameter in VerifyDelayer");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		m_btnSend.setEnabled(false);
		m_btnSend.setBackgroundResource(R.drawable.btn_press);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		m_btnSend.setEnabled(true);
		m_btnSend.setText(m_szLabel);
		m_btnSend.setBackgroundResource(R.drawable.btn_get_code);
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (int i = 0; i < 60; i++) {
			publishProgress(60 - i);
			SystemClock.sleep(1000);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		m_btnSend.setText(values[0] + "s");
	}

}
