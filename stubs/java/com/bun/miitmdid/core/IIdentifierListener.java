// Stand-in for the device identifier (OAID/VAID/AAID) SDK: result listener.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier supplier);
}
