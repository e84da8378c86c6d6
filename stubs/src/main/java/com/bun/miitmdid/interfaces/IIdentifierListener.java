// Stand-in for the MSA OAID SDK (com.bun.miitmdid): told the identifiers once they are known.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier idSupplier);
}
