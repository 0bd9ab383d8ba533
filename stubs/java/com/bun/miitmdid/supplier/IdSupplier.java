// Stand-in for the device identifier (OAID/VAID/AAID) SDK: supplier of the ids.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
