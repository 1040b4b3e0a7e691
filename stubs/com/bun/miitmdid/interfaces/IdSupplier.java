// Stand-in for the MSA (China Mobile Security Alliance) OAID SDK's identifier holder.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
