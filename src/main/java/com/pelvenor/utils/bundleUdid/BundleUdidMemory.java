package com.pelvenor.utils.bundleUdid;

import com.pelvenor.utils.memory.AbstractMemory;

/**
 * Stores the anonymous identifier made at the first start of the application.
 */
public class BundleUdidMemory extends AbstractMemory<BundleUdidData> {

	@Override
	protected String getPrefsName() {
		return "bundle_udid";
	}

	@Override
	protected Class<BundleUdidData> getDataClass() {
		return BundleUdidData.class;
	}
}
