package cn.jpush.android.location;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

// Keeps the signal for the collector and has it read the cell again when it changes
final class CellStateListener extends PhoneStateListener {
	private final CellInfoCollector collector;

	CellStateListener(CellInfoCollector collector) {
		this.collector = collector;
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
		collector.signalStrength = asu;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		CellInfoCollector.clearInitialized(collector, false);
	}
}
