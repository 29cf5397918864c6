/*
 * Applies one snapshot of Wi-Fi state to the Start screen: on/off images for enabled and
 * connected, the SSID and the server address. Values are captured in the constructor and written
 * when run executes. Because run touches views, it must run on the UI thread.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.widget.ImageView;
import android.widget.TextView;

import com.lanroro.fileexplorerwifipro.R;

class UpdateStatusRunnable implements Runnable
{
	private final boolean wifiEnabled;
	private final boolean wifiConnected;
	private final String ssid;
	private final String ip;
	private final String port;
	
	
	UpdateStatusRunnable(Start parent, boolean isEnabled, boolean isConnected, String ssid, String ipAddress, String port)
	{
		start = parent;
		wifiEnabled = isEnabled;
		wifiConnected = isConnected;
		this.ssid = ssid;
		ip = ipAddress;
		this.port = port;
	}
	
	
	@Override public void run()
	{
		ImageView iv = (ImageView)(start.findViewById(R.id.start_iv_wifi_enabled));
		if (wifiEnabled) {
			iv.setImageResource(R.drawable.on);
		} else {
			iv.setImageResource(R.drawable.off);
		}
		iv = (ImageView)(start.findViewById(R.id.start_iv_wifi_connected));
		if (wifiConnected) {
			iv.setImageResource(R.drawable.on);
		} else {
			iv.setImageResource(R.drawable.off);
		}
		((TextView)(start.findViewById(R.id.start_tv_ssid_data))).setText(ssid);
		if (wifiEnabled && wifiConnected) {
			// useSsl is read from Start when run executes, not captured in the constructor like
			// the other values.
			if (start.useSsl) {
				((TextView)(start.findViewById(R.id.start_tv_http))).setText("https://");
				((TextView)(start.findViewById(R.id.start_tv_ip_data))).setText(ip + ":" + port);
			} else {
				((TextView)(start.findViewById(R.id.start_tv_http))).setText("http://");
				((TextView)(start.findViewById(R.id.start_tv_ip_data))).setText(ip + ":" + port);
			};
		} else {
			((TextView)(start.findViewById(R.id.start_tv_ip_data))).setText(ip);
		};
	}
	
	private final Start start;
}
