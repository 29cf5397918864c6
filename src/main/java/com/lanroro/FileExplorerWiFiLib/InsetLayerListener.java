/*
 * After each global layout pass, moves the second background layer of four rows on the Start
 * screen so it begins halfway down each row.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.graphics.drawable.LayerDrawable;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lanroro.fileexplorerwifipro.R;

class InsetLayerListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	InsetLayerListener(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void onGlobalLayout()
	{
		insetLayer((LinearLayout)start.findViewById(R.id.start_ll_title));
		insetLayer((LinearLayout)start.findViewById(R.id.start_ll_wifi_status));
		insetLayer((LinearLayout)start.findViewById(R.id.start_ll_ssid_data));
		insetLayer((LinearLayout)start.findViewById(R.id.start_ll_ip_data));
	}
	
	// Moves the second background layer down so it covers only the lower half.
	private void insetLayer(LinearLayout linearLayout)
	{
		// getHeight returns the measured height only after layout, which is why this runs from
		// onGlobalLayout.
		int height = linearLayout.getHeight();
		LayerDrawable layerDrawable = (LayerDrawable)linearLayout.getBackground();
		// Integer halving sets a top inset of half the height, e.g. a 61 px row gets an inset of
		// 30. The cast requires a LayerDrawable background with at least two layers.
		layerDrawable.setLayerInset(1, 0, height / 2, 0, 0);
	}
	
	private final Start start;
}
